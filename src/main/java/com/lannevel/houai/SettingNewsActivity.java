/*
 * Notification settings screen with four on/off switches, stored under "setting_news_*" keys in
 * the "config" preferences, each defaulting to on. Each tap flips the matching field, redraws its
 * icon and commits the new value. The time row opens ChangeTimeActivity, and onResume re-reads
 * "newsTime" so that a time chosen there shows on return.
 */
package com.lannevel.houai;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class SettingNewsActivity extends SwipeBackActivity implements
		View.OnClickListener {

	private ImageView cardImage;
	private ImageView returnImage;
	private ImageView commentImage;
	private ImageView dndImage;
	private TextView fromtextView;
	private SharedPreferences sp;
	/**
	 * These four flags mirror the stored preference values after init and are kept in step on
	 * every toggle.
	 */
	private boolean ISCARD;
	private boolean ISRETURN;
	private boolean ISCOMMENT;
	private boolean ISDND;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_news);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume rather than only in init, falling back to "0:00" when no time is
		// stored.
		String newsTime = sp.getString("newsTime", "0:00");
		fromtextView.setText(newsTime);
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void init() {
		cardImage = (ImageView) findViewById(R.id.activity_setting_news_card);
		cardImage.setOnClickListener(this);
		returnImage = (ImageView) findViewById(R.id.activity_setting_news_return);
		returnImage.setOnClickListener(this);
		commentImage = (ImageView) findViewById(R.id.activity_setting_news_comment);
		commentImage.setOnClickListener(this);
		dndImage = (ImageView) findViewById(R.id.activity_setting_news_DND);
		dndImage.setOnClickListener(this);
		sp = getSharedPreferences("config", MODE_PRIVATE);
		ISCARD = sp.getBoolean("setting_news_isCard", true);
		setLoadHdpi(cardImage, ISCARD);
		ISRETURN = sp.getBoolean("setting_news_isReturn", true);
		setLoadHdpi(returnImage, ISRETURN);
		ISCOMMENT = sp.getBoolean("setting_news_isComment", true);
		setLoadHdpi(commentImage, ISCOMMENT);
		ISDND = sp.getBoolean("setting_news_isdnd", true);
		setLoadHdpi(dndImage, ISDND);
		fromtextView = (TextView) findViewById(R.id.activity_setting_news_right_fromtime);
		RelativeLayout changeRl = (RelativeLayout) findViewById(R.id.activity_setting_news_changeTime);
		changeRl.setOnClickListener(this);
	}

	/**
	 * Draws any one of the four switches as on or off.
	 */
	private void setLoadHdpi(ImageView imageView, boolean isLoad) {
		if (isLoad) {
			imageView.setImageResource(R.drawable.btn_icon2_on);
		} else {
			imageView.setImageResource(R.drawable.btn_icon2);
		}
	}

	@Override
	public void onClick(View v) {
		// An editor is created for every click, but only the four toggle cases write and commit
		// through it.
		SharedPreferences.Editor edit = sp.edit();
		Intent intent;
		switch (v.getId()) {
		case R.id.activity_setting_news_card:
			ISCARD = !ISCARD;
			setLoadHdpi(cardImage, ISCARD);
			edit.putBoolean("setting_news_isCard", ISCARD);
			edit.commit();
			break;
		case R.id.activity_setting_news_return:
			ISRETURN = !ISRETURN;
			setLoadHdpi(returnImage, ISRETURN);
			edit.putBoolean("setting_news_isReturn", ISRETURN);
			edit.commit();
			break;
		case R.id.activity_setting_news_comment:
			ISCOMMENT = !ISCOMMENT;
			setLoadHdpi(commentImage, ISCOMMENT);
			edit.putBoolean("setting_news_isComment", ISCOMMENT);
			edit.commit();
			break;
		case R.id.activity_setting_news_DND:
			ISDND = !ISDND;
			setLoadHdpi(dndImage, ISDND);
			edit.putBoolean("setting_news_isdnd", ISDND);
			edit.commit();
			break;
		case R.id.activity_setting_news_changeTime:
			intent = new Intent(this, ChangeTimeActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}
}
