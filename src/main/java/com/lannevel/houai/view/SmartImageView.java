package com.lannevel.houai.view;

import android.content.Context;
import android.widget.ImageView;

public class SmartImageView extends ImageView {
	public SmartImageView(Context context) { super(context); }
}
