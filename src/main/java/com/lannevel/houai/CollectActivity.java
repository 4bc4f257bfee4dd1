/*
 * Lists the user's saved goods in a grid. Each onResume posts the session id from
 * Constants.SESSIONID to the collect-query route, so the list is fetched again every time the
 * screen returns to the front. The parsed datas replace collectList. A flag of "s201" with a
 * non-empty list shows the grid through CollectAdapter; anything else shows the placeholder image.
 * Tapping a cell reads goods_id at that position from collectList and opens GoodsDetailActivity.
 */
package com.lannevel.houai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lannevel.houai.adapter.MyBaseAdapter;
import com.lannevel.houai.entity.GoodsDetail;
import com.lannevel.houai.entity.QueryCollect;
import com.lannevel.houai.utils.BitmapLoadUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 我的收藏
 */
public class CollectActivity extends SwipeBackActivity {
	/**
	 * Replaced on every reply. The click listener looks up tapped positions here, and the adapter
	 * is handed this same list reference.
	 */
	private List<GoodsDetail> collectList;
	private GridView collectGridView;
	private ImageView noneImage;
	/**
	 * One image loader per activity, built from the application context and shared by every grid
	 * cell.
	 */
	private BitmapLoadUtils loadUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		loadUtils = new BitmapLoadUtils(getApplicationContext());
		collectGridView = (GridView) findViewById(R.id.activity_collect_gridview);
		noneImage = (ImageView) findViewById(R.id.activity_collect_image);
		// 点击进入商品详情
		collectGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getApplicationContext(), GoodsDetailActivity.class);
				intent.putExtra("goods_id", collectList.get(position).goods_id);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate refreshes the grid on every return to this screen,
		// not only on first creation.
		initData();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initData() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("sid", Constants.SESSIONID);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/index.php?r=goods/queryCollect", params,
				new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String result = response.result;
				if (!TextUtils.isEmpty(result)) {
					Gson gson = new Gson();
					QueryCollect queryCollect = gson.fromJson(result, QueryCollect.class);
					// Assigned before the flag check, so on a failing flag collectList still holds
					// whatever datas came back, possibly null.
					collectList = queryCollect.datas;
					// All three conditions must hold to show the grid. For example, flag "s201"
					// with an empty datas list still shows the empty-state image.
					if ("s201".equals(queryCollect.flag) && collectList != null && collectList.size() > 0) {
						noneImage.setVisibility(View.GONE);
						collectGridView.setVisibility(View.VISIBLE);
						collectGridView.setAdapter(new CollectAdapter(getApplicationContext(), collectList));
					} else {
						// 没有收藏
						collectGridView.setVisibility(View.GONE);
						noneImage.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/**
	 * Binds GoodsDetail entries to grid cells, reusing recycled cells through the ViewHolder kept
	 * in each view's tag.
	 */
	private class CollectAdapter extends MyBaseAdapter<GoodsDetail, View> {

		public CollectAdapter(Context context, List<GoodsDetail> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GoodsDetail goodsDetail = list.get(position);
			ViewHolder holder;
			// Inflation and findViewById happen only for a new cell; a recycled cell gives back
			// its holder from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(), R.layout.activity_collect_griditem, null);
				holder.pictureImage = (ImageView) convertView.findViewById(R.id.week_new_grid_item_image);
				holder.nameText = (TextView) convertView.findViewById(R.id.week_new_grid_item_title);
				holder.priceText = (TextView) convertView.findViewById(R.id.week_new_list_item_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameText.setText(goodsDetail.goods_name);
			holder.priceText.setText("¥ " + goodsDetail.goods_shop_price);
			// goods_sm_img holds a path relative to the API host, so the host is prefixed before
			// loading.
			loadUtils.display(holder.pictureImage, "http://api.shop.example" + goodsDetail.goods_sm_img);
			return convertView;
		}
	}

	/**
	 * Caches one cell's three child views so getView skips the lookups when the cell is reused.
	 */
	class ViewHolder {
		public ImageView pictureImage;
		public TextView nameText;
		public TextView priceText;
	}
}
