package com.lannevel.houai;

import static com.lannevel.houai.R.id.*;
import static com.lannevel.houai.TestShop.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import java.net.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import com.lannevel.houai.utils.MD5Utils;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	private static final String MOBILE = "13800000001", PWD = "abc123";
	private static final int ON = R.drawable.btn_icon2_on, OFF = R.drawable.btn_icon2;
	private shopserver.ShopServer shop;
	private SharedPreferences config;

	@Before
	public void setUp() {
		shop = TestShop.start();
		shop.addUser(MOBILE, MD5Utils.MD5(PWD));
		Constants.SESSIONID = "";
		config = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T f(Object in, int id) {
		return (T) (in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id));
	}

	/** The texts, joined with '|'. */
	private static String t(Object in, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int id : ids) {
			b.append(b.length() > 0 ? "|" : "").append(((TextView) f(in, id)).getText());
		}
		return b.toString();
	}

	/** Types id, text, id, text... */
	private static void type(Object in, Object... idText) {
		for (int i = 0; i < idText.length; i += 2) {
			((EditText) f(in, (Integer) idText[i])).setText((String) idText[i + 1]);
		}
	}

	private static void click(Object in, int id) {
		f(in, id).performClick();
	}

	private static boolean on(Object in, int id) {
		return f(in, id).getVisibility() == View.VISIBLE;
	}

	private static int art(Object in, int id) {
		return shadowOf(((ImageView) f(in, id)).getDrawable()).getCreatedFromResId();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static void waitToast(String text) {
		waitUntil(() -> text.equals(toast()));
	}

	private static Intent next(Activity a, Class<?> expected) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void opens(Activity a, int[] rows, Class<?>... screens) {
		for (int i = 0; i < screens.length; i++) {
			click(a, rows[i]);
			next(a, screens[i]);
		}
	}

	private static <T extends Activity> ActivityController<T> run(Class<T> c, Intent... intent) {
		return Robolectric.buildActivity(c, intent.length > 0 ? intent[0] : null).setup();
	}

	private static <T extends Activity> T start(Class<T> c, Intent... intent) {
		return run(c, intent).get();
	}

	private static void logIn() {
		Activity login = start(LoginActivity.class);
		type(login, user_login_phone_edit, MOBILE, user_login_pwd_edit, PWD);
		click(login, user_login_goLogin_button);
		waitUntil(login::isFinishing);
	}

	/** A form POST straight to the stub server. */
	private static void post(String route, String form) throws Exception {
		URLConnection c = new URL("http://api.shop.example/index.php?r=" + route).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		c.getInputStream().close();
	}

	/** MainActivity on its Me tab. */
	private static ActivityController<MainActivity> meTab() {
		var main = run(MainActivity.class);
		click(main.get(), rb_me);
		waitUntil(() -> main.get().findViewById(fragment_me_login_ll) != null);
		return main;
	}

	/** Job 1: already registered, code sent and counting down, wrong code, registered. */
	@Test
	public void register() {
		Activity reg = start(RegisterActivity.class);
		type(reg, user_register_phone_edit, MOBILE);
		click(reg, user_register_getValidateCode);
		waitToast("该手机已经注册");
		type(reg, user_register_phone_edit, "13900000002");
		View send = f(reg, user_register_getValidateCode);
		send.performClick();
		// one task at a time: an idle main looper runs the whole 60 s countdown at once
		for (long end = System.currentTimeMillis() + 10000; send.isEnabled() && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals("已发送(59)", t(send, user_register_getValidateCode));
		String code = shop.smsCode("13900000002");
		type(reg, user_register_validateCode, code + "1", user_register_pwd_edit, "pw1", user_register_confirm_pwd_edit, "pw1");
		click(reg, user_register_go);
		waitToast("验证码不正确");
		type(reg, user_register_validateCode, code);
		click(reg, user_register_go);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("恭喜!注册成功|去登陆", t(dialog, layout_dialog_tx, yes));
		click(dialog, yes);
		next(reg, LoginActivity.class);
	}

	/** Job 2: register link, wrong password, logged in for auto-login. */
	@Test
	public void login() {
		Activity login = start(LoginActivity.class);
		click(login, user_login_goregister_button);
		next(login, RegisterActivity.class);
		type(login, user_login_phone_edit, MOBILE, user_login_pwd_edit, "wrong");
		click(login, user_login_goLogin_button);
		waitToast("用户名或密码错误");
		assertEquals("", t(login, user_login_pwd_edit));
		type(login, user_login_pwd_edit, PWD);
		click(login, user_login_goLogin_button);
		waitUntil(login::isFinishing);
		assertFalse(Constants.SESSIONID.isEmpty());
		assertEquals(MOBILE + MD5Utils.MD5(PWD), config.getString("mobile", "") + config.getString("password", ""));
		assertTrue(config.getBoolean("autoLogin", false));
	}

	/** Job 3: the Me tab logged out and in, its entries, the call. */
	@Test
	public void meTabEntries() {
		var main = meTab();
		Activity me = main.get();
		assertTrue(on(me, fragment_me_login_ll) && !on(me, fragment_me_info_ll));
		int[] rows = { fragment_me_queryAllOrder, fragment_me_collect, fragment_me_message, fragment_me_hongbao,
				fragment_me_coupon, login_btn, register_btn, me_fragment_rl_setting, fragment_me_aboutus };
		Class<?> l = LoginActivity.class;
		opens(me, rows, l, l, l, l, l, l, RegisterActivity.class, SettingActivity.class, AboutUSActivity.class);
		click(me, fragment_me_callCenter);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), yes);
		Intent call = shadowOf(me).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:4000000000", call.getAction() + " " + call.getDataString());

		logIn();
		main.pause().resume();
		waitUntil(() -> on(me, fragment_me_info_ll) && !on(me, fragment_me_login_ll));
		assertEquals(MOBILE, t(me, fragment_me_login_username));
		opens(me, rows, QueryAllOrderActivity.class, CollectActivity.class, SystemMessageActivity.class,
				HongbaoActivity.class, CouponActivity.class);
	}

	/** Job 4: orders, detail, payment not through, cancel. */
	@Test
	public void orders() throws Exception {
		logIn();
		post("flow/addToOrders", "sid=" + Constants.SESSIONID + "&payment=1&express_fee=8&cons_name=L&cons_mobile=1&cons_address=R"
				+ "&goodslist[0][goods_id]=1&goodslist[0][num]=2&goodslist[0][goods_price]=50");
		var listRun = run(QueryAllOrderActivity.class);
		Activity list = listRun.get();
		AbsListView orders = f(list, activity_queryorder_listview);
		waitUntil(() -> orders.getAdapter() != null);
		View row = orders.getAdapter().getView(0, null, orders);
		String sn = t(row, activity_allorder_ordersm);
		assertEquals("未付款|(支付宝支付)|时间: " + java.time.LocalDate.now() + "|项目数: 1|¥ 108.0", t(row, activity_allorder_status,
				activity_allorder_payType, activity_allorder_time, activity_allorder_nums, activity_allorder_totalprice));
		waitUntil(() -> ((ImageView) f(row, activity_allorder_picture)).getDrawable() != null);

		orders.performItemClick(row, 0, 0);
		Activity detail = start(OrderDetailActivity.class, next(list, OrderDetailActivity.class));
		waitUntil(() -> t(detail, activity_orderdetail_orderid).equals(sn));
		assertEquals("订单状态: 未付款|实付款: ¥ 108.00", t(detail, activity_orderdetail_paystatus, order_detail_totalPrice));
		AbsListView lines = f(detail, order_detail_listview);
		assertEquals("× 2", t(lines.getAdapter().getView(0, null, lines), confirm_order_item_nums));
		click(detail, order_detail_gopay);
		assertEquals("支付未完成", toast());
		click(detail, order_detail_cancelorder);
		waitToast("订单已取消");
		waitUntil(() -> t(detail, activity_orderdetail_paystatus).equals("订单状态: 已取消"));
		assertFalse(on(detail, order_detail_payRl));
		Constants.SESSIONID = ""; // the session ends: the list comes back empty
		listRun.pause().resume();
		waitUntil(() -> orders.getAdapter() == null);
	}

	/** Job 5: collects, about us, messages, coupons, red packets. */
	@Test
	public void collectsAboutAndStaticScreens() throws Exception {
		logIn();
		var collect = run(CollectActivity.class);
		waitUntil(() -> on(collect.get(), activity_collect_image));
		post("goods/goodsCollect", "sid=" + Constants.SESSIONID + "&goods_id=2");
		collect.pause().resume();
		AbsListView grid = f(collect.get(), activity_collect_gridview);
		waitUntil(() -> grid.getAdapter() != null && !on(collect.get(), activity_collect_image));
		View cell = grid.getAdapter().getView(0, null, grid);
		assertTrue(t(cell, week_new_grid_item_title, week_new_list_item_price).matches(".+\\|¥ [\\d.]+"));
		grid.performItemClick(cell, 0, 0);
		assertEquals("2", next(collect.get(), GoodsDetailActivity.class).getStringExtra("goods_id"));

		WebView web = f(start(AboutUSActivity.class), activity_aboutus_webview);
		waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("关于我们"));
		assertEquals("系统消息", t(start(SystemMessageActivity.class), title_bar));
		assertEquals("优惠券", t(start(CouponActivity.class), title_bar));
		assertEquals("我的红包", t(start(HongbaoActivity.class), title_bar));
	}

	/** Job 6: HD switch, version row both ways, no logout row. */
	@Test
	public void settings() {
		Activity s = start(SettingActivity.class);
		assertFalse(on(s, setting_layout_rl_logout));
		assertEquals(OFF, art(s, activity_setting_load_hdpi));
		click(s, activity_setting_load_hdpi);
		assertEquals(ON, art(s, activity_setting_load_hdpi));
		waitUntil(() -> t(s, activity_setting_curversion).equals("有版本更新  1.1"));
		assertEquals(s.getColor(R.color.red), ((TextView) f(s, activity_setting_curversion)).getCurrentTextColor());

		shop.setVersion("1.0");
		Activity again = start(SettingActivity.class);
		assertEquals(ON, art(again, activity_setting_load_hdpi));
		waitUntil(() -> t(again, activity_setting_curversion).equals("当前为最新版本  1.0"));
	}

	/** Job 7: the clear popup: cancel only closes; clear spins, then done. */
	@Test
	public void clearCache() {
		Activity s = start(SettingActivity.class);
		click(s, setting_layout_rl_clear_bitmap);
		Activity pop = start(SettingClearPopActivity.class, next(s, SettingClearPopActivity.class));
		click(pop, activity_clear_cancel_rl);
		assertTrue(pop.isFinishing() && !on(s, id_loading_pro));
		click(s, setting_layout_rl_clear_data);
		pop = start(SettingClearPopActivity.class, next(s, SettingClearPopActivity.class));
		click(pop, activity_clear_data_rl);
		assertTrue(pop.isFinishing() && on(s, id_loading_pro));
		waitUntil(() -> !on(s, id_loading_pro));
		assertEquals("清除完成", toast());
	}

	/** Job 8: log out; Settings and the Me tab follow. */
	@Test
	public void logout() {
		logIn();
		var main = meTab();
		Activity me = main.get();
		waitUntil(() -> on(me, fragment_me_info_ll));
		var settings = run(SettingActivity.class);
		click(settings.get(), setting_layout_rl_logout);
		Intent intent = next(settings.get(), SettingLogoutPopActivity.class);
		settings.pause();
		Activity pop = start(SettingLogoutPopActivity.class, intent);
		click(pop, activity_pop_logout_ll);
		assertTrue(pop.isFinishing() && Constants.SESSIONID.isEmpty());
		assertFalse(config.getBoolean("autoLogin", true));
		settings.resume();
		assertFalse(on(settings.get(), setting_layout_rl_logout));
		main.pause().resume();
		assertTrue(on(me, fragment_me_login_ll) && !on(me, fragment_me_info_ll));
	}

	/** Job 9: notification switches remembered; the picked time shows. */
	@Test
	public void notifications() {
		var news = run(SettingNewsActivity.class);
		int[] switches = { activity_setting_news_card, activity_setting_news_return, activity_setting_news_comment,
				activity_setting_news_DND };
		for (int id : switches) {
			assertEquals(ON, art(news.get(), id));
			click(news.get(), id);
			assertEquals(OFF, art(news.get(), id));
		}
		Activity again = start(SettingNewsActivity.class);
		for (int id : switches) {
			assertEquals(OFF, art(again, id));
		}
		click(news.get(), activity_setting_news_changeTime);
		Intent intent = next(news.get(), ChangeTimeActivity.class);
		news.pause();
		Activity time = start(ChangeTimeActivity.class, intent);
		TimePicker picker = f(time, activity_setting_changetime_timepicker);
		picker.setHour(21);
		picker.setMinute(30);
		assertEquals("从  21:30", t(time, activity_setting_change_hour));
		picker.setMinute(5);
		assertEquals("从  21:05", t(time, activity_setting_change_hour));
		news.resume();
		assertEquals("21:05", t(news.get(), activity_setting_news_right_fromtime));
	}

	/** Job 10: set the start password (a mismatch restarts), then turn it off. */
	@Test
	public void startPassword() {
		Activity me = meTab().get();
		assertEquals(OFF, art(me, fragment_me_setstartpwd));
		click(me, fragment_me_setstartpwd);
		Intent set = next(me, SettingPwdActivity.class);
		Activity pwd = start(SettingPwdActivity.class, set);
		type(pwd, setting_pwdedittext, "1234");
		assertEquals("请再次输入密码:", t(pwd, setting_pwd_text));
		type(pwd, setting_pwdedittext, "5678");
		assertTrue(on(pwd, activity_settingpwd_falseness));
		assertEquals("请输入数字密码:", t(pwd, setting_pwd_text));
		type(pwd, setting_pwdedittext, "1234", setting_pwdedittext, "1234");
		shadowOf(me).receiveResult(set, shadowOf(pwd).getResultCode(), null);
		assertEquals("设置密码成功", toast());
		assertEquals(ON, art(me, fragment_me_setstartpwd));

		click(me, fragment_me_setstartpwd);
		Intent off = next(me, SettingPwdActivity.class);
		assertEquals("关闭隐私保护", off.getStringExtra("title"));
		pwd = start(SettingPwdActivity.class, off);
		type(pwd, setting_pwdedittext, "1234");
		shadowOf(me).receiveResult(off, shadowOf(pwd).getResultCode(), null);
		assertEquals(OFF, art(me, fragment_me_setstartpwd));
		assertEquals("", config.getString("startoverPwd", null));
	}

	/** The register and login checks. */
	@Test
	public void registerAndLoginChecks() {
		Activity reg = start(RegisterActivity.class);
		String[] cases = { ",,,,手机号码不能为空", "1380000,,,,请填写正确的手机号码", MOBILE + ",,,,验证码不能为空",
				MOBILE + ",123456,,,密码不能为空", MOBILE + ",123456,pw1,pw2,2次密码不一样" }; // phone,code,pwd,confirm,toast
		for (String line : cases) {
			String[] c = line.split(",", -1);
			type(reg, user_register_phone_edit, c[0], user_register_validateCode, c[1], user_register_pwd_edit, c[2],
					user_register_confirm_pwd_edit, c[3]);
			click(reg, user_register_go);
			assertEquals(c[4], toast());
			if (!MOBILE.equals(c[0])) { // "获取" checks the phone the same way
				ShadowToast.reset();
				click(reg, user_register_getValidateCode);
				assertEquals(c[4], toast());
			}
		}
		Activity login = start(LoginActivity.class);
		type(login, user_login_phone_edit, "1380000", user_login_pwd_edit, PWD);
		click(login, user_login_goLogin_button);
		assertEquals("请填写正确的手机号码", toast());
		type(login, user_login_phone_edit, MOBILE, user_login_pwd_edit, "");
		click(login, user_login_goLogin_button);
		assertEquals("密码不能为空", toast());
	}
}
