package com.lannevel.houai.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullableScrollView extends ScrollView implements Pullable {
	public PullableScrollView(Context context, AttributeSet attrs) { super(context, attrs); }
	@Override
	public boolean canPullDown() { return getScrollY() == 0; }
	@Override
	public boolean canPullUp() { return false; }
}
