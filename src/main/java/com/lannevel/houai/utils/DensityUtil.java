package com.lannevel.houai.utils;

import android.content.Context;

public class DensityUtil {
	public static int dip2px(Context context, float dpValue) { return (int) dpValue; }
}
