package com.lannevel.houai.utils;

import android.graphics.Bitmap;

public class FastBlur {
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) { return sentBitmap; }
}
