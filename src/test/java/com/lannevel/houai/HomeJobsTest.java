/*
 * Robolectric tests cover start-up and the home tab: the splash and its start-password lock,
 * bottom-tab switching and the leave dialog, the home page filled from the server's index answer,
 * auto login from saved preferences, the update offer and download, the guide detail with its
 * attribute popup, and pull-to-refresh. prefs() stores settings before the activity under test is
 * built. home() returns MainActivity only after three type blocks exist, so page checks never see
 * a half-filled layout. Server answers are awaited with TestShop.waitUntil, pause() waits real
 * time the same way, and click() idles the main looper after each tap.
 */
package com.lannevel.houai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.lannevel.houai.entity.GoodsDetail;
import com.lannevel.houai.fragment.*;
import com.lannevel.houai.utils.MD5Utils;
import com.lidroid.xutils.DbUtils;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
	/**
	 * Handle on the shop server, so tests can set its version or add a user before starting
	 * screens.
	 */
	private ShopServer server;

	@Before
	public void setUp() {
		server = TestShop.start();
		// The session is cleared so autoLoginSetsSession and quietStart can tell whether a login
		// happened.
		Constants.SESSIONID = "";
	}

	private static Intent opened(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	private static void prefs(String key, String value) {
		// Writes to the "config" preferences with commit(), which stores synchronously, so the
		// value is in place when the next activity is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
				.edit().putString(key, value).commit();
	}

	private static void pause(long ms) {
		// Wall-clock wait through TestShop.waitUntil, used where nothing visible changes, for
		// example to show that no dialog follows within that time.
		long end = System.currentTimeMillis() + ms;
		TestShop.waitUntil(() -> System.currentTimeMillis() > end);
	}

	private static void click(Activity a, int id) {
		// Idles the main looper after each tap, so work posted by the click has run before the
		// next check.
		a.findViewById(id).performClick();
		shadowOf(a.getMainLooper()).idle();
	}

	/**
	 * The popup container alternates a title view and a button group per attribute, so group g
	 * sits at child 2g+1 (g=1 gives child 3) and i picks a button within it.
	 */
	private static void spec(ViewGroup addll, int g, int i) {
		((ViewGroup) addll.getChildAt(2 * g + 1)).getChildAt(i).performClick();
	}

	/** MainActivity with its home page filled from main/index. */
	private static MainActivity home() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup types = main.findViewById(R.id.dynamic_type_ll);
		// Waits until the home page has added its three type blocks.
		TestShop.waitUntil(() -> types.getChildCount() == 3);
		return main;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * A down at y=10, a move to 400 and an up, all stamped with the same time, drag the pull view
	 * far enough for a refresh.
	 */
	private static void pullDown(Activity a) {
		View pull = a.findViewById(R.id.pull_base_refresh_view);
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
	}

	/** Job 1: splash waits 2 s, a saved start password locks; wrong digits stay, right ones go on. */
	@Test
	public void startWithPasswordLock() {
		// The saved start password makes the splash open the lock screen instead of MainActivity.
		prefs("startoverPwd", "1234");
		long t0 = SystemClock.uptimeMillis();
		// Building the splash runs its delay on the looper, so uptime has moved on by at least
		// 2000 ms when setup returns.
		Activity splash = Robolectric.buildActivity(SecondGuideActivity.class).setup().get();
		assertTrue(SystemClock.uptimeMillis() - t0 >= 2000);
		Intent lock = opened(splash, SettingPwdActivity.class);
		assertEquals("启动密码", lock.getStringExtra("title"));
		assertTrue(lock.getBooleanExtra("isGoMain", false));
		assertTrue(splash.isFinishing());

		// The lock intent is replayed, and each four-digit entry is checked as it is typed. 4321
		// toasts and starts nothing; 1234, with isGoMain set, opens MainActivity and finishes.
		Activity pwd = Robolectric.buildActivity(SettingPwdActivity.class, lock).setup().get();
		EditText edit = pwd.findViewById(R.id.setting_pwdedittext);
		edit.setText("4321");
		assertEquals("密码输入有误", toast());
		assertFalse(pwd.isFinishing());
		assertNull(shadowOf(pwd).getNextStartedActivity());
		edit.setText("1234");
		opened(pwd, MainActivity.class);
		assertTrue(pwd.isFinishing());
	}

	/** Job 2: the bottom bar switches the five tabs; back asks, "no" stays, "yes" leaves. */
	@Test
	public void mainTabsAndLeaveDialog() {
		// The version is set to 1.0, so no update dialog competes with the leave dialog read
		// through ShadowDialog.
		server.setVersion("1.0");
		MainActivity main = home();
		// The shop tab comes last, so the loop ends back on HomeFragment.
		int[] tabs = { R.id.rb_category, R.id.rb_community, R.id.rb_shopcar, R.id.rb_me, R.id.rb_shop };
		Class<?>[] shown = { CategoryFragment.class, CommunityFragment.class, ShoppingHaveFragment.class,
				MeFragment.class, HomeFragment.class };
		for (int i = 0; i < tabs.length; i++) {
			click(main, tabs[i]);
			assertEquals(shown[i], main.getSupportFragmentManager().findFragmentById(R.id.content).getClass());
		}
		// Back asks first: the dialog's no button dismisses it and keeps the activity, and its yes
		// button finishes it.
		main.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.no).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		assertTrue(main.isFinishing());
	}

	/** Job 3: banner, week top, type blocks 1-3, guide grid from main/index; taps open goods or keyword list. */
	@Test
	public void homePageFromServer() {
		MainActivity main = home();
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.fragment_home_ll)).getChildCount());
		assertNotNull(((ViewPager) main.findViewById(R.id.fragment_home_viewPager)).getAdapter());
		assertEquals("修身针织连衣裙", text(main.getWindow().getDecorView(), R.id.fragment_home_left_text_title));
		ViewGroup types = main.findViewById(R.id.dynamic_type_ll);
		assertEquals("女装馆", text(types.getChildAt(0), R.id.fragment_home_type_title));
		assertEquals(4, ((AdapterView<?>) types.getChildAt(1).findViewById(R.id.fragment_home_type_two_grid)).getCount());
		assertEquals(3, ((AdapterView<?>) types.getChildAt(2).findViewById(R.id.fragment_home_type_three_grid)).getCount());
		assertEquals(3, ((AdapterView<?>) main.findViewById(R.id.home_guide_gridview)).getCount());

		// The week-top left frame opens GoodsDetailActivity for goods 2, and the first type
		// block's left cell opens GoodsTypeActivity with keyword id 1.
		click(main, R.id.fragment_home_left_frame);
		assertEquals("2", opened(main, GoodsDetailActivity.class).getStringExtra("goods_id"));
		types.getChildAt(0).findViewById(R.id.fragment_home_left_ll).performClick();
		assertEquals("1", opened(main, GoodsTypeActivity.class).getStringExtra("rec_goodslist_kw_id"));
	}

	/** Leaving the home tab before its answers (page, version) arrive: they are let go. */
	@Test
	public void homeAnswersAfterLeavingTheTabAreLetGo() {
		// The controller is only created and started, so the category tab is switched in before
		// resume. Even after resume and 1.5 s, no update dialog appears, although the server's
		// default version produces one in updateOfferedAndInstalled.
		var main = Robolectric.buildActivity(MainActivity.class).create().start();
		main.get().findViewById(R.id.rb_category).performClick();
		main.get().getSupportFragmentManager().executePendingTransactions();
		main.resume().visible();
		pause(1500);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Job 4: a saved login signs in on its own. */
	@Test
	public void autoLoginSetsSession() {
		// The server account and the saved preferences hold the same MD5 password, so home() signs
		// in without a login screen.
		server.addUser("13800000000", MD5Utils.MD5("123456"));
		prefs("mobile", "13800000000");
		prefs("password", MD5Utils.MD5("123456"));
		home();
		TestShop.waitUntil(() -> Constants.SESSIONID != null && !Constants.SESSIONID.isEmpty());
	}

	/** Job 5: a newer server version offers the update; "更新" downloads with progress and opens the installer. */
	@Test
	public void updateOfferedAndInstalled() {
		MainActivity main = home();
		// Without setVersion the offer's message contains 1.1. Accepting shows a ProgressDialog
		// and then starts a view intent with the package-archive type.
		TestShop.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(offer).getMessage().toString().contains("1.1"));
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(main.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		TestShop.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	/** Job 6: a guide tap opens its detail (blurred background, pages); its popup adds goods to the cart. */
	@Test
	public void guideDetailAddsToCart() {
		MainActivity main = home();
		AdapterView<?> grid = main.findViewById(R.id.home_guide_gridview);
		// Item 0 is built through the adapter and tapped; the start comes asynchronously, hence
		// the wait.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		TestShop.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent intent = opened(main, GuideDetailActivity.class);
		assertEquals("1", intent.getStringExtra("mb_id"));
		Activity guide = Robolectric.buildActivity(GuideDetailActivity.class, intent).setup().get();
		ViewGroup addll = guide.findViewById(R.id.shopping_popup_addll);
		// Four children means both attributes, each a title plus a group, have been added.
		TestShop.waitUntil(() -> addll.getChildCount() == 4);
		View bg = guide.findViewById(R.id.activity_guide_bg_image);
		// The blurred background is a bitmap one eighth of the view's measured width.
		assertEquals(bg.getMeasuredWidth() / 8, ((BitmapDrawable) bg.getBackground()).getBitmap().getWidth());
		assertEquals(3, ((ViewPager) guide.findViewById(R.id.activity_guide_viewpager)).getAdapter().getCount());
		assertEquals("小美", text(guide.getWindow().getDecorView(), R.id.guide_first_name));

		click(guide, R.id.activity_guide_add_shopcar);
		View popup = guide.findViewById(R.id.shopping_popup);
		assertEquals(View.VISIBLE, popup.getVisibility());
		spec(addll, 0, 0); // 粉色
		pause(500);
		spec(addll, 1, 0); // S
		click(guide, R.id.shopping_popup_confirm); // before the stock answers
		assertEquals("当前型号商品库存不足", toast());
		TestShop.waitUntil(() -> "库存: 12 件".equals(text(popup, R.id.shopping_popup_stock)));
		// Two augments and one lessen from 1 leave 2. The add succeeds and hides the popup, and
		// the cart tab then lists one row.
		click(guide, R.id.shopping_popup_augment);
		click(guide, R.id.shopping_popup_augment);
		click(guide, R.id.shopping_popup_lessen);
		assertEquals("2", text(popup, R.id.shopping_popup_num));
		click(guide, R.id.shopping_popup_confirm);
		assertEquals("添加商品成功", toast());
		assertEquals(View.GONE, popup.getVisibility());

		click(main, R.id.rb_shopcar);
		assertEquals(1, ((AdapterView<?>) main.findViewById(R.id.shopping_car_listview)).getCount());
	}

	/** A guide tap while its picture can't be had still opens the guide, without the blurred background. */
	@Test
	public void guideOpensWithoutItsPicture() throws Exception {
		MainActivity main = home();
		// With the server offline after home() has loaded, the tap still opens the guide, and the
		// intent carries no bgImage extra.
		TestShop.offline();
		AdapterView<?> grid = main.findViewById(R.id.home_guide_gridview);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		TestShop.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent intent = opened(main, GuideDetailActivity.class);
		assertEquals("1", intent.getStringExtra("mb_id"));
		assertNull(intent.getParcelableExtra("bgImage"));
	}

	/** No password goes straight on; the checked tab looks different; the home tab keeps its page. */
	@Test
	public void startAndTabRules() {
		// With no saved password the splash goes straight to MainActivity.
		Activity splash = Robolectric.buildActivity(SecondGuideActivity.class).setup().get();
		opened(splash, MainActivity.class);
		MainActivity main = home();
		// The checked tab's text colour differs from that of an unchecked tab.
		assertNotEquals(((TextView) main.findViewById(R.id.rb_shop)).getCurrentTextColor(),
				((TextView) main.findViewById(R.id.rb_me)).getCurrentTextColor());
		// Leaving for the category tab and coming back keeps the three type blocks and the banner
		// pages with no wait for a reload.
		click(main, R.id.rb_category);
		click(main, R.id.rb_shop);
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.dynamic_type_ll)).getChildCount());
		assertTrue(((ViewGroup) main.findViewById(R.id.fragment_home_viewPager)).getChildCount() > 0);
	}

	/** Pull-down shows success, or failure and "请检查网络" without network. */
	@Test
	public void homeRefreshAndNoNetwork() {
		MainActivity main = home();
		View head = main.findViewById(R.id.head_view);
		// The first pull succeeds, and 2 s of looper time are run before the network is dropped.
		pullDown(main);
		TestShop.waitUntil(() -> "刷新成功".equals(text(head, R.id.state_tv)));
		shadowOf(main.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		// With no active network the pull toasts "请检查网络", and after idling the header reads
		// failure.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		pullDown(main);
		assertEquals("请检查网络", toast());
		shadowOf(main.getMainLooper()).idle();
		assertEquals("刷新失败", text(head, R.id.state_tv));
	}

	/** Same version: no dialog; a wrong saved password: no session. */
	@Test
	public void quietStart() {
		// Same version and a wrong saved password: after 1.5 s there is no dialog and the session
		// stays "".
		server.setVersion("1.0");
		prefs("mobile", "13800000000");
		prefs("password", "wrong");
		home();
		pause(1500);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("", Constants.SESSIONID);
	}

	/** Guide popup rules: specs in full, − stops at 1, the stock limits, the same specs add up. */
	@Test
	public void guidePopupRules() throws Exception {
		// Started directly with mb_id 1; no home page is needed.
		Activity guide = Robolectric.buildActivity(GuideDetailActivity.class, new Intent().putExtra("mb_id", "1")).setup().get();
		View root = guide.getWindow().getDecorView();
		ViewGroup addll = guide.findViewById(R.id.shopping_popup_addll);
		TestShop.waitUntil(() -> addll.getChildCount() == 4);
		// Confirm with no attribute chosen gives one toast, and with one of the two chosen gives
		// another.
		click(guide, R.id.shopping_popup_confirm);
		assertEquals("请选择规格", toast());
		spec(addll, 0, 1); // 蓝色
		click(guide, R.id.shopping_popup_confirm);
		assertEquals("规格未选全", toast());
		pause(500);
		spec(addll, 1, 1); // M
		// 蓝色 with M has a stock of 2. Lessen at 1 stays 1, then two augments make 3, which confirm
		// refuses.
		TestShop.waitUntil(() -> "库存: 2 件".equals(text(root, R.id.shopping_popup_stock)));
		click(guide, R.id.shopping_popup_lessen);
		assertEquals("1", text(root, R.id.shopping_popup_num));
		click(guide, R.id.shopping_popup_augment);
		click(guide, R.id.shopping_popup_augment);
		click(guide, R.id.shopping_popup_confirm);
		assertEquals("当前型号商品库存不足", toast());
		// Back at 2, the first confirm adds a row and the second merges into it, leaving one row
		// with quantity 4 and key "102-104". Each confirm checks only the popup's 2 against the
		// stock of 2.
		click(guide, R.id.shopping_popup_lessen);
		click(guide, R.id.shopping_popup_confirm);
		click(guide, R.id.shopping_popup_confirm);
		assertEquals("你已添加过该商品,将修改商品数量", toast());
		List<GoodsDetail> rows = DbUtils.create(guide).findAll(GoodsDetail.class);
		assertEquals(1, rows.size());
		assertEquals("4", rows.get(0).goods_nums);
		assertEquals("102-104", rows.get(0).goods_attr_id);
	}
}
