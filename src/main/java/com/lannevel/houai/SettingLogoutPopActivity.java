package com.lannevel.houai;

import android.app.Activity;

public class SettingLogoutPopActivity extends Activity {
}
