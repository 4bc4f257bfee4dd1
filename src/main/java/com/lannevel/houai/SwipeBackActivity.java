package com.lannevel.houai;

import android.app.Activity;

public class SwipeBackActivity extends Activity {
}
