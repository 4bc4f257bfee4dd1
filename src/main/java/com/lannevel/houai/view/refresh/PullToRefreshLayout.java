package com.lannevel.houai.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PullToRefreshLayout extends RelativeLayout {
	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) { super(context, attrs); }
	public void setOnRefreshListener(OnRefreshListener listener) { }
	public void refreshFinish(int refreshResult) { }
	public void loadmoreFinish(int refreshResult) { }
}
