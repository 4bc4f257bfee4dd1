/*
 * A dialog with a text view and yes and no buttons that passes each button click to a listener
 * supplied by the caller, which tells the buttons apart by the clicked view. The views are looked
 * up in onCreate, so getDialog_tx and getYes return null until the dialog has been shown.
 */
package com.lannevel.houai.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannevel.houai.R;

public class LogoutDialog extends Dialog implements android.view.View.OnClickListener {
	private MyDialogListener listener;
	private TextView dialog_tx;
	private Button yes;

	public interface MyDialogListener {
		public void onClick(View v);
	}

	/**
	 * Only this constructor sets a listener; with the other two, button clicks do nothing.
	 */
	public LogoutDialog(Context context, int theme,
			MyDialogListener listener) {
		super(context, theme);
		this.listener = listener;
	}
	
	public TextView getDialog_tx() {
		return dialog_tx;
	}

	public Button getYes() {
		return yes;
	}

	public LogoutDialog(Context context, int theme) {
		super(context, theme);
	}

	public LogoutDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logout_dialog);
		dialog_tx=(TextView)findViewById(R.id.layout_dialog_tx);
		yes=(Button)findViewById(R.id.yes);
		Button no=(Button)findViewById(R.id.no);
		yes.setOnClickListener(this);
		no.setOnClickListener(this);
		
	}

	/**
	 * The dialog does not dismiss itself here, so closing it is left to the listener.
	 */
	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onClick(v);
		}
	}
	
}
