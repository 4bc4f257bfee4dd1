/*
 * A LinearLayout that inflates a layout with a text and an image into itself and exposes both
 * inner views, so callers can set the label and icon.
 */
package com.lannevel.houai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevel.houai.R;

public class MyButton extends LinearLayout {
	private View view;
	private TextView textView;
	private ImageView imageView; 
	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this as root attaches the layout to this view and returns it, so the
		// lookups below search this view's own children.
		view = View.inflate(context, R.layout.mybutton_view, this);
		textView = (TextView) view.findViewById(R.id.btn_back);
		imageView = (ImageView) view.findViewById(R.id.btn_image);
		}
	/**
	 * This constructor inflates nothing, so both getters return null.
	 */
	public MyButton(Context context) {
		super(context);
		}
	public TextView getTextView() {
		return textView;
	}
	public ImageView getImageView() {
		return imageView;
		}
}
