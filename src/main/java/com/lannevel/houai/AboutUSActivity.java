package com.lannevel.houai;

import android.app.Activity;

public class AboutUSActivity extends Activity {
}
