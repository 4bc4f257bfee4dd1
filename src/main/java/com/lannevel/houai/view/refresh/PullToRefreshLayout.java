package com.lannevel.houai.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.lannevel.houai.R;

/**
 * 下拉刷新、上拉加载的布局：头部(pull_refresh_head)、实现Pullable的内容、尾部(pull_load_more)。
 * 内容在顶部时下拉超过头部高度松手回调onRefresh，在底部时上拉超过尾部高度松手回调onLoadMore；
 * refreshFinish/loadmoreFinish(0成功，1失败)显示结果，一秒后收回。
 * 布局里没有写头部或尾部时自动加上。
 */
public class PullToRefreshLayout extends RelativeLayout {
	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;
	private static final int DONE = 5;
	// 手指移动距离的一半成为拉动距离
	private static final float RESISTANCE = 2;

	private int state = INIT;
	private OnRefreshListener onRefreshListener;
	private View headView;
	private View loadmoreView;
	private View pullableView;
	private View pullIcon;
	private View refreshingIcon;
	private TextView stateTv;
	private ImageView stateIv;
	private View pullupIcon;
	private View loadingIcon;
	private TextView loadstateTv;
	private ImageView loadstateIv;
	// 大于0时头部被拉出，小于0时尾部被拉出
	private int offset;
	private float downX;
	private float downY;
	private float lastY;
	private boolean pulling;
	private final Scroller scroller;
	private final Animation rotatingAnimation;
	private final Animation reverseAnimation;

	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				offset = scroller.getCurrY();
				requestLayout();
				postOnAnimation(this);
			} else if (state == DONE && offset == 0) {
				changeState(INIT);
			}
		}
	};

	private final Runnable hide = new Runnable() {
		@Override
		public void run() {
			moveBack();
		}
	};

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		rotatingAnimation = AnimationUtils.loadAnimation(context, R.anim.rotating);
		reverseAnimation = AnimationUtils.loadAnimation(context, R.anim.reverse_anim);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	/**
	 * @param refreshResult 0刷新成功，1刷新失败
	 */
	public void refreshFinish(int refreshResult) {
		findViews();
		if (state != REFRESHING) {
			return;
		}
		refreshingIcon.clearAnimation();
		refreshingIcon.setVisibility(View.GONE);
		stateIv.setVisibility(View.VISIBLE);
		stateIv.setImageResource(refreshResult == 0 ? R.drawable.refresh_succeed : R.drawable.refresh_failed);
		stateTv.setText(refreshResult == 0 ? R.string.refresh_succeed : R.string.refresh_fail);
		changeState(DONE);
	}

	/**
	 * @param refreshResult 0加载成功，1加载失败
	 */
	public void loadmoreFinish(int refreshResult) {
		findViews();
		if (state != LOADING) {
			return;
		}
		loadingIcon.clearAnimation();
		loadingIcon.setVisibility(View.GONE);
		loadstateIv.setVisibility(View.VISIBLE);
		loadstateIv.setImageResource(refreshResult == 0 ? R.drawable.load_succeed : R.drawable.load_failed);
		loadstateTv.setText(refreshResult == 0 ? R.string.load_succeed : R.string.load_fail);
		changeState(DONE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (findViewById(R.id.head_view) == null) {
			addView(inflate(getContext(), R.layout.pull_refresh_head, null), 0,
					new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		if (findViewById(R.id.loadmore_view) == null) {
			addView(inflate(getContext(), R.layout.pull_load_more, null),
					new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private void findViews() {
		if (pullableView != null) {
			return;
		}
		headView = findViewById(R.id.head_view);
		loadmoreView = findViewById(R.id.loadmore_view);
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) != headView && getChildAt(i) != loadmoreView) {
				pullableView = getChildAt(i);
			}
		}
		pullIcon = headView.findViewById(R.id.pull_icon);
		refreshingIcon = headView.findViewById(R.id.refreshing_icon);
		stateTv = (TextView) headView.findViewById(R.id.state_tv);
		stateIv = (ImageView) headView.findViewById(R.id.state_iv);
		pullupIcon = loadmoreView.findViewById(R.id.pullup_icon);
		loadingIcon = loadmoreView.findViewById(R.id.loading_icon);
		loadstateTv = (TextView) loadmoreView.findViewById(R.id.loadstate_tv);
		loadstateIv = (ImageView) loadmoreView.findViewById(R.id.loadstate_iv);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		findViews();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = lastY = ev.getY();
			pulling = false;
			// 内容不要这次按下时也收下它，后面的移动才会传到这里
			super.dispatchTouchEvent(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			int dy = (int) ((ev.getY() - lastY) / RESISTANCE);
			if (dy == 0 || !pulling && Math.abs(ev.getY() - downY) <= Math.abs(ev.getX() - downX)) {
				// 横向为主的滑动(如广告图翻页)不拉动
				if (pulling) {
					return true;
				}
				break;
			}
			Pullable pullable = (Pullable) pullableView;
			if (offset > 0 || offset == 0 && dy > 0 && pullable.canPullDown() && state != LOADING) {
				offset = Math.max(0, offset + dy);
			} else if (offset < 0 || offset == 0 && dy < 0 && pullable.canPullUp() && state != REFRESHING) {
				offset = Math.min(0, offset + dy);
			} else if (!pulling) {
				lastY = ev.getY();
				break;
			}
			lastY += dy * RESISTANCE;
			if (!pulling) {
				pulling = true;
				scroller.forceFinished(true);
				removeCallbacks(hide);
				// 内容收到取消，这次手势交给下拉/上拉
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			if (state == INIT && offset >= headView.getMeasuredHeight()) {
				changeState(RELEASE_TO_REFRESH);
			} else if (state == RELEASE_TO_REFRESH && offset < headView.getMeasuredHeight()) {
				changeState(INIT);
			} else if (state == INIT && -offset >= loadmoreView.getMeasuredHeight()) {
				changeState(RELEASE_TO_LOAD);
			} else if (state == RELEASE_TO_LOAD && -offset < loadmoreView.getMeasuredHeight()) {
				changeState(INIT);
			}
			requestLayout();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling) {
				pulling = false;
				if (state == RELEASE_TO_REFRESH) {
					changeState(REFRESHING);
					if (onRefreshListener != null) {
						onRefreshListener.onRefresh(this);
					}
				} else if (state == RELEASE_TO_LOAD) {
					changeState(LOADING);
					if (onRefreshListener != null) {
						onRefreshListener.onLoadMore(this);
					}
				}
				moveBack();
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 收回到正在刷新/加载时的位置，其余状态收回到0
	 */
	private void moveBack() {
		int target = state == REFRESHING ? headView.getMeasuredHeight()
				: state == LOADING ? -loadmoreView.getMeasuredHeight() : 0;
		scroller.startScroll(0, offset, 0, target - offset, 200);
		postOnAnimation(scrollStep);
	}

	private void changeState(int to) {
		state = to;
		switch (to) {
		case INIT:
			stateIv.setVisibility(View.GONE);
			stateTv.setText(R.string.pull_to_refresh);
			pullIcon.clearAnimation();
			pullIcon.setVisibility(View.VISIBLE);
			loadstateIv.setVisibility(View.GONE);
			loadstateTv.setText(R.string.pullup_to_load);
			pullupIcon.clearAnimation();
			pullupIcon.setVisibility(View.VISIBLE);
			break;
		case RELEASE_TO_REFRESH:
			stateTv.setText(R.string.release_to_refresh);
			pullIcon.startAnimation(reverseAnimation);
			break;
		case REFRESHING:
			pullIcon.clearAnimation();
			pullIcon.setVisibility(View.INVISIBLE);
			refreshingIcon.setVisibility(View.VISIBLE);
			refreshingIcon.startAnimation(rotatingAnimation);
			stateTv.setText(R.string.refreshing);
			break;
		case RELEASE_TO_LOAD:
			loadstateTv.setText(R.string.release_to_load);
			pullupIcon.startAnimation(reverseAnimation);
			break;
		case LOADING:
			pullupIcon.clearAnimation();
			pullupIcon.setVisibility(View.INVISIBLE);
			loadingIcon.setVisibility(View.VISIBLE);
			loadingIcon.startAnimation(rotatingAnimation);
			loadstateTv.setText(R.string.loading);
			break;
		case DONE:
			// 显示一秒结果后收回
			postDelayed(hide, 1000);
			break;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		findViews();
		int contentHeight = pullableView.getMeasuredHeight();
		headView.layout(0, offset - headView.getMeasuredHeight(), headView.getMeasuredWidth(), offset);
		pullableView.layout(0, offset, pullableView.getMeasuredWidth(), offset + contentHeight);
		loadmoreView.layout(0, offset + contentHeight, loadmoreView.getMeasuredWidth(),
				offset + contentHeight + loadmoreView.getMeasuredHeight());
	}
}
