/*
 * Shows the server's hot search keywords as a ranked list and lets the user search either by typed
 * text or by tapping a keyword; both ways open SearchDetailActivity with the text under the
 * "keyword" extra. The keywords are fetched once, in init. On a successful reply the list gets a
 * SearchAdapter and nums is filled with the rank labels "1" to n, which getView reads alongside
 * keywordlist by position. One action view doubles as search and cancel, its label following
 * whether the box is empty.
 */
package com.lannevel.houai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lannevel.houai.adapter.MyBaseAdapter;
import com.lannevel.houai.entity.SearchKeyword;
import com.lannevel.houai.entity.SearchResult;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索activity
 */
public class SearchActivity extends SwipeBackActivity {

	private EditText editSearch;
	private TextView searchText;
	private ListView listView;

	// 数据来源
	private List<SearchKeyword> keywordlist;
	private SearchAdapter adapter;
	/**
	 * Rank labels parallel to keywordlist: index i holds the text of i + 1.
	 */
	private List<String> nums;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		init();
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

	/**
	 * 初始化
	 */
	private void init() {
		// 初始化控件
		listView = (ListView) findViewById(R.id.search_listview);
		editSearch = (EditText) findViewById(R.id.search_edit_shop);
		searchText = (TextView) findViewById(R.id.activity_search_go);
		// 监听输入框的内容来显示
		editSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The label tracks the box: any text shows the search label, an empty box the
				// cancel label; the click handler below makes the same emptiness test, so label
				// and action agree.
				if (!TextUtils.isEmpty(s)) {
					searchText.setText("搜索");
				} else {
					searchText.setText("取消");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 搜索按钮的监听
		searchText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String searchStr = editSearch.getText().toString();
				// Empty text closes this screen; otherwise the typed text is passed on as it is,
				// with no trimming.
				if (TextUtils.isEmpty(searchStr)) {
					// 取消--关闭
					finish();
				} else {
					// 搜索
					Intent intent = new Intent(SearchActivity.this, SearchDetailActivity.class);
					intent.putExtra("keyword", searchStr);
					startActivity(intent);
				}
			}
		});

		HttpUtils httpUtils = new HttpUtils();
		// Timeout for the hot-keyword request is 10000 ms; on failure onFailure does nothing and
		// the list stays empty.
		httpUtils.configTimeout(10000);
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.shop.example/index.php?r=goods/showHotKeyWords",
				new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if (!TextUtils.isEmpty(result)) {
					Gson gson = new Gson();
					SearchResult searchResult = gson.fromJson(result, SearchResult.class);
					// success must be true and code must be "ok"; any other reply leaves the list
					// as it is.
					if (searchResult.success && "ok".equals(searchResult.code)) {
						keywordlist = searchResult.keywordlist;
						if (keywordlist != null && keywordlist.size() > 0) {
							if(adapter == null){
								// 创建adapter
								adapter = new SearchAdapter(getApplicationContext(), keywordlist);
								// 设置adapter
								listView.setAdapter(adapter);
							}else{
								adapter.notifyDataSetChanged();
							}

							// 设置每组前面数字是多少
							nums = new ArrayList<String>();
							// nums is filled after setAdapter but within the same main-thread
							// callback, so it is in place before the list's next layout pass asks
							// getView for rows; with three keywords it holds "1", "2", "3".
							for (int i = 1; i <= keywordlist.size(); i++) {
								nums.add(i + "");
							}
						}
					}
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getApplicationContext(), SearchDetailActivity.class);
				// 将关键词作为参数传递
				intent.putExtra("keyword", keywordlist.get(position).sk_name);
				startActivity(intent);
			}
		});
	}

	/**
	 * 用于搜索页面的adapter
	 */
	private class SearchAdapter extends MyBaseAdapter<SearchKeyword, View> {
		public SearchAdapter(Context context, List<SearchKeyword> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(SearchActivity.this, R.layout.activity_search_listview_item, null);
				holder.searchNum = (TextView) convertView.findViewById(R.id.search_list_item_num);
				holder.searchTitle = (TextView) convertView.findViewById(R.id.search_list_item_title);
				convertView.setTag(holder);
				holder.searchNum.setTag(position);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.searchNum.setText(nums.get(position));
			holder.searchTitle.setText(keywordlist.get(position).sk_name);
			// Positions 0, 1 and 2 each get their own badge background and every later row a
			// shared one; the background is set on every bind so a reused top-three row does not
			// carry its badge to a lower rank.
			switch (position) {
			case 0:
				holder.searchNum.setBackgroundResource(R.drawable.bg_search_item_one);
				break;
			case 1:
				holder.searchNum.setBackgroundResource(R.drawable.bg_search_item_two);
				break;
			case 2:
				holder.searchNum.setBackgroundResource(R.drawable.bg_search_item_three);
				break;
			default:
				holder.searchNum.setBackgroundResource(R.drawable.bg_search_item_other);
				break;
			}
			return convertView;
		}
	}

	// 优化listview------holder内部类
	static class ViewHolder {
		/**
		 * Badge view showing the rank number.
		 */
		public TextView searchNum;
		public TextView searchTitle;
	}
}
