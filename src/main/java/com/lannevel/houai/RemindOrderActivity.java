/*
 * Confirms a submitted order from four intent extras: order number, internal order id, payment
 * type and price. The texts and the pay button's visibility are set once in onCreate. The
 * show-order button opens OrderDetailActivity with the internal id. The pay button passes type,
 * order number and price to PayGateway and hides itself after a completed payment.
 */
package com.lannevel.houai;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import pay.PayGateway;

/**
 * 订单提交成功界面
 */
public class RemindOrderActivity extends SwipeBackActivity implements View.OnClickListener {
	private String orderId; // 订单编号 order_sn
	private String autoOrderId; // 订单id
	private String payType; // 0-货到付款 1-支付宝 2-微信
	private String price; // 应付金额
	private Button payButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remind_order);
		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderId");
		autoOrderId = intent.getStringExtra("autoOrderId");
		payType = intent.getStringExtra("payType");
		price = intent.getStringExtra("price");

		TextView orderText = (TextView) findViewById(R.id.activity_remind_text);
		TextView priceText = (TextView) findViewById(R.id.activity_remind_price_text);
		payButton = (Button) findViewById(R.id.activity_remind_pay);
		Button showOrderButton = (Button) findViewById(R.id.activity_remind_showOrder);
		payButton.setOnClickListener(this);
		showOrderButton.setOnClickListener(this);

		String payName;
		// Any value other than "0" or "1", including a missing extra, falls to the WeChat label.
		if ("0".equals(payType)) { // 货到付款,无需在线支付
			payName = "货到付款";
			payButton.setVisibility(View.GONE);
		} else if ("1".equals(payType)) {
			payName = "支付宝支付";
		} else {
			payName = "微信支付";
		}
		orderText.setText("订单号: " + orderId);
		priceText.setText("订单金额: ¥ " + price + "  (" + payName + ")");
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_remind_showOrder: // 查看订单
			Intent intent = new Intent(this, OrderDetailActivity.class);
			intent.putExtra("autoOrderId", autoOrderId);
			startActivity(intent);
			break;
		case R.id.activity_remind_pay: // 在线支付
			// Payment uses the order number, not the internal id. On an incomplete payment the
			// button stays visible so it can be pressed again.
			if (PayGateway.pay(payType, orderId, price)) {
				payButton.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getApplicationContext(), "支付未完成", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
}
