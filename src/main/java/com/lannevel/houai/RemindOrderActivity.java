package com.lannevel.houai;

import android.app.Activity;

public class RemindOrderActivity extends Activity {
}
