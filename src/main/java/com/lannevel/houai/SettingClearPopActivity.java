/*
 * Opens a dialog-style window that is stretched to full width and content height and pinned to the
 * bottom of the screen. Its confirm row asks the settings screen held in Constants.SETTINGACTIVITY
 * to clear its cache, and both rows close the window.
 */
package com.lannevel.houai;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;

/**
 * 设置--清除缓存的弹出框
 */
public class SettingClearPopActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pop_clear);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		findViewById(R.id.activity_clear_data_rl).setOnClickListener(this);
		findViewById(R.id.activity_clear_cancel_rl).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_clear_data_rl:
			// 由设置页面清除缓存
			Constants.SETTINGACTIVITY.clearCache();
			finish();
			break;
		case R.id.activity_clear_cancel_rl:
			finish();
			break;
		}
	}
}
