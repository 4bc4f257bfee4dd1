package com.lannevel.houai.utils.version;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogHelper {
	/**
	 * Shows a two-button confirm dialog: the positive button (okText) runs okListener, the cancel button
	 * (cancelText) runs cancelListener, which may be null (the dialog just closes).
	 */
	public static void Confirm(Context context, CharSequence title, CharSequence message, CharSequence okText,
			DialogInterface.OnClickListener okListener, CharSequence cancelText, DialogInterface.OnClickListener cancelListener) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(okText, okListener)
				.setNegativeButton(cancelText, cancelListener)
				.show();
	}
}
