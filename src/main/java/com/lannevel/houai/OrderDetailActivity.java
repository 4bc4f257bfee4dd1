/*
 * Shows one order whose internal id arrives as the "autoOrderId" extra. postOrder sends each
 * request with the session id and that order id. initData's reply feeds showOrder, which fills the
 * header texts, stores the OrderInfo for the pay button and sets DetailAdapter on the item list.
 * Cancelling posts to the cancel route and, on flag "s201", calls initData again so the shown
 * status is reloaded. The pay button hands payment type, order number and amount plus fare to
 * PayGateway.
 */
package com.lannevel.houai;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.lannevel.houai.entity.CancelOrder;
import com.lannevel.houai.entity.OrderDetail;
import com.lannevel.houai.entity.OrderInfo;
import com.lannevel.houai.entity.ResultOrderInfo;
import com.lannevel.houai.utils.BitmapLoadUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import pay.PayGateway;

/**
 * 订单详情
 */
public class OrderDetailActivity extends SwipeBackActivity implements View.OnClickListener {
	/**
	 * Sent as order_id in every request; distinct from order_sn, which is the number shown on
	 * screen.
	 */
	private String autoOrderId; // 订单id
	/**
	 * Null until the first successful detail reply. The pay branch of onClick returns early while
	 * it is null.
	 */
	private OrderInfo orderInfo;
	/**
	 * One HttpUtils shared by every request this screen sends.
	 */
	private HttpUtils httpUtils;
	private BitmapLoadUtils loadUtils;
	/**
	 * Formats to two fixed decimals, e.g. 12.5 shows as "12.50".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");
	private TextView orderIdText;
	private TextView createTimeText;
	private TextView payTypeText;
	private TextView payStatusText;
	private TextView fareText;
	private TextView contentsText;
	private TextView goodsSizeText;
	private TextView totalPriceText;
	private TextView catalogTotalPriceText;
	private ListView detailListView;
	private View payRl;
	private Button goPayButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail);
		autoOrderId = getIntent().getStringExtra("autoOrderId");
		httpUtils = new HttpUtils();
		loadUtils = new BitmapLoadUtils(getApplicationContext());
		orderIdText = (TextView) findViewById(R.id.activity_orderdetail_orderid);
		createTimeText = (TextView) findViewById(R.id.activity_orderdetail_createtime);
		payTypeText = (TextView) findViewById(R.id.activity_orderdetail_payType);
		payStatusText = (TextView) findViewById(R.id.activity_orderdetail_paystatus);
		fareText = (TextView) findViewById(R.id.activity_orderdetail_faretext);
		contentsText = (TextView) findViewById(R.id.activity_orderdetail_contents);
		goodsSizeText = (TextView) findViewById(R.id.order_detail_goodsSize);
		totalPriceText = (TextView) findViewById(R.id.order_detail_totalPrice);
		catalogTotalPriceText = (TextView) findViewById(R.id.order_detail_catalog_totalPrice);
		detailListView = (ListView) findViewById(R.id.order_detail_listview);
		payRl = findViewById(R.id.order_detail_payRl);
		goPayButton = (Button) findViewById(R.id.order_detail_gopay);
		goPayButton.setOnClickListener(this);
		Button cancelButton = (Button) findViewById(R.id.order_detail_cancelorder);
		cancelButton.setOnClickListener(this);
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

	/**
	 * 以sid和订单id向route发POST请求
	 */
	private void postOrder(String route, RequestCallBack<String> callBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("sid", Constants.SESSIONID);
		params.addBodyParameter("order_id", autoOrderId);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/index.php?r=" + route, params, callBack);
	}

	private void initData() {
		postOrder("flow/orderDetail", new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String result = response.result;
				if (!TextUtils.isEmpty(result)) {
					Gson gson = new Gson();
					ResultOrderInfo resultOrderInfo = gson.fromJson(result, ResultOrderInfo.class);
					// A reply with success false or without orderinfo shows the server's msg
					// instead, so item lines are never shown without their order.
					if (resultOrderInfo.success && resultOrderInfo.orderinfo != null) {
						showOrder(resultOrderInfo.orderinfo, resultOrderInfo.orderdetial);
					} else {
						Toast.makeText(getApplicationContext(), resultOrderInfo.msg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	private void showOrder(OrderInfo info, List<OrderDetail> details) {
		orderInfo = info;
		orderIdText.setText("订单号: " + info.order_sn);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// order_create_time is parsed as seconds and multiplied by 1000 into milliseconds for
		// SimpleDateFormat, e.g. "1500000000" becomes 1500000000000. The time is rendered in the
		// device's default time zone.
		createTimeText.setText("下单时间: " + format.format(Long.parseLong(info.order_create_time) * 1000));
		// 付款方式
		if ("0".equals(info.order_payment)) {
			payTypeText.setText("付款方式: 货到付款");
			goPayButton.setVisibility(View.GONE);
		} else if ("1".equals(info.order_payment)) {
			payTypeText.setText("付款方式: 支付宝支付");
		} else {
			payTypeText.setText("付款方式: 微信支付");
		}
		payStatusText.setText("订单状态: " + info.od_sta_name);
		// 已取消的订单不能再付款或取消
		payRl.setVisibility("1".equals(info.order_status) ? View.GONE : View.VISIBLE);
		// Both amounts arrive as strings; parseFloat throws on an empty or non-numeric value.
		float amount = Float.parseFloat(info.order_amount);
		float fare = Float.parseFloat(info.order_express_fee);
		// A zero fare is labelled as free shipping; otherwise the fare is formatted, e.g. 8
		// becomes "¥ 8.00".
		fareText.setText(fare == 0 ? "运费: 包邮" : "运费: ¥ " + decimalFormat.format(fare));
		contentsText.setText("备注: " + (TextUtils.isEmpty(info.order_contents) ? "无" : info.order_contents));
		goodsSizeText.setText("共 " + info.order_items_count + " 件商品");
		catalogTotalPriceText.setText("商品总价: ¥ " + decimalFormat.format(amount));
		// The paid total is goods amount plus fare, e.g. 99.9 + 8 is shown as 107.90.
		totalPriceText.setText("实付款: ¥ " + decimalFormat.format(amount + fare));
		// A null item list leaves any earlier adapter in place.
		if (details != null) {
			detailListView.setAdapter(new DetailAdapter(getApplicationContext(), details));
		}
	}

	@Override
	public void onClick(View v) {
		// Only the two buttons registered in onCreate reach this switch.
		switch (v.getId()) {
		case R.id.order_detail_cancelorder:
			cancelOrder();
			break;
		case R.id.order_detail_gopay:
			if (orderInfo == null) {
				return;
			}
			// Recomputes the same amount-plus-fare sum as the paid total, formatted to a
			// two-decimal string.
			String price = decimalFormat.format(Float.parseFloat(orderInfo.order_amount)
					+ Float.parseFloat(orderInfo.order_express_fee));
			// PayGateway.pay returns whether the payment completed. The outcome is only reported
			// by toast; the order is not reloaded here.
			if (PayGateway.pay(orderInfo.order_payment, orderInfo.order_sn, price)) {
				Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getApplicationContext(), "支付未完成", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	/**
	 * 取消订单,成功后重新读取订单状态
	 */
	private void cancelOrder() {
		postOrder("flow/cancelOrder", new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String result = response.result;
				if (!TextUtils.isEmpty(result)) {
					Gson gson = new Gson();
					CancelOrder cancelOrder = gson.fromJson(result, CancelOrder.class);
					// The server's message is shown whether or not the cancel succeeded.
					Toast.makeText(getApplicationContext(), cancelOrder.msg, Toast.LENGTH_SHORT).show();
					// Only flag "s201" triggers a fresh detail request, which updates the status
					// text and the pay/cancel bar.
					if ("s201".equals(cancelOrder.flag)) {
						initData();
					}
				}
			}
		});
	}

	/**
	 * Binds OrderDetail lines into the confirm-order row layout, reusing recycled rows through
	 * ViewHolder.
	 */
	private class DetailAdapter extends MyBaseAdapter<OrderDetail, View> {

		public DetailAdapter(Context context, List<OrderDetail> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OrderDetail detail = list.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(), R.layout.activity_confirmorder_listview_item, null);
				holder.iconImage = (ImageView) convertView.findViewById(R.id.confirm_order_item_gooodsIcon);
				holder.titleText = (TextView) convertView.findViewById(R.id.confirm_order_item_title);
				holder.typeText = (TextView) convertView.findViewById(R.id.confirm_order_item_type);
				holder.priceText = (TextView) convertView.findViewById(R.id.confirm_order_item_price);
				holder.numsText = (TextView) convertView.findViewById(R.id.confirm_order_item_nums);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// goods_sm_pic is a path relative to the API host, so the host is prefixed before
			// loading.
			loadUtils.display(holder.iconImage, "http://api.shop.example" + detail.goods_sm_pic);
			holder.titleText.setText(detail.dtl_goods_name);
			holder.typeText.setText("规格: " + detail.dtl_goods_attr_value);
			holder.priceText.setText("¥ " + detail.dtl_goods_buy_price);
			holder.numsText.setText("× " + detail.dtl_goods_buy_qty);
			return convertView;
		}
	}

	/**
	 * Caches the five child views of one order row so a reused row skips the lookups.
	 */
	class ViewHolder {
		public ImageView iconImage;
		public TextView titleText;
		public TextView typeText;
		public TextView priceText;
		public TextView numsText;
	}
}
