package com.lannevel.houai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lannevel.houai.entity.GoodsDetail;
import com.lannevel.houai.entity.GoodsTypeDetail;
import com.lannevel.houai.view.TitleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

	@Before
	public void shop() {
		TestShop.start();
	}

	@Test
	public void categoryTabLoadsBothSidesAndOpensLists() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_category).performClick();
		TestShop.waitUntil(() -> main.getFragmentList().get(1).getView() != null);
		View tab = main.getFragmentList().get(1).getView();
		View loading = tab.findViewById(R.id.id_loading_pro);
		ListView left = (ListView) tab.findViewById(R.id.category_left_listview);
		AdapterView<?> grid = (AdapterView<?>) tab.findViewById(R.id.category_right_gridview);
		TestShop.waitUntil(() -> loading.getVisibility() == View.GONE);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
		assertEquals(3, left.getAdapter().getCount());
		assertEquals("连衣裙", grid.getAdapter().getItem(0));
		tab.findViewById(R.id.category_right_top_image).performClick();
		assertEquals("1", started(main, GoodsTypeActivity.class).getStringExtra("rec_goodslist_kw_id"));

		left.performItemClick(null, 1, 1);
		TestShop.waitUntil(() -> "衬衫".equals(grid.getAdapter().getItem(0)));
		grid.performItemClick(null, 1, 1);
		Intent week = started(main, WeekNewActivity.class);
		assertEquals("22", week.getStringExtra("cat_id"));
		assertEquals("T恤", week.getStringExtra("cat_name"));
		tab.findViewById(R.id.category_right_top_image).performClick();
		assertEquals("5", started(main, GoodsDetailActivity.class).getStringExtra("goods_id"));
		tab.findViewById(R.id.category_fragment_search_ll).performClick();
		started(main, SearchActivity.class);
	}

	/** Leaving the app before the category answers arrive: they are let go. */
	@Test
	public void categoryAnswersAfterLeavingAreLetGo() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.rb_category).performClick();
		main.get().getSupportFragmentManager().executePendingTransactions();
		main.pause().stop().destroy();
		long end = System.currentTimeMillis() + 1500;
		TestShop.waitUntil(() -> System.currentTimeMillis() > end);
	}

	/** Without a network, and with the shop out of reach, the category tab says so and drops its loading overlay. */
	@Test
	public void failedCategoryRequestsEndTheLoading() throws Exception {
		TestShop.offline();
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = net.getActiveNetworkInfo();
		for (NetworkInfo info : new NetworkInfo[] { null, wifi }) {
			shadowOf(net).setActiveNetworkInfo(info);
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			main.findViewById(R.id.rb_category).performClick();
			TestShop.waitUntil(() -> main.getFragmentList().get(1).getView() != null);
			View tab = main.getFragmentList().get(1).getView();
			TestShop.waitUntil(() -> tab.findViewById(R.id.id_loading_pro).getVisibility() == View.GONE);
			assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void weekNewShowsGoodsInGridAndList() {
		WeekNewActivity a = weekNew("12", "上衣");
		TitleBar bar = (TitleBar) a.findViewById(R.id.week_new_titlebar);
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.week_new_gridview);
		ListView list = (ListView) a.findViewById(R.id.week_new_listview);
		assertEquals("上衣", bar.getTitleTextView().getText().toString());
		assertEquals(2, grid.getAdapter().getCount());
		int listIcon = colour(bar.getRightTextView().getBackground());
		bar.getRightTextView().performClick();
		assertEquals(View.GONE, grid.getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertNotEquals(listIcon, colour(bar.getRightTextView().getBackground()));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("¥ 59.00", text(row, R.id.week_new_list_item_price));
		assertEquals("99.00", text(row, R.id.week_new_list_item_old_price));
		list.performItemClick(null, 1, 1);
		assertEquals("4", started(a, GoodsDetailActivity.class).getStringExtra("goods_id"));
		a.findViewById(R.id.rb_sales).performClick();
		assertEquals(0, list.getCount()); // the list hears at once that its goods were cleared
		TestShop.waitUntil(() -> list.getCount() == 2);
		bar.getRightTextView().performClick();
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(listIcon, colour(bar.getRightTextView().getBackground()));
	}

	@Test
	public void goodsTypeShowsKeywordTitleAndGoods() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsTypeActivity.class).putExtra("rec_goodslist_kw_id", "2");
		GoodsTypeActivity a = Robolectric.buildActivity(GoodsTypeActivity.class, i).setup().get();
		TitleBar bar = (TitleBar) a.findViewById(R.id.week_new_titlebar);
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.week_new_gridview);
		TestShop.waitUntil(() -> grid.getAdapter() != null);
		assertEquals("男士衬衫精选", bar.getTitleTextView().getText().toString());
		assertEquals("商务免烫衬衫男", ((GoodsTypeDetail) grid.getAdapter().getItem(0)).goods_name);
		bar.getRightTextView().performClick();
		ListView list = (ListView) a.findViewById(R.id.week_new_listview);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("销量 97", text(list.getAdapter().getView(1, null, list), R.id.week_new_list_item_shoppingnum));
		list.performItemClick(null, 1, 1);
		assertEquals("6", started(a, GoodsDetailActivity.class).getStringExtra("goods_id"));
	}

	@Test
	public void searchShowsNumberedHotWordsAndResults() {
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ListView hot = (ListView) s.findViewById(R.id.search_listview);
		TestShop.waitUntil(() -> hot.getAdapter() != null);
		List<Integer> badges = new ArrayList<Integer>();
		for (int p = 0; p < 5; p++) {
			View row = hot.getAdapter().getView(p, null, hot);
			assertEquals(String.valueOf(p + 1), text(row, R.id.search_list_item_num));
			badges.add(colour(row.findViewById(R.id.search_list_item_num).getBackground()));
		}
		assertEquals(4, new java.util.HashSet<Integer>(badges.subList(0, 4)).size());
		assertEquals(badges.get(3), badges.get(4));
		hot.performItemClick(null, 0, 0);
		assertEquals("连衣裙", started(s, SearchDetailActivity.class).getStringExtra("keyword"));

		((EditText) s.findViewById(R.id.search_edit_shop)).setText("衬衫");
		s.findViewById(R.id.activity_search_go).performClick();
		Intent i = started(s, SearchDetailActivity.class);
		SearchDetailActivity d = Robolectric.buildActivity(SearchDetailActivity.class, i).setup().get();
		AdapterView<?> grid = (AdapterView<?>) d.findViewById(R.id.week_new_gridview);
		TestShop.waitUntil(() -> grid.getAdapter() != null);
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(null, 2, 2);
		assertEquals("6", started(d, GoodsDetailActivity.class).getStringExtra("goods_id"));
	}

	@Test
	public void switchingBeforeTheSearchAnswersStillShowsTheResults() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchDetailActivity.class).putExtra("keyword", "衬衫");
		SearchDetailActivity d = Robolectric.buildActivity(SearchDetailActivity.class, i).create().get();
		((TitleBar) d.findViewById(R.id.week_new_titlebar)).getRightTextView().performClick();
		ListView list = (ListView) d.findViewById(R.id.week_new_listview);
		TestShop.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
	}

	@Test
	public void userCommentShowsAverageStarsAndList() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), UserCommentActivity.class).putExtra("goods_id", "1");
		UserCommentActivity a = Robolectric.buildActivity(UserCommentActivity.class, i).setup().get();
		ListView list = (ListView) a.findViewById(R.id.activity_comment_listview);
		TestShop.waitUntil(() -> list.getAdapter() != null);
		assertEquals("综合评分: 4", text(a.getWindow().getDecorView(), R.id.activity_comment_totalgrade));
		assertEquals(4f, ((RatingBar) a.findViewById(R.id.activity_comment_rat)).getRating(), 0.01);
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(text(row, R.id.activity_goodsdetail_list_item_username).startsWith("momo"));
		assertEquals("有点透,要穿打底。", text(row, R.id.activity_goodsdetail_list_item_des));
	}

	/** Each sort tab toggles its own direction: the answer's order flips on every second tap of a tab. */
	@Test
	public void sortTabsToggleTheirDirection() {
		WeekNewActivity a = weekNew("12", "上衣");
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.week_new_gridview);
		assertEquals("3", first(grid));
		int[] tabs = { R.id.rb_synthesize, R.id.rb_synthesize, R.id.rb_sales, R.id.rb_sales, R.id.rb_time, R.id.rb_time,
				R.id.rb_price, R.id.rb_price };
		StringBuilder firsts = new StringBuilder();
		for (int tab : tabs) {
			Object before = grid.getAdapter();
			a.findViewById(tab).performClick();
			TestShop.waitUntil(() -> grid.getAdapter() != before);
			firsts.append(first(grid));
		}
		// more_a more_b salenum_b salenum_a time_b time_a price_b price_a
		assertEquals("43344343", firsts.toString());
	}

	/** 搜索 while the field holds text, 取消 (which closes the screen) while it is empty. */
	@Test
	public void searchButtonFollowsTheField() {
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText edit = (EditText) s.findViewById(R.id.search_edit_shop);
		TextView go = (TextView) s.findViewById(R.id.activity_search_go);
		assertEquals("取消", go.getText().toString());
		edit.setText("杯");
		assertEquals("搜索", go.getText().toString());
		edit.setText("");
		assertEquals("取消", go.getText().toString());
		go.performClick();
		assertTrue(s.isFinishing());
	}

	@Test
	public void emptyCategorySaysSo() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WeekNewActivity.class).putExtra("cat_id", "33");
		Robolectric.buildActivity(WeekNewActivity.class, i).setup();
		TestShop.waitUntil(() -> "暂无相关数据".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void searchWithoutResultsSaysSo() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchDetailActivity.class).putExtra("keyword", "火箭");
		Robolectric.buildActivity(SearchDetailActivity.class, i).setup();
		TestShop.waitUntil(() -> "没有搜索到相关数据".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static WeekNewActivity weekNew(String catId, String catName) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WeekNewActivity.class).putExtra("cat_id", catId)
				.putExtra("cat_name", catName);
		WeekNewActivity a = Robolectric.buildActivity(WeekNewActivity.class, i).setup().get();
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.week_new_gridview);
		TestShop.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		return a;
	}

	private static String first(AdapterView<?> grid) {
		return ((GoodsDetail) grid.getAdapter().getItem(0)).goods_id;
	}

	private static Intent started(Activity from, Class<?> to) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), next.getComponent().getClassName());
		return next;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int colour(Drawable d) {
		return ((BitmapDrawable) d).getBitmap().getPixel(10, 10);
	}
}
