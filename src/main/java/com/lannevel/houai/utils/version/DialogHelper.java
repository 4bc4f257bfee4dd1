package com.lannevel.houai.utils.version;

import android.content.Context;
import android.content.DialogInterface;

public class DialogHelper {
	public static void Confirm(Context context, CharSequence title, CharSequence message, CharSequence okText,
			DialogInterface.OnClickListener okListener, CharSequence cancelText, DialogInterface.OnClickListener cancelListener) { }
}
