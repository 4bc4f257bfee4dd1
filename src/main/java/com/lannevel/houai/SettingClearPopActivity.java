package com.lannevel.houai;

import android.app.Activity;

public class SettingClearPopActivity extends Activity {
}
