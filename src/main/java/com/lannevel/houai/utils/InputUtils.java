package com.lannevel.houai.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputUtils {
	/**
	 * Lets the field take focus and shows the soft keyboard for it. Screens call this on each field in turn,
	 * and the first field asked (e.g. the phone number) keeps the focus: a later field only takes it when no
	 * view of the window is focused yet.
	 */
	public static void ShowKeyboard(final EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		View root = editText.getRootView();
		if (root.findFocus() == null) {
			editText.requestFocus();
		}
		editText.post(new Runnable() {
			@Override
			public void run() {
				if (editText.isFocused()) {
					InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		});
	}
}
