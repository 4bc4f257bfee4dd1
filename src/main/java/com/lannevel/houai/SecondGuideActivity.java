/*
 * Shows a splash view for two seconds, then routes on to the next screen. If "startoverPwd" in the
 * "config" preferences is non-empty, it opens SettingPwdActivity with a title and the isGoMain
 * flag; otherwise it opens MainActivity.
 */
package com.lannevel.houai;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.umeng.analytics.MobclickAgent;

public class SecondGuideActivity extends Activity {

	private String startoverPwd;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_guide);
		View view = findViewById(R.id.activity_second_ll);
		sp = getSharedPreferences("config", MODE_PRIVATE);
		// The password is read once here, so the choice of route uses the value stored when this
		// screen was created.
		startoverPwd = sp.getString("startoverPwd", "");
		// Alpha runs from 1 to 1, so the view stays fully opaque and the animation acts only as a
		// 2000 ms timer whose end starts the navigation.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 1);
		alphaAnimation.setDuration(2000);
		view.setAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Intent intent;
				if (!TextUtils.isEmpty(startoverPwd)) {
					intent = new Intent(SecondGuideActivity.this,
							SettingPwdActivity.class);
					intent.putExtra("title", "启动密码");
					intent.putExtra("isGoMain", true);
				} else {
					intent = new Intent(SecondGuideActivity.this,
							MainActivity.class);
				}
				// The splash finishes before the next screen starts, so going back from that
				// screen does not return here.
				finish();
				startActivity(intent);
				overridePendingTransition(R.anim.slide_main_in,
						R.anim.slide_main_out);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
