package com.lannevel.houai;

import android.app.Activity;

public class EditAddressActivity extends Activity {
}
