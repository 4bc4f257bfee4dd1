package com.lannevel.houai.utils;

import android.content.Context;
import android.widget.ImageView;

public class BitmapLoadUtils {
	public BitmapLoadUtils(Context context) { }
	public void display(ImageView view, String url) { }
	public void clearCache() { }
}
