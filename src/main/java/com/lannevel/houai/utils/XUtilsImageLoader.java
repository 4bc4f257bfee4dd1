package com.lannevel.houai.utils;

import android.content.Context;
import android.widget.ImageView;

public class XUtilsImageLoader {
	public XUtilsImageLoader(Context context) { }
	public void display(ImageView view, String url) { }
}
