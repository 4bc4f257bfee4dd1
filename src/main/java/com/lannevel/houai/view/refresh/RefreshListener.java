/*
 * A placeholder listener that ends each pull-down refresh and each pull-up load 5000 ms after it
 * starts.
 */
package com.lannevel.houai.view.refresh;

import android.os.Handler;
import android.os.Message;

/**
 * 上下拉刷新的默认监听，5秒后结束刷新或加载
 * 
 */
public class RefreshListener implements PullToRefreshLayout.OnRefreshListener {
	
	/**
	 * The Handler binds to the Looper of the calling thread, so this must run on a thread that has
	 * one.
	 */
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 千万别忘了告诉控件刷新完毕了哦！
				pullToRefreshLayout.refreshFinish(0);
			}
		}.sendEmptyMessageDelayed(0, 5000);
	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 千万别忘了告诉控件加载完毕了哦！
				pullToRefreshLayout.loadmoreFinish(0);
			}
		}.sendEmptyMessageDelayed(0, 5000);
	}

}
