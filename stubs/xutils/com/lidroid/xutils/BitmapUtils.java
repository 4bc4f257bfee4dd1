package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

public class BitmapUtils {
    public BitmapUtils(Context context) { }
    public void display(ImageView view, String uri) { }
}
