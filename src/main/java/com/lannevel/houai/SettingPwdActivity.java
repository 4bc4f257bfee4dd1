/*
 * Shows a PIN screen that either checks the entry against the PIN stored under "startoverPwd" in
 * the "config" preferences, or sets a new PIN after two matching entries. A non-empty "title"
 * extra selects check mode; without it the screen runs in set mode. The TextWatcher shows one dot
 * image per typed character and calls textListener once the field holds four characters. In set
 * mode, isfirst and firstStr carry the first entry over to the second one. The activity finishes
 * with result code 26 after a successful check, or 21 after saving a new PIN.
 */
package com.lannevel.houai;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannevel.houai.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("ShowToast")
public class SettingPwdActivity extends SwipeBackActivity {
	/**
	 * True while set mode waits for the first entry; it goes false after that entry and back to
	 * true when the two entries differ.
	 */
	private boolean isfirst = true;
	private LinearLayout linearLayout;
	private TextView textView;
	private TextView fasletextView;

	private EditText editText;
	/**
	 * First set-mode entry, kept until the second entry is compared with it.
	 */
	private String firstStr;
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	private ImageView imageView4;
	private SharedPreferences sp;
	/**
	 * A non-empty value both replaces the title bar text and switches textListener into check
	 * mode.
	 */
	private String title;
	/**
	 * Used only in check mode: on a correct PIN, MainActivity is also started before this screen
	 * finishes.
	 */
	private boolean isGoMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settingpwd);

		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		isGoMain = intent.getBooleanExtra("isGoMain", false);
		TitleBar titleBar = (TitleBar) findViewById(R.id.setting_pwd_titlebar);
		if (!TextUtils.isEmpty(title)) {
			TextView titleTextView = titleBar.getTitleTextView();
			titleTextView.setText(title);
		}

		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		linearLayout = (LinearLayout) findViewById(R.id.setting_pwd_ll);
		textView = (TextView) findViewById(R.id.setting_pwd_text);
		fasletextView = (TextView) findViewById(R.id.activity_settingpwd_falseness);
		editText = (EditText) findViewById(R.id.setting_pwdedittext);
		imageView1 = (ImageView) findViewById(R.id.password_image1);
		imageView2 = (ImageView) findViewById(R.id.password_image2);
		imageView3 = (ImageView) findViewById(R.id.password_image3);
		imageView4 = (ImageView) findViewById(R.id.password_image4);

		linearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the layout toggles the soft keyboard so the user can type into editText.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String length = s.length() + "";
				Log.d("TAG", length);

				// Show one dot per entered digit
				switch (s.length()) {
				// Also reached when textListener clears the field, because setText("") fires this
				// watcher again with length 0 and hides every dot.
				case 0:
					imageView1.setVisibility(View.GONE);
					imageView2.setVisibility(View.GONE);
					imageView3.setVisibility(View.GONE);
					imageView4.setVisibility(View.GONE);
					break;
				case 1:
					imageView1.setVisibility(View.VISIBLE);
					imageView2.setVisibility(View.GONE);
					imageView3.setVisibility(View.GONE);
					imageView4.setVisibility(View.GONE);
					break;
				case 2:
					imageView1.setVisibility(View.VISIBLE);
					imageView2.setVisibility(View.VISIBLE);
					imageView3.setVisibility(View.GONE);
					imageView4.setVisibility(View.GONE);
					break;
				case 3:
					imageView1.setVisibility(View.VISIBLE);
					imageView2.setVisibility(View.VISIBLE);
					imageView3.setVisibility(View.VISIBLE);
					imageView4.setVisibility(View.GONE);
					break;
				// Only a length of four triggers any check; lengths above four match no case, so
				// they change nothing.
				case 4:
					imageView1.setVisibility(View.VISIBLE);
					imageView2.setVisibility(View.VISIBLE);
					imageView3.setVisibility(View.VISIBLE);
					imageView4.setVisibility(View.VISIBLE);
					// Runs inside onTextChanged, so the setText("") calls in textListener re-enter
					// this watcher.
					textListener();
					break;

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * 输入满四位后校验密码，或设置新密码（需两次输入一致）
	 */
	private void textListener() {
		if (!TextUtils.isEmpty(title)) {
			String editStr = editText.getText().toString();
			// Defaults to "" when no PIN has been saved, so a four-character entry can never match
			// and the check always fails.
			String pwdStr = sp.getString("startoverPwd", "");
			if (editStr.equals(pwdStr)) {
				if (isGoMain) {
					Intent intent = new Intent(getApplicationContext(),
							MainActivity.class);
					startActivity(intent);
				}
				// Tells the caller that the check passed; set mode returns 21 instead.
				setResult(26);
				finish();
			} else {
				editText.setText("");
				Toast toast = Toast.makeText(getApplicationContext(), "密码输入有误",
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
		} else {
			if (isfirst) {
				SystemClock.sleep(500);
				// Saved here and compared with the next four-character entry in the else branch.
				firstStr = editText.getText().toString();
				textView.setText("请再次输入密码:");
				fasletextView.setVisibility(View.GONE);
				editText.setText("");
				isfirst = false;
			} else {
				String secondStr = editText.getText().toString();
				// If the entries match, the PIN is saved and 21 is returned. If they differ, the
				// error text is shown and the flow restarts from the first entry.
				if (firstStr.equals(secondStr)) {
					Editor edit = sp.edit();
					edit.putString("startoverPwd", editText.getText()
							.toString());
					// commit writes synchronously, so the PIN is stored before finish() returns
					// control to the caller.
					edit.commit();
					setResult(21);
					finish();
				} else {
					fasletextView.setVisibility(View.VISIBLE);
					textView.setText("请输入数字密码:");
					// The next four-character entry is treated as a new first entry.
					isfirst = true;
					editText.setText("");
				}
			}
		}

	}

	// 统计时长
	@Override
	protected void onResume() {
		super.onResume();
		// Must stay paired with MobclickAgent.onPause in onPause so the session time is measured.
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 统计时长
	}
}
