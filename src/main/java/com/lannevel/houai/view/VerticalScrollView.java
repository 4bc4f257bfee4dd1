package com.lannevel.houai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that takes touch events from its children only for mostly vertical drags, so
 * horizontal swipes reach them. A gesture detector judges each move, and the shared canScroll flag
 * latches off once horizontal movement wins.
 */
public class VerticalScrollView extends ScrollView
{
    private boolean  canScroll  = true;
    private GestureDetector mGestureDetector;
    View.OnTouchListener mGestureListener;

    public VerticalScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mGestureDetector = new GestureDetector(new YScrollDetector());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // ACTION_UP ends the gesture, so the latch is reset for the next one.
        if (ev.getAction() == MotionEvent.ACTION_UP)
        {
            canScroll = true;
        }
        return super.onInterceptTouchEvent(ev)
                && mGestureDetector.onTouchEvent(ev);
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY)
        {
            if (canScroll){
                // For example, distanceX 10 and distanceY 4 set canScroll to false, and it stays
                // false until ACTION_UP.
                if (Math.abs(distanceY) >= Math.abs(distanceX)){
                    canScroll = true;
                }
                else{
                    canScroll = false;
                }
            }
            return canScroll;
        }
    }
}
