package com.lannevel.houai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
	private ShopServer server;

	@Before
	public void setUp() {
		server = TestShop.start();
		Constants.SESSIONID = "";
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static String cls(Intent i) {
		return i.getComponent().getClassName();
	}

	private static void prefs(String key, String value) {
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
				.edit().putString(key, value).commit();
	}

	private static void pause(long ms) {
		long end = System.currentTimeMillis() + ms;
		TestShop.waitUntil(() -> System.currentTimeMillis() > end);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(a.getMainLooper()).idle();
	}

	/** MainActivity with its home page filled from main/index. */
	private static MainActivity home() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup types = main.findViewById(R.id.dynamic_type_ll);
		TestShop.waitUntil(() -> types.getChildCount() == 3);
		return main;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Job 1: splash waits 2 s, a saved start password locks; wrong digits stay, right ones go on. */
	@Test
	public void startWithPasswordLock() {
		prefs("startoverPwd", "1234");
		long t0 = SystemClock.uptimeMillis();
		Activity splash = Robolectric.buildActivity(SecondGuideActivity.class).setup().get();
		// the 2 s timer runs while Robolectric draws frames, advancing the clock
		assertTrue(SystemClock.uptimeMillis() - t0 >= 2000);
		Intent lock = next(splash);
		assertEquals(SettingPwdActivity.class.getName(), cls(lock));
		assertEquals("启动密码", lock.getStringExtra("title"));
		assertTrue(lock.getBooleanExtra("isGoMain", false));
		assertTrue(splash.isFinishing());

		Activity pwd = Robolectric.buildActivity(SettingPwdActivity.class, lock).setup().get();
		EditText edit = pwd.findViewById(R.id.setting_pwdedittext);
		edit.setText("4321");
		assertEquals("密码输入有误", ShadowToast.getTextOfLatestToast());
		assertFalse(pwd.isFinishing());
		assertNull(next(pwd));
		edit.setText("1234");
		assertEquals(MainActivity.class.getName(), cls(next(pwd)));
		assertTrue(pwd.isFinishing());
	}

	/** Job 2: the bottom bar switches the five tabs; back asks, "no" stays, "yes" leaves. */
	@Test
	public void mainTabsAndLeaveDialog() {
		server.setVersion("1.0");
		MainActivity main = home();
		int[] tabs = { R.id.rb_category, R.id.rb_community, R.id.rb_shopcar, R.id.rb_me, R.id.rb_shop };
		Class<?>[] shown = { CategoryFragment.class, CommunityFragment.class, ShoppingHaveFragment.class,
				MeFragment.class, HomeFragment.class };
		for (int i = 0; i < tabs.length; i++) {
			click(main, tabs[i]);
			assertEquals(shown[i], main.getSupportFragmentManager().findFragmentById(R.id.content).getClass());
		}
		main.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.no).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		assertTrue(main.isFinishing());
	}

	/** Job 3: banner, week top, type blocks 1-3 and guide grid from main/index; taps open goods or keyword list. */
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

		click(main, R.id.fragment_home_left_frame);
		Intent goods = next(main);
		assertEquals(GoodsDetailActivity.class.getName(), cls(goods));
		assertEquals("2", goods.getStringExtra("goods_id"));
		types.getChildAt(0).findViewById(R.id.fragment_home_left_ll).performClick();
		Intent kw = next(main);
		assertEquals(GoodsTypeActivity.class.getName(), cls(kw));
		assertEquals("1", kw.getStringExtra("rec_goodslist_kw_id"));
	}

	/** Job 4: a saved login signs in on its own. */
	@Test
	public void autoLoginSetsSession() {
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
		TestShop.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(offer).getMessage().toString().contains("1.1"));
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		TestShop.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = next(main);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	/** Job 6: a guide tap opens its detail (blurred background, pages); the popup adds goods to the cart tab. */
	@Test
	public void guideDetailAddsToCart() {
		MainActivity main = home();
		AdapterView<?> grid = main.findViewById(R.id.home_guide_gridview);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		TestShop.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent intent = next(main);
		assertEquals("1", intent.getStringExtra("mb_id"));
		Activity guide = Robolectric.buildActivity(GuideDetailActivity.class, intent).setup().get();
		ViewGroup addll = guide.findViewById(R.id.shopping_popup_addll);
		TestShop.waitUntil(() -> addll.getChildCount() == 4);
		View bg = guide.findViewById(R.id.activity_guide_bg_image);
		assertEquals(bg.getMeasuredWidth() / 8, ((BitmapDrawable) bg.getBackground()).getBitmap().getWidth());
		assertEquals(3, ((ViewPager) guide.findViewById(R.id.activity_guide_viewpager)).getAdapter().getCount());
		assertEquals("小美", text(guide.getWindow().getDecorView(), R.id.guide_first_name));

		click(guide, R.id.activity_guide_add_shopcar);
		View popup = guide.findViewById(R.id.shopping_popup);
		assertEquals(View.VISIBLE, popup.getVisibility());
		((ViewGroup) addll.getChildAt(1)).getChildAt(0).performClick(); // 粉色
		pause(500);
		((ViewGroup) addll.getChildAt(3)).getChildAt(0).performClick(); // S
		TestShop.waitUntil(() -> "库存: 12 件".equals(text(popup, R.id.shopping_popup_stock)));
		click(guide, R.id.shopping_popup_augment);
		click(guide, R.id.shopping_popup_augment);
		click(guide, R.id.shopping_popup_lessen);
		assertEquals("2", text(popup, R.id.shopping_popup_num));
		click(guide, R.id.shopping_popup_confirm);
		assertEquals("添加商品成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, popup.getVisibility());

		click(main, R.id.rb_shopcar);
		assertEquals(1, ((AdapterView<?>) main.findViewById(R.id.shopping_car_listview)).getCount());
	}
}
