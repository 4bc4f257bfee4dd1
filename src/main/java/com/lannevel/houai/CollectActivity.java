package com.lannevel.houai;

import android.app.Activity;

public class CollectActivity extends Activity {
}
