package com.lannevel.houai.utils;

import android.widget.EditText;

public class InputUtils {
	public static void ShowKeyboard(EditText editText) { }
}
