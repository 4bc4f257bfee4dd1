/*
 * Loads and shows user comments for one product. The activity posts the "goods_id" extra to the
 * comment endpoint and parses the JSON reply into QueryCommentResult with Gson. When the reply
 * reports success and flag2, it shows the average star rating as text and on the RatingBar, then
 * binds the comment list to the ListView through CommentAdapter. Each row shows a star rating, the
 * nickname followed by a creation date built from a seconds timestamp, and the comment text.
 */
package com.lannevel.houai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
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
import com.lannevel.houai.entity.CommentResult;
import com.lannevel.houai.entity.QueryCommentResult;
import com.lannevel.houai.entity.UserComment;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.List;

public class UserCommentActivity extends SwipeBackActivity implements
		OnClickListener {

	private ListView listView;
	private TextView gradeText;
	private RatingBar ratingBar;
	private CommentAdapter adapter;
	/**
	 * Holds the same list object that is handed to the adapter; getView reads rows from this
	 * field.
	 */
	private List<UserComment> pinglunlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_comment);
		initView();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.activity_comment_listview);
		gradeText = (TextView) findViewById(R.id.activity_comment_totalgrade);
		ratingBar = (RatingBar) findViewById(R.id.activity_comment_rat);

		Intent intent = getIntent();
		final String goods_id = intent.getStringExtra("goods_id");
		Log.i("TAG", "goods_id: " + goods_id);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("goods_id", goods_id);
		final String url = "http://api.store.example/index.php?r=goods/showPingLunList";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, rp,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// Any request failure only shows a toast; the list and rating stay empty.
						Toast.makeText(getApplicationContext(), "服务器繁忙", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Log.i("TAG", "result: " + result);
						// An empty body, a null parse result, success false, or flag2 false all
						// leave the screen unchanged and show no message.
						if (!TextUtils.isEmpty(result)) {
							Gson gson = new Gson();
							QueryCommentResult queryCommentResult = gson
									.fromJson(result, QueryCommentResult.class);
							if (queryCommentResult != null) {
								if (queryCommentResult.success) {
									if (queryCommentResult.ping_lun_datas.flag2) {
										CommentResult ping_lun_datas = queryCommentResult.ping_lun_datas;
										String staravgStr = ping_lun_datas.staravg;
										gradeText.setText("综合评分: "+staravgStr);
										// The average arrives as a string: the text shows it as
										// received, and parseFloat turns "4.5" into 4.5 stars on
										// the bar. A non-numeric value throws
										// NumberFormatException.
										float staravg = Float.parseFloat(staravgStr);
										ratingBar.setRating(staravg);
										pinglunlist = ping_lun_datas.pinglunlist;
										adapter = new CommentAdapter(getApplicationContext(), pinglunlist);
										listView.setAdapter(adapter);
									}
								}
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	private class CommentAdapter extends MyBaseAdapter<UserComment, View> {

		public CommentAdapter(Context context, List<UserComment> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the holder type declared in GoodsListActivity, which has fields for the
			// rating bar, the name and the description.
			GoodsListActivity.ViewHolder holder;
			// A row is inflated only when there is no recycled view; recycled rows get their
			// holder back from the tag.
			if (null == convertView) {
				holder = new GoodsListActivity.ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.activity_comment_listview_item, null);
				holder.comment_item_ratingbar = (RatingBar) convertView
						.findViewById(R.id.activity_goodsdetail_list_item_ratingbar);
				holder.comment_item_name = (TextView) convertView
						.findViewById(R.id.activity_goodsdetail_list_item_username);
				holder.comment_item_des = (TextView) convertView
						.findViewById(R.id.activity_goodsdetail_list_item_des);

				convertView.setTag(holder);
			} else {
				holder = (GoodsListActivity.ViewHolder) convertView.getTag();
			}

			UserComment userComment = pinglunlist.get(position);
			final String pl_starStr = userComment.pl_star;
			// pl_star is a string and is parsed on every bind; a non-numeric value throws.
			float pl_star = Float.parseFloat(pl_starStr);
			holder.comment_item_ratingbar.setRating(pl_star);
			// Creation time is in seconds
			final String pl_create_time = userComment.pl_create_time;
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd");
			long create_timeLong = Long.parseLong(pl_create_time);
			// Seconds are converted to milliseconds in long arithmetic, for example 1500000000
			// becomes 1500000000000. SimpleDateFormat then formats that value in the device's
			// default time zone.
			Long time = new Long(1000 * create_timeLong);
			String createTime = simpleDateFormat.format(time);
			// The nickname and the date are joined with three spaces on one line.
			holder.comment_item_name.setText(userComment.mb_info_nickname
					+ "   " + createTime);
			holder.comment_item_des.setText(userComment.pl_content);

			return convertView;
		}

	}

	// 统计时长
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so the session duration is measured.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
