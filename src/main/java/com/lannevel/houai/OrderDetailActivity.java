package com.lannevel.houai;

import android.app.Activity;

public class OrderDetailActivity extends Activity {
}
