package com.lannevel.houai.utils;

import android.content.Context;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

/**
 * An image loader over xUtils' BitmapUtils.
 */
public class XUtilsImageLoader {
	private final BitmapUtils bitmapUtils;

	public XUtilsImageLoader(Context context) {
		bitmapUtils = new BitmapUtils(context);
	}

	public void display(ImageView view, String url) {
		bitmapUtils.display(view, url);
	}
}
