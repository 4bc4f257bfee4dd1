/*
 * Builds the account screen. createView inflates the layout and routes the taps of every row to
 * this fragment's onClick. It also sets the start-password toggle icon from the "startoverPwd"
 * preference. On each onResume, checkUserLogin shows the login/register panel when
 * Constants.SESSIONID is empty. Otherwise it posts the session id to the user-info endpoint and
 * shows the info panel when the reply has code "s801". The toggle opens SettingPwdActivity with
 * request code 20 to enable or 25 to disable, and onActivityResult applies results 21 or 26 to the
 * icon, isalreadyset and the stored preference.
 */
package com.lannevel.houai.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lannevel.houai.AboutUSActivity;
import com.lannevel.houai.CollectActivity;
import com.lannevel.houai.Constants;
import com.lannevel.houai.CouponActivity;
import com.lannevel.houai.HongbaoActivity;
import com.lannevel.houai.LoginActivity;
import com.lannevel.houai.QueryAllOrderActivity;
import com.lannevel.houai.R;
import com.lannevel.houai.RegisterActivity;
import com.lannevel.houai.SettingActivity;
import com.lannevel.houai.SettingPwdActivity;
import com.lannevel.houai.SystemMessageActivity;
import com.lannevel.houai.entity.LoginResult;
import com.lannevel.houai.view.LogoutDialog;
import com.umeng.analytics.MobclickAgent;

public class MeFragment extends BaseFragment implements View.OnClickListener {

	private View view;
	private LinearLayout loginLayout;
	private LinearLayout infoLayout;
	private TextView userNameText;
	private String url = "http://api.shop.example/index.php?r=user/userinfo";
	private HttpUtils http;
	private SharedPreferences sp;
	/**
	 * Mirrors whether a non-empty "startoverPwd" is stored and decides which request code the
	 * toggle tap uses; onActivityResult keeps it in step with the icon.
	 */
	private boolean isalreadyset = false;
	private ImageView startPwd;
	private LogoutDialog dialog;
	private RelativeLayout queryAllOrder;

	@Override
	public void onResume() {
		super.onResume();
		// Re-checking on every resume lets the panels update after returning from LoginActivity;
		// it reads loginLayout, infoLayout and http, which createView assigns.
		checkUserLogin();
		MobclickAgent.onPageStart("MeFragment");

	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MeFragment");
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.me_fragment, null);
		http = new HttpUtils();
		// Timeout in milliseconds, so requests give up after 10 seconds.
		http.configTimeout(10000);
		startPwd = (ImageView) view.findViewById(R.id.fragment_me_setstartpwd);
		startPwd.setOnClickListener(this);
		sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
		String pwdStr = sp.getString("startoverPwd", "");
		// A missing key yields the "" default, so both absent and empty values count as unset; any
		// non-empty string counts as set.
		if (!TextUtils.isEmpty(pwdStr)) {
			isalreadyset = true;
			startPwd.setImageResource(R.drawable.btn_icon2_on);
		} else {
			isalreadyset = false;
			startPwd.setImageResource(R.drawable.btn_icon2);
		}
		loginLayout = (LinearLayout) view.findViewById(R.id.fragment_me_login_ll);
		TextView callCenter = (TextView) view.findViewById(R.id.fragment_me_callCenter);
		callCenter.setOnClickListener(this);
		TextView messageText = (TextView) view.findViewById(R.id.fragment_me_message);
		messageText.setOnClickListener(this);
		TextView collectText = (TextView) view.findViewById(R.id.fragment_me_collect);
		collectText.setOnClickListener(this);
		RelativeLayout hongbaoRl = (RelativeLayout) view.findViewById(R.id.fragment_me_hongbao);
		hongbaoRl.setOnClickListener(this);
		
		RelativeLayout aboutUsRl = (RelativeLayout) view.findViewById(R.id.fragment_me_aboutus);
		aboutUsRl.setOnClickListener(this);
		
		RelativeLayout couponRl = (RelativeLayout) view.findViewById(R.id.fragment_me_coupon);
		couponRl.setOnClickListener(this);
		queryAllOrder = (RelativeLayout) view.findViewById(R.id.fragment_me_queryAllOrder);
		queryAllOrder.setOnClickListener(this);
		
		infoLayout = (LinearLayout) view.findViewById(R.id.fragment_me_info_ll);
		Button login = (Button) view.findViewById(R.id.login_btn);
		Button register = (Button) view.findViewById(R.id.register_btn);
		RelativeLayout setLayout = (RelativeLayout) view
				.findViewById(R.id.me_fragment_rl_setting);
		userNameText = (TextView) view
				.findViewById(R.id.fragment_me_login_username);
		setLayout.setOnClickListener(this);
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_remain);
			}
		});
		register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), RegisterActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_remain);
			}
		});
		return view;
	}

	private void checkUserLogin() {
		// Without a session no request is sent and the login panel is shown straight away.
		if (TextUtils.isEmpty(Constants.SESSIONID)) {
			loginLayout.setVisibility(View.VISIBLE);
			infoLayout.setVisibility(View.GONE);
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("sid", Constants.SESSIONID);
			// The call is asynchronous, so the panels keep their previous visibility until a reply
			// arrives; on failure they are left unchanged.
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;

							Gson gson = new Gson();
							LoginResult loginResult = gson.fromJson(result,
									LoginResult.class);
							// Gson returns null for an empty body, hence the null check; any
							// parsed reply whose code is not exactly "s801" also falls back to the
							// login panel.
							if (loginResult != null && "s801".equals(loginResult.code)) {
								loginLayout.setVisibility(View.GONE);
								infoLayout.setVisibility(View.VISIBLE);
								userNameText
										.setText(loginResult.userinfo.mb_mobile);
							} else {
								loginLayout.setVisibility(View.VISIBLE);
								infoLayout.setVisibility(View.GONE);
							}
						}
					});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only result 21 for request 20 turns protection on; other results leave the icon and flag
		// as they were. The preference is not written here.
		if (20 == requestCode) {
			if (21 == resultCode) {
				startPwd.setImageResource(R.drawable.btn_icon2_on);
				isalreadyset = true;
				Toast.makeText(getActivity(), "设置密码成功", Toast.LENGTH_LONG)
						.show();
			}
		}

		// Clearing is done by storing "", which createView reads as unset; commit writes
		// synchronously before the flag changes.
		if (25 == requestCode) {
			if (26 == resultCode) {
				startPwd.setImageResource(R.drawable.btn_icon2);
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("startoverPwd", "");
				edit.commit();
				isalreadyset = false;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_me_callCenter:
			showCallDialog();
			break;
		case R.id.fragment_me_message:
			Intent intent ;
			// Session-gated rows share one rule: with an empty SESSIONID the tap opens
			// LoginActivity instead of the target screen.
			if(TextUtils.isEmpty(Constants.SESSIONID)){
				intent = new Intent(getActivity(),LoginActivity.class);
			}else{
				intent = new Intent(getActivity(),SystemMessageActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.fragment_me_collect:
			Intent collectIntent ;
			if(TextUtils.isEmpty(Constants.SESSIONID)){
				collectIntent = new Intent(getActivity(),LoginActivity.class);
			}else{
				collectIntent = new Intent(getActivity(),CollectActivity.class);
			}
			startActivity(collectIntent);
			break;
		case R.id.fragment_me_queryAllOrder:
			Intent queryAllIntent ;
			if(TextUtils.isEmpty(Constants.SESSIONID)){
				queryAllIntent = new Intent(getActivity(),LoginActivity.class);
			}else{
				queryAllIntent = new Intent(getActivity(),QueryAllOrderActivity.class);
			}
			startActivity(queryAllIntent);
			break;
			
		case R.id.fragment_me_hongbao:
			Intent hongbaoIntent ;
			if(TextUtils.isEmpty(Constants.SESSIONID)){
				hongbaoIntent = new Intent(getActivity(),LoginActivity.class);
			}else{
				hongbaoIntent = new Intent(getActivity(),HongbaoActivity.class);
			}
			startActivity(hongbaoIntent);
			break;	
		case R.id.fragment_me_coupon:
			Intent couponIntent ;
			if(TextUtils.isEmpty(Constants.SESSIONID)){
				couponIntent = new Intent(getActivity(),LoginActivity.class);
			}else{
				couponIntent = new Intent(getActivity(),CouponActivity.class);
			}
			startActivity(couponIntent);
			break;	
		// Settings and about-us open without any session check.
		case R.id.me_fragment_rl_setting:
			Intent intentt = new Intent(getActivity(), SettingActivity.class);
			startActivity(intentt);

			break;
		case R.id.fragment_me_setstartpwd:
			Intent intent2 = new Intent(getActivity(), SettingPwdActivity.class);
			// With isalreadyset false the tap asks to set a password (request 20, expecting 21).
			// With it true, the tap passes a title extra and uses request 25, expecting 26 to
			// clear it.
			if (!isalreadyset) {
				startActivityForResult(intent2, 20);
			} else {
				intent2.putExtra("title", "关闭隐私保护");
				startActivityForResult(intent2, 25);
			}
			break;
		case R.id.fragment_me_aboutus:
			Intent aboutUsIntent  = new Intent(getActivity(),AboutUSActivity.class);
			startActivity(aboutUsIntent);
			break;
		}

	}

	private void showCallDialog() {
		// The dialog field is assigned before the dialog is shown, so the listener's
		// dialog.dismiss calls reach this instance; each call replaces the previous dialog
		// reference.
		dialog = new LogoutDialog(getActivity(), R.style.my_dialog,
				new LogoutDialog.MyDialogListener() {
					@Override
					public void onClick(View view) {
						switch (view.getId()) {
						case R.id.yes:
							Intent intent = new Intent();
							// The CALL action places the call without a dialer confirmation, so it
							// needs the call-phone permission to be granted.
							intent.setAction("android.intent.action.CALL");
							intent.setData(Uri.parse("tel:4000000000"));
							startActivity(intent);
							dialog.dismiss();
							break;
						case R.id.no:
							dialog.dismiss();
							break;

						default:
							break;

						}
					}
				});
		View view = View.inflate(getActivity(), R.layout.logout_dialog, null);

		dialog.setContentView(view);
		dialog.show();
		// The prompt text is set after setContentView and show.
		dialog.getDialog_tx().setText("你确定拨打客户电话吗");

	}
}
