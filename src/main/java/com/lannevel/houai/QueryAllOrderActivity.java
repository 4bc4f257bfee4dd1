/*
 * Fetches the orders for the current session from the shop API each time the screen resumes and
 * shows them in a list, one row per order. initData posts the session id, parses the JSON reply
 * into AllOrderResult with Gson and hands its orderlist to OrderAdapter. The adapter reads rows
 * from the activity's orderlist field and uses the date format and image loader that initData
 * sets, so initData has to run before any row is bound. Tapping a row opens OrderDetailActivity
 * with that order's id.
 */
package com.lannevel.houai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lannevel.houai.adapter.MyBaseAdapter;
import com.lannevel.houai.entity.AllOrderResult;
import com.lannevel.houai.entity.OrderInfo;
import com.lannevel.houai.utils.BitmapLoadUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 查看所有订单
 */
public class QueryAllOrderActivity extends SwipeBackActivity {
	/**
	 * Holds the last fetched orders. Both the row click handler and OrderAdapter.getView index
	 * into it by list position, so it must stay the same list the adapter was built with.
	 */
	private List<OrderInfo> orderlist;
	private ListView orderListView;
	private SimpleDateFormat format;
	private OrderAdapter adapter;
	private BitmapLoadUtils loadUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_queryall_order);
		orderListView = (ListView) findViewById(R.id.activity_queryorder_listview);
		// 监听
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getApplicationContext(), OrderDetailActivity.class);
				// 传递每一个订单的id过去
				intent.putExtra("autoOrderId", orderlist.get(position).order_id);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 加载数据
		initData();
		// Analytics session tracking; each onResume call is paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initData() {
		HttpUtils httpUtils = new HttpUtils();
		
		loadUtils = new BitmapLoadUtils(getApplicationContext());
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("sid", Constants.SESSIONID);

		// 服务器返回来的order_create_time转换通用格式需要的东西
		format = new SimpleDateFormat("yyyy-MM-dd");
		// loadUtils and format are assigned before the request is sent, so both are ready by the
		// time the response installs an adapter and getView starts using them; send returns at
		// once and the callback runs later on the main thread.
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/index.php?r=flow/orderList", params,
				new RequestCallBack<String>() {

			// On failure nothing is changed, so the list keeps whatever adapter it already had.
			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String result = response.result;
				// An empty body is ignored in the same way.
				if (!TextUtils.isEmpty(result)) {
					Gson gson = new Gson();
					AllOrderResult allOrderResult = gson.fromJson(result, AllOrderResult.class);
					orderlist = allOrderResult.orderlist;
					// A null or empty orderlist clears the list by removing the adapter, so orders
					// from an earlier load don't stay on screen.
					if (orderlist != null && orderlist.size() > 0) {
						// 创建adapter
						adapter = new OrderAdapter(getApplicationContext(), orderlist);
						// 设置一下adapter
						orderListView.setAdapter(adapter);
					} else {
						orderListView.setAdapter(null);
					}

				}

			}
		});
	}

	/**
	 * 创建内部类的adapter
	 */
	private class OrderAdapter extends MyBaseAdapter<OrderInfo, View> {

		public OrderAdapter(Context context, List<OrderInfo> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reads from the activity's orderlist rather than the adapter's own reference; both
			// point to the list passed in at construction.
			OrderInfo orderInfo = orderlist.get(position);
			ViewHolder holder;
			// Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag
			// only when there is none to reuse, and every field below is rewritten on each bind so
			// a reused row shows no data from its previous order.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(), R.layout.activity_allorder_item, null);
				holder.ordersmText = (TextView) convertView.findViewById(R.id.activity_allorder_ordersm);
				holder.statusText = (TextView) convertView.findViewById(R.id.activity_allorder_status);
				holder.timeText = (TextView) convertView.findViewById(R.id.activity_allorder_time);
				holder.numsText = (TextView) convertView.findViewById(R.id.activity_allorder_nums);
				holder.totalText = (TextView) convertView.findViewById(R.id.activity_allorder_totalprice);
				holder.PayTypeText = (TextView) convertView.findViewById(R.id.activity_allorder_payType);
				holder.pictureImage = (ImageView) convertView.findViewById(R.id.activity_allorder_picture);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 订单号设置
			holder.ordersmText.setText("订单号: " + orderInfo.order_sn);
			// 付款方式设置
			String order_payment = orderInfo.order_payment;
			// "0" and "1" each get their own label; any other value, including null, falls through
			// to the third label.
			if ("0".equals(order_payment)) {
				holder.PayTypeText.setText("(货到付款)");
			} else if ("1".equals(order_payment)) {
				holder.PayTypeText.setText("(支付宝支付)");
			} else {
				holder.PayTypeText.setText("(微信支付)");
			}

			// 订单状态
			holder.statusText.setText(orderInfo.od_sta_name);

			// 下单时间
			// 创建服务器返回来的时间的时候的字符串
			String order_create_timeStr = orderInfo.order_create_time;
			// 转换成需要的格式的时间
			long create_timeLong = Long.parseLong(order_create_timeStr);
			// order_create_time is expected as decimal seconds; multiplying by 1000 gives the
			// milliseconds SimpleDateFormat needs, e.g. "1500000000" becomes 1500000000000. A
			// non-numeric string makes parseLong throw.
			Long time = new Long(create_timeLong * 1000);
			String createTime = QueryAllOrderActivity.this.format.format(time);

			holder.timeText.setText("时间: " + createTime);

			// 项目个数
			holder.numsText.setText("项目数: " + orderInfo.order_items_count);

			// 总价
			float order_amount = Float.parseFloat(orderInfo.order_amount);
			float order_express_fee = Float.parseFloat(orderInfo.order_express_fee);
			// The shown total is the order amount plus the delivery fee, both parsed from strings:
			// "99.5" and "10" give "¥ 109.5".
			holder.totalText.setText("¥ " + (order_amount + order_express_fee));

			// 订单的图片
			QueryAllOrderActivity.this.loadUtils.display(holder.pictureImage, "http://api.shop.example" + orderInfo.order_pic);
			return convertView;
		}

	}

	/**
	 * Caches the seven child views of one row so getView looks them up only once per inflated row.
	 */
	class ViewHolder {
		public TextView ordersmText; // 订单号
		public TextView statusText; // 状态
		public TextView timeText; // 时间
		public TextView numsText; // 数量
		public TextView totalText; // 总价
		public TextView PayTypeText; // 付款方式
		public ImageView pictureImage; // 订单对应的图片
	}
}
