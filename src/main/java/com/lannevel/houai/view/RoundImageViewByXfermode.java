package com.lannevel.houai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageViewByXfermode extends ImageView {
	public RoundImageViewByXfermode(Context context, AttributeSet attrs) { super(context, attrs); }
}
