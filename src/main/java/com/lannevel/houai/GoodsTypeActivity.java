/*
 * Lists the goods for one keyword id received through the intent, fetched from the shop server and
 * shown either as a grid or as a list. onCreate first wires the views in initView and reads the id
 * in initData. Only then does it call sendHttp, because the response callback uses loadingView and
 * titleTextView. A successful response is parsed with Gson. Its title goes to the title bar, and
 * its goods are kept in goods, the one list that both adapters and the item-click handler index.
 * isListViewShow is flipped by the title bar's right button and decides which adapter is built.
 */
package com.lannevel.houai;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lannevel.houai.adapter.MyBaseAdapter;
import com.lannevel.houai.entity.GoodsTypeDetail;
import com.lannevel.houai.entity.ResultGoodsType;
import com.lannevel.houai.net.NetUtil;
import com.lannevel.houai.utils.BitmapLoadUtils;
import com.lannevel.houai.utils.ShowListViewUtils;
import com.lannevel.houai.view.MyGridView;
import com.lannevel.houai.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class GoodsTypeActivity extends SwipeBackActivity {

	/**
	 * The keyword id is appended straight after keyword=, so an id of 12 requests ...keyword=12. A
	 * missing extra appends the text null, because Java string concatenation turns a null
	 * reference into that word.
	 */
	protected static final String URL = "http://api.shop.example/index.php?r=goods/getGoodsListByKeyword&keyword=";
	/**
	 * Read from the rec_goodslist_kw_id intent extra in initData and null before that, so sendHttp
	 * must run after initData.
	 */
	private String rec_goodslist_kw_id;
	/**
	 * Progress view that is hidden only once a non-empty response body arrives; it stays up on a
	 * failure or when offline.
	 */
	private  View loadingView;
	private TitleBar titleBar;
	private TextView titleTextView;
	/**
	 * Goods from the last response, null until one arrives. Both adapters and goDetailActivity
	 * index this same list, so it must not be replaced without rebuilding the adapter in use.
	 */
	private List<GoodsTypeDetail> goods;
	private BitmapLoadUtils loadUtils;
	private GridAdapter gridAdapter;
	private ListAdapter listAdapter;
	private ListView listView;
	private MyGridView gridView;
	/**
	 * false shows the grid first. Each tap on the title bar's right button inverts it, and
	 * initShow then rebuilds the matching view.
	 */
	private boolean isListViewShow = false;
	private List<String> goodsNames;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity_weeknew layout is reused here, which is why initView hides its sort radio
		// group and the bar below the title.
		setContentView(R.layout.activity_weeknew);
		initView();
		initData();
		sendHttp();
	}
	private void initData() {
		rec_goodslist_kw_id = getIntent().getStringExtra("rec_goodslist_kw_id");
	}
	private void sendHttp() {
		HttpUtils httpUtils = new HttpUtils();
		// 10*1000 gives 10000, the timeout in milliseconds, that is ten seconds.
		httpUtils.configTimeout(10*1000);
		// The request is sent only when NetUtil.checkNet reports a connection; otherwise a toast
		// is shown and the screen keeps its loading view.
		if(NetUtil.checkNet(getApplicationContext())){
			httpUtils.send(HttpRequest.HttpMethod.GET, URL+rec_goodslist_kw_id, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					// A failure only shows a toast: loadingView stays visible and goods stays
					// null.
					Toast.makeText(getApplicationContext(), "服务器繁忙", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					// An empty or null body is ignored entirely, which leaves the loading view
					// shown.
					if (!TextUtils.isEmpty(result)) {
						loadingView.setVisibility(View.GONE);
						Gson gson = new Gson();
						ResultGoodsType resultGoodsType = gson.fromJson(result, ResultGoodsType.class);
						// listtitle from the response replaces the title bar text.
						titleTextView.setText(resultGoodsType.listtitle);
						goods = resultGoodsType.goods;
						// An empty or missing goods list still hides the loading view but builds
						// no adapter, so the content area stays empty.
						if (goods!=null && goods.size()>0) {
							// Builds only the adapter for the mode chosen at this moment.
							// Visibility of the two views is not changed here; only initShow
							// changes it.
							if (isListViewShow) {
								initListView();
							}else {
								initGridView();
							}
						}
					}
				}
			});
		}else{
			Toast.makeText(getApplicationContext(),"请检查网络连接", Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	
	private void initView() {
		// The reused layout's sort buttons and the row beneath the title bar do not apply to this
		// screen, so both are hidden.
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
		TextView rightTextView = titleBar.getRightTextView();
		// Toggles between list and grid; each tap builds a fresh adapter for the view that becomes
		// visible.
		rightTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isListViewShow = !isListViewShow;
				initShow();
			}
		});
		// The list and the grid share one click action because both adapters show goods in the
		// same order, so a position maps to the same item in either view.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				goDetailActivity(position);
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				goDetailActivity(position);
			}

		});
	}
	/**
	 * Builds the adapter for the chosen mode, then swaps visibility and sets the button to the
	 * icon of the other mode: a shown list gets the grid icon, a shown grid gets the list icon.
	 */
	private void initShow() {
		if (isListViewShow ) {
			initListView();
			gridView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			titleBar.getRightTextView().setBackgroundResource(R.drawable.btn_tab_switch_grid_n);
		}else {
			initGridView();
			listView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			titleBar.getRightTextView().setBackgroundResource(R.drawable.btn_tab_switch_list_n);
		}
	}
	/**
	 * A new adapter is made on every call rather than reusing listAdapter, so each toggle reflects
	 * the current goods list.
	 */
	private void initListView() {
		listAdapter = new ListAdapter(getApplicationContext(), goods);
		listView.setAdapter(listAdapter);
		// Called after setAdapter, so the new adapter is already attached to listView when the
		// height helper runs.
		ShowListViewUtils.setListViewHeightBasedOnChildren(listView);
	}
	private void initGridView() {
		gridAdapter = new GridAdapter(getApplicationContext(), goods);
		gridView.setAdapter(gridAdapter);
	}
	/**
	 * Opens GoodsDetailActivity with the goods_id of the tapped item. The position comes from the
	 * list or the grid, and both display goods in list order.
	 */
	private void goDetailActivity(int position) {
		Intent intent = new Intent(getApplicationContext(),GoodsDetailActivity.class);
		intent.putExtra("goods_id", goods.get(position).goods_id);
		startActivity(intent);
	}

	private class TypeAdapter extends MyBaseAdapter<String , View>{

		public TypeAdapter(Context context, List<String> datas) {
			super(context, datas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GoodsListActivity.ViewHolder holder;
			if (convertView == null) {
				holder = new GoodsListActivity.ViewHolder();
				convertView = View.inflate(getApplicationContext(), R.layout.weeknew_list_item, null);
				holder.week_new_list_item_title = (TextView) convertView.findViewById(R.id.week_new_list_item_title);
				holder.week_new_list_item_price = (TextView) convertView.findViewById(R.id.week_new_list_item_price);
				holder.week_new_list_item_sale = (TextView) convertView.findViewById(R.id.week_new_list_item_shoppingnum);
				holder.week_new_list_item_icon = (ImageView) convertView.findViewById(R.id.week_new_list_item_image);
				convertView.setTag(holder);
			}else {
				holder = (GoodsListActivity.ViewHolder) convertView.getTag();
			}
			holder.week_new_list_item_title.setText(goodsNames.get(position));
			holder.week_new_list_item_price.setText("¥ "+goods.get(position).goods_shop_price);
			holder.week_new_list_item_sale.setText("销量 "+goods.get(position).goods_sale_name);
			loadUtils.display(holder.week_new_list_item_icon,"http://api.shop.example"+goods.get(position).goods_sm_img);
			return convertView;
		}

	}
	/**
	 * Row adapter for list mode. Each new row stores a GoodsListActivity.ViewHolder in its tag, so
	 * a recycled row reuses the views already looked up.
	 */
	private class ListAdapter extends MyBaseAdapter<GoodsTypeDetail , View>{

		public ListAdapter(Context context, List<GoodsTypeDetail> datas) {
			super(context, datas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GoodsListActivity.ViewHolder holder;
			// A row is inflated only when there is none to recycle; otherwise the holder kept in
			// the tag saves repeating the findViewById calls.
			if (convertView == null) {
				holder = new GoodsListActivity.ViewHolder();
				convertView = View.inflate(getApplicationContext(), R.layout.weeknew_list_item, null);
				holder.week_new_list_item_title = (TextView) convertView.findViewById(R.id.week_new_list_item_title);
				holder.week_new_list_item_price = (TextView) convertView.findViewById(R.id.week_new_list_item_price);
				holder.week_new_list_item_old_price = (TextView) convertView.findViewById(R.id.week_new_list_item_old_price);
				holder.week_new_list_item_sale = (TextView) convertView.findViewById(R.id.week_new_list_item_shoppingnum);
				holder.week_new_list_item_icon = (ImageView) convertView.findViewById(R.id.week_new_list_item_image);
				convertView.setTag(holder);
			}else {
				holder = (GoodsListActivity.ViewHolder) convertView.getTag();
			}
			holder.week_new_list_item_title.setText(goods.get(position).goods_name);
			// Price and sales texts get fixed prefixes; for example, a price of 59 is shown as ¥
			// 59.
			holder.week_new_list_item_price.setText("¥ "+goods.get(position).goods_shop_price);
			holder.week_new_list_item_sale.setText("销量 "+goods.get(position).goods_sale_name);
			// The image path is appended to the host with no separator, so goods_sm_img must begin
			// with a slash to form a valid URL.
			loadUtils.display(holder.week_new_list_item_icon,"http://api.shop.example"+goods.get(position).goods_sm_img);
			return convertView;
		}

	}
	/**
	 * Cell adapter for grid mode. It reads the same goods and uses the same holder type as
	 * ListAdapter, but it inflates the grid item layout and fills the holder's grid fields.
	 */
	private class GridAdapter extends MyBaseAdapter<GoodsTypeDetail , View>{

		public GridAdapter(Context context, List<GoodsTypeDetail> datas) {
			super(context, datas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GoodsListActivity.ViewHolder holder;
			if (convertView == null) {
				holder = new GoodsListActivity.ViewHolder();
				convertView = View.inflate(getApplicationContext(), R.layout.weeknew_grid_item, null);
				// View.inflate with a null parent leaves the cell without layout params, so full
				// width and wrap-content height are set here as AbsListView params.
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(
		                AbsListView.LayoutParams.MATCH_PARENT,
		                AbsListView.LayoutParams.WRAP_CONTENT);
		        convertView.setLayoutParams(param);
		        // The white background is set only when a cell is first created; recycled cells
		        // keep it.
		        convertView.setBackgroundColor(Color.WHITE);
				holder.week_new_grid_item_title = (TextView) convertView.findViewById(R.id.week_new_grid_item_title);
				holder.week_new_grid_item_price = (TextView) convertView.findViewById(R.id.week_new_list_item_price);
				holder.week_new_grid_item_sale = (TextView) convertView.findViewById(R.id.week_new_list_item_shoppingnum);
				holder.week_new_grid_item_icon = (ImageView) convertView.findViewById(R.id.week_new_grid_item_image);
				convertView.setTag(holder);
			}else {
				holder = (GoodsListActivity.ViewHolder) convertView.getTag();
			}
			holder.week_new_grid_item_title.setText(goods.get(position).goods_name);
			holder.week_new_grid_item_price.setText("¥ "+goods.get(position).goods_shop_price);
			holder.week_new_grid_item_sale.setText("销量 "+goods.get(position).goods_sale_name);
			loadUtils.display(holder.week_new_grid_item_icon,"http://api.shop.example"+goods.get(position).goods_sm_img);
			return convertView;
		}

	}
}
