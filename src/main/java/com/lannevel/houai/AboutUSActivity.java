/*
 * Shows the about-us page. onCreate finds the WebView and sends one GET request. A non-empty reply
 * is parsed into AboutUsResult, and when its success flag is set, its aboutus HTML string is
 * rendered into the WebView. onResume and onPause report the page to MobclickAgent.
 */
package com.lannevel.houai;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lannevel.houai.entity.AboutUsResult;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们
 */
public class AboutUSActivity extends SwipeBackActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		webView = (WebView) findViewById(R.id.activity_aboutus_webview);
		initData();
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

	/**
	 * Each call builds its own HttpUtils. The reply arrives after onCreate has returned, so the
	 * WebView stays blank until then. A failed request leaves it blank.
	 */
	private void initData() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.shop.example/index.php?r=system/aboutus",
				new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String result = response.result;
				// A null or empty body skips parsing, so Gson is never asked to read an empty
				// string.
				if (!TextUtils.isEmpty(result)) {
					Gson gson = new Gson();
					AboutUsResult aboutUsResult = gson.fromJson(result, AboutUsResult.class);
					if (aboutUsResult.success) {
						// 关于我们的内容是html
						webView.loadDataWithBaseURL(null, aboutUsResult.aboutus, "text/html", "utf-8", null);
					}
				}
			}
		});
	}
}
