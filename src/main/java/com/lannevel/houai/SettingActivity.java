/*
 * Settings screen that shows the high-resolution image switch and saves its state in the "config"
 * preferences. It opens separate screens for news settings, the two clear actions and logout, and
 * it checks the server's version against the installed versionName. On creation it stores itself
 * in Constants.SETTINGACTIVITY so code elsewhere can reach this instance. clearCache shows the
 * progress view and runs ClearTask, which clears the bitmap cache in the background, then hides
 * the progress view and shows a toast.
 */
package com.lannevel.houai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lannevel.houai.entity.ResultVersion;
import com.lannevel.houai.utils.BitmapLoadUtils;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends Activity implements View.OnClickListener {

	private SharedPreferences sp;
	private boolean isLoadHdpi;
	private ImageView loadHdpiImage;
	private HttpUtils httpUtils;
	private TextView curVersionText;
	private View loadingView;
	private RelativeLayout logoutRl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// A static reference to this activity, set on every creation.
		Constants.SETTINGACTIVITY = this;
		init();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The logout row is checked on each resume and hidden when there is no session id; this
		// class only ever hides it and never makes it visible again.
		if(TextUtils.isEmpty(Constants.SESSIONID)){
			logoutRl.setVisibility(View.GONE);
		}
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void init() {
		loadHdpiImage = (ImageView) findViewById(R.id.activity_setting_load_hdpi);
		loadHdpiImage.setOnClickListener(this);
		sp = getSharedPreferences("config", MODE_PRIVATE);
		// The stored switch state defaults to off, and the icon is drawn from it before any click.
		isLoadHdpi = sp.getBoolean("setting_isLoadHdpi", false);
		setLoadHdpi(isLoadHdpi);
		curVersionText = (TextView) findViewById(R.id.activity_setting_curversion);
		loadingView = findViewById(R.id.id_loading_pro);
		httpUtils = new HttpUtils();
		logoutRl = (RelativeLayout) findViewById(R.id.setting_layout_rl_logout);
		logoutRl.setOnClickListener(this);
		RelativeLayout clearDataRl = (RelativeLayout) findViewById(R.id.setting_layout_rl_clear_data);
		clearDataRl.setOnClickListener(this);
		RelativeLayout clearBitmapRl = (RelativeLayout) findViewById(R.id.setting_layout_rl_clear_bitmap);
		clearBitmapRl.setOnClickListener(this);
		RelativeLayout newsRl = (RelativeLayout) findViewById(R.id.setting_layout_rl_news);
		newsRl.setOnClickListener(this);

		// 获取版本信息
		String url = "http://api.shop.example/index.php?r=system/versionAndriod";
		// An asynchronous GET; failures are ignored, so the version text keeps whatever the layout
		// sets.
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				if (!TextUtils.isEmpty(result)) {
					Gson gson = new Gson();
					ResultVersion resultVersion = gson.fromJson(result,
							ResultVersion.class);
					// Only the flag "s201" is handled; any other flag leaves the version text
					// untouched.
					if ("s201".equals(resultVersion.flag)) {
						String serviceVersion = resultVersion.version;
						String curVersion = getCurVersion(getApplication());
						// Version names are compared as plain strings, so any difference in either
						// direction shows the server version in red as an update.
						if (!serviceVersion.equals(curVersion)) {
							// 版本号不一致 有新底版本
							Log.i("TAG", "有new version");
							curVersionText.setText("有版本更新" + "  "
									+ serviceVersion);
							curVersionText.setTextColor(getResources()
									.getColor(R.color.red));
						} else {
							curVersionText.setText("当前为最新版本" + "  "
									+ curVersion);
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
		});
	}

	/**
	 * Returns this package's versionName, or an empty string when the package lookup fails.
	 */
	private String getCurVersion(Context ctx) {
		PackageManager packageManager = ctx.getPackageManager();
		PackageInfo packageInfo;
		String versionName = "";
		try {
			packageInfo = packageManager.getPackageInfo(ctx.getPackageName(),
					0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("update", e.getMessage());
		}
		return versionName;
	}

	/**
	 * Draws the switch icon as on or off.
	 */
	private void setLoadHdpi(boolean isLoadHdpi) {
		if (isLoadHdpi) {
			loadHdpiImage.setImageResource(R.drawable.btn_icon2_on);
		} else {
			loadHdpiImage.setImageResource(R.drawable.btn_icon2);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.setting_layout_rl_news:
			intent = new Intent(this, SettingNewsActivity.class);
			startActivity(intent);
			break;
		case R.id.activity_setting_load_hdpi:
			// Flips the flag, redraws the icon and commits the new value synchronously, so the
			// next init reads it back.
			isLoadHdpi = !isLoadHdpi;
			setLoadHdpi(isLoadHdpi);
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean("setting_isLoadHdpi", isLoadHdpi);
			edit.commit();
			break;
		// Both the clear-bitmap row and the clear-data row open the same pop-up activity.
		case R.id.setting_layout_rl_clear_bitmap:
			intent = new Intent(this, SettingClearPopActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_layout_rl_clear_data:
			intent = new Intent(this, SettingClearPopActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_layout_rl_logout:
			intent = new Intent(this, SettingLogoutPopActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * Runs the cache clear off the UI thread; onPostExecute runs back on the UI thread, where it
	 * can touch loadingView.
	 */
	private class ClearTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// The fixed 2000 ms sleep keeps the progress view up at least that long, even when
			// clearing is quick.
			SystemClock.sleep(2000);
			BitmapLoadUtils bitmapLoadUtils = new BitmapLoadUtils(
					getApplicationContext());
			bitmapLoadUtils.clearCache();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			loadingView.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(), "清除完成", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Must be called on the UI thread, since it changes a view and AsyncTask.execute requires that
	 * thread.
	 */
	public void clearCache() {
		loadingView.setVisibility(View.VISIBLE);
		new ClearTask().execute();
	}
}
