/*
 * Builds and drives the home screen. One GET to the index endpoint returns JSON, which Gson turns
 * into a ResultIndex. Its success callback fills an endlessly looping banner pager and its dots,
 * three fixed weekly picks, a run of section blocks chosen by style id, and a grid of guide
 * entries. Taps on a banner, a pick or a section item go through WhichPager, which opens either a
 * goods-type list or a goods detail screen. One Handler carries both the three-second banner
 * auto-advance, started in onResume and stopped in onPause, and the end-of-refresh signals for the
 * pull-to-refresh layout. Creating the view also starts an update check and, when saved
 * credentials allow, a background login. Tapping a guide entry downloads its picture on a
 * background task and passes it as a bitmap to the guide detail screen.
 */
package com.lannevel.houai.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lannevel.houai.Constants;
import com.lannevel.houai.GoodsDetailActivity;
import com.lannevel.houai.GoodsTypeActivity;
import com.lannevel.houai.GuideDetailActivity;
import com.lannevel.houai.R;
import com.lannevel.houai.adapter.MyBaseAdapter;
import com.lannevel.houai.entity.GoodsType;
import com.lannevel.houai.entity.LoginResult;
import com.lannevel.houai.fragment.ResultGirl;
import com.lannevel.houai.entity.ResultHomeType;
import com.lannevel.houai.entity.ResultIndex;
import com.lannevel.houai.net.NetUtil;
import com.lannevel.houai.utils.BitmapLoadUtils;
import com.lannevel.houai.utils.DensityUtil;
import com.lannevel.houai.utils.version.DialogHelper;
import com.lannevel.houai.utils.version.UpdateManager;
import com.lannevel.houai.view.CustomViewPager;
import com.lannevel.houai.view.MyGridView;
import com.lannevel.houai.view.RoundImageViewByXfermode;
import com.lannevel.houai.view.refresh.PullToRefreshLayout;
import com.lannevel.houai.view.refresh.PullableScrollView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Acts as the page listener for the banner pager and as the click listener for the three
 * weekly-pick frames; the other views get anonymous listeners.
 */
public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private View view;
	private UpdateManager updateMan;
	private ProgressDialog updateProgressDialog;
	/**
	 * Guide entries from the latest index response; GuideAdapter and the guide grid's click
	 * listener both read this field by position.
	 */
	private List<ResultGirl> girllist;
	private List<ResultHomeType> typelist;
	
	private PullableScrollView pullableScrollView;
	private MyGridView guideGridView;
	private MyGridView typeHotGridView;
	private MyGridView typeTeSeGridView;
	private RelativeLayout loadMoreRl;
	/**
	 * Banner goods from the first banner group; its size sets how many dots and page views
	 * initViewPager builds.
	 */
	private List<GoodsType> pagerTypeList;
	/**
	 * Weekly picks; onClick and the response handler use indexes 0 to 2, matching the left, top
	 * and bottom frames.
	 */
	private List<GoodsType> weekGoodsList;
	/**
	 * Goods of the last style "2" section built; HotAdapter and the hot grid's click listener read
	 * this field rather than their own list.
	 */
	private List<GoodsType> hotGoodslist;
	private List<GoodsType> teSeGoodsList;
	
	private CustomViewPager viewPager;
	/**
	 * One page view per banner good, reused across all the pager's positions: position p shows
	 * mImageViews[p % length].
	 */
	private ImageView[] mImageViews;
	/**
	 * Dot indicators, one per banner, kept as children of the fragment_home_ll row.
	 */
	private ImageView[] tips;
	/**
	 * Raw pager position last selected, not reduced by the banner count; the single-tap handler
	 * reduces it itself.
	 */
	private int currentPostion = 0;
	private LinearLayout baseLl;
	private PullToRefreshLayout pullToRefreshLayout;
	
	private HttpUtils httpUtils;
	private GuideAdapter guideAdapter;
	
	private ImageView leftImage;
	private ImageView topImage;
	private ImageView bottomImage;
	
	private TextView leftTitle;
	private TextView topTitle;
	private TextView bottomTitle;
	private TextView leftDes;
	private TextView topDes;
	private TextView bottomDes;
	private View leftll;
	private View centerll;
	private View rightll;
	private ImageView bottomImageView;
	/**
	 * Handler message codes: 1 is the banner auto-advance, and these two end the pull refresh with
	 * result 0 or 1.
	 */
	public static final int REFRESHSUCCESS = 4;
	public static final int REFRESHFAIL = 5;
	/**
	 * Scroll offset captured when a touch on the scroll view ends.
	 */
	private int mLastY;
	private HotAdapter hotAdapter;
	private TeSeAdapter teSeAdapter;
	private BitmapUtils bitmapUtils;
	private BitmapLoadUtils loadUtils;
	/**
	 * While true, each auto-advance message schedules the next one 3000 ms later; onPause clears
	 * it so the chain ends.
	 */
	private boolean VIEWPAGERSLIDE;
	private Intent intent;
	private MyPagerAdapter pagerAdapter;
	/**
	 * Bound to the looper of the thread that constructs the fragment, so its messages touch the
	 * pager and refresh layout on that thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// With no banner views totalcount stays 0, and since currentItem + 1 never equals
				// 0 the pager just moves one page forward.
				int totalcount = 0;
				if (mImageViews != null && mImageViews.length > 0) {
					totalcount = mImageViews.length;
				}
				int currentItem = viewPager.getCurrentItem();
				// Wraps only when the next item equals the banner count. With 4 banners the pager
				// sits near 400, so 401 follows 400; the jump to 0 fires only when item 3 is
				// current.
				int nextItem = (currentItem + 1 == totalcount) ? 0
						: (currentItem + 1);
				viewPager.setCurrentItem(nextItem, true);
				// Rescheduling from inside the handler keeps one self-repeating chain alive
				// between onResume and onPause.
				if(VIEWPAGERSLIDE ==true){
					sendEmptyMessageDelayed(1, 3000);
				}
				break;
			case REFRESHSUCCESS:
				pullToRefreshLayout.refreshFinish(0);
				break;
			case REFRESHFAIL:
				pullToRefreshLayout.refreshFinish(1);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Runs after each successful index response, once pagerTypeList is set. It rebuilds dots and
	 * page views only when their counts differ from the banner count, but it always reloads the
	 * images and installs a fresh adapter.
	 */
	private void initViewPager() {
		ViewGroup group = (ViewGroup) view.findViewById(R.id.fragment_home_ll);
		// Dots and pages are made again whenever the number of banners changes, fewer or more.
		if (tips == null || group.getChildCount() != pagerTypeList.size()) {
			// Clears the old dots before making the new set, so the row never mixes dots from two
			// responses.
			group.removeAllViews();
			tips = new ImageView[pagerTypeList.size()];
			for (int i = 0; i < tips.length; i++) {
				ImageView imageView = new ImageView(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 5), DensityUtil.dip2px(getActivity(), 5));
				params.setMargins(DensityUtil.dip2px(getActivity(), 2), 0, DensityUtil.dip2px(getActivity(), 2), 0);
				imageView.setLayoutParams(params);
				tips[i] = imageView;
				// The first dot starts focused because the pager is placed at length * 100, a
				// multiple of the count, which maps to banner 0.
				if (i == 0) {
					tips[i].setBackgroundResource(R.drawable.dot_focused);
				} else {
					tips[i].setBackgroundResource(R.drawable.dot_normal);
				}
				group.addView(imageView);
			}
		}
		if (mImageViews == null || mImageViews.length != pagerTypeList.size()) {
			mImageViews = new ImageView[pagerTypeList.size()];
			for (int i = 0; i < pagerTypeList.size(); i++) {
				ImageView imageView = new ImageView(getActivity());
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				mImageViews[i] = imageView;
			}
		}
		
		// Images are reloaded on every call, even when the page views were kept, so a refresh
		// shows new pictures in the same slots.
		for (int i = 0; i < mImageViews.length; i++) {
			loadUtils.display(mImageViews[i], "http://api.shop.example" + pagerTypeList.get(i).rec_goods_pic);
		}
		// Replacing the adapter resets the pager, so pages are instantiated again from the current
		// mImageViews.
		pagerAdapter = new MyPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		// Starts deep inside the huge page range so the user can also swipe backwards. With 5
		// banners it starts at 500, shown as banner 0, and one swipe back reaches 499, which is
		// banner 4.
		viewPager.setCurrentItem(mImageViews.length * 100);
		viewPager.setOnSingleTouchListener(new CustomViewPager.OnSingleTouchListener() {
			
			@Override
			public void onSingleTouch() {
				// Reduces the raw position back to a banner index. For example, 503 with 5 banners
				// opens the good at index 3.
				int index = currentPostion % mImageViews.length;
				WhichPager(pagerTypeList, index);
			}
		});
	}
	/**
	 * Starts the auto-advance chain, first step after 3000 ms, and the analytics page timer;
	 * onPause ends both.
	 */
	@Override
	public void onResume() {
		VIEWPAGERSLIDE = true;
		mHandler.sendEmptyMessageDelayed(1, 3000);
		MobclickAgent.onPageStart("HomeFragment");
		super.onResume();
	}
	
	@Override
	public void onPause() {
		VIEWPAGERSLIDE = false;
		// onResume starts the slide again; a message left pending would start a second chain.
		mHandler.removeMessages(1);
		MobclickAgent.onPageEnd("HomeFragment");
		super.onPause();
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Updates the dots from the reduced index but stores the raw position, which the tap handler
	 * needs for its own modulo.
	 */
	@Override
	public void onPageSelected(int arg0) {
		setImageBackground(arg0 % mImageViews.length);
		currentPostion = arg0;
	}

	/*
	 * 设置选中的tip的背景
	 */
	private void setImageBackground(int selectItems) {
		// Exactly one dot gets the focused drawable; an index outside 0 to length - 1 leaves every
		// dot normal.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.dot_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.dot_normal);
			}
		}
	}

	/**
	 * Called to build the fragment's view. initView must run first because later code and
	 * listeners use the views it finds, and httpUtils must exist before any request is sent.
	 */
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_home, null);
		initView();
		
		httpUtils = new HttpUtils();
		// GET responses may come from the xUtils cache for 10 seconds, and requests time out after
		// 10 seconds.
		httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
		httpUtils.configTimeout(1000*10);
		// Uses the cookie store held in Constants, so the login and index requests made here share
		// cookies.
		httpUtils.configCookieStore(Constants.cookieStore);
		loadUtils = new BitmapLoadUtils(getActivity());
		bitmapUtils = new BitmapUtils(getActivity());
		
		pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pull_base_refresh_view);
		// Without a network the first load is skipped entirely; only a later pull refresh tries
		// again.
		if(NetUtil.checkNet(getActivity())){
			sendHttpGuideReq();
		}else{
			Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_LONG).show();
		}
		pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				if(NetUtil.checkNet(getActivity())){
					sendHttpGuideReq();				
				}else{
					// Ends the refresh at once with the fail code, because no request was sent
					// that could end it.
					mHandler.sendEmptyMessage(REFRESHFAIL);
					Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// Load-more fetches nothing here; it is finished at once with code 0.
				pullToRefreshLayout.loadmoreFinish(0);
			}
		});
		// The version check and auto-login each run once per created view, and only if the network
		// is up at that moment.
		if(NetUtil.checkNet(getActivity())){
			sendVersionCheck();
		}
		if(NetUtil.checkNet(getActivity())){
			sendAutoLogin();
		}
		return view;
	}
	/**
	 * 自动登录
	 */
	private void sendAutoLogin() {
		// Reads credentials saved in the "config" preferences. autoLogin defaults to true, so a
		// stored mobile and password are enough to trigger a login.
		SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
		String mobile = sp.getString("mobile", "");
		String password = sp.getString("password", "");
		boolean autoLogin = sp.getBoolean("autoLogin", true);
		// Skips the request if either value is empty or auto-login was switched off.
		if(!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(password) && autoLogin){
			RequestParams params = new RequestParams();
			params.addBodyParameter("mobile", mobile);
			params.addBodyParameter("password", password);
			httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/index.php?r=user/login", params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Log.d("TAG", "send login request fail");
				}

				@Override
				public void onSuccess(ResponseInfo<String> resInfo) {
					String result = resInfo.result;
					if (!TextUtils.isEmpty(result)) {
						Gson gson = new Gson();
						LoginResult loginResult = gson.fromJson(result, LoginResult.class);
						// Only a reply that carries userinfo counts as a login, and its sid
						// becomes Constants.SESSIONID; any other reply or a failure leaves the old
						// value in place.
						if (loginResult.userinfo != null) {
							Constants.SESSIONID = loginResult.sid;
						}
					}
				}
			});
		}
	}
	/**
	 * 检查版本更新
	 */
	private void sendVersionCheck() {
		// updateMan is kept in a field because appUpdateCb later calls update and downloadPackage
		// on it.
		updateMan = new UpdateManager(getActivity(), appUpdateCb);
		updateMan.checkUpdate();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Looks up the fixed views of fragment_home and wires the three weekly-pick frames to onClick;
	 * the section views are built later from the response.
	 */
	private void initView() {
		
		guideGridView = (MyGridView) view.findViewById(R.id.home_guide_gridview);
		loadMoreRl = (RelativeLayout) view.findViewById(R.id.fragment_home_rl);
		pullableScrollView = (PullableScrollView) view.findViewById(R.id.fragment_home_scrollView);
		baseLl = (LinearLayout)  view.findViewById(R.id.fragment_home_base_ll);
		viewPager = (CustomViewPager) view.findViewById(R.id.fragment_home_viewPager);
		leftTitle = (TextView) view.findViewById(R.id.fragment_home_left_text_title);
		leftDes = (TextView) view.findViewById(R.id.fragment_home_left_text_des);
		topTitle = (TextView) view.findViewById(R.id.fragment_home_top_text_title);
		topDes = (TextView) view.findViewById(R.id.fragment_home_top_text_des);
		bottomTitle = (TextView) view.findViewById(R.id.fragment_home_bottom_text_title);
		bottomDes = (TextView) view.findViewById(R.id.fragment_home_bottom_text_des);
		bottomImage = (ImageView) view.findViewById(R.id.fragment_home_bottom_image);
		leftImage = (ImageView) view.findViewById(R.id.fragment_home_left_image);
		topImage = (ImageView) view.findViewById(R.id.fragment_home_top_image);
		
		FrameLayout leftFrame = (FrameLayout) view.findViewById(R.id.fragment_home_left_frame);
		FrameLayout topFrame = (FrameLayout) view.findViewById(R.id.fragment_home_top_frame);
		FrameLayout bottomFrame = (FrameLayout) view.findViewById(R.id.fragment_home_bottom_frame);
		
		leftFrame.setOnClickListener(this);
		topFrame.setOnClickListener(this);
		bottomFrame.setOnClickListener(this);
		
		pullableScrollView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Records the scroll position when the finger lifts; returning false leaves
					// the touch to the scroll view as usual.
					mLastY = pullableScrollView.getScrollY();
					baseLl.getHeight();
					pullableScrollView.getHeight();
				}
				return false;
			}
		});
	}
	
	/**
	 * Runs inside the response loop. The null checks cover responses with no style "2" or "3"
	 * section, since those grid fields are set only when such a section is built.
	 */
	private void addListener() {
		if (typeHotGridView != null) {
			typeHotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					WhichPager(hotGoodslist, position);
				}
			});
		}
		if (typeTeSeGridView != null) {
			typeTeSeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					WhichPager(teSeGoodsList, position);
				}
			});
		}
		guideGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The intent is kept in a field because BgImageTask adds the background image and
				// starts it once the download ends.
				intent = new Intent(getActivity(),GuideDetailActivity.class);
				intent.putExtra("mb_id", girllist.get(position).mb_id);
				// Loads the guide's small picture off the main thread, so the detail screen opens
				// only after that download finishes.
				new BgImageTask().execute("http://api.shop.example"+girllist.get(position).girl_sm_pic);
			}
		});
	}
	
	/**
	 * Downloads one picture on a worker thread, then, back on the main thread, attaches it as the
	 * bgImage extra and opens the guide screen with a slide animation.
	 */
	private class BgImageTask extends AsyncTask<String, Void, Bitmap>{
		@Override
		protected Bitmap doInBackground(String... params) {
			Drawable drawable = loadImageFromNetwork(params[0]);
			// Without the picture (its download failed) the guide opens without its background.
			Bitmap drawableToBitmap = drawable == null ? null : drawableToBitmap(drawable);
			return drawableToBitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			// The fragment may have left its activity during the download; in that case the intent
			// is dropped rather than started.
			if (getActivity() == null) {
				return;
			}
			intent.putExtra("bgImage", result);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_main_in, R.anim.slide_main_out);
		}
	}

	/**
	 * Fetches the index data, used both for the first load and for each pull refresh. A success
	 * rebuilds the screen and ends the refresh with success; a failure ends it with fail.
	 */
	private void sendHttpGuideReq() {
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.shop.example/index.php?r=main/index", new RequestCallBack<String>() {
			private LinearLayout dynamicLayout;
			@Override
			public void onSuccess(ResponseInfo<String> resInfo) {
				final String result = resInfo.result;
				// An answer that comes after the fragment has left its activity is let go.
				if (!TextUtils.isEmpty(result) && getActivity() != null) {
					Gson gson = new Gson();
					ResultIndex resultIndex = gson.fromJson(result, ResultIndex.class);
					dynamicLayout = (LinearLayout) view.findViewById(R.id.dynamic_type_ll);
					// Old section views are removed so that a refresh does not stack new sections
					// below the previous ones.
					dynamicLayout.removeAllViews();
					
					girllist = resultIndex.girllist;
					List<ResultHomeType> banner = resultIndex.banner;
					// Only the first banner group is used; its goods become the pager's pages.
					pagerTypeList = banner.get(0).goodslist;
						initViewPager();
					typelist = resultIndex.typelist;
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						layoutParams.setMargins(0, DensityUtil.dip2px(getActivity(), 5), 0, 0);
					List<ResultHomeType> weektop = resultIndex.weektop;
					// The weekly block reads the first three goods of the first group, in left,
					// top and bottom order, which onClick mirrors with indexes 0, 1 and 2.
					weekGoodsList = weektop.get(0).goodslist;
					GoodsType leftType	 = weekGoodsList.get(0);
					GoodsType topType	 = weekGoodsList.get(1);
					GoodsType bottomType	 = weekGoodsList.get(2);
					leftTitle.setText(leftType.rec_goods_name);
					leftDes.setText(leftType.rec_goods_short_desc);
					loadUtils.display(leftImage, "http://api.shop.example" + leftType.rec_goods_pic);
					topTitle.setText(topType.rec_goods_name);
					topDes.setText(topType.rec_goods_short_desc);
					loadUtils.display(topImage, "http://api.shop.example" + topType.rec_goods_pic);
					bottomTitle.setText(bottomType.rec_goods_name);
					bottomDes.setText(bottomType.rec_goods_short_desc);
					loadUtils.display(bottomImage, "http://api.shop.example" + bottomType.rec_goods_pic);
					
					// Each section picks its layout from rec_type_style_id: "1" builds a fixed
					// block of four goods, "2" a hot grid, "3" a feature grid, and any other id
					// adds nothing.
					for (int i = 0; i < typelist.size(); i++) {
						if("1".equals(typelist.get(i).rec_type_style_id)){
							View typeOneView = View.inflate(getActivity(), R.layout.fragment_home_typelayout, null);
							ResultHomeType resultHomeType = typelist.get(i);
							// Made final so each click listener below captures this section's own
							// list instead of a field that a later section overwrites.
							final List<GoodsType> goodslist = resultHomeType.goodslist;
							leftll = typeOneView.findViewById(R.id.fragment_home_left_ll);
							centerll = typeOneView.findViewById(R.id.fragment_home_center_ll); 
							rightll = typeOneView.findViewById(R.id.fragment_home_right_ll);
							ImageView leftImageView = (ImageView) typeOneView.findViewById(R.id.fragment_home_type_goods_image_left);
							ImageView centerImageView = (ImageView) typeOneView.findViewById(R.id.fragment_home_type_goods_image_center);
							ImageView rightImageView = (ImageView) typeOneView.findViewById(R.id.fragment_home_type_goods_image_right);
							bottomImageView = (ImageView) typeOneView.findViewById(R.id.fragment_home_type_goods_image_bottom);
							// A style "1" section reads four goods: indexes 0 to 2 show a picture,
							// name and description, and index 3 shows only a picture.
							loadUtils.display(leftImageView, "http://api.shop.example"+goodslist.get(0).rec_goods_pic);
							loadUtils.display(centerImageView, "http://api.shop.example"+goodslist.get(1).rec_goods_pic);
							loadUtils.display(rightImageView, "http://api.shop.example"+goodslist.get(2).rec_goods_pic);
							loadUtils.display(bottomImageView, "http://api.shop.example"+goodslist.get(3).rec_goods_pic);
							TextView titleTypeText = (TextView) typeOneView.findViewById(R.id.fragment_home_type_title);
							TextView desTypeText = (TextView) typeOneView.findViewById(R.id.fragment_home_type_des);
							titleTypeText.setText(typelist.get(i).rec_type_name);
							desTypeText.setText(typelist.get(i).rec_type_short_desc);
							TextView leftGoodsName = (TextView) typeOneView.findViewById(R.id.fragment_home_type_goods_name_left);
							TextView leftGoodsDes = (TextView) typeOneView.findViewById(R.id.fragment_home_type_goods_des_left);
							TextView centerGoodsName = (TextView) typeOneView.findViewById(R.id.fragment_home_type_goods_name_center);
							TextView centerGoodsDes = (TextView) typeOneView.findViewById(R.id.fragment_home_type_goods_des_center);
							TextView rightGoodsName = (TextView) typeOneView.findViewById(R.id.fragment_home_type_goods_name_right);
							TextView rightGoodsDes = (TextView) typeOneView.findViewById(R.id.fragment_home_type_goods_des_right);
							leftGoodsName.setText(resultHomeType.goodslist.get(0).rec_goods_name);
							leftGoodsDes.setText(resultHomeType.goodslist.get(0).rec_goods_short_desc);
							centerGoodsName.setText(resultHomeType.goodslist.get(1).rec_goods_name);
							centerGoodsDes.setText(resultHomeType.goodslist.get(1).rec_goods_short_desc);
							rightGoodsName.setText(resultHomeType.goodslist.get(2).rec_goods_name);
							rightGoodsDes.setText(resultHomeType.goodslist.get(2).rec_goods_short_desc);
							
							// Each area opens the good at its own fixed index through WhichPager,
							// using this section's list.
							leftll.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									WhichPager(goodslist, 0);
								}
							});
							centerll.setOnClickListener(new View.OnClickListener() { 
								
								@Override
								public void onClick(View v) {
									WhichPager(goodslist, 1);
								}
							});
							rightll.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									WhichPager(goodslist, 2);
								}
							});
							bottomImageView.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									WhichPager(goodslist, 3);
								}
							});
							
							// All sections share one layout params object with a 5 dp top margin.
							typeOneView.setLayoutParams(layoutParams);
							dynamicLayout.addView(typeOneView);
						}else if("2".equals(typelist.get(i).rec_type_style_id)){
							// HotAdapter reads hotGoodslist, so this field, typeHotGridView and
							// hotAdapter all point at the latest style "2" section.
							View typeTwoView = View.inflate(getActivity(), R.layout.fragment_home_typetwogrid, null);
							ResultHomeType resultHomeType = typelist.get(i);
							hotGoodslist = resultHomeType.goodslist;
							typeHotGridView = (MyGridView) typeTwoView.findViewById(R.id.fragment_home_type_two_grid);
							typeHotGridView.setHorizontalSpacing(DensityUtil.dip2px(getActivity(), 0.5f));
							typeHotGridView.setVerticalSpacing(DensityUtil.dip2px(getActivity(), 0.5f));
							// A transparent selector hides the grid's default pressed highlight.
							typeHotGridView.setSelector(new ColorDrawable(0));
							hotAdapter = new HotAdapter(getActivity(), hotGoodslist);
							typeHotGridView.setAdapter(hotAdapter);
							TextView towTitleText = (TextView) typeTwoView.findViewById(R.id.fragment_home_type_two_title);
							TextView towDesText = (TextView) typeTwoView.findViewById(R.id.fragment_home_type_two_des);
							towTitleText.setText(typelist.get(i).rec_type_name);
							towDesText.setText(typelist.get(i).rec_type_short_desc);
							
							typeTwoView.setLayoutParams(layoutParams);
							dynamicLayout.addView(typeTwoView);
						}else if("3".equals(typelist.get(i).rec_type_style_id)){
							View typeThreeView = View.inflate(getActivity(), R.layout.fragment_home_typethreegrid, null);
							ResultHomeType resultHomeType = typelist.get(i);
							teSeGoodsList = resultHomeType.goodslist;
							typeTeSeGridView = (MyGridView) typeThreeView.findViewById(R.id.fragment_home_type_three_grid);
							typeTeSeGridView.setSelector(new ColorDrawable(0));
							typeTeSeGridView.setVerticalSpacing(DensityUtil.dip2px(getActivity(), 0.5f));
							teSeAdapter = new TeSeAdapter(getActivity(), teSeGoodsList);
							typeTeSeGridView.setAdapter(teSeAdapter);
							TextView threeTitleText = (TextView) typeThreeView.findViewById(R.id.fragment_home_type_three_title);
							TextView threeDesText = (TextView) typeThreeView.findViewById(R.id.fragment_home_type_three_des);
							
							threeTitleText.setText(typelist.get(i).rec_type_name);
							threeDesText.setText(typelist.get(i).rec_type_short_desc);
							typeThreeView.setLayoutParams(layoutParams);
							dynamicLayout.addView(typeThreeView);
						}
						// These lines sit inside the loop, so they run once per section; with an
						// empty typelist the guide grid gets no new adapter or listeners.
						guideGridView.setSelector(new ColorDrawable(0));
						guideAdapter = new GuideAdapter(getActivity(), girllist);
						guideGridView.setAdapter(guideAdapter);
						addListener();
					}
					// Reached only with a non-empty body and a live activity; otherwise no
					// refresh-end message is sent from this callback.
					ISLAYOUTLISTENER = false;
					ISADAPTERLISTENER = false;
					mHandler.sendEmptyMessage(REFRESHSUCCESS);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A network or HTTP failure ends the pull refresh with the fail code, and the
				// screen keeps what it already showed.
				mHandler.sendEmptyMessage(REFRESHFAIL);
			}
		});
	}
	private boolean isFirstIn = true;
	/**
	 * Both flags start true and are cleared after each successful index build.
	 */
	private boolean ISLAYOUTLISTENER = true;
	private boolean ISADAPTERLISTENER = true;
	
	/**
	 * Routes a tapped good. Link type "1" opens the goods-type list with its keyword id; any other
	 * value, null included, opens the goods detail screen with its goods id.
	 */
	private void WhichPager(List<GoodsType> goodslist, int position){
		GoodsType goodsType = goodslist.get(position);
		Intent intent;
		if("1".equals(goodsType.rec_link_type)){
			String rec_goodslist_kw_id = goodsType.rec_goodslist_kw_id;
			intent = new Intent(getActivity(), GoodsTypeActivity.class);
			intent.putExtra("rec_goodslist_kw_id", rec_goodslist_kw_id);
		}else{
			String goods_id = goodsType.rec_goods_id;
			intent = new Intent(getActivity(), GoodsDetailActivity.class);
			intent.putExtra("goods_id", goods_id);
		}
		startActivity(intent);
	}
	
	/**
	 * Reports Integer.MAX_VALUE pages over the few banner views so swiping never reaches an end;
	 * position p maps to view p % count.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
		}
		
		@Override
		public Object instantiateItem(View container, final int position) {
			// The same ImageView serves many positions. Adding one that already has a parent
			// throws, and the catch below swallows that so the view stays where it is.
			ImageView view = mImageViews[position % mImageViews.length];
			try {
				((ViewPager) container).addView(mImageViews[position % mImageViews.length], 0);
			} catch (Exception e) {
				
			}
			return mImageViews[position % mImageViews.length];
		}
	}

	/**
	 * 加载网络图片
	 */
	private Drawable loadImageFromNetwork(String urladdr){
		// Returns null on a malformed URL or any read error, since both are IOExceptions caught
		// below. It blocks on the network, which is why only BgImageTask's worker thread calls it.
		Drawable drawable = null;
		try {
			URL url = new URL(urladdr);
			try (InputStream in = url.openStream()) {
				// createFromStream gives null when the bytes do not decode as an image, and
				// doInBackground treats that as having no picture.
				drawable = Drawable.createFromStream(in, "image.jpg");
			}
		} catch (IOException e) {
			
		}
		return drawable;
	}
	
	private Bitmap drawableToBitmap(Drawable drawable) {  
        
    	// Draws the drawable at its intrinsic size. Opaque sources use RGB_565 at 2 bytes per
    	// pixel and others ARGB_8888 at 4 to keep alpha, so a 200x100 opaque picture takes 40,000
    	// bytes instead of 80,000.
    	int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		
    	Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        
        Canvas canvas = new Canvas(bitmap); //建立对应bitmap的画布  
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());  
        drawable.draw(canvas);      //把drawable内容画到画布中  
        return bitmap;    
    }
	
	@Override
	public void onClick(View v) {
		// Each weekly frame opens the weekly good at the index it displays; weekGoodsList stays
		// null until the first successful response.
		switch (v.getId()) {
		case R.id.fragment_home_left_frame:
			WhichPager(weekGoodsList, 0);
			break;
		case R.id.fragment_home_top_frame:
			WhichPager(weekGoodsList, 1);
			break;
		case R.id.fragment_home_bottom_frame:
			WhichPager(weekGoodsList, 2);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Guide cells are a fixed 290 dp tall, and their texts and images are read by position from
	 * the girllist field.
	 */
	class GuideAdapter extends MyBaseAdapter<ResultGirl, View>{
		public GuideAdapter(Context context, List<ResultGirl> list) {
			super(context, list);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are looked up once for each new cell and taken from the tag when the grid
			// recycles that cell.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.pullgrid_item_home, null);
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 
						DensityUtil.dip2px(getActivity(), 290));
				convertView.setLayoutParams(param);
				holder.pullname = (TextView) convertView.findViewById(R.id.pull_item_name);
				holder.pullImage = (ImageView) convertView.findViewById(R.id.pull_item_image);
				holder.pullHeadIcon = (RoundImageViewByXfermode) convertView.findViewById(R.id.pull_item_headIcon);
				holder.pullTitle = (TextView) convertView.findViewById(R.id.pull_item_title);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.pullname.setText(girllist.get(position).mb_info_nickname);
			loadUtils.display(holder.pullImage, "http://api.shop.example"+girllist.get(position).girl_sm_pic);
			loadUtils.display(holder.pullHeadIcon, "http://api.shop.example"+girllist.get(position).mb_info_logo);
			holder.pullTitle.setText(girllist.get(position).girl_sign_title);
			return convertView;
		}
	}
	
	/**
	 * Hot cells are 60 dp tall and show a picture, name and short description taken by position
	 * from hotGoodslist.
	 */
	class HotAdapter extends MyBaseAdapter<GoodsType, View>{

		public HotAdapter(Context context, List<GoodsType> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.fragment_home_hotgrid_item, null);
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 
						DensityUtil.dip2px(getActivity(), 60));
				convertView.setLayoutParams(param);
				holder.hotTitle = (TextView) convertView.findViewById(R.id.fragment_home_hot_item_title);
				holder.content = (TextView) convertView.findViewById(R.id.fragment_home_hot_item_des);
				holder.image = (ImageView) convertView.findViewById(R.id.fragment_home_hot_item_image);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			loadUtils.display(holder.image, "http://api.shop.example" + hotGoodslist.get(position).rec_goods_pic);
			holder.hotTitle.setText(hotGoodslist.get(position).rec_goods_name);
			holder.content.setText(hotGoodslist.get(position).rec_goods_short_desc);
			return convertView;
		}
	}
	
	/**
	 * Feature cells are 100 dp tall and show only a picture, taken by position from teSeGoodsList.
	 */
	class TeSeAdapter extends MyBaseAdapter<GoodsType, View>{

		public TeSeAdapter(Context context, List<GoodsType> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.fragment_home_tesegird_item, null);
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 
						DensityUtil.dip2px(getActivity(), 100));
				convertView.setLayoutParams(param);
				holder.tesegird_item_image = (ImageView) convertView.findViewById(R.id.fragment_home_tesegird_item_image);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			loadUtils.display(holder.tesegird_item_image, "http://api.shop.example" + teSeGoodsList.get(position).rec_goods_pic);
			return convertView;
		}
	}
	
	/**
	 * The update flow runs checkUpdateCompleted, then, if the user agrees, the progress dialog and
	 * downloadPackage, then downloadProgressChanged for each step and downloadCompleted at the
	 * end.
	 */
	UpdateManager.UpdateCallback appUpdateCb = new UpdateManager.UpdateCallback() {
        
        @Override
        public void downloadProgressChanged(int progress) {
            // Progress is ignored unless the dialog exists and is showing; with setMax(100) the
            // value reads as a percentage.
            if (updateProgressDialog != null && updateProgressDialog.isShowing())
                updateProgressDialog.setProgress(progress);
        }

        @Override
        public void downloadCompleted(Boolean sucess, CharSequence errorMsg) {
            if (updateProgressDialog != null && updateProgressDialog.isShowing())
                updateProgressDialog.dismiss();
            if (sucess) {
                // A successful download hands over to updateMan.update; on failure, the retry
                // button calls downloadPackage again.
                updateMan.update();
            } else if (getActivity() != null) {
                DialogHelper.Confirm(getActivity(),"错误","下载更新失败，是否重试？", "重试",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateMan.downloadPackage();
                    }
                },"以后再说", null);
            }
        }

        @Override
        public void downloadCanceled() {
        }

        @Override
        public void checkUpdateCompleted(Boolean hasUpdate, CharSequence updateInfo) {
            // Dialogs need a live activity, so a check result that arrives after the fragment has
            // left it is dropped.
            if (hasUpdate && getActivity() != null) {
                DialogHelper.Confirm(getActivity(), "更新", "发现新版本，版本号：" + updateInfo + "，是否立即更新", "更新",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                updateProgressDialog = new ProgressDialog(getActivity());
                                updateProgressDialog.setMessage("正在下载更新。。。");
                                updateProgressDialog.setIndeterminate(false);
                                updateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                updateProgressDialog.setMax(100);
                                updateProgressDialog.setProgress(0);
                                updateProgressDialog.show();
                                updateMan.downloadPackage();
                            }
                        }, "下次再说", null);
            }
        }
    };
	
	/**
	 * One holder type is shared by all three adapters, and each adapter fills only the fields its
	 * layout has.
	 */
	static class ViewHolder{
		public RoundImageViewByXfermode pullHeadIcon;
		public TextView pullname;
		public ImageView pullImage;
		public TextView pullTitle;
		public TextView pullText;
		public ImageView rightImage;
		public TextView rightDetail;
		public TextView hotTitle;
		public TextView content;
		public ImageView image;
		public ImageView tesegird_item_image;
	}
}
