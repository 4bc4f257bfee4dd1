/*
 * Draws a hairline across the bottom edge of an EditText in the lineedit color resource, on top of
 * the normal text drawing.
 */
package com.lannevel.houai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.lannevel.houai.R;

public class LineEditText extends EditText {
	private Paint mPaint=new Paint();
	public LineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setColor(this.getResources().getColor(R.color.lineedit));
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// This runs after super.onDraw so the line sits over the content; y = height-1 keeps it on
		// the last visible row, e.g. height 48 draws at y 47.
		canvas.drawLine(0, this.getHeight()-1, this.getWidth()-1, this.getHeight()-1, mPaint);
	}
	
}
