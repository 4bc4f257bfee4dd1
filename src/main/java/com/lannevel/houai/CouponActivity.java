/*
 * Shows the coupon layout in a swipe-back screen with no further logic.
 */
package com.lannevel.houai;

import android.os.Bundle;

public class CouponActivity extends SwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
	}

}
