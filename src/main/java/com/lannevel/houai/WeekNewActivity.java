/*
 * Shows a category's goods fetched by a POST request, in either a grid or a list, and lets the
 * user re-sort them or open one item's detail screen. onCreate wires the sort buttons and starts
 * the first request, then sets up the title bar and the listeners. The response callback stores
 * goods_list and calls initShow, which builds a fresh adapter for whichever view is active. Both
 * adapters, both item-click handlers and the sort handler all read the one goods_list field. The
 * layout switch and each sort button keep their state in boolean fields that flip on every click.
 */
package com.lannevel.houai;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lannevel.houai.GoodsListActivity.ViewHolder;
import com.lannevel.houai.adapter.MyBaseAdapter;
import com.lannevel.houai.entity.GoodsDetail;
import com.lannevel.houai.entity.GoodsInfo;
import com.lannevel.houai.utils.BitmapLoadUtils;
import com.lannevel.houai.utils.ShowListViewUtils;
import com.lannevel.houai.view.MyGridView;
import com.lannevel.houai.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class WeekNewActivity extends SwipeBackActivity implements
		OnClickListener {

	private TitleBar titleBar;
	private ListView listView;
	private MyGridView gridView;
	private ListAdapter listAdapter;
	private GridAdapter gridAdapter;
	/**
	 * Starts false, so the first successful response fills the grid; each tap on the title bar's
	 * right text flips it.
	 */
	private boolean isListViewShow = false;
	private HttpUtils httpUtils;
	private BitmapLoadUtils loadUtils;
	private String cat_id;
	/**
	 * Replaced as a whole by each successful response and emptied in place by onClick; adapter
	 * positions index straight into it.
	 */
	private List<GoodsDetail> goods_list;
	/**
	 * SYNTHESIZEFLAG starts false, so its first click sends "more_a"; the other three start true,
	 * so their first click sends the "_b" value.
	 */
	private boolean SYNTHESIZEFLAG = false;
	private boolean SALESFLAG = true;
	private boolean TIMEFLAG = true;
	private boolean PRICEFLAG = true;
	private View loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initTitles starts the request before initTitleBar assigns titleBar. This works because
		// the response callback runs later on the main thread, after onCreate returns. initListen
		// reads titleBar, so it must come after initTitleBar.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weeknew);
		initTitles();
		initTitleBar();
		initListen();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 友盟统计
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 友盟统计
	}

	private void initShow() {
		// The view being switched away from is hidden and the spinner shown. The spinner is only
		// hidden again if goods_list has rows; otherwise both views stay hidden.
		if (isListViewShow) {
			titleBar.getRightTextView().setBackgroundResource(
					R.drawable.btn_tab_switch_grid_n);
			gridView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			initListView();
		} else {
			titleBar.getRightTextView().setBackgroundResource(
					R.drawable.btn_tab_switch_list_n);
			listView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			initGridView();
		}

	}

	private void initListen() {
		TextView rightTextView = titleBar.getRightTextView();
		rightTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isListViewShow = !isListViewShow;
				initShow();
			}
		});

		final ScrollView sl = (ScrollView) findViewById(R.id.week_new_sl);
		final LinearLayout ll = (LinearLayout) findViewById(R.id.week_new_ll);
		final RelativeLayout rl = (RelativeLayout) findViewById(R.id.week_new_rl);

		// The anonymous listener keeps lastY as its own state across touch events.
		sl.setOnTouchListener(new OnTouchListener() {
			private int lastY = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					lastY = sl.getScrollY();
					// scrolled to the bottom: show the loading indicator for a while
					if (lastY == ll.getHeight() - sl.getHeight()) {
						rl.setVisibility(View.VISIBLE);

						ImageView loadImage = (ImageView) rl
								.findViewById(R.id.week_new_loading_icon);
						loadImage
								.startAnimation(AnimationUtils.loadAnimation(
										getApplicationContext(),
										R.anim.pull_refresh_rotating));

						new AsyncTask<Void, Void, Void>() {

							@Override
							protected Void doInBackground(Void... params) {
								// The sleep runs on a background thread, so the UI keeps
								// responding; onPostExecute then hides the indicator on the main
								// thread about three seconds later.
								SystemClock.sleep(3000);
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								rl.setVisibility(View.GONE);
								super.onPostExecute(result);
							}
						}.execute();
					}
					break;
				}
				// Returning false leaves the event unconsumed, so the ScrollView still scrolls and
				// flings normally.
				return false;
			}
		});

	}

	private void initGridView() {
		// With a null or empty list nothing changes, and the spinner set visible by initShow stays
		// on screen.
		if (goods_list != null && goods_list.size() > 0) {
			gridAdapter = new GridAdapter(getApplicationContext(), goods_list);
			gridView.setAdapter(gridAdapter);
			gridView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
		}
	}

	private void initTitleBar() {
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		titleBar = (TitleBar) findViewById(R.id.week_new_titlebar);
		TextView titleTextView = titleBar.getTitleTextView();
		String cat_name = intent.getStringExtra("cat_name");
		// Both extras are checked in turn, so when both are present "title" wins because it is set
		// last.
		if (!TextUtils.isEmpty(cat_name)) {
			titleTextView.setText(cat_name);
		}
		if (!TextUtils.isEmpty(title)) {
			titleTextView.setText(title);
		}
	}

	private void goDetailActivity(int position) {
		Intent intent = new Intent(this, GoodsDetailActivity.class);
		// The position comes from the clicked view, and goods_list is the list both adapters were
		// built on, so the index refers to the same item.
		intent.putExtra("goods_id", goods_list.get(position).goods_id);
		startActivity(intent);

	}

	private void initListView() {
		if (goods_list != null && goods_list.size() > 0) {
			listAdapter = new ListAdapter(this, goods_list);
			listView.setAdapter(listAdapter);
			// Runs after setAdapter so the helper works with the new rows.
			ShowListViewUtils.setListViewHeightBasedOnChildren(listView);
			loadingView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	private void initTitles() {
		loadingView = findViewById(R.id.id_loading_pro);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.category_sort_rg);
		// Checks the synthesize button to match the initial "more_b" request below; checking it
		// does not fire the click listener, so no second request is sent.
		radioGroup.check(R.id.rb_synthesize);

		RadioButton synthesizeButton = (RadioButton) findViewById(R.id.rb_synthesize);
		synthesizeButton.setOnClickListener(this);

		RadioButton salesButton = (RadioButton) findViewById(R.id.rb_sales);
		salesButton.setOnClickListener(this);

		RadioButton timeButton = (RadioButton) findViewById(R.id.rb_time);
		timeButton.setOnClickListener(this);

		RadioButton priceButton = (RadioButton) findViewById(R.id.rb_price);
		priceButton.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.week_new_listview);
		gridView = (MyGridView) findViewById(R.id.week_new_gridview);

		gridView.setSelector(R.drawable.shopping_car_list);

		cat_id = getIntent().getStringExtra("cat_id");

		httpUtils = new HttpUtils();
		// The cache expiry is in milliseconds, so 10 * 1000 lets identical requests be answered
		// from cache for ten seconds.
		httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
		// Uses the shared cookie store so this request carries the same session cookies as the
		// rest of the app.
		httpUtils.configCookieStore(Constants.cookieStore);

		RequestParams params = new RequestParams();
		params.addBodyParameter("cat_id", cat_id);
		params.addBodyParameter("sort_type", "more_b");

		loadUtils = new BitmapLoadUtils(getApplicationContext());

		sendHttp(params);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				goDetailActivity(position);
			}
		});

		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				goDetailActivity(position);
			}
		});

	}

	private void sendHttp(RequestParams params) {

		// Every sort button and the first load call this one method. Only the params differ:
		// cat_id plus one sort_type value.
		httpUtils.send(HttpMethod.POST,
				"http://api.shop.example/index.php?r=goods/showgoodslist",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(), "服务器繁忙",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// Hides the spinner as soon as progress is reported, before the body has
						// been parsed.
						loadingView.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Gson gson = new Gson();
						GoodsInfo goodsInfo = gson.fromJson(result,
								GoodsInfo.class);
						// When the server reports no success, nothing is shown and goods_list
						// keeps its earlier value.
						if (goodsInfo.success) {
							goods_list = goodsInfo.goods_list;
							if (goods_list != null && goods_list.size() > 0) {
								// initShow creates a new adapter around the new list object, so an
								// adapter left over from a previous response is not reused.
								initShow();
							} else {
								Toast.makeText(getApplicationContext(),
										"暂无相关数据", Toast.LENGTH_LONG).show();
							}
						}
					}

				});

	}

	/**
	 * Reuses GoodsListActivity's ViewHolder. The view is inflated once per recycled row and found
	 * through its tag, so findViewById runs only for new rows.
	 */
	class ListAdapter extends MyBaseAdapter<GoodsDetail, View> {

		public ListAdapter(Context context, List<GoodsDetail> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.weeknew_list_item, null);
				holder.week_new_list_item_title = (TextView) convertView
						.findViewById(R.id.week_new_list_item_title);

				holder.week_new_list_item_price = (TextView) convertView
						.findViewById(R.id.week_new_list_item_price);

				holder.week_new_list_item_old_price = (TextView) convertView
						.findViewById(R.id.week_new_list_item_old_price);

				holder.week_new_list_item_sale = (TextView) convertView
						.findViewById(R.id.week_new_list_item_shoppingnum);
				holder.week_new_list_item_icon = (ImageView) convertView
						.findViewById(R.id.week_new_list_item_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.week_new_list_item_title.setText(goods_list.get(position).goods_name);

			String goods_market_price = goods_list.get(position).goods_market_price;
			// The span covers the whole market price string, from 0 to its length, so the entire
			// old price is struck through.
			SpannableString sp = new SpannableString(goods_market_price);
			sp.setSpan(new StrikethroughSpan(), 0, goods_market_price.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.week_new_list_item_old_price.setText(sp);

			holder.week_new_list_item_price.setText("¥ "+ goods_list.get(position).goods_shop_price);

			holder.week_new_list_item_sale.setText("销量 "+ goods_list.get(position).goods_sale_name);

			// goods_sm_img is appended to the host as a relative path and loaded into the row's
			// image view.
			loadUtils.display(
					holder.week_new_list_item_icon,
					"http://api.shop.example"
							+ goods_list.get(position).goods_sm_img);

			return convertView;
		}

	}

	private class GridAdapter extends MyBaseAdapter<GoodsDetail, View> {

		public GridAdapter(Context context, List<GoodsDetail> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.weeknew_grid_item, null);
				// Full width and wrap-content height are applied so each cell fills its grid
				// column. The white background is set in code on each newly inflated cell.
				LayoutParams param = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				convertView.setLayoutParams(param);
				convertView.setBackgroundColor(Color.WHITE);
				holder.week_new_grid_item_title = (TextView) convertView
						.findViewById(R.id.week_new_grid_item_title);
				// The price and sales fields are looked up with the list item's IDs, so
				// weeknew_grid_item must contain views with those IDs.
				holder.week_new_grid_item_price = (TextView) convertView
						.findViewById(R.id.week_new_list_item_price);
				holder.week_new_grid_item_sale = (TextView) convertView
						.findViewById(R.id.week_new_list_item_shoppingnum);
				holder.week_new_grid_item_icon = (ImageView) convertView
						.findViewById(R.id.week_new_grid_item_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Unlike the list row, the grid cell shows no struck-through market price.
			holder.week_new_grid_item_title.setText(goods_list.get(position).goods_name);
			holder.week_new_grid_item_price.setText("¥ "+ goods_list.get(position).goods_shop_price);
			holder.week_new_grid_item_sale.setText("销量 "+ goods_list.get(position).goods_sale_name);
			loadUtils.display(
					holder.week_new_grid_item_icon,
					"http://api.shop.example"
							+ goods_list.get(position).goods_sm_img);

			return convertView;
		}

	}

	@Override
	public void onClick(View v) {
		// Each click builds a fresh params object, so only one sort_type is ever sent with cat_id.
		RequestParams params = new RequestParams();
		params.addBodyParameter("cat_id", cat_id);
		if (goods_list != null) {
			// The list is cleared in place and the adapters are told, so they show no rows until
			// a successful response assigns a new list.
			goods_list.clear();
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
			if (gridAdapter != null) {
				gridAdapter.notifyDataSetChanged();
			}
		}
		// Clicking the same button again flips its flag, so the sort alternates between the two
		// values; for example, rb_price sends price_b, then price_a, then price_b. The other
		// buttons' flags are left as they were.
		switch (v.getId()) {
		case R.id.rb_synthesize:
			SYNTHESIZEFLAG = !SYNTHESIZEFLAG ? true : false;
			if (SYNTHESIZEFLAG) {
				params.addBodyParameter("sort_type", "more_a");
			} else {
				params.addBodyParameter("sort_type", "more_b");
			}
			sendHttp(params);
			break;
		case R.id.rb_sales:
			SALESFLAG = !SALESFLAG ? true : false;
			if (SALESFLAG) {
				params.addBodyParameter("sort_type", "salenum_a");
			} else {
				params.addBodyParameter("sort_type", "salenum_b");
			}
			sendHttp(params);
			break;
		case R.id.rb_time:
			TIMEFLAG = !TIMEFLAG ? true : false;
			if (TIMEFLAG) {
				params.addBodyParameter("sort_type", "time_a");
			} else {
				params.addBodyParameter("sort_type", "time_b");
			}
			sendHttp(params);
			break;
		case R.id.rb_price:
			PRICEFLAG = !PRICEFLAG ? true : false;
			if (PRICEFLAG) {
				params.addBodyParameter("sort_type", "price_a");
			} else {
				params.addBodyParameter("sort_type", "price_b");
			}
			sendHttp(params);
			break;

		}
	}

}
