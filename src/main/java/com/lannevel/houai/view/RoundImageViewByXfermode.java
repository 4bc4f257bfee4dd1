package com.lannevel.houai.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.lannevel.houai.R;

/**
 * 圆形或圆角的ImageView：图片按centerCrop画进位图，再用DST_IN的Xfermode和圆形/圆角矩形遮罩相交。
 * 属性type选circle(默认)或round，borderRadius是圆角半径(默认10dp)
 */
public class RoundImageViewByXfermode extends ImageView {
	private static final int TYPE_CIRCLE = 0;

	private final int type;
	private final float borderRadius;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageViewByXfermode(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageViewByXfermode);
		borderRadius = typedArray.getDimension(R.styleable.RoundImageViewByXfermode_borderRadius,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
		type = typedArray.getInt(R.styleable.RoundImageViewByXfermode_type, TYPE_CIRCLE);
		typedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth();
		int height = getHeight();
		if (drawable == null || width == 0 || height == 0) {
			return;
		}
		if (type == TYPE_CIRCLE) {
			width = height = Math.min(width, height);
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas bitmapCanvas = new Canvas(bitmap);
		int dw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int dh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		float scale = Math.max(width * 1.0f / dw, height * 1.0f / dh);
		int left = (int) (width - dw * scale) / 2;
		int top = (int) (height - dh * scale) / 2;
		drawable.setBounds(left, top, left + (int) (dw * scale), top + (int) (dh * scale));
		drawable.draw(bitmapCanvas);

		Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas maskCanvas = new Canvas(mask);
		paint.setXfermode(null);
		if (type == TYPE_CIRCLE) {
			maskCanvas.drawCircle(width / 2f, height / 2f, width / 2f, paint);
		} else {
			maskCanvas.drawRoundRect(new RectF(0, 0, width, height), borderRadius, borderRadius, paint);
		}
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		bitmapCanvas.drawBitmap(mask, 0, 0, paint);
		mask.recycle();

		canvas.drawBitmap(bitmap, (getWidth() - width) / 2f, (getHeight() - height) / 2f, null);
	}
}
