/*
 * Tells a pull-to-refresh layout whether pulling may start.
 */
package com.lannevel.houai.view.refresh;

/**
 * 可下拉刷新、上拉加载的控件实现此接口
 */
public interface Pullable {
	
	boolean canPullDown();

	boolean canPullUp();
}
