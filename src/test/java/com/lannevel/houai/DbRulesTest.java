package com.lannevel.houai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.lannevel.houai.entity.GoodsDetail;
import com.lannevel.houai.entity.UserInfo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

/**
 * The local-database rules the cart and order screens rest on, called the way they call them:
 * ConfirmOrderActivity asks for an address while findAll(UserInfo) is null and takes the last row as the current
 * address; GoodsDetailActivity finds an added goods by goods_id and updates it; the cart lists rows in the order
 * they were added and deletes the bought ones.
 */
@RunWith(RobolectricTestRunner.class)
public class DbRulesTest {

	@Test
	public void cartAndAddressRules() throws Exception {
		DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication());
		assertNull(db.findAll(UserInfo.class));
		assertNull(db.findFirst(Selector.from(GoodsDetail.class).where("goods_id", "=", "1")));

		UserInfo first = new UserInfo();
		first.name = "张三";
		db.save(first);
		UserInfo second = new UserInfo();
		second.name = "李四";
		db.save(second);
		List<UserInfo> userInfos = db.findAll(UserInfo.class);
		assertEquals("李四", userInfos.get(userInfos.size() - 1).name);

		GoodsDetail dress = goods("1", "2", true);
		db.save(dress);
		db.save(goods("2", "1", false));
		db.save(goods("3", "1", true));
		GoodsDetail found = db.findFirst(Selector.from(GoodsDetail.class).where("goods_id", "=", "1"));
		assertEquals(dress.id, found.id);
		found.goods_nums = "5";
		db.update(found);

		List<GoodsDetail> cart = DbUtils.create(RuntimeEnvironment.getApplication()).findAll(GoodsDetail.class);
		assertEquals("1 5 true, 2 1 false, 3 1 true", describe(cart));
		for (GoodsDetail goodsDetail : cart) {
			if (goodsDetail.isChecked) {
				db.delete(goodsDetail);
			}
		}
		assertEquals("2 1 false", describe(db.findAll(GoodsDetail.class)));
	}

	private static GoodsDetail goods(String goodsId, String nums, boolean checked) {
		GoodsDetail goodsDetail = new GoodsDetail();
		goodsDetail.goods_id = goodsId;
		goodsDetail.goods_nums = nums;
		goodsDetail.isChecked = checked;
		return goodsDetail;
	}

	private static String describe(List<GoodsDetail> rows) {
		StringBuilder text = new StringBuilder();
		for (GoodsDetail row : rows) {
			text.append(text.length() > 0 ? ", " : "").append(row.goods_id).append(' ').append(row.goods_nums).append(' ').append(row.isChecked);
		}
		return text.toString();
	}
}
