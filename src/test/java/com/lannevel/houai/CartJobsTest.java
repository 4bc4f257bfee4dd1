/*
 * Robolectric tests drive the goods detail, cart, confirm-order and order-reminder screens against
 * the shop server started by TestShop. They read results from views, toasts, started intents and
 * the local GoodsDetail table. Each test either seeds cart rows straight into that table with
 * row() or adds them through the detail screen's attribute popup, then checks totals, fares and
 * saved rows through cart(). Steps that depend on a server answer wait with TestShop.waitUntil,
 * while rowView and assertCart idle the main looper so lists and totals reflect the last tap. Each
 * test begins with an empty session id and a payment gateway that answers unpaid.
 */
package com.lannevel.houai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevel.houai.entity.GoodsDetail;
import com.lannevel.houai.entity.UserInfo;
import com.lannevel.houai.utils.MD5Utils;
import com.lidroid.xutils.DbUtils;

import pay.PayGateway;

/** Issue 7 jobs 5, 6, 8, 9, 10, 12 and the rules of fare, cart rows and totals, against the stub shop server. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {
	/**
	 * Local database of cart rows (GoodsDetail) and the saved address (UserInfo), created on the
	 * application context so that rows seeded here appear in the cart screens and rows those
	 * screens save can be read back.
	 */
	private DbUtils db;

	@Before
	public void setUp() {
		// Registers the account that login() signs in with; the server is given the MD5 of the
		// password that login() types.
		TestShop.start().addUser("13800000001", MD5Utils.MD5("123456"));
		// Clears the global session so each test starts logged out; login() waits for this field
		// to become non-empty, and the collect and order screens open LoginActivity while it is
		// empty.
		Constants.SESSIONID = "";
		// Makes payment report unpaid, which the reminder test relies on for its toast and for the
		// pay button staying visible.
		PayGateway.setAnswerPaid(false);
		db = DbUtils.create(RuntimeEnvironment.getApplication());
	}

	/**
	 * Goods 1 shows its price and a struck-through old price. The popup rejects a partial choice
	 * and any confirm made before the stock for the full choice has arrived. It then shows that
	 * choice's own price, 139.0 against the listed 129.00, and caps the quantity at the stock of
	 * 9.
	 */
	@Test
	public void goodsDetailShowsTheGoodsAndChecksTheAttributePopup() {
		GoodsDetailActivity a = detail("1");
		assertEquals("碎花雪纺连衣裙 ¥ 129.00 已有356购买", text(a, R.id.goods_detail_title) + " "
				+ text(a, R.id.goods_detail_shop_price) + " " + text(a, R.id.goods_detail_shopping_num));
		Spanned old = (Spanned) ((TextView) a.findViewById(R.id.goods_detail_old_price)).getText();
		// The old price must carry exactly one StrikethroughSpan, hence the span count appended as
		// "1".
		assertEquals("¥ 259.00 1", old + " " + old.getSpans(0, old.length(), StrikethroughSpan.class).length);
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.goods_detail_ll)).getChildCount());
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.activity_goodsdetail_horll)).getChildCount());
		assertEquals("(3人)", text(a, R.id.activity_goodsdetail_comment_count));
		// The description goes into the WebView as data, so the check reads the last
		// loadDataWithBaseURL payload instead of a URL.
		assertTrue(shadowOf((WebView) a.findViewById(R.id.activity_goodsdetail_webView)).getLastLoadDataWithBaseURL().data.contains("雪纺"));
		click(a, R.id.activity_goodsdetail_more_comment);
		assertEquals("1", next(a, UserCommentActivity.class).getStringExtra("goods_id"));

		click(a, R.id.goodsdetail_shopcar);
		assertTrue(shown(a, R.id.shopping_popup));
		click(a, 105); // L: alone it has the stock of 102-105
		click(a, R.id.shopping_popup_confirm);
		assertEquals("规格未选全", toast());
		// With 105 already tapped, 102 completes the choice, yet confirming at once still fails
		// because the stock for the pair has not been answered.
		click(a, 102);
		click(a, R.id.shopping_popup_confirm); // before the stock answers
		assertEquals("当前型号商品库存不足", toast());
		choose(a, "库存: 9 件", 102);
		assertEquals("¥ 139.0", text(a, R.id.shopping_popup_price));
		// Lessen at quantity 1 keeps 1, the lower bound.
		click(a, R.id.shopping_popup_lessen);
		assertEquals("1", text(a, R.id.shopping_popup_num));
		// Nine taps take the quantity from 1 to 10, one more than the stock of 9, so confirm is
		// refused.
		for (int i = 0; i < 9; i++) {
			click(a, R.id.shopping_popup_augment);
		}
		click(a, R.id.shopping_popup_confirm);
		assertEquals("当前型号商品库存不足", toast());
	}

	@Test
	public void collectNeedsALoginThenMarksTheGoods() {
		GoodsDetailActivity a = detail("3");
		// While logged out, collect opens LoginActivity. After login() the icon is still the
		// not-collected drawable. The next tap turns it into the collected one, and a second tap
		// gets the already-collected toast.
		click(a, R.id.activity_detail_collect_ll);
		next(a, LoginActivity.class);
		login();
		ImageView icon = (ImageView) a.findViewById(R.id.goodsdetail_collect_icon);
		assertEquals(R.drawable.btn_collect_n, shadowOf(icon.getDrawable()).getCreatedFromResId());
		click(a, R.id.activity_detail_collect_ll);
		TestShop.waitUntil(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.btn_collect_c);
		click(a, R.id.activity_detail_collect_ll);
		TestShop.waitUntil(() -> "你已经收藏过该商品".equals(toast()));
		// With no active network, opening goods 2 toasts "请检查网络". The session from the earlier
		// login is global and stays, so the later collect tap needs no new login.
		ConnectivityManager net = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(net).setActiveNetworkInfo(null);
		GoodsDetailActivity offline = start(GoodsDetailActivity.class, new Intent().putExtra("goods_id", "2"));
		assertEquals("请检查网络", toast());
		click(offline, R.id.activity_detail_collect_ll); // a screen opened offline still sends the tap
		ImageView offlineIcon = (ImageView) offline.findViewById(R.id.goodsdetail_collect_icon);
		TestShop.waitUntil(() -> shadowOf(offlineIcon.getDrawable()).getCreatedFromResId() == R.drawable.btn_collect_c);
	}

	@Test
	public void addToCartSavesTheRowAndTheSameAttributesAddToItsQuantity() throws Exception {
		GoodsDetailActivity a = detail("11");
		click(a, R.id.goodsdetail_shopcar);
		// Attribute 1101 has a stock of 50; one augment raises the quantity to 2 before the add.
		choose(a, "库存: 50 件", 1101);
		click(a, R.id.shopping_popup_augment);
		click(a, R.id.shopping_popup_confirm);
		assertEquals("添加商品成功", toast());
		// The title-bar badge counts cart rows, not units: after the merge below it stays "1"
		// while the quantity goes from 2 to 4.
		assertEquals("1", text(a, R.id.title_bar_car_text));
		assertEquals("白色 1101 2 29.0 true;", cart());
		// Reopening the popup keeps the earlier choice and quantity 2, so confirming adds 2 more
		// to the matching saved row instead of inserting a second one.
		click(a, R.id.goodsdetail_shopcar);
		click(a, R.id.shopping_popup_confirm);
		assertEquals("你已添加过该商品,将修改商品数量", toast());
		assertEquals("1 白色 1101 4 29.0 true;", text(a, R.id.title_bar_car_text) + " " + cart());
	}

	@Test
	public void cartChecksRowsEditsQuantitiesAndDeletesCheckedRows() throws Exception {
		row("3", "59.0", "1", true);
		row("7", "49.0", "2", false);
		GoodsCarActivity a = start(GoodsCarActivity.class, null);
		// Seeded rows are goods 3 at 59.0×1 checked and goods 7 at 49.0×2 unchecked, so only 59.00
		// counts at first.
		assertFalse(shown(a, R.id.fragment_shopcar_none_layout));
		assertCart(a, "合计 : ¥59.00", "结 算 (1)");
		// Checking row 1 adds 49×2=98, giving 157. With every row checked the select-all box turns
		// on by itself, and toggling it clears and then restores both rows.
		rowView(a, 1, R.id.shopping_car_item_check).performClick();
		assertCart(a, "合计 : ¥157.00", "结 算 (2)");
		assertTrue(checked(a, R.id.shopping_car_fragment_all_check));
		click(a, R.id.shopping_car_fragment_all_check);
		assertCart(a, "合计 : ¥0.00", "结 算 (0)");
		click(a, R.id.shopping_car_fragment_all_check);
		assertCart(a, "合计 : ¥157.00", "结 算 (2)");

		// right_bar toggles edit mode, in which the balance button reads as delete. Lessen at 1
		// stays 1 and augment makes row 0 quantity 2, so the total is 59×2+49×2=216.
		click(a, R.id.right_bar);
		rowView(a, 0, R.id.shopping_car_list_item_lessen).performClick();
		rowView(a, 0, R.id.shopping_car_list_item_augment).performClick();
		assertCart(a, "合计 : ¥216.00", "删 除 (2)");
		// Leaving edit mode writes the edited quantities to the table, as cart() shows.
		click(a, R.id.right_bar);
		assertEquals("商品3 301 2 59.0 true;商品7 701 2 49.0 true;", cart());
		// In edit mode the balance button deletes the checked rows. With both rows checked the
		// table ends empty and the empty-cart layout shows; its button opens MainActivity.
		click(a, R.id.right_bar);
		click(a, R.id.shopping_car_have_fragment_balance);
		assertEquals("", cart());
		assertTrue(shown(a, R.id.fragment_shopcar_none_layout));
		click(a, R.id.fragment_shopcar_goshop);
		next(a, MainActivity.class);
	}

	@Test
	public void confirmOrderNeedsLoginAndAddressThenPlacesTheCheckedRows() throws Exception {
		row("3", "59.0", "1", true);
		row("7", "49.0", "1", true);
		row("11", "29.0", "1", true);
		row("9", "39.0", "1", false);
		// Three checked rows at 59, 49 and 29 and one unchecked row at 39; only the checked ones
		// reach the order.
		GoodsCarActivity car = start(GoodsCarActivity.class, null);
		click(car, R.id.shopping_car_have_fragment_balance);
		// The cart's intent is replayed into a new ConfirmOrderActivity. The list first shows two
		// rows with a link to the remaining one, and tapping the link shows all three.
		ConfirmOrderActivity a = start(ConfirmOrderActivity.class, next(car, ConfirmOrderActivity.class));
		assertEquals("显示其余1件", text(a, R.id.confirm_order_show_moreitem));
		click(a, R.id.confirm_order_show_moreitem);
		assertEquals(3, ((ListView) a.findViewById(R.id.confirm_order_listview)).getAdapter().getCount());
		// The payment boxes act as one choice: checking the weixin box clears the alipay and
		// huodao boxes.
		click(a, R.id.confirm_order_weixin_check);
		assertEquals("false false", checked(a, R.id.confirm_order_alipay_check) + " " + checked(a, R.id.confirm_order_huodao_check));

		// Commit passes two gates in order. Without a session it opens LoginActivity. After login,
		// with no saved UserInfo, it opens EditAddressActivity. It places the order only once an
		// address row exists.
		click(a, R.id.confirm_order_commit_btn);
		next(a, LoginActivity.class);
		login();
		click(a, R.id.confirm_order_commit_btn);
		next(a, EditAddressActivity.class);
		UserInfo user = new UserInfo();
		user.name = user.phone = "13800000001";
		user.areaAddress = "浙江-杭州-西湖区";
		user.address = "文三路1号";
		db.save(user);
		click(a, R.id.confirm_order_commit_btn);
		// On success the screen finishes and opens RemindOrderActivity. The price 137.0 is
		// 59+49+29 with no fare, since 137 is at least 98, and payType is "2" after the weixin box
		// was chosen.
		TestShop.waitUntil(() -> a.isFinishing());
		Intent remind = next(a, RemindOrderActivity.class);
		assertEquals("1 2 137.0", remind.getStringExtra("autoOrderId") + " " + remind.getStringExtra("payType") + " " + remind.getStringExtra("price"));
		// The placed rows are removed from the table, leaving only the unchecked goods 9 row.
		assertEquals("商品9 901 1 39.0 false;", cart());
	}

	@Test
	public void remindOrderShowsTheOrderAndOnlinePaymentStaysUnpaid() {
		RemindOrderActivity a = remind("1");
		// The screen builds its text from the extras set by remind(): orderId gives the order
		// number, while price and payType give the amount and its label.
		assertEquals("订单号: 20240501000001", text(a, R.id.activity_remind_text));
		assertEquals("订单金额: ¥ 107.0  (支付宝支付)", text(a, R.id.activity_remind_price_text));
		// Because PayGateway answers unpaid (see setUp), paying toasts "支付未完成" and the pay button
		// stays shown.
		click(a, R.id.activity_remind_pay);
		assertEquals("支付未完成", toast());
		assertTrue(shown(a, R.id.activity_remind_pay));
		// showOrder passes the autoOrderId extra to OrderDetailActivity, not the order number.
		click(a, R.id.activity_remind_showOrder);
		assertEquals("7", next(a, OrderDetailActivity.class).getStringExtra("autoOrderId"));
		// payType "0" is labelled 货到付款, and for it the pay button is hidden.
		RemindOrderActivity cash = remind("0");
		assertTrue(text(cash, R.id.activity_remind_price_text).endsWith("(货到付款)"));
		assertFalse(shown(cash, R.id.activity_remind_pay));
	}

	@Test
	public void fareIsFreeFrom98Else8AndThePayableAddsIt() throws Exception {
		// A direct buy of goods 9 with attribute 902, priced 45, carries the goods in its intent.
		// 45 is below 98, so the fare is 8 and the payable is 53.
		GoodsDetailActivity a = detail("9");
		click(a, R.id.goodsdetail_btn_buy);
		choose(a, "库存: 22 件", 902);
		click(a, R.id.shopping_popup_confirm);
		assertEquals("¥ 45.00 ¥ 8.00 ¥ 53.00", confirm(next(a, ConfirmOrderActivity.class)));
		// An empty intent makes the confirm screen total the checked cart rows. 97.99 alone is
		// still below 98, so the fare of 8 applies, giving 105.99.
		GoodsDetail g = row("3", "97.99", "1", true);
		assertEquals("¥ 97.99 ¥ 8.00 ¥ 105.99", confirm(new Intent()));
		ListView one = (ListView) start(ConfirmOrderActivity.class, new Intent()).findViewById(R.id.confirm_order_listview);
		assertEquals(1, one.getAdapter().getCount()); // one checked row, one row shown
		// Unchecking the 97.99 row and adding 49×2 gives exactly 98, the free-fare threshold, so
		// the fare shows "包邮" and the payable equals the goods total.
		g.isChecked = false;
		db.update(g);
		row("7", "49.0", "2", true);
		assertEquals("¥ 98.00 包邮 ¥ 98.00", confirm(new Intent()));
	}

	@Test
	public void cartRowsMergeOnlyForTheSameAttributesInAnyOrder() throws Exception {
		// Goods 1's first choice (105 then 102) is priced 139 and its second (101 then 103) 129.
		// Each confirm adds its own row, so the badge reads 2.
		GoodsDetailActivity a = detail("1");
		click(a, R.id.goodsdetail_shopcar);
		choose(a, "库存: 9 件", 105, 102);
		click(a, R.id.shopping_popup_confirm);
		click(a, R.id.goodsdetail_shopcar);
		choose(a, "库存: 0 件", 101); // one tap at a time: each choice has its own stock
		choose(a, "库存: 12 件", 103);
		click(a, R.id.shopping_popup_confirm);
		assertEquals("2", text(a, R.id.title_bar_car_text));
		// goods_attr_id joins the attribute ids with "-" in tap order, and goods_type holds the
		// chosen values. Later adds with the same ids in another order merge into these rows, so
		// matching ignores order while the saved key keeps the first order.
		assertEquals("L蓝色 105-102 1 139.0 true;粉色S 101-103 1 129.0 true;", cart());
		GoodsDetailActivity b = detail("1");
		click(b, R.id.goodsdetail_shopcar);
		choose(b, "库存: 9 件", 102, 105); // only the full choice's answer shows, whichever comes last
		click(b, R.id.shopping_popup_confirm);
		assertEquals("你已添加过该商品,将修改商品数量", toast());
		assertEquals("L蓝色 105-102 2 139.0 true;粉色S 101-103 1 129.0 true;", cart());
		click(b, R.id.goodsdetail_shopcar); // the second row merges too, not only the goods' first row
		choose(b, "库存: 0 件", 101);
		choose(b, "库存: 12 件", 103);
		click(b, R.id.shopping_popup_confirm);
		assertEquals("你已添加过该商品,将修改商品数量", toast());
		assertEquals("2", text(b, R.id.title_bar_car_text));
		assertEquals("L蓝色 105-102 2 139.0 true;粉色S 101-103 2 129.0 true;", cart());
	}

	@Test
	public void cartTotalsCountTheCheckedRowsAtTheirSavedQuantities() throws Exception {
		row("3", "59.0", "1", true);
		row("7", "49.0", "3", false);
		row("11", "10.0", "3", true);
		MainActivity a = start(MainActivity.class, null);
		click(a, R.id.rb_shopcar); // the cart tab
		// Totals use each checked row's saved quantity: 59×1 + 10×3 = 89, with the 49×3 row
		// unchecked.
		assertCart(a, "合计 : ¥89.00", "结 算 (2)");
		click(a, R.id.right_bar);
		// In edit mode row 0 goes to quantity 2: 118 + 30 = 148.
		rowView(a, 0, R.id.shopping_car_list_item_augment).performClick();
		assertCart(a, "合计 : ¥148.00", "删 除 (2)");
		click(a, R.id.right_bar);
		// Select-all adds the 49×3 row: 118 + 147 + 30 = 295. Unchecking row 1 brings the total
		// back to 148.
		click(a, R.id.shopping_car_fragment_all_check);
		assertCart(a, "合计 : ¥295.00", "结 算 (3)");
		rowView(a, 1, R.id.shopping_car_item_check).performClick();
		assertCart(a, "合计 : ¥148.00", "结 算 (2)");
		// Deleting in edit mode removes rows 0 and 2, leaving the 49×3 row at position 0 with a
		// subtotal of 147.
		click(a, R.id.right_bar);
		click(a, R.id.shopping_car_have_fragment_balance);
		assertEquals("小计: ¥147.00", ((TextView) rowView(a, 0, R.id.shopping_car_list_item_pirce)).getText().toString());
	}

	@Test
	public void selectAllOverRowsBelowTheFoldTotalsTheirQuantitiesAndKeepsTheMode() throws Exception {
		// Five rows, the last unchecked with quantity 2. rowView reaches only laid-out children,
		// so row 4 is never tapped and only select-all changes it.
		row("3", "59.0", "1", true);
		row("7", "49.0", "1", true);
		row("9", "39.0", "1", true);
		row("11", "10.0", "1", true);
		row("1", "29.0", "2", false); // below the fold, in both modes
		// The controller is kept so the same screen can be paused and resumed at the end.
		ActivityController<GoodsCarActivity> car = Robolectric.buildActivity(GoodsCarActivity.class).setup();
		GoodsCarActivity a = car.get();
		click(a, R.id.right_bar);
		rowView(a, 0, R.id.shopping_car_list_item_augment).performClick();
		click(a, R.id.right_bar);
		click(a, R.id.shopping_car_fragment_all_check);
		// Select-all outside edit mode counts every row at its quantity: 59×2 + 49 + 39 + 10 +
		// 29×2 = 274 over five rows.
		assertCart(a, "合计 : ¥274.00", "结 算 (5)");
		// Clearing select-all and checking the four visible rows by hand in edit mode leaves row 4
		// to select-all, which must still reach it and give the same 274 under the delete label.
		click(a, R.id.shopping_car_fragment_all_check);
		click(a, R.id.right_bar);
		for (int i = 0; i < 4; i++) {
			rowView(a, i, R.id.shopping_car_item_check).performClick();
		}
		click(a, R.id.shopping_car_fragment_all_check);
		assertCart(a, "合计 : ¥274.00", "删 除 (5)");
		car.pause().resume(); // still in edit mode
		assertCart(a, "合计 : ¥274.00", "删 除 (5)");
	}

	/**
	 * Opens the detail screen for goodsId and waits until the loading progress view is hidden,
	 * before any caller reads the goods views.
	 */
	private static GoodsDetailActivity detail(String goodsId) {
		GoodsDetailActivity a = start(GoodsDetailActivity.class, new Intent().putExtra("goods_id", goodsId));
		TestShop.waitUntil(() -> !shown(a, R.id.id_loading_pro));
		return a;
	}

	/** Taps attribute buttons (id = goods_attr_id), then waits for a matching stock text. */
	private static void choose(Activity a, String stock, int... attrIds) {
		for (int id : attrIds) {
			click(a, id);
		}
		// The stock text is compared with String.matches, so the whole text must match the given
		// pattern before the call returns.
		TestShop.waitUntil(() -> text(a, R.id.shopping_popup_stock).matches(stock));
	}

	/**
	 * Signs in through a new LoginActivity with the account registered in setUp. The session field
	 * set on success is static, so screens started earlier see the login as well.
	 */
	private static void login() {
		LoginActivity login = start(LoginActivity.class, null);
		((TextView) login.findViewById(R.id.user_login_phone_edit)).setText("13800000001");
		((TextView) login.findViewById(R.id.user_login_pwd_edit)).setText("123456");
		click(login, R.id.user_login_goLogin_button);
		TestShop.waitUntil(() -> !Constants.SESSIONID.isEmpty());
	}

	/**
	 * Seeds one cart row directly. goods_type doubles as the name read by cart(), and
	 * goods_attr_id is goodsId+"01" (e.g. "3" gives "301"). The returned entity lets a test update
	 * the row later, as the fare test does.
	 */
	private GoodsDetail row(String goodsId, String price, String nums, boolean checked) throws Exception {
		GoodsDetail g = new GoodsDetail();
		g.goods_id = goodsId;
		g.goods_name = g.goods_type = "商品" + goodsId;
		g.goods_sm_img = "/upload/goods/1.png";
		g.goods_shop_price = price;
		g.goods_nums = nums;
		g.goods_attr_id = goodsId + "01";
		g.isChecked = checked;
		db.save(g);
		return g;
	}

	/** The saved cart rows. */
	private String cart() throws Exception {
		// Rows are joined in findAll order as "type attr quantity price checked;", the shape every
		// cart assertion spells out; an empty table gives "".
		String rows = "";
		for (GoodsDetail g : db.findAll(GoodsDetail.class)) {
			rows += g.goods_type + " " + g.goods_attr_id + " " + g.goods_nums + " " + g.goods_shop_price + " " + g.isChecked + ";";
		}
		return rows;
	}

	/**
	 * Idles the main looper first so the list reflects the last change. position is an index among
	 * laid-out children, not an adapter position.
	 */
	private static View rowView(Activity a, int position, int id) {
		idle();
		return ((ListView) a.findViewById(R.id.shopping_car_listview)).getChildAt(position).findViewById(id);
	}

	/**
	 * Idles the main looper before reading the total and the balance button, so both reflect the
	 * last click.
	 */
	private static void assertCart(Activity a, String total, String balance) {
		idle();
		assertEquals(total + " " + balance, text(a, R.id.shopping_car_have_fragment_total_price) + " "
				+ text(a, R.id.shopping_car_have_fragment_balance));
	}

	/**
	 * Starts the reminder screen with fixed extras; only payType varies between calls.
	 */
	private static RemindOrderActivity remind(String payType) {
		return start(RemindOrderActivity.class, new Intent().putExtra("orderId", "20240501000001")
				.putExtra("autoOrderId", "7").putExtra("payType", payType).putExtra("price", "107.0"));
	}

	/** The confirm screen's goods total, fare and payable. */
	private static String confirm(Intent intent) {
		// Starts a new confirm screen for each call; with an empty intent it reads the checked
		// cart rows as they are at that moment.
		Activity a = start(ConfirmOrderActivity.class, intent);
		return text(a, R.id.confirm_order_totalPrice) + " " + text(a, R.id.activity_confirm_textfare) + " " + text(a, R.id.confirm_order_payable);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() runs create, start and resume and makes the activity visible before it is
		// returned.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static Intent next(Activity a, Class<?> expected) {
		// getNextStartedActivity removes the intent it returns, so successive calls see successive
		// starts.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static boolean checked(Activity a, int id) {
		return ((CheckBox) a.findViewById(id)).isChecked();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static String toast() {
		// Returns the latest toast from any screen, so the check reads whatever toast was shown
		// last.
		return ShadowToast.getTextOfLatestToast();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
