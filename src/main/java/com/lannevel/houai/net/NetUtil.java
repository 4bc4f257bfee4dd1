package com.lannevel.houai.net;

import android.content.Context;

public class NetUtil {
	public static boolean checkNet(Context context) { return true; }
}
