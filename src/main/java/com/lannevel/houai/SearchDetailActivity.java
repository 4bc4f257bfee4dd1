/*
 * Shows the goods found for a search keyword taken from the launching intent. The keyword is
 * posted to the search endpoint, and the JSON reply is parsed with Gson into goodslist, which the
 * grid adapter, the list adapter and the item-click handler all read. initView wires the views and
 * handlers first, then initData starts the request. A successful "ok" reply stores the list and
 * calls initShow. initShow shows either the grid or the list according to isListViewShow, creating
 * that view's adapter once and only refreshing it after that.
 */
package com.lannevel.houai;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lannevel.houai.adapter.MyBaseAdapter;
import com.lannevel.houai.entity.GoodsDetail;
import com.lannevel.houai.entity.SearchResult;
import com.lannevel.houai.utils.BitmapLoadUtils;
import com.lannevel.houai.utils.ShowListViewUtils;
import com.lannevel.houai.view.MyGridView;
import com.lannevel.houai.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SearchDetailActivity extends SwipeBackActivity {

	/**
	 * Image loader shared by both adapters to fetch each item's small picture.
	 */
	private BitmapLoadUtils loadUtils;
	private ListView listView;
	private MyGridView gridView;
	/**
	 * False means results open in grid mode; the title bar's right button flips it.
	 */
	private boolean isListViewShow = false;
	private TitleBar titleBar;
	private TextView titleTextView;
	/**
	 * Null until a successful search reply arrives; both adapters and goDetailActivity index into
	 * this field by position.
	 */
	private List<GoodsDetail> goodslist;
	private GridAdapter gridAdapter;
	private ListAdapter listAdapter;
	private HttpUtils httpUtils;
	private View loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout also holds a sort radio group and a strip below the title bar, which
		// initView hides for search results.
		setContentView(R.layout.activity_weeknew);
		// initView must run first, because initData writes the keyword into titleTextView and its
		// callbacks use loadingView.
		initView();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initData() {
		Intent intent = getIntent();
		String keyword = intent.getStringExtra("keyword");
		titleTextView.setText(keyword);

		httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The same keyword that becomes the title is sent as the POST body parameter.
		params.addBodyParameter("keyword", keyword);
		String url = "http://api.shop.example/index.php?r=goods/goodsSearch";
		// The request is asynchronous, so goodslist stays null until onSuccess assigns it.
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						loadingView.setVisibility(View.GONE);
						Toast.makeText(getApplicationContext(), "服务器繁忙", Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// The progress view is hidden as soon as any loading progress is reported,
						// before the reply is parsed.
						loadingView.setVisibility(View.GONE);
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						if (!TextUtils.isEmpty(result)) {
							Gson gson = new Gson();
							SearchResult searchResult = gson.fromJson(result,
									SearchResult.class);
							// Only success with code "ok" fills the list; success false with
							// "nodatas" shows a no-results toast, and any other pair of values
							// leaves the screen unchanged.
							if(searchResult.success && "ok".equals(searchResult.code)){
								goodslist = searchResult.goodslist;
								initShow();
							}else if(!searchResult.success && "nodatas".equals(searchResult.code)){
								Toast.makeText(getApplicationContext(), "没有搜索到相关数据", Toast.LENGTH_LONG)
								.show();
							}
						}

					}
				});
	}

	private void initView() {
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.category_sort_rg);
		radioGroup.setVisibility(View.GONE);
		View linearView = findViewById(R.id.activity_weeknew_titlebar_below);
		linearView.setVisibility(View.GONE);
		titleBar = (TitleBar) findViewById(R.id.week_new_titlebar);
		titleTextView = titleBar.getTitleTextView();
		loadingView = findViewById(R.id.id_loading_pro);
		listView = (ListView) findViewById(R.id.week_new_listview);
		gridView = (MyGridView) findViewById(R.id.week_new_gridview);
		loadUtils = new BitmapLoadUtils(getApplicationContext());

		// This right-hand text view is the grid/list toggle; initShow sets its background to the
		// icon for the other mode.
		TextView rightTextView = titleBar.getRightTextView();
		rightTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each tap flips the mode and, once the results are in, rebuilds the visible view.
				// The hidden view keeps its adapter for the next switch.
				isListViewShow = !isListViewShow;
				// Before results arrive the flag still flips, so the later initShow from onSuccess
				// opens in the mode chosen by then.
				if (goodslist != null) {
					initShow();
				}
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid position maps straight into goodslist, the same list the grid adapter
				// renders.
				goDetailActivity(position);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				goDetailActivity(position);
			}
		});
	}

	/**
	 * For example, with isListViewShow true the list adapter is built or refreshed, the grid is
	 * hidden, and the button shows the grid icon so that the next tap returns to the grid.
	 */
	private void initShow() {
		if (isListViewShow) {
			initListView();
			gridView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			titleBar.getRightTextView().setBackgroundResource(
					R.drawable.btn_tab_switch_grid_n);
		} else {
			initGridView();
			listView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			titleBar.getRightTextView().setBackgroundResource(
					R.drawable.btn_tab_switch_list_n);
		}
	}

	private void initGridView() {
		// The first call creates the adapter over the current goodslist and attaches it; later
		// calls, such as after toggling back to this mode, only call notifyDataSetChanged.
		if (gridAdapter == null) {
			gridAdapter = new GridAdapter(getApplicationContext(), goodslist);
			gridView.setAdapter(gridAdapter);
		} else {
			gridAdapter.notifyDataSetChanged();
		}
	}

	private void goDetailActivity(int position) {
		Intent intent = new Intent(this, GoodsDetailActivity.class);
		// The goods_id of the tapped item is passed under the "goods_id" extra to the detail
		// screen.
		intent.putExtra("goods_id", goodslist.get(position).goods_id);
		startActivity(intent);
	}

	private void initListView() {
		if (listAdapter == null) {
			listAdapter = new ListAdapter(this, goodslist);
			listView.setAdapter(listAdapter);
			// The list height helper runs only here, right after the adapter is first attached;
			// later refreshes go through notifyDataSetChanged alone.
			ShowListViewUtils.setListViewHeightBasedOnChildren(listView);
		} else {
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Binds one list row per goods item, with a title, current price, sales text, struck-through
	 * market price and thumbnail.
	 */
	private class ListAdapter extends MyBaseAdapter<GoodsDetail, View> {

		public ListAdapter(Context ctx, List<GoodsDetail> allEntity) {
			super(ctx, allEntity);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row inflates its layout and caches its child views in a holder stored as the
			// view's tag; a recycled row reads the holder back, so the child lookups run once per
			// row view.
			GoodsListActivity.ViewHolder holder = null;
			if (convertView == null) {
				holder = new GoodsListActivity.ViewHolder();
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
				holder = (GoodsListActivity.ViewHolder) convertView.getTag();
			}

			// Row data is read from the activity's goodslist field, not from the list handed to
			// the constructor.
			holder.week_new_list_item_title.setText(goodslist.get(position).goods_name);
			holder.week_new_list_item_price.setText("¥ "
					+ goodslist.get(position).goods_shop_price);
			holder.week_new_list_item_sale.setText("销量 "
					+ goodslist.get(position).goods_sale_name);
			// The strikethrough covers the whole market price string, for example "199" gets a
			// span from 0 to 3.
			String goods_market_price = goodslist.get(position).goods_market_price;
			SpannableString sp = new SpannableString(goods_market_price);
			sp.setSpan(new StrikethroughSpan(), 0,
					goods_market_price.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.week_new_list_item_old_price.setText(sp);
			// goods_sm_img is treated as a path and appended to the same host as the search
			// endpoint.
			loadUtils.display(holder.week_new_list_item_icon, "http://api.shop.example"
					+ goodslist.get(position).goods_sm_img);
			return convertView;
		}

	}

	/**
	 * Binds one grid cell per goods item with a title, price, sales text and thumbnail; unlike the
	 * list row, it shows no market price.
	 */
	private class GridAdapter extends MyBaseAdapter<GoodsDetail, View> {

		public GridAdapter(Context ctx, List<GoodsDetail> allEntity) {
			super(ctx, allEntity);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GoodsListActivity.ViewHolder holder = null;
			if (convertView == null) {
				holder = new GoodsListActivity.ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.weeknew_grid_item, null);
				// A view inflated with a null parent gets no layout params from its XML root, so
				// here each cell is set to fill the column width and wrap its height.
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT);
				convertView.setLayoutParams(param);
				convertView.setBackgroundColor(Color.WHITE);
				holder.week_new_grid_item_title = (TextView) convertView
						.findViewById(R.id.week_new_grid_item_title);
				// The grid item layout reuses the list row's ids for the price and sales views.
				holder.week_new_grid_item_price = (TextView) convertView
						.findViewById(R.id.week_new_list_item_price);
				holder.week_new_grid_item_sale = (TextView) convertView
						.findViewById(R.id.week_new_list_item_shoppingnum);
				holder.week_new_grid_item_icon = (ImageView) convertView
						.findViewById(R.id.week_new_grid_item_image);
				convertView.setTag(holder);
			} else {
				holder = (GoodsListActivity.ViewHolder) convertView.getTag();
			}

			holder.week_new_grid_item_title.setText(goodslist.get(position).goods_name);
			holder.week_new_grid_item_price.setText("¥ "
					+ goodslist.get(position).goods_shop_price);
			holder.week_new_grid_item_sale.setText("销量 "
					+ goodslist.get(position).goods_sale_name);
			loadUtils.display(holder.week_new_grid_item_icon,
					"http://api.shop.example" + goodslist.get(position).goods_sm_img);
			return convertView;
		}

	}

}
