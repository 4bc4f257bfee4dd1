/*
 * A title bar that inflates its layout and reads XML attributes to set the title, the right text
 * and its background. It also uses them to show or hide the back button, the right text, a
 * right-side layout and a count text. The back button is then wired to finish the hosting
 * activity. Attributes are applied once in init, and afterwards only setNumsVisi and setNumsText
 * change the views. setLeftButton and setButton only replace stored fields.
 */
package com.lannevel.houai.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.houai.R;

public class TitleBar extends RelativeLayout  {
	// 布局
	private View view = null;

	// 左边按钮是否显示
	private boolean leftButton;

	// 右边按钮是否显示
	private boolean rightRl;

	/**
	 * Sets whether the count text starts out visible.
	 */
	private boolean showNums;
	
	// 右边文字是否显示
	private boolean rightIcon;

	/**
	 * A right-side container that is visible only when rightRl is true.
	 */
	private RelativeLayout carRl;

	// 标题
	private String titleLabel;
	// 标题
	private TextView titleTextView;
	// 右边按钮提示字
	private String rightLabel;

	private TextView numsTextView;
	
	private MyButton button;
	
	private ImageView leftImage;

	// 字体
	private TextView rightTextView;
	// 左边按钮和标题栏的字体
	private TextView leftTextView;

	/**
	 * The background for the right text, which is null when the attribute is absent.
	 */
	private Drawable rightBackGround;

	// 构造方法
	public TitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}

	public ImageView getLeftImage() {
		return leftImage;
	}

	public void setLeftButton(boolean leftButton) {
		this.leftButton = leftButton;
	}

	public MyButton getButton() {
		return button;
	}

	public void setButton(MyButton button) {
		this.button = button;
	}

	public TextView getTitleTextView() {
		return titleTextView;
	}

	public boolean isLeftButton() {
		return leftButton;
	}

	public TextView getLeftTextView() {
		return leftTextView;
	}

	public TextView getRightTextView() {
		return rightTextView;
	}

	/**
	 * 设回button是否显示
	 */
	
	public void setBackBtnVisi(Button btn) {
		// This acts only on the button passed in, not on this bar's own back button.
		btn.setVisibility(View.VISIBLE);
	}

	// 初始化
	private void init(final Context context,AttributeSet attrs) {
		view = View.inflate(context, R.layout.titlebar_view, this);
		TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
		// 按 R.styleable.TitleBar 中的属性下标读取
		titleLabel=typedArray.getString(R.styleable.TitleBar_titleLabel);
		rightLabel=typedArray.getString(R.styleable.TitleBar_rightLabel);
		// By default the back button is shown, while the right layout, count text and right text
		// stay hidden unless their attribute is set.
		leftButton=typedArray.getBoolean(R.styleable.TitleBar_leftButton, true);
		rightRl=typedArray.getBoolean(R.styleable.TitleBar_rightRl, false);
		showNums=typedArray.getBoolean(R.styleable.TitleBar_showNums,false);
		rightBackGround=typedArray.getDrawable(R.styleable.TitleBar_righBackground);
		rightIcon=typedArray.getBoolean(R.styleable.TitleBar_rightIcon,false);
	
		
		
		titleTextView=(TextView)view.findViewById(R.id.title_bar);
		rightTextView=(TextView)view.findViewById(R.id.right_bar);
		
		button=(MyButton)findViewById(R.id.left_back_button);
		carRl=(RelativeLayout)findViewById(R.id.title_bar_car_rl);
		numsTextView=(TextView)view.findViewById(R.id.title_bar_car_text);
		
		titleTextView.setText(titleLabel);
		rightTextView.setText(rightLabel);
		// A null drawable here simply leaves the right text without a background.
		rightTextView.setBackgroundDrawable(rightBackGround);
		
		rightTextView.setVisibility(rightIcon?View.VISIBLE:View.GONE);		
		carRl.setVisibility(rightRl?View.VISIBLE:View.GONE);
		numsTextView.setVisibility(showNums?View.VISIBLE:View.GONE);
		
		button.setVisibility(leftButton?View.VISIBLE:View.GONE);
			button.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The cast happens at click time, so the bar must be inflated with an Activity
				// context for the back button to work.
				activity = (Activity) context;
				activity.finish();
			}
	
		});		
		// All attribute reads must come before the TypedArray is recycled.
		typedArray.recycle();
		}
	public RelativeLayout getCarRl() {
		return carRl;
	}

	public void setNumsVisi(boolean isshow){
		numsTextView.setVisibility(isshow?View.VISIBLE:View.GONE);
	}

	public void setNumsText(String string) {
		numsTextView.setText(string);
	}

	private Activity activity;
}
