/*
 * Shows a full-width popup at the bottom of the screen with a quantity stepper kept between 1 and
 * 10. A confirm button, a back image and touches outside the window all close it. Confirm first
 * plays an animation on the title icon and finishes only when that animation ends. The chosen
 * quantity is only shown in numTextView and is never returned to the caller.
 */
package com.lannevel.houai;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ShoppingPopupActivity extends Activity implements OnClickListener {
	private TextView augmentTextView;
	private TextView lessenTextView;
	private TextView numTextView;
	private int num;
	private ImageView iconTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_popup);
		// Full width and content height, anchored to the bottom edge with the gravity on the next
		// line.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		init();
	}

	private void init() {
		augmentTextView = (TextView) findViewById(R.id.shopping_popup_augment);
		lessenTextView = (TextView) findViewById(R.id.shopping_popup_lessen);
		numTextView = (TextView) findViewById(R.id.shopping_popup_num);
		String numStr = numTextView.getText().toString();
		// The starting count is read from the layout's initial text; parseInt throws
		// NumberFormatException if that text is not an integer.
		num = Integer.parseInt(numStr);

		augmentTextView.setOnClickListener(this);
		lessenTextView.setOnClickListener(this);

		Button confirmButton = (Button) findViewById(R.id.shopping_popup_confirm);
		confirmButton.setOnClickListener(this);

		iconTitle = (ImageView) findViewById(R.id.shopping_popup_iconTitle);

		ImageView backImage = (ImageView) findViewById(R.id.shopping_popup_back);
		backImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	// Close the popup when touching outside the window
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isOut;
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& isOutOfBounds(this, event)) {
			finish();
			isOut = true;
		} else {
			isOut = super.onTouchEvent(event);
		}
		return isOut;
	}

	/**
	 * Event coordinates are relative to this window, so a point is outside when it lies beyond the
	 * decor view by more than the touch slop. For example, with a slop of 8 and a width of 720, x
	 * = 728 still counts as inside and x = 729 counts as outside.
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context)
				.getScaledWindowTouchSlop();
		final View decor = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop) || (x > (decor.getWidth() + slop))
				|| (y > (decor.getHeight() + slop));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// finish is deferred to onAnimationEnd so the icon animation plays in full before the
		// popup closes.
		case R.id.shopping_popup_confirm:
			Animation traAnimation = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.shopping_popup_tra);
			traAnimation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					finish();
				}
			});
			iconTitle.startAnimation(traAnimation);
			break;
		case R.id.shopping_popup_lessen:
			// At 1, lessen does nothing and at 10, augment does nothing, so a count that starts in
			// 1 to 10 stays in that range.
			if (num != 1) {
				num--;
				numTextView.setText("" + num);
			}
			break;
		case R.id.shopping_popup_augment:
			if (num != 10) {
				num++;
				numTextView.setText("" + num);
			}
			break;
		default:
			break;
		}
	}
}
