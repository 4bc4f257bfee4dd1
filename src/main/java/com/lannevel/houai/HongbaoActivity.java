/*
 * Swipe-back screen that only shows the activity_hongbao layout and has no logic of its own.
 */
package com.lannevel.houai;

import android.os.Bundle;

public class HongbaoActivity extends SwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hongbao);
	}

}
