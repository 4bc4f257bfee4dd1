/*
 * Shows the subcategories of one category as a grid of names and logos, with a banner image above
 * them. changeCategoryData is called once from initView with a fixed first category, and again
 * each time CategoryLeftFragment's list is tapped. Each usable response replaces three parallel
 * lists of ids, names and logo paths, refreshes the grid, loads the banner and broadcasts
 * RIGHTLOADACTION for CategoryFragment. Tapping a grid cell opens WeekNewActivity for that
 * subcategory, and tapping the banner opens a goods detail or goods type screen depending on the
 * banner's link type.
 */
package com.lannevel.houai.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lannevel.houai.GoodsDetailActivity;
import com.lannevel.houai.GoodsTypeActivity;
import com.lannevel.houai.R;
import com.lannevel.houai.WeekNewActivity;
import com.lannevel.houai.adapter.MyBaseAdapter;
import com.lannevel.houai.entity.CategoryDetail;
import com.lannevel.houai.entity.CategoryInfo;
import com.lannevel.houai.entity.GoodsType;
import com.lannevel.houai.net.NetUtil;
import com.lannevel.houai.utils.XUtilsImageLoader;
import com.lannevel.houai.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

//分类-right
public class CategoryRightFragment extends BaseFragment{
	/**
	 * CategoryFragment's receiver matches on this same constant, which is the class's simple name.
	 */
	public static final String RIGHTLOADACTION = CategoryRightFragment.class.getSimpleName();

	/**
	 * This field hides BaseFragment.view; the base class keeps its own field set to the same view,
	 * so createView runs once per fragment.
	 */
	private View view;
	/**
	 * Loads the banner image and is also the loader that the grid's pause-on-scroll listener
	 * controls.
	 */
	private BitmapUtils bitmapUtils;
	private MyGridView gridView;
	private MyGridViewAdapter adapter;
	private ImageView imageView;
	/**
	 * cat_names, cat_ids and cat_logos are parallel: index i in each describes the same
	 * subcategory, and the grid position indexes all three.
	 */
	private List<String> cat_names;
	private List<String> cat_ids;
	private List<String> cat_logos;
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.category_right_detail, null);
		initView();
		return view;
	}
	
	private void initView() {
		gridView = (MyGridView) view.findViewById(R.id.category_right_gridview);
		imageView = (ImageView) view.findViewById(R.id.category_right_top_image);
		bitmapUtils = new BitmapUtils(getActivity());
		cat_names = new ArrayList<String>();
		cat_ids = new ArrayList<String>();
		cat_logos = new ArrayList<String>();
		
		// The grid first shows the category with id 1, before any row on the left has been tapped.
		changeCategoryData("http://api.shop.example/index.php?r=goods/showsubcategory&cat_id=1");
		
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), WeekNewActivity.class);
				// The tapped position picks the id and the name at the same index, so the opened
				// screen receives a matching pair.
				intent.putExtra("cat_id", cat_ids.get(position));
				intent.putExtra("cat_name", cat_names.get(position));
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Fetches the subcategories at url and refills the grid and side banner. Each call sends its
	 * own request, so the response that arrives last decides what is shown. Without a network, or
	 * when the request fails, a toast is shown and the broadcast is still sent, so the loading
	 * overlay does not stay up.
	 */
	public void changeCategoryData(String url) {
		HttpUtils httpUtils = new HttpUtils();
		if (NetUtil.checkNet(getActivity())) {
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
				// Held by this request's callback, so the banner click listener set below reads
				// the banner from the response that installed it.
				private GoodsType sidebanner;

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "服务器繁忙", Toast.LENGTH_LONG).show();
						getActivity().sendBroadcast(new Intent(RIGHTLOADACTION));
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					String result = arg0.result;
					// On an empty body, or once the fragment has left its activity, the lists, the grid
					// and the banner are left untouched and nothing is broadcast.
					if (!TextUtils.isEmpty(result) && getActivity() != null) {
						Gson gson = new Gson();
						CategoryInfo categoryInfo = gson.fromJson(result, CategoryInfo.class);
						List<CategoryDetail> cat_list = categoryInfo.cat_list;
						sidebanner = categoryInfo.sidebanner;
						
						// The lists are cleared before they are refilled, so they hold only this
						// response's entries; a null or empty cat_list leaves the grid empty.
						cat_ids.clear();
						cat_names.clear();
						cat_logos.clear();
						if (cat_list != null && cat_list.size() > 0) {
						for(CategoryDetail category: cat_list){
							cat_names.add(category.cat_name);
							cat_ids.add(category.cat_id);
							cat_logos.add(category.cat_logo);
						}
						}
						// The adapter is built once, around the cat_names list; later responses
						// change that same list in place and only notify the adapter.
						if (adapter == null) {
							adapter = new MyGridViewAdapter(getActivity(), cat_names);
							// A transparent selector stops the grid from drawing a highlight on a
							// pressed cell.
							gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
							gridView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						// The banner URL is the server host followed by the relative path
						// rec_goods_pic from the response.
						bitmapUtils.display(imageView, "http://api.shop.example"+categoryInfo.sidebanner.rec_goods_pic);
						//发送广播
						Intent intent = new Intent();
						intent.setAction(RIGHTLOADACTION);
						getActivity().sendBroadcast(intent);
						
						// The click listener is replaced on each successful response, so a tap
						// always uses the latest banner.
						imageView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent = null;
								// A link type of "0" opens goods detail with goods_id, and "1"
								// opens a goods type list with the keyword id; any other value
								// shows a toast and starts nothing.
								if ("0".equals(sidebanner.rec_link_type)) {
									intent = new Intent(getActivity(), GoodsDetailActivity.class);
									intent.putExtra("goods_id", sidebanner.rec_goods_id);
								} else if ("1".equals(sidebanner.rec_link_type)) {
									intent = new Intent(getActivity(), GoodsTypeActivity.class);
									intent.putExtra("rec_goodslist_kw_id", sidebanner.rec_goodslist_kw_id);
								} else {
									Toast.makeText(getActivity(), "服务器繁忙...", Toast.LENGTH_LONG).show();
									return;
								}
								startActivity(intent);
							}
						});
					}
				}
			});
		} else {
			Toast.makeText(getActivity(), "请检查网络连接", Toast.LENGTH_LONG).show();
			getActivity().sendBroadcast(new Intent(RIGHTLOADACTION));
		}
	}
	class MyGridViewAdapter extends MyBaseAdapter<String, View>{
		public MyGridViewAdapter(Context context, List<String> list) {
			super(context, list);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reads cat_names directly, the same list the adapter was built with and that
			// changeCategoryData refills.
			String cat_name = cat_names.get(position);

			CategoryLeftFragment.ViewHolder holder;
			if (convertView == null) {
				holder = new CategoryLeftFragment.ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.category_right_detail_item, null);
				// The cell is inflated without a parent, so it has no layout params of its own;
				// these params make it fill the column width and wrap its height.
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				convertView.setLayoutParams(param);
				holder.categoryRightImage = (ImageView) convertView.findViewById(R.id.category_right_item_imageview);
				holder.categoryRightText = (TextView) convertView.findViewById(R.id.category_right_item_text);
				convertView.setTag(holder);
			} else {
				holder = (CategoryLeftFragment.ViewHolder) convertView.getTag();
			}
			holder.categoryRightText.setText(cat_name);
			// A new loader is made on every call; the logo URL is the host followed by the logo
			// path at the same index as the name.
			XUtilsImageLoader imageLoader = new XUtilsImageLoader(getActivity());
			imageLoader.display(holder.categoryRightImage, "http://api.shop.example" + cat_logos.get(position));
			// Each call installs a new listener that pauses bitmapUtils loading while the grid is
			// flung but not during a slow scroll.
			gridView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
			return convertView;
		}
	}


}
