package com.lannevel.houai.utils;

import android.content.Context;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

/**
 * The app's image loader: loads a picture over HTTP into an ImageView, through xUtils' BitmapUtils and its
 * memory cache.
 */
public class BitmapLoadUtils {
	private final BitmapUtils bitmapUtils;

	public BitmapLoadUtils(Context context) {
		bitmapUtils = new BitmapUtils(context);
	}

	public void display(ImageView view, String url) {
		bitmapUtils.display(view, url);
	}

	/**
	 * Empties the picture cache. Safe off the UI thread (SettingActivity calls it from a background task).
	 */
	public void clearCache() {
		bitmapUtils.clearCache();
	}
}
