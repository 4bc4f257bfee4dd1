/*
 * Shows a fixed layout inside the swipe-to-close wrapper and loads no data.
 */
package com.lannevel.houai;

import android.os.Bundle;

/**
 * 系统消息
 */
public class SystemMessageActivity extends SwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_message);
	}

}
