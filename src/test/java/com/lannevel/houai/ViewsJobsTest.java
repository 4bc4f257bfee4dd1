package com.lannevel.houai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lannevel.houai.entity.LoginResult;
import com.lannevel.houai.entity.OrderInfo;
import com.lannevel.houai.entity.ResultOrderInfo;
import com.lannevel.houai.view.refresh.PullToRefreshLayout;
import com.lannevel.houai.view.refresh.PullableScrollView;
import com.lannevel.houai.wheel.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class ViewsJobsTest {

	/** Issue 7 job 11: buy now with no address opens EditAddressActivity; its address shows and goes with the order. */
	@Test
	public void addressEditedFromConfirmOrderGoesWithTheOrder() throws Exception {
		TestShop.start().addUser("13800000000", "pw");
		Constants.SESSIONID = new Gson().fromJson(get("user/login&mobile=13800000000&password=pw"), LoginResult.class).sid;
		Intent buy = new Intent().putExtra("goodsId", "1").putExtra("goodsName", "碎花雪纺连衣裙").putExtra("goodsImg", "")
				.putExtra("goodsAttr", "").putExtra("goodsType", "").putExtra("goodsPrice", "129.00").putExtra("goodsNum", "1");
		ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, buy).setup().get();
		confirm.findViewById(R.id.confirm_order_commit_btn).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(confirm).getNextStartedActivityForResult();
		shadowOf(confirm).clearNextStartedActivities();
		assertEquals(EditAddressActivity.class.getName(), edit.intent.getComponent().getClassName());

		EditAddressActivity address = Robolectric.buildActivity(EditAddressActivity.class, edit.intent).setup().get();
		WheelView province = (WheelView) address.findViewById(R.id.country);
		int below = province.getHeight() * 7 / 10;
		touch(province, 50, below, 50, below); // a tap on the item below the middle: 广东省
		((EditText) address.findViewById(R.id.activity_address_username_edit)).setText("张三");
		((EditText) address.findViewById(R.id.activity_address_userphone_edit)).setText("13800000000");
		address.findViewById(R.id.activity_user_address_edit).performClick();
		assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
		((EditText) address.findViewById(R.id.activity_address_detailadd_edit)).setText("中山大道1号");
		address.findViewById(R.id.activity_user_address_edit).performClick();
		assertTrue(address.isFinishing());

		shadowOf(confirm).receiveResult(edit.intent, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
		assertEquals("收货地址: 广东省广州市天河区中山大道1号",
				((TextView) confirm.findViewById(R.id.confirm_order_user_address)).getText().toString());
		confirm.findViewById(R.id.confirm_order_commit_btn).performClick();
		TestShop.waitUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		String orderId = shadowOf(confirm).getNextStartedActivity().getStringExtra("autoOrderId");
		OrderInfo o = new Gson().fromJson(get("flow/orderDetail&sid=" + Constants.SESSIONID + "&order_id=" + orderId),
				ResultOrderInfo.class).orderinfo;
		assertEquals("张三 广东省 广州市 天河区 中山大道1号", o.order_cons_name + " " + o.order_cons_province + " " + o.order_cons_city
				+ " " + o.order_cons_country + " " + o.order_cons_address);
	}

	/** Swipe-back screens close on a right swipe past a third of the width, and spring back from a shorter one. */
	@Test
	public void swipeBackFinishesOnlyPastAThird() {
		EditAddressActivity activity = Robolectric.buildActivity(EditAddressActivity.class).setup().get();
		View content = activity.findViewById(R.id.activity_address_root);
		int width = content.getWidth();
		swipe(activity, width / 5);
		assertFalse(activity.isFinishing());
		assertEquals(0, ((View) content.getParent()).getScrollX());
		swipe(activity, width / 2);
		assertTrue(activity.isFinishing());
	}

	/** A pull refreshes only when it drags the header fully out; refreshFinish shows the result and hides the header. */
	@Test
	public void pullRefreshesOnlyPastTheHeader() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshLayout layout = new PullToRefreshLayout(activity, null);
		LayoutInflater inflater = LayoutInflater.from(activity);
		layout.addView(inflater.inflate(R.layout.pull_refresh_head, layout, false));
		PullableScrollView content = new PullableScrollView(activity, null);
		content.addView(new View(activity));
		layout.addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layout.addView(inflater.inflate(R.layout.pull_load_more, layout, false));
		activity.setContentView(layout);
		int[] refreshes = new int[1];
		layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			public void onRefresh(PullToRefreshLayout l) { refreshes[0]++; }
			public void onLoadMore(PullToRefreshLayout l) { }
		});
		shadowOf(Looper.getMainLooper()).idle();
		int header = layout.findViewById(R.id.head_view).getHeight();
		touch(layout, 100, 10, 100, 10 + header); // the header follows half the finger's way
		assertEquals(0, refreshes[0]);
		touch(layout, 100, 10, 100, 10 + header * 3);
		assertEquals(1, refreshes[0]);
		layout.refreshFinish(0);
		assertEquals("刷新成功", ((TextView) layout.findViewById(R.id.state_tv)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0, content.getTop());
	}

	/** Dragging a wheel moves its current item by the items dragged, stops at the ends, and refills the next wheel. */
	@Test
	public void wheelDragChangesCurrentItem() {
		EditAddressActivity activity = Robolectric.buildActivity(EditAddressActivity.class).setup().get();
		WheelView province = (WheelView) activity.findViewById(R.id.country);
		WheelView city = (WheelView) activity.findViewById(R.id.city);
		int item = province.getHeight() / 5;
		touch(province, 50, item * 4, 50, item * 2); // two items up: 浙江省
		assertEquals(2, province.getCurrentItem());
		View cityItem = city.getViewAdapter().getItem(city.getCurrentItem(), null, (ViewGroup) city.getParent());
		assertEquals("杭州市", ((TextView) cityItem).getText().toString());
		touch(province, 50, item, 50, item * 5); // four items down from 浙江省
		assertEquals(0, province.getCurrentItem());
	}

	private static void swipe(Activity activity, int distance) {
		touch(activity.getWindow().getDecorView(), 100, 30, 100 + distance, 30);
	}

	/** Down at (x0, y0), five moves to (x1, y1), held still, then up; then the looper settles. */
	private static void touch(View view, int x0, int y0, int x1, int y1) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 6; i++) {
			int step = Math.min(i, 5);
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent ev = MotionEvent.obtain(t, t + i * 100 + (i == 6 ? 1000 : 0), action,
					x0 + (x1 - x0) * step / 5, y0 + (y1 - y0) * step / 5, 0);
			view.dispatchTouchEvent(ev);
			ev.recycle();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	private static String get(String query) throws Exception {
		try (InputStream in = new URL("http://api.shop.example/index.php?r=" + query).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
