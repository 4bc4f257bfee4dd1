/*
 * Lists generated title and price rows, starting with 10 and growing by up to 5 at a time until
 * the MaxDateNum cap of 30. More rows are loaded 2000 ms after either tapping the footer button or
 * stopping a scroll with the footer as the last visible row. onScroll records lastVisibleIndex for
 * onScrollStateChanged to test, and once the list holds 30 rows plus the footer, the footer is
 * removed. The titles, prices and comments lists are appended in step, so one position indexes all
 * three.
 */
package com.lannevel.houai;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lannevel.houai.view.MyButton;
import com.lannevel.houai.view.SildingFinishLayout;
import com.lannevel.houai.view.TitleBar;

import java.util.ArrayList;

public class GoodsListActivity extends Activity implements
		AbsListView.OnScrollListener {

	private ListView listView;
	private ArrayList<String> titles = null;
	private ArrayList<String> prices = null;
	private ArrayList<String> comments = null;
	private TitleBar titleBar;
	private MyAdapter adapter;
	private View moreView;// 加载更多视图
	private Button bt;// 加载更多按钮
	private ProgressBar pg;// 加载更多进度条
	private Handler handler;


	private int MaxDateNum;// 最大数据量
	private int lastVisibleIndex;// 最后一项加载出来的index

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_list);

		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.goods_list_layout);
		mSildingFinishLayout
				.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

					@Override
					public void onSildingFinish() {
						GoodsListActivity.this.finish();
					}
				});
		mSildingFinishLayout.setTouchView(mSildingFinishLayout);
		// Returning true consumes every touch delivered to this layout's own touch listener.
		mSildingFinishLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		initView();
		setListen();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.slide_right_out);
	}

	/**
	 * The first call creates and attaches the adapter; later calls only refresh it. initView makes
	 * the first call after the footer is added, so the call from onCreate just notifies.
	 */
	private void setListen() {
		if (adapter == null) {
			adapter = new MyAdapter();
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	// 初始化界面
	private void initView() {
		listView = (ListView) findViewById(R.id.viewpage1_detail_listview);
		titles = new ArrayList<String>();
		prices = new ArrayList<String>();
		comments = new ArrayList<String>();
		titleBar = (TitleBar) findViewById(R.id.viewpager1_detail_titltbar);
		MyButton button = titleBar.getButton();
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsListActivity.this.finish();
			}
		});
		MaxDateNum = 30;

		moreView = View.inflate(this, R.layout.moredata_viewpagerfragment1,
				null);
		bt = (Button) moreView.findViewById(R.id.bt_load_viewpagerfragment1);
		pg = (ProgressBar) moreView.findViewById(R.id.pg_viewpagerfragment1);
		handler = new Handler();



		for (int i = 0; i < 10; i++) {
			titles.add("标题" + i);
			prices.add("价格" + i);
			comments.add("评论" + i);
		}

		listView.addFooterView(moreView);// 添加尾部视图,必须在setAdapter前面
		setListen();

		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Toast.makeText(getApplicationContext(), position + "",
						Toast.LENGTH_SHORT).show();
			}
		});

		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pg.setVisibility(View.VISIBLE);
				bt.setVisibility(View.GONE);
				// The Runnable runs on the main thread after 2000 ms. It appends rows, restores
				// the button, hides the progress bar and refreshes the list.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						loadMoreDate();//加载更多数据
						bt.setVisibility(View.VISIBLE);
						pg.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
					}
				}, 2000);

			}
		});
	}

	/**
	 * 加载更多数据的逻辑 对于数据的真正来源需要看具体的业务逻辑
	 */
	private void loadMoreDate() {
		// count is titles.size(). For example, at 10 rows 15 < 30, so rows 10 to 14 are added. At
		// 25 rows 30 is not below 30, so rows 25 to 29 are added, ending exactly at 30. At 30 rows
		// nothing is added.
		int count = adapter.getCount();//取得总的数据条数
		if (count + 5 < MaxDateNum) {
			for (int i = count; i < count + 5; i++) {//每次加载5条数据
				titles.add("标题" + i);
				prices.add("价格" + i);
				comments.add("评论" + i);
			}
		} else {
			for (int i = count; i < MaxDateNum; i++) {
				titles.add("标题" + i);
				prices.add("价格" + i);
				comments.add("评论" + i);
			}
		}

	}

	//滚动时执行
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The index counts the footer as a row. For example, with first 5 and 6 visible it is 10,
		// which is the footer's index when there are 10 data rows.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;//--时刻取得最后一项的索引
		// totalItemCount includes the footer, so 31 means all 30 rows are loaded. After the footer
		// is removed the total drops to 30, so this branch and its toast do not repeat.
		if (totalItemCount == MaxDateNum + 1) {
			listView.removeFooterView(moreView);//--现在加上了尾部的Item,所以+1
			Toast.makeText(GoodsListActivity.this, "数据全部加载完成，没有更多数据！",
					Toast.LENGTH_LONG).show();
		}
	}

	//滚动状态改变时执行
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//当滚动状态改变并且没有滚动并且滚动到了末尾时
		if (scrollState == SCROLL_STATE_IDLE
				&& lastVisibleIndex == adapter.getCount()) {//--adapter.getCount()对应的是Footer
			System.out.println(adapter.getCount());
			pg.setVisibility(View.VISIBLE);
			bt.setVisibility(View.GONE);
			//模拟一个请求
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					loadMoreDate();
					bt.setVisibility(View.VISIBLE);
					pg.setVisibility(View.GONE);
					//刷新数据
					adapter.notifyDataSetChanged();
				}
			}, 2000);
		}
	}

	/**
	 * Binds the title and price at each position from the parallel lists. getItem returns the
	 * title, and the item id is simply the position.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.listview_item_viewpagerfragment1, null);
				holder.title = (TextView) convertView
						.findViewById(R.id.viewpagerfragment1_title);
				holder.price = (TextView) convertView
						.findViewById(R.id.viewpagerfragment1_price);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(titles.get(position));
			// comment没有绑定到视图，为空时跳过
			if (holder.comment != null) {
				holder.comment.setText(comments.get(position));
			}
			holder.price.setText(prices.get(position));
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return titles.get(position);
		}

		@Override
		public int getCount() {
			return titles.size();
		}

	}

	/**
	 * Static and public so other screens, such as DoubtActivity's grid, can create it without a
	 * GoodsListActivity instance. Each screen fills only its own fields, and the rest stay null.
	 */
	public static class ViewHolder {

		public TextView title;
		public TextView comment;
		public TextView price;

		public TextView doubt_grid_item_title;

		public TextView oneday_grid_item_title;

		public ImageView week_new_grid_item_icon;
		public TextView week_new_grid_item_title;
		public TextView week_new_grid_item_price;
		public TextView week_new_grid_item_sale;

		public TextView week_new_list_item_title;
		public TextView week_new_list_item_price;
		public TextView week_new_list_item_sale;
		public TextView week_new_list_item_old_price;
		public ImageView week_new_list_item_icon;

		public TextView buying_item_title;

		public RatingBar comment_item_ratingbar;
		public TextView comment_item_name;
		public TextView comment_item_des;
	}
}
