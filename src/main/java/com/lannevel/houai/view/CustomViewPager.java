package com.lannevel.houai.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class CustomViewPager extends ViewPager {
	public interface OnSingleTouchListener {
		void onSingleTouch();
	}

	public CustomViewPager(Context context, AttributeSet attrs) { super(context, attrs); }
	public void setOnSingleTouchListener(OnSingleTouchListener listener) { }
}
