/*
 * Registers a new account by phone number through two server calls that share one click handler.
 * The get-code button checks the phone and posts it to the SMS endpoint; unless the reply code is
 * "e101", which is reported as an already registered number, it starts a 60-second countdown that
 * keeps the button disabled. The register button checks phone, code and password, hashes both
 * password entries with MD5Utils and posts phone, hash and code. A "s801" reply opens a dialog
 * that leads to LoginActivity, and "e103" reports a wrong code.
 */
package com.lannevel.houai;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lannevel.houai.entity.RegisterResult;
import com.lannevel.houai.utils.InputUtils;
import com.lannevel.houai.utils.MD5Utils;
import com.lannevel.houai.view.LineEditText;
import com.lannevel.houai.view.LogoutDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册页面
 */
public class RegisterActivity extends SwipeBackActivity implements View.OnClickListener {
	/**
	 * Endpoint used only by the get-code branch; registration posts to its own URL written inline.
	 */
	private String URL = "http://api.shop.example/index.php?r=user/sendmsg";
	private LineEditText phoneEdit;
	private LineEditText validateEdit;
	private LineEditText pwdEdit;
	private LineEditText confirmPwdEdit;

	private int sendtime = 60;
	private Button validateButton;

	private String phone;
	private String confirmPwd;
	private String validateCode;
	private HttpUtils http;
	private LogoutDialog dialog;
	private String pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register);

		init();

		// One HttpUtils instance is shared by both requests, with the xUtils response cache expiry
		// set to 10000 ms.
		http = new HttpUtils();
		// 缓存
		http.configCurrentHttpCacheExpiry(10000);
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
	 * 初始化
	 */
	private void init() {
		phoneEdit = (LineEditText) findViewById(R.id.user_register_phone_edit);
		validateButton = (Button) findViewById(R.id.user_register_getValidateCode);
		validateButton.setOnClickListener(this);

		validateEdit = (LineEditText) findViewById(R.id.user_register_validateCode);

		pwdEdit = (LineEditText) findViewById(R.id.user_register_pwd_edit);
		confirmPwdEdit = (LineEditText) findViewById(R.id.user_register_confirm_pwd_edit);
		// 手机号码默认获得焦点
		InputUtils.ShowKeyboard(phoneEdit);
		InputUtils.ShowKeyboard(validateEdit);
		InputUtils.ShowKeyboard(pwdEdit);
		InputUtils.ShowKeyboard(confirmPwdEdit);
		Button registerButton = (Button) findViewById(R.id.user_register_go);
		registerButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		RequestParams params = new RequestParams();
		// All four fields are read again on every click, before the switch; this also resets pwd
		// from the edit text, since the register branch overwrites that field with its hash.
		phone = phoneEdit.getText().toString();
		confirmPwd = confirmPwdEdit.getText().toString();
		validateCode = validateEdit.getText().toString();
		pwd = pwdEdit.getText().toString();
		switch (v.getId()) {
		case R.id.user_register_getValidateCode:
			// Only emptiness and length are checked: a 10-character entry is rejected, while any
			// entry of 11 or more characters passes, digits or not.
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(getApplicationContext(), "手机号码不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			// 验证手机号码
			if (phone.length() < 11) {
				Toast.makeText(getApplicationContext(), "请填写正确的手机号码", Toast.LENGTH_LONG).show();
				return;
			}
			params.addBodyParameter("mobile", phone);
			// 注册--发送手机验证码
			http.send(HttpRequest.HttpMethod.POST, URL, params, new RequestCallBack<String>() {

				// 请求失败
				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(getApplicationContext(), "服务器繁忙", Toast.LENGTH_LONG).show();
				}

				// 请求成功
				@SuppressLint("NewApi")
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					Gson gson = new Gson();
					RegisterResult registerResult = gson.fromJson(result, RegisterResult.class);
					// A reply that Gson maps to null ends here without any message.
					if (registerResult == null) {
						return;
					}
					// 判断手机是否存在
					String code = registerResult.code;
					// Only "e101" is treated as an existing number; every other code, including a
					// missing one, starts the countdown.
					if ("e101".equals(code)) {
						// 提示手机号码已经存在
						Toast.makeText(getApplicationContext(), "该手机已经注册", Toast.LENGTH_LONG).show();
					} else {
						// 60秒倒计时
						ValueAnimator anim = ValueAnimator.ofInt(59, 0);
						// Animates from 59 down to 0 over 60000 ms; each update writes the current
						// value into the button label, so the label counts down roughly once a
						// second.
						anim.setDuration(60000);
						anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

							@Override
							public void onAnimationUpdate(ValueAnimator animation) {
								int timeValue = (Integer) animation.getAnimatedValue();
								validateButton.setText("已发送(" + timeValue + ")");
							}
						});
						anim.addListener(new Animator.AnimatorListener() {

							// 动画开始的时候调用
							@Override
							public void onAnimationStart(Animator animation) {
								// Disabling at the start blocks a second code request until the
								// countdown ends.
								validateButton.setEnabled(false);
								validateButton.setBackgroundColor(getResources().getColor(R.color.enabled_bg));
							}

							@Override
							public void onAnimationRepeat(Animator animation) {

							}

							// 动画完毕的时候调用
							@Override
							public void onAnimationEnd(Animator animation) {
								// At the end the button is enabled again and its drawable and
								// label are restored.
								validateButton.setEnabled(true);
								validateButton.setBackgroundResource(R.drawable.activity_register_button_bg);
								validateButton.setText("获   取");
							}

							@Override
							public void onAnimationCancel(Animator animation) {
								
							}
						});
						anim.start();
					}
				}
			});
			break;

		// Checks run in the order phone, code, password, and the first failure shows its toast and
		// stops; the confirm field has no emptiness check of its own and is caught only by the
		// comparison below.
		case R.id.user_register_go:
			// 验证各个数据
			// 验证手机号码
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(getApplicationContext(), "手机号码不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			// 验证手机号码
			if (phone.length() < 11) {
				Toast.makeText(getApplicationContext(), "请填写正确的手机号码", Toast.LENGTH_LONG).show();
				return;
			}
			// 验证手机验证码
			if (TextUtils.isEmpty(validateCode)) {
				Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			// 验证密码
			if (TextUtils.isEmpty(pwd)) {
				Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			// 对密码进行加密
			pwd = MD5Utils.MD5(pwd);
			// Both entries are hashed before they are compared, so the match test runs on the two
			// hashes, and only the hash is put in the request.
			confirmPwd = MD5Utils.MD5(confirmPwd);
			// 验证密码是否一致
			if (!pwd.equals(confirmPwd)) {
				Toast.makeText(getApplicationContext(), "2次密码不一样", Toast.LENGTH_LONG).show();
				return;
			}

			// params is created fresh at the top of onClick, so these three fields are the only
			// ones sent.
			params.addBodyParameter("mobile", phone);
			params.addBodyParameter("password", pwd);
			params.addBodyParameter("checkcode", validateCode);
			http.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/index.php?r=user/register", params,
					new RequestCallBack<String>() {

				// 请求失败
				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(getApplicationContext(), "服务器繁忙", Toast.LENGTH_LONG).show();
				}

				// 请求成功
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					// An empty body shows nothing, and codes other than "e103" and "s801" are also
					// ignored without a message.
					if (!TextUtils.isEmpty(result)) {
						Gson gson = new Gson();
						RegisterResult registerResult = gson.fromJson(result, RegisterResult.class);
						String code = registerResult.code;
						// 判断验证码是否正确
						if ("e103".equals(code)) {
							// 提示
							Toast.makeText(getApplicationContext(),"验证码不正确",Toast.LENGTH_LONG).show();
						}else if("s801".equals(code)){
							//提示。。。创建dialog对话框
							showDialog();
						}
					}
				}
			});
			break;
		}
	}

	/**
	 * 显示提示登陆的dialog对话框
	 */
	private void showDialog() {
		// Both dialog buttons fall through to dismiss; only "yes" also leaves for the login
		// screen.
		dialog = new LogoutDialog(RegisterActivity.this, R.style.my_dialog, new LogoutDialog.MyDialogListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.yes:
					// finish is called before LoginActivity is started, so the register screen is
					// removed from the back stack and Back from login does not return here.
					Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
					// 将自己finish掉
					RegisterActivity.this.finish();
					startActivity(intent);
					break;
				case R.id.no:

					break;
				}
				dialog.dismiss();
			}
		});
		// The content view comes from logout_dialog and is set before show; the message and the
		// yes-button label are replaced after show, so the same dialog layout serves here as a
		// registration notice.
		View view = View.inflate(this, R.layout.logout_dialog, null);
		dialog.setContentView(view);
		// 将对话框显示
		dialog.show();

		// 获得dialog的text和button
		TextView dialog_tx = dialog.getDialog_tx();

		dialog.getYes().setText("去登陆");
		dialog_tx.setText("恭喜!注册成功");
	}
}
