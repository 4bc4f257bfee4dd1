package com.lannevel.houai;

import android.app.Activity;

public class SystemMessageActivity extends Activity {
}
