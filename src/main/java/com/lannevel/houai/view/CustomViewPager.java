package com.lannevel.houai.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 能识别单击的ViewPager：按下后没有拖动超过touchSlop就抬起，回调onSingleTouch()
 */
public class CustomViewPager extends ViewPager {
	public interface OnSingleTouchListener {
		void onSingleTouch();
	}

	private final int touchSlop;
	private OnSingleTouchListener onSingleTouchListener;
	private float downX;
	private float downY;
	private boolean moved;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
				moved = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!moved && onSingleTouchListener != null) {
				onSingleTouchListener.onSingleTouch();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
