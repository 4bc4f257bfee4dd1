/*
 * Loads the top-level categories with an asynchronous GET request and shows their names in a list,
 * keeping their ids in a parallel list. Tapping a row moves the highlight to that row and asks the
 * right-side fragment, taken from index 6 of the host's fragment list, to load that category's
 * subcategories. Whether the request succeeds or fails, LEFTLOADACTION is broadcast, which
 * CategoryFragment waits for before hiding its loading overlay.
 */
package com.lannevel.houai.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lannevel.houai.R;
import com.lannevel.houai.adapter.MyBaseAdapter;
import com.lannevel.houai.entity.CategoryDetail;
import com.lannevel.houai.entity.CategoryInfo;

import java.util.ArrayList;
import java.util.List;

//分类左边Fragment
public class CategoryLeftFragment extends BaseFragment{
	/**
	 * The action is the class's simple name, and CategoryFragment's receiver matches on this same
	 * constant.
	 */
	public static final String LEFTLOADACTION = CategoryLeftFragment.class.getSimpleName();
	/**
	 * This field hides BaseFragment.view; the base class keeps its own field set to the same view,
	 * so createView runs once per fragment.
	 */
	private View view;
	private ListView listView;

	/**
	 * Parallel with cat_ids: index i of both lists describes the same category, and a row's
	 * position indexes both.
	 */
	private List<String> cat_names;
	private List<String> cat_ids;
	/**
	 * Created on the first successful response; it stays null until then.
	 */
	private MyListAdapter adapter;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.category_left_listview, null);
		init();
		return view;
	}
	private void init() {
		listView = (ListView) view.findViewById(R.id.category_left_listview);
		HttpUtils http = new HttpUtils();
		cat_names = new ArrayList<String>();
		cat_ids = new ArrayList<String>();
		// A repeated GET of the same URL within 10000 ms may be answered from the cache instead of
		// the network.
		http.configCurrentHttpCacheExpiry(10000);
		// The request runs asynchronously, so init returns before the lists are filled and the
		// listener below is set first.
		http.send(HttpRequest.HttpMethod.GET, "http://api.shop.example/index.php?r=goods/showcategory", new RequestCallBack<String>() {
			// On failure the error is shown and the side still reports, so CategoryFragment
			// drops its loading overlay.
			@Override
			public void onFailure(HttpException exception, String msg) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "服务器繁忙", Toast.LENGTH_LONG).show();
					getActivity().sendBroadcast(new Intent(LEFTLOADACTION));
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// An answer that comes after the fragment has left its activity is let go.
				if (getActivity() == null) {
					return;
				}
				String result = arg0.result;
				System.out.println(result);
				Gson gson = new Gson();
				CategoryInfo pageInfo = gson.fromJson(result, CategoryInfo.class);
				List<CategoryDetail> cat_list = pageInfo.cat_list;
				// Names and ids are appended without clearing, which works because init runs only
				// once per fragment while the base class keeps the view.
				for(CategoryDetail category: cat_list){
					cat_names.add(category.cat_name);
					cat_ids.add(category.cat_id);
					System.out.println(cat_names.size() + "cat_name___");
				}
				// getView reads cat_names directly, so on later responses a notify is enough to
				// redraw the rows.
				if (adapter == null) {
					adapter = new MyListAdapter(getActivity(), cat_names);
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				//发送广播
				Intent intent = new Intent();
				intent.setAction(LEFTLOADACTION);
				getActivity().sendBroadcast(intent);
				
				
				
			}
		});
		// Looked up once here; the entry at index 6 must be a CategoryRightFragment, or the cast
		// throws. It is the same instance that CategoryFragment places in the right-hand
		// container.
		final CategoryRightFragment categoryRightFragment = (CategoryRightFragment) getFragmentList().get(6);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Records the tapped row so that getView draws it as selected, then redraws every
				// visible row.
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();

				// The row position picks the id at the same index in cat_ids, so tapping row 2
				// loads the subcategories of the third category received.
				categoryRightFragment.changeCategoryData("http://api.shop.example/index.php?r=goods/showsubcategory&cat_id=" + cat_ids.get(position));
			}
		});
	}
	/**
	 * selectedPosition starts at 0, so the first row is drawn as selected before any tap.
	 */
	class MyListAdapter extends MyBaseAdapter<String, View>{
		private int selectedPosition = 0;
		public MyListAdapter(Context context, List<String> list) {
			super(context, list);
		}
		
		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String title = cat_names.get(position);
			System.out.println(title + "yes");
			ViewHolder holder;
			// Rows are recycled: a new row gets a holder stored as its tag, and a reused row gets
			// its holder back from that tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.category_left_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.category_left_item_textview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The marker image is looked up again on every call rather than being kept in the
			// holder.
			ImageView item_image = (ImageView) convertView.findViewById(R.id.categoryleft_list_item_image);
			// Both branches set the text color, the background and the marker's visibility, so a
			// recycled row never keeps the look of its previous position.
			if (selectedPosition == position) {
				holder.title.setTextColor(getResources().getColor(R.color.category_item_color));
				item_image.setVisibility(View.VISIBLE);
				holder.title.setBackgroundColor(getResources().getColor(R.color.white));
			} else {
				holder.title.setTextColor(getResources().getColor(R.color.gray));
				holder.title.setBackgroundColor(getResources().getColor(R.color.category_list));
				item_image.setVisibility(View.GONE);
			}
			holder.title.setText(title);
			return convertView;
		}
	}
	/**
	 * This holder is shared with CategoryRightFragment's grid adapter, which fills
	 * categoryRightImage and categoryRightText; this file's list adapter uses only title.
	 */
	static class ViewHolder {
		public ImageView categoryRightImage;
		public TextView categoryRightText;
		public ImageView image;
		public TextView title;
		public TextView shopping_car_item_title;
		public ImageButton shopping_car_item_check;
	}

}
