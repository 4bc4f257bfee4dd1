package com.lannevel.houai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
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

/** Issue 7 jobs 5, 6, 8, 9, 10, 12 and the fare, cart-row and total rules, against the stub shop server. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {
	private static final String ANY = "库存: \\d+ 件";
	private DbUtils db;

	@Before
	public void setUp() {
		TestShop.start().addUser("13800000001", MD5Utils.MD5("123456"));
		Constants.SESSIONID = "";
		PayGateway.setAnswerPaid(false);
		db = DbUtils.create(RuntimeEnvironment.getApplication());
	}

	@Test
	public void goodsDetailShowsTheGoodsAndChecksTheAttributePopup() {
		GoodsDetailActivity a = detail("1");
		assertEquals("碎花雪纺连衣裙 ¥ 129.00 已有356购买", text(a, R.id.goods_detail_title) + " "
				+ text(a, R.id.goods_detail_shop_price) + " " + text(a, R.id.goods_detail_shopping_num));
		Spanned old = (Spanned) ((TextView) a.findViewById(R.id.goods_detail_old_price)).getText();
		assertEquals("¥ 259.00 1", old + " " + old.getSpans(0, old.length(), StrikethroughSpan.class).length);
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.goods_detail_ll)).getChildCount());
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.activity_goodsdetail_horll)).getChildCount());
		assertEquals("(3人)", text(a, R.id.activity_goodsdetail_comment_count));
		assertTrue(shadowOf((WebView) a.findViewById(R.id.activity_goodsdetail_webView)).getLastLoadDataWithBaseURL().data.contains("雪纺"));
		click(a, R.id.activity_goodsdetail_more_comment);
		assertEquals("1", next(a, UserCommentActivity.class).getStringExtra("goods_id"));

		click(a, R.id.goodsdetail_shopcar);
		assertEquals(View.VISIBLE, a.findViewById(R.id.shopping_popup).getVisibility());
		click(a, 105); // 尺码 L; the stock of "105" alone equals that of 102-105
		click(a, R.id.shopping_popup_confirm);
		assertEquals("规格未选全", ShadowToast.getTextOfLatestToast());
		choose(a, "库存: 9 件", 102);
		assertEquals("¥ 139.0", text(a, R.id.shopping_popup_price));
		click(a, R.id.shopping_popup_lessen);
		assertEquals("1", text(a, R.id.shopping_popup_num));
		for (int i = 0; i < 9; i++) {
			click(a, R.id.shopping_popup_augment);
		}
		click(a, R.id.shopping_popup_confirm);
		assertEquals("当前型号商品库存不足", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void collectNeedsALoginThenMarksTheGoods() {
		GoodsDetailActivity a = detail("3");
		click(a, R.id.activity_detail_collect_ll);
		next(a, LoginActivity.class);
		login();
		ImageView icon = (ImageView) a.findViewById(R.id.goodsdetail_collect_icon);
		assertEquals(R.drawable.btn_collect_n, shadowOf(icon.getDrawable()).getCreatedFromResId());
		click(a, R.id.activity_detail_collect_ll);
		TestShop.waitUntil(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.btn_collect_c);
		click(a, R.id.activity_detail_collect_ll);
		TestShop.waitUntil(() -> "你已经收藏过该商品".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void addToCartSavesTheRowAndTheSameAttributesAddToItsQuantity() throws Exception {
		GoodsDetailActivity a = detail("11");
		click(a, R.id.goodsdetail_shopcar);
		choose(a, "库存: 50 件", 1101);
		click(a, R.id.shopping_popup_augment);
		click(a, R.id.shopping_popup_confirm);
		assertEquals("添加商品成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(a, R.id.title_bar_car_text));
		GoodsDetail g = db.findAll(GoodsDetail.class).get(0);
		assertEquals("2 白色 1101 29.0 true", g.goods_nums + " " + g.goods_type + " " + g.goods_attr_id + " " + g.goods_shop_price + " " + g.isChecked);
		click(a, R.id.goodsdetail_shopcar);
		click(a, R.id.shopping_popup_confirm);
		assertEquals("你已添加过该商品,将修改商品数量", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(a, R.id.title_bar_car_text));
		assertEquals("4", db.findAll(GoodsDetail.class).get(0).goods_nums);
	}

	@Test
	public void cartChecksRowsEditsQuantitiesAndDeletesCheckedRows() throws Exception {
		row("3", "59.0", "1", true);
		row("7", "49.0", "2", false);
		GoodsCarActivity a = Robolectric.buildActivity(GoodsCarActivity.class).setup().get();
		assertEquals(View.GONE, a.findViewById(R.id.fragment_shopcar_none_layout).getVisibility());
		assertCart(a, "合计 : ¥59.00", "结 算 (1)");
		rowView(a, 1, R.id.shopping_car_item_check).performClick();
		assertCart(a, "合计 : ¥157.00", "结 算 (2)");
		assertTrue(((CheckBox) a.findViewById(R.id.shopping_car_fragment_all_check)).isChecked());
		click(a, R.id.shopping_car_fragment_all_check);
		assertCart(a, "合计 : ¥0.00", "结 算 (0)");
		click(a, R.id.shopping_car_fragment_all_check);
		assertCart(a, "合计 : ¥157.00", "结 算 (2)");

		click(a, R.id.right_bar);
		assertEquals("保存", text(a, R.id.right_bar));
		rowView(a, 0, R.id.shopping_car_list_item_lessen).performClick();
		rowView(a, 0, R.id.shopping_car_list_item_augment).performClick();
		assertCart(a, "合计 : ¥216.00", "删 除 (2)");
		click(a, R.id.right_bar);
		assertEquals("2", db.findAll(GoodsDetail.class).get(0).goods_nums);
		click(a, R.id.right_bar);
		click(a, R.id.shopping_car_have_fragment_balance);
		assertEquals(0, db.findAll(GoodsDetail.class).size());
		assertEquals(View.VISIBLE, a.findViewById(R.id.fragment_shopcar_none_layout).getVisibility());
	}

	@Test
	public void confirmOrderNeedsLoginAndAddressThenPlacesTheCheckedRows() throws Exception {
		row("3", "59.0", "1", true);
		row("7", "49.0", "1", true);
		row("11", "29.0", "1", true);
		row("9", "39.0", "1", false);
		GoodsCarActivity car = Robolectric.buildActivity(GoodsCarActivity.class).setup().get();
		click(car, R.id.shopping_car_have_fragment_balance);
		ConfirmOrderActivity a = Robolectric.buildActivity(ConfirmOrderActivity.class, next(car, ConfirmOrderActivity.class)).setup().get();
		assertEquals("显示其余1件", text(a, R.id.confirm_order_show_moreitem));
		click(a, R.id.confirm_order_show_moreitem);
		assertEquals(3, ((ListView) a.findViewById(R.id.confirm_order_listview)).getAdapter().getCount());
		click(a, R.id.confirm_order_weixin_check);
		assertFalse(((CheckBox) a.findViewById(R.id.confirm_order_alipay_check)).isChecked());
		assertFalse(((CheckBox) a.findViewById(R.id.confirm_order_huodao_check)).isChecked());

		click(a, R.id.confirm_order_commit_btn);
		next(a, LoginActivity.class);
		login();
		click(a, R.id.confirm_order_commit_btn);
		next(a, EditAddressActivity.class);
		UserInfo user = new UserInfo();
		user.name = "张三";
		user.phone = "13800000001";
		user.areaAddress = "浙江-杭州-西湖区";
		user.address = "文三路1号";
		db.save(user);
		click(a, R.id.confirm_order_commit_btn);
		TestShop.waitUntil(() -> a.isFinishing());
		Intent remind = next(a, RemindOrderActivity.class);
		assertEquals("1 2 137.0", remind.getStringExtra("autoOrderId") + " " + remind.getStringExtra("payType") + " " + remind.getStringExtra("price"));
		List<GoodsDetail> left = db.findAll(GoodsDetail.class);
		assertEquals("1 9", left.size() + " " + left.get(0).goods_id);
	}

	@Test
	public void remindOrderShowsTheOrderAndOnlinePaymentStaysUnpaid() {
		RemindOrderActivity a = remind("1");
		assertEquals("订单号: 20240501000001", text(a, R.id.activity_remind_text));
		assertEquals("订单金额: ¥ 107.0  (支付宝支付)", text(a, R.id.activity_remind_price_text));
		click(a, R.id.activity_remind_pay);
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, a.findViewById(R.id.activity_remind_pay).getVisibility());
		click(a, R.id.activity_remind_showOrder);
		assertEquals("7", next(a, OrderDetailActivity.class).getStringExtra("autoOrderId"));
		RemindOrderActivity cash = remind("0");
		assertTrue(text(cash, R.id.activity_remind_price_text).endsWith("(货到付款)"));
		assertEquals(View.GONE, cash.findViewById(R.id.activity_remind_pay).getVisibility());
	}

	@Test
	public void fareIsFreeFrom98Else8AndThePayableAddsIt() throws Exception {
		GoodsDetailActivity a = detail("9");
		click(a, R.id.goodsdetail_btn_buy);
		choose(a, "库存: 22 件", 902);
		click(a, R.id.shopping_popup_confirm);
		assertEquals("¥ 45.00 ¥ 8.00 ¥ 53.00", confirm(next(a, ConfirmOrderActivity.class)));
		GoodsDetail g = row("3", "97.99", "1", true);
		assertEquals("¥ 97.99 ¥ 8.00 ¥ 105.99", confirm(new Intent()));
		g.isChecked = false;
		db.update(g);
		row("7", "49.0", "2", true);
		assertEquals("¥ 98.00 包邮 ¥ 98.00", confirm(new Intent()));
	}

	@Test
	public void cartRowsMergeOnlyForTheSameAttributesInAnyOrder() throws Exception {
		GoodsDetailActivity a = detail("1");
		click(a, R.id.goodsdetail_shopcar);
		choose(a, ANY, 102, 105);
		click(a, R.id.shopping_popup_confirm);
		click(a, R.id.goodsdetail_shopcar);
		choose(a, ANY, 101, 103);
		click(a, R.id.shopping_popup_confirm);
		assertEquals("2", text(a, R.id.title_bar_car_text));
		List<GoodsDetail> rows = db.findAll(GoodsDetail.class);
		assertEquals("102-105 139.0 101-103 129.0", rows.get(0).goods_attr_id + " " + rows.get(0).goods_shop_price + " "
				+ rows.get(1).goods_attr_id + " " + rows.get(1).goods_shop_price);
		GoodsDetailActivity b = detail("1");
		click(b, R.id.goodsdetail_shopcar);
		choose(b, ANY, 105, 102);
		click(b, R.id.shopping_popup_confirm);
		assertEquals("你已添加过该商品,将修改商品数量", ShadowToast.getTextOfLatestToast());
		rows = db.findAll(GoodsDetail.class);
		assertEquals("2 2", rows.size() + " " + rows.get(0).goods_nums);
	}

	@Test
	public void cartTotalsCountTheCheckedRowsAtTheirSavedQuantities() throws Exception {
		row("3", "59.0", "1", true);
		row("7", "49.0", "3", false);
		row("11", "10.0", "3", true);
		GoodsCarActivity a = Robolectric.buildActivity(GoodsCarActivity.class).setup().get();
		assertCart(a, "合计 : ¥89.00", "结 算 (2)");
		click(a, R.id.right_bar);
		rowView(a, 0, R.id.shopping_car_list_item_augment).performClick();
		assertCart(a, "合计 : ¥148.00", "删 除 (2)");
		click(a, R.id.right_bar);
		click(a, R.id.shopping_car_fragment_all_check);
		assertCart(a, "合计 : ¥295.00", "结 算 (3)");
		rowView(a, 1, R.id.shopping_car_item_check).performClick();
		assertCart(a, "合计 : ¥148.00", "结 算 (2)");
		click(a, R.id.right_bar);
		click(a, R.id.shopping_car_have_fragment_balance);
		assertEquals("小计: ¥147.00", ((TextView) rowView(a, 0, R.id.shopping_car_list_item_pirce)).getText().toString());
	}

	private static GoodsDetailActivity detail(String goodsId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("goods_id", goodsId);
		GoodsDetailActivity a = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
		TestShop.waitUntil(() -> a.findViewById(R.id.id_loading_pro).getVisibility() == View.GONE);
		return a;
	}

	/** Taps attribute buttons (their ids are the goods_attr_ids) and waits for a stock text matching stock. */
	private static void choose(Activity a, String stock, int... attrIds) {
		for (int id : attrIds) {
			click(a, id);
		}
		TestShop.waitUntil(() -> text(a, R.id.shopping_popup_stock).matches(stock));
	}

	private static void login() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.user_login_phone_edit)).setText("13800000001");
		((TextView) login.findViewById(R.id.user_login_pwd_edit)).setText("123456");
		click(login, R.id.user_login_goLogin_button);
		TestShop.waitUntil(() -> !Constants.SESSIONID.isEmpty());
	}

	private GoodsDetail row(String goodsId, String price, String nums, boolean checked) throws Exception {
		GoodsDetail g = new GoodsDetail();
		g.goods_id = goodsId;
		g.goods_name = "商品" + goodsId;
		g.goods_sm_img = "/upload/goods/" + goodsId + ".png";
		g.goods_shop_price = price;
		g.goods_nums = nums;
		g.goods_type = "默认";
		g.goods_attr_id = goodsId + "01";
		g.isChecked = checked;
		db.save(g);
		return g;
	}

	private static View rowView(Activity a, int position, int id) {
		shadowOf(Looper.getMainLooper()).idle();
		return ((ListView) a.findViewById(R.id.shopping_car_listview)).getChildAt(position).findViewById(id);
	}

	private static void assertCart(Activity a, String total, String balance) {
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(total + " " + balance, text(a, R.id.shopping_car_have_fragment_total_price) + " "
				+ text(a, R.id.shopping_car_have_fragment_balance));
	}

	private static RemindOrderActivity remind(String payType) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemindOrderActivity.class).putExtra("orderId", "20240501000001")
				.putExtra("autoOrderId", "7").putExtra("payType", payType).putExtra("price", "107.0");
		return Robolectric.buildActivity(RemindOrderActivity.class, intent).setup().get();
	}

	/** The goods total, fare and payable of the confirm screen opened with the intent's extras. */
	private static String confirm(Intent intent) {
		Activity a = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
		return text(a, R.id.confirm_order_totalPrice) + " " + text(a, R.id.activity_confirm_textfare) + " " + text(a, R.id.confirm_order_payable);
	}

	private static Intent next(Activity a, Class<?> expected) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
