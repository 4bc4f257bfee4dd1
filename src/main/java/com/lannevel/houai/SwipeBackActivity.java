/*
 * Wraps each subclass's layout inside a SildingFinishLayout, so a swipe across the page finishes
 * the activity. The back key also gets a slide-out exit animation.
 */
package com.lannevel.houai;

import android.app.Activity;
import android.view.View;

import com.lannevel.houai.view.SildingFinishLayout;

/**
 * 右滑关闭的Activity基类：setContentView把页面布局放进back_base_layout的SildingFinishLayout，
 * 和DetailActivity、GoodsListActivity一样，滑出后关闭页面
 */
public class SwipeBackActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		SildingFinishLayout sildingFinishLayout = (SildingFinishLayout) View.inflate(this, R.layout.back_base_layout, null);
		// Inflating with the wrapper as root attaches the page layout as its child before the
		// wrapper becomes the content view.
		View.inflate(this, layoutResID, sildingFinishLayout);
		sildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

			@Override
			public void onSildingFinish() {
				SwipeBackActivity.this.finish();
			}
		});
		sildingFinishLayout.setTouchView(sildingFinishLayout);
		super.setContentView(sildingFinishLayout);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super so the transition applies to the activity that is finishing.
		overridePendingTransition(0, R.anim.slide_right_out);
	}
}
