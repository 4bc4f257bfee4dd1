package com.lannevel.houai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.lannevel.houai.fragment.MeFragment;
import com.lannevel.houai.utils.MD5Utils;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	private static final String MOBILE = "13800000001", PWD = "abc123";
	private ShopServer shop;

	@Before
	public void setUp() {
		shop = TestShop.start();
		shop.addUser(MOBILE, MD5Utils.MD5(PWD));
		Constants.SESSIONID = "";
	}

	private static <T extends View> T v(Activity a, int id) {
		return a.findViewById(id);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void waitToast(String text) {
		TestShop.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static Intent next(Activity a, Class<?> expected) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static int art(ImageView image) {
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	private static SharedPreferences config() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	private static void logIn() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.user_login_phone_edit, MOBILE);
		type(login, R.id.user_login_pwd_edit, PWD);
		click(login, R.id.user_login_goLogin_button);
		TestShop.waitUntil(login::isFinishing);
	}

	/** A form POST straight to the stub server, for state the jobs under test read. */
	private static void post(String route, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.shop.example/index.php?r=" + route).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
		c.getInputStream().close();
	}

	/** MainActivity showing the Me tab. */
	private static ActivityController<MainActivity> meTab() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.rb_me).performClick();
		TestShop.waitUntil(() -> main.get().getFragmentList().get(4).getView() != null);
		return main;
	}

	/** Job 1: send the code (or "already registered"), a wrong code, then registered and off to login. */
	@Test
	public void register() {
		Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.user_register_phone_edit, MOBILE);
		click(reg, R.id.user_register_getValidateCode);
		waitToast("该手机已经注册");
		String mobile = "13900000002";
		type(reg, R.id.user_register_phone_edit, mobile);
		Button send = v(reg, R.id.user_register_getValidateCode);
		send.performClick();
		for (int i = 0; i < 20; i++) { shadowOf(android.os.Looper.getMainLooper()).runOneTask(); try { Thread.sleep(50); } catch (Exception e) { } System.out.println("DBG " + android.os.SystemClock.uptimeMillis() + " " + send.isEnabled() + " " + send.getText() + " " + android.animation.ValueAnimator.getDurationScale()); }
		TestShop.waitUntil(() -> !send.isEnabled() && send.getText().toString().startsWith("已发送("));
		String code = shop.smsCode(mobile);
		type(reg, R.id.user_register_validateCode, code + "1");
		type(reg, R.id.user_register_pwd_edit, "pw1234");
		type(reg, R.id.user_register_confirm_pwd_edit, "pw1234");
		click(reg, R.id.user_register_go);
		waitToast("验证码不正确");
		type(reg, R.id.user_register_validateCode, code);
		click(reg, R.id.user_register_go);
		TestShop.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("恭喜!注册成功", ((TextView) dialog.findViewById(R.id.layout_dialog_tx)).getText().toString());
		Button yes = dialog.findViewById(R.id.yes);
		assertEquals("去登陆", yes.getText().toString());
		yes.performClick();
		next(reg, LoginActivity.class);
		assertTrue(reg.isFinishing());
	}

	/** Job 2: register link, wrong password (server msg, field emptied), then login saved for auto-login. */
	@Test
	public void loginJob() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.user_login_goregister_button);
		next(login, RegisterActivity.class);
		type(login, R.id.user_login_phone_edit, MOBILE);
		type(login, R.id.user_login_pwd_edit, "wrong");
		click(login, R.id.user_login_goLogin_button);
		waitToast("用户名或密码错误");
		assertEquals("", text(login, R.id.user_login_pwd_edit));
		type(login, R.id.user_login_pwd_edit, PWD);
		click(login, R.id.user_login_goLogin_button);
		TestShop.waitUntil(login::isFinishing);
		assertFalse(Constants.SESSIONID.isEmpty());
		assertEquals(MOBILE, config().getString("mobile", null));
		assertEquals(MD5Utils.MD5(PWD), config().getString("password", null));
		assertTrue(config().getBoolean("autoLogin", false));
	}

	/** Job 3: the Me tab logged out and logged in, its entries and the call-centre call. */
	@Test
	public void meTabEntries() {
		ActivityController<MainActivity> controller = meTab();
		MainActivity main = controller.get();
		View me = main.getFragmentList().get(4).getView();
		assertEquals(View.VISIBLE, me.findViewById(R.id.fragment_me_login_ll).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.fragment_me_info_ll).getVisibility());
		int[] rows = { R.id.fragment_me_queryAllOrder, R.id.fragment_me_collect, R.id.fragment_me_message,
				R.id.fragment_me_hongbao, R.id.fragment_me_coupon };
		for (int id : rows) {
			me.findViewById(id).performClick();
			next(main, LoginActivity.class);
		}
		me.findViewById(R.id.me_fragment_rl_setting).performClick();
		next(main, SettingActivity.class);
		me.findViewById(R.id.fragment_me_aboutus).performClick();
		next(main, AboutUSActivity.class);
		me.findViewById(R.id.login_btn).performClick();
		next(main, LoginActivity.class);
		me.findViewById(R.id.register_btn).performClick();
		next(main, RegisterActivity.class);
		me.findViewById(R.id.fragment_me_callCenter).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());

		logIn();
		controller.pause().resume();
		TestShop.waitUntil(() -> me.findViewById(R.id.fragment_me_info_ll).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, me.findViewById(R.id.fragment_me_login_ll).getVisibility());
		assertEquals(MOBILE, ((TextView) me.findViewById(R.id.fragment_me_login_username)).getText().toString());
		Class<?>[] screens = { QueryAllOrderActivity.class, CollectActivity.class, SystemMessageActivity.class,
				HongbaoActivity.class, CouponActivity.class };
		for (int i = 0; i < rows.length; i++) {
			me.findViewById(rows[i]).performClick();
			next(main, screens[i]);
		}
	}

	/** Job 4: the orders list, a tap to the detail, payment not through, cancel on the server. */
	@Test
	public void ordersAndCancel() throws Exception {
		logIn();
		post("flow/addToOrders", "sid=" + Constants.SESSIONID + "&payment=1&express_fee=8&cons_name=Li&cons_mobile=" + MOBILE
				+ "&cons_address=Road+1&goodslist[0][goods_id]=1&goodslist[0][num]=2&goodslist[0][goods_price]=50");
		Activity list = Robolectric.buildActivity(QueryAllOrderActivity.class).setup().get();
		ListView orders = v(list, R.id.activity_queryorder_listview);
		TestShop.waitUntil(() -> orders.getAdapter() != null);
		View row = orders.getAdapter().getView(0, null, orders);
		String sn = ((TextView) row.findViewById(R.id.activity_allorder_ordersm)).getText().toString();
		assertTrue(sn.matches("订单号: \\d+"));
		assertEquals("未付款", ((TextView) row.findViewById(R.id.activity_allorder_status)).getText().toString());
		assertEquals("(支付宝支付)", ((TextView) row.findViewById(R.id.activity_allorder_payType)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.activity_allorder_time)).getText().toString().matches("时间: \\d{4}-\\d\\d-\\d\\d"));
		assertEquals("项目数: 1", ((TextView) row.findViewById(R.id.activity_allorder_nums)).getText().toString());
		assertEquals("¥ 108.0", ((TextView) row.findViewById(R.id.activity_allorder_totalprice)).getText().toString());
		TestShop.waitUntil(() -> ((ImageView) row.findViewById(R.id.activity_allorder_picture)).getDrawable() != null);

		orders.performItemClick(row, 0, 0);
		Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, next(list, OrderDetailActivity.class)).setup().get();
		TestShop.waitUntil(() -> text(detail, R.id.activity_orderdetail_orderid).equals(sn));
		assertEquals("订单状态: 未付款", text(detail, R.id.activity_orderdetail_paystatus));
		assertEquals("实付款: ¥ 108.00", text(detail, R.id.order_detail_totalPrice));
		ListView lines = v(detail, R.id.order_detail_listview);
		View line = lines.getAdapter().getView(0, null, lines);
		assertEquals("× 2", ((TextView) line.findViewById(R.id.confirm_order_item_nums)).getText().toString());
		click(detail, R.id.order_detail_gopay);
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		click(detail, R.id.order_detail_cancelorder);
		waitToast("订单已取消");
		TestShop.waitUntil(() -> text(detail, R.id.activity_orderdetail_paystatus).equals("订单状态: 已取消"));
		assertEquals(View.GONE, detail.findViewById(R.id.order_detail_payRl).getVisibility());
	}

	/** Job 5: collects (empty, then a goods item opening its detail), about us, messages, coupons, red packets. */
	@Test
	public void collectsAboutAndStaticScreens() throws Exception {
		logIn();
		ActivityController<CollectActivity> collect = Robolectric.buildActivity(CollectActivity.class).setup();
		TestShop.waitUntil(() -> collect.get().findViewById(R.id.activity_collect_image).getVisibility() == View.VISIBLE);
		post("goods/goodsCollect", "sid=" + Constants.SESSIONID + "&goods_id=2");
		collect.pause().resume();
		android.widget.GridView grid = v(collect.get(), R.id.activity_collect_gridview);
		TestShop.waitUntil(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter() != null);
		assertEquals(View.GONE, collect.get().findViewById(R.id.activity_collect_image).getVisibility());
		View cell = grid.getAdapter().getView(0, null, grid);
		assertFalse(((TextView) cell.findViewById(R.id.week_new_grid_item_title)).getText().toString().isEmpty());
		assertTrue(((TextView) cell.findViewById(R.id.week_new_list_item_price)).getText().toString().startsWith("¥ "));
		grid.performItemClick(cell, 0, 0);
		assertEquals("2", next(collect.get(), GoodsDetailActivity.class).getStringExtra("goods_id"));

		Activity about = Robolectric.buildActivity(AboutUSActivity.class).setup().get();
		TestShop.waitUntil(() -> shadowOf((android.webkit.WebView) v(about, R.id.activity_aboutus_webview)).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf((android.webkit.WebView) v(about, R.id.activity_aboutus_webview)).getLastLoadDataWithBaseURL().data.contains("关于我们"));
		Class<?>[] screens = { SystemMessageActivity.class, CouponActivity.class, HongbaoActivity.class };
		String[] titles = { "系统消息", "优惠券", "我的红包" };
		for (int i = 0; i < screens.length; i++) {
			Activity a = (Activity) Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
			assertEquals(titles[i], text(a, R.id.title_bar));
		}
	}

	/** Job 6: HD switch remembered, version row both ways, logout row hidden when logged out. */
	@Test
	public void settings() {
		Activity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(View.GONE, s.findViewById(R.id.setting_layout_rl_logout).getVisibility());
		ImageView hd = v(s, R.id.activity_setting_load_hdpi);
		assertEquals(R.drawable.btn_icon2, art(hd));
		hd.performClick();
		assertEquals(R.drawable.btn_icon2_on, art(hd));
		TextView version = v(s, R.id.activity_setting_curversion);
		TestShop.waitUntil(() -> version.getText().length() > 0);
		assertEquals("有版本更新  1.1", version.getText().toString());
		assertEquals(s.getResources().getColor(R.color.red), version.getCurrentTextColor());

		shop.setVersion("1.0");
		Activity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(R.drawable.btn_icon2_on, art(v(again, R.id.activity_setting_load_hdpi)));
		TestShop.waitUntil(() -> text(again, R.id.activity_setting_curversion).length() > 0);
		assertEquals("当前为最新版本  1.0", text(again, R.id.activity_setting_curversion));
	}

	/** Job 7: the clear popup (bottom): cancel only closes; clear shows the spinner, then "清除完成". */
	@Test
	public void clearCache() {
		Activity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(s, R.id.setting_layout_rl_clear_bitmap);
		Activity pop = Robolectric.buildActivity(SettingClearPopActivity.class, next(s, SettingClearPopActivity.class)).setup().get();
		assertEquals(android.view.Gravity.BOTTOM, pop.getWindow().getAttributes().gravity & android.view.Gravity.BOTTOM);
		click(pop, R.id.activity_clear_cancel_rl);
		assertTrue(pop.isFinishing());
		View loading = s.findViewById(R.id.id_loading_pro);
		assertEquals(View.GONE, loading.getVisibility());
		click(s, R.id.setting_layout_rl_clear_data);
		Activity pop2 = Robolectric.buildActivity(SettingClearPopActivity.class, next(s, SettingClearPopActivity.class)).setup().get();
		click(pop2, R.id.activity_clear_data_rl);
		assertTrue(pop2.isFinishing());
		assertEquals(View.VISIBLE, loading.getVisibility());
		TestShop.waitUntil(() -> loading.getVisibility() == View.GONE);
		assertEquals("清除完成", ShadowToast.getTextOfLatestToast());
	}

	/** Job 8: log out from the popup; Settings hides its logout row and the Me tab shows the logged-out panel. */
	@Test
	public void logout() {
		logIn();
		ActivityController<MainActivity> main = meTab();
		View me = main.get().getFragmentList().get(4).getView();
		TestShop.waitUntil(() -> me.findViewById(R.id.fragment_me_info_ll).getVisibility() == View.VISIBLE);
		ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
		assertEquals(View.VISIBLE, settings.get().findViewById(R.id.setting_layout_rl_logout).getVisibility());
		click(settings.get(), R.id.setting_layout_rl_logout);
		Intent intent = next(settings.get(), SettingLogoutPopActivity.class);
		settings.pause();
		Activity pop = Robolectric.buildActivity(SettingLogoutPopActivity.class, intent).setup().get();
		click(pop, R.id.activity_pop_logout_ll);
		assertTrue(pop.isFinishing());
		assertEquals("", Constants.SESSIONID);
		assertFalse(config().getBoolean("autoLogin", true));
		settings.resume();
		assertEquals(View.GONE, settings.get().findViewById(R.id.setting_layout_rl_logout).getVisibility());
		main.pause().resume();
		assertEquals(View.VISIBLE, me.findViewById(R.id.fragment_me_login_ll).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.fragment_me_info_ll).getVisibility());
	}

	/** Job 9: the four notification switches are remembered; the picked time shows on the notifications screen. */
	@Test
	public void notifications() {
		ActivityController<SettingNewsActivity> news = Robolectric.buildActivity(SettingNewsActivity.class).setup();
		int[] switches = { R.id.activity_setting_news_card, R.id.activity_setting_news_return,
				R.id.activity_setting_news_comment, R.id.activity_setting_news_DND };
		for (int id : switches) {
			assertEquals(R.drawable.btn_icon2_on, art(v(news.get(), id)));
			click(news.get(), id);
			assertEquals(R.drawable.btn_icon2, art(v(news.get(), id)));
		}
		Activity again = Robolectric.buildActivity(SettingNewsActivity.class).setup().get();
		for (int id : switches) {
			assertEquals(R.drawable.btn_icon2, art(v(again, id)));
		}
		assertEquals("0:00", text(news.get(), R.id.activity_setting_news_right_fromtime));
		click(news.get(), R.id.activity_setting_news_changeTime);
		Intent intent = next(news.get(), ChangeTimeActivity.class);
		news.pause();
		Activity time = Robolectric.buildActivity(ChangeTimeActivity.class, intent).setup().get();
		TimePicker picker = v(time, R.id.activity_setting_changetime_timepicker);
		picker.setHour(21);
		picker.setMinute(30);
		assertEquals("从  21:30", text(time, R.id.activity_setting_change_hour));
		news.resume();
		assertEquals("21:30", text(news.get(), R.id.activity_setting_news_right_fromtime));
	}

	/** Job 10: set the start password from the Me tab (a mismatch starts again), then turn it off with it. */
	@Test
	public void startPassword() {
		MainActivity main = meTab().get();
		MeFragment me = (MeFragment) main.getFragmentList().get(4);
		ImageView lock = me.getView().findViewById(R.id.fragment_me_setstartpwd);
		assertEquals(R.drawable.btn_icon2, art(lock));
		lock.performClick();
		Intent set = next(main, SettingPwdActivity.class);
		Activity pwd = Robolectric.buildActivity(SettingPwdActivity.class, set).setup().get();
		EditText digits = v(pwd, R.id.setting_pwdedittext);
		digits.setText("1234");
		assertEquals("请再次输入密码:", text(pwd, R.id.setting_pwd_text));
		digits.setText("5678");
		assertEquals(View.VISIBLE, pwd.findViewById(R.id.activity_settingpwd_falseness).getVisibility());
		assertEquals("请输入数字密码:", text(pwd, R.id.setting_pwd_text));
		digits.setText("1234");
		digits.setText("1234");
		assertTrue(pwd.isFinishing());
		shadowOf(main).receiveResult(set, shadowOf(pwd).getResultCode(), null);
		assertEquals("设置密码成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.btn_icon2_on, art(lock));

		lock.performClick();
		Intent off = next(main, SettingPwdActivity.class);
		assertEquals("关闭隐私保护", off.getStringExtra("title"));
		Activity pwd2 = Robolectric.buildActivity(SettingPwdActivity.class, off).setup().get();
		((EditText) v(pwd2, R.id.setting_pwdedittext)).setText("1234");
		assertTrue(pwd2.isFinishing());
		shadowOf(main).receiveResult(off, shadowOf(pwd2).getResultCode(), null);
		assertEquals(R.drawable.btn_icon2, art(lock));
		assertEquals("", config().getString("startoverPwd", null));
	}

	/** The register and login checks, each stopping before any request. */
	@Test
	public void registerAndLoginChecks() {
		Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		String[][] cases = { // phone, code, pwd, confirm, message
				{ "", "", "", "", "手机号码不能为空" }, { "1380000", "", "", "", "请填写正确的手机号码" },
				{ MOBILE, "", "", "", "验证码不能为空" }, { MOBILE, "123456", "", "", "密码不能为空" },
				{ MOBILE, "123456", "pw1", "pw2", "2次密码不一样" } };
		for (String[] c : cases) {
			type(reg, R.id.user_register_phone_edit, c[0]);
			type(reg, R.id.user_register_validateCode, c[1]);
			type(reg, R.id.user_register_pwd_edit, c[2]);
			type(reg, R.id.user_register_confirm_pwd_edit, c[3]);
			click(reg, R.id.user_register_go);
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
			if (c[1].isEmpty() && !MOBILE.equals(c[0])) {
				click(reg, R.id.user_register_getValidateCode);
				assertEquals(c[4], ShadowToast.getTextOfLatestToast());
			}
		}
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.user_login_phone_edit, "1380000");
		type(login, R.id.user_login_pwd_edit, PWD);
		click(login, R.id.user_login_goLogin_button);
		assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.user_login_phone_edit, MOBILE);
		type(login, R.id.user_login_pwd_edit, "");
		click(login, R.id.user_login_goLogin_button);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
	}
}
