/*
 * Opens a bottom-anchored logout confirmation. Confirming blanks the session id in
 * Constants.SESSIONID and turns off auto-login in the private "config" preferences; either choice
 * closes the window.
 */
package com.lannevel.houai;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;

/**
 * 设置--退出登录的弹出框
 */
public class SettingLogoutPopActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pop_logout);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		findViewById(R.id.activity_pop_logout_ll).setOnClickListener(this);
		findViewById(R.id.activity_pop_logout_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_pop_logout_ll:
			// Requests that post Constants.SESSIONID send an empty sid from this point on.
			Constants.SESSIONID = "";
			// 不再自动登录
			SharedPreferences.Editor edit = getSharedPreferences("config", MODE_PRIVATE).edit();
			edit.putBoolean("autoLogin", false);
			// commit writes synchronously, so the flag is stored before the window finishes.
			edit.commit();
			finish();
			break;
		case R.id.activity_pop_logout_cancel:
			finish();
			break;
		}
	}
}
