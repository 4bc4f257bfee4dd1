/*
 * Logs a user in with an 11-character phone number and a password, or opens the registration
 * screen. Both buttons share onClick, which reads the two fields and MD5-hashes the password
 * before branching on the button id. A login click that passes the checks POSTs mobile and the
 * hash to the login URL. A reply with userinfo set counts as success: the phone, the hash and an
 * autoLogin flag go into the private config preferences, sid goes into Constants.SESSIONID, and
 * the screen closes. Any other reply clears the password field and shows the server's msg.
 */
package com.lannevel.houai;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lannevel.houai.entity.LoginResult;
import com.lannevel.houai.utils.InputUtils;
import com.lannevel.houai.utils.MD5Utils;
import com.lannevel.houai.view.LineEditText;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends SwipeBackActivity implements View.OnClickListener {
	
	private LineEditText phoneEdit;
	private LineEditText pwdEdit;
	private String phone;
	private String pwd;
	private SharedPreferences sp;
	private String URL = "http://api.shop.example/index.php?r=user/login";
	private HttpUtils http;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);
		// A single HttpUtils is created per screen and reused for every login attempt.
		http = new HttpUtils();
		init();
	}
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	
	private void init() {
		phoneEdit = (LineEditText) findViewById(R.id.user_login_phone_edit);
		pwdEdit = (LineEditText) findViewById(R.id.user_login_pwd_edit);
		// Private preferences file named config, where a successful login is saved.
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		InputUtils.ShowKeyboard(phoneEdit);
		InputUtils.ShowKeyboard(pwdEdit);
		Button button = (Button) findViewById(R.id.user_login_goLogin_button);
		button.setOnClickListener(this);
		Button registerButton = (Button) findViewById(R.id.user_login_goregister_button);
		registerButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		RequestParams params = new RequestParams();
		// Both fields are read on every click, so the values sent are the ones present at the
		// moment of the tap.
		phone = phoneEdit.getText().toString();
		String rawPwd = pwdEdit.getText().toString();
		pwd = MD5Utils.MD5(rawPwd);
		switch (v.getId()) {
		case R.id.user_login_goregister_button:
			Intent intent = new Intent(getApplicationContext(),RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.user_login_goLogin_button:
			// Only the length is checked: exactly 11 characters of any kind pass. A 10-digit
			// entry, for example, is rejected with a toast.
			if (!phone.isEmpty() && phone.length() ==11) {
				// the hash of an empty password is not empty, so check the typed text
				if (rawPwd.isEmpty() || pwd.isEmpty()) {
					Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_LONG).show();
				}else {
					params.addBodyParameter("mobile", phone);
					params.addBodyParameter("password",pwd);
					// The password is sent as its MD5 hash, not as the typed text.
					http.send(HttpRequest.HttpMethod.POST, URL, params, new RequestCallBack<String>() {
						
						@Override
						public void onFailure(HttpException error, String msg) {
							// A network failure is only logged; the user sees no message and can
							// tap again.
							Log.d("TAG", "send login request fail");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							if (!TextUtils.isEmpty(result)) {
								Gson gson = new Gson();
								LoginResult loginResult = gson.fromJson(result, LoginResult.class);
								// A non-null userinfo is the only test for success; msg is shown
								// only when userinfo is null.
								if (loginResult.userinfo != null) {
									SharedPreferences.Editor edit = sp.edit();
									edit.putString("mobile", phone);
									// The stored password is the hash, saved together with
									// autoLogin set to true.
									edit.putString("password",pwd);
									edit.putBoolean("autoLogin", true);
									// commit writes synchronously, so the values are saved before
									// finish runs.
									edit.commit();
									Constants.SESSIONID = loginResult.sid;
									finish();
								}else {
									// Only the password is cleared, which leaves the phone number
									// in place for the next try.
									LoginActivity.this.pwdEdit.setText("");
									Toast.makeText(getApplicationContext(), loginResult.msg, Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
				}
			}else {
				Toast.makeText(getApplicationContext(), "请填写正确的手机号码", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	
}
