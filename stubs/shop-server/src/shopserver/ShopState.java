/*
 * Stand-in for the app's shop backend: the in-memory shop state, seeded from /shop-seed.json,
 * and the logic of every route the app calls. Answers are built from this state, never canned.
 */
package shopserver;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.ToDoubleFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class ShopState {
	static final String UNPAID = "0", CANCELLED = "1";
	private static final Pattern LINE = Pattern.compile("goodslist\\[(\\d{1,6})\\]\\[(\\w+)\\]");
	private static final Pattern PICTURE = Pattern.compile("/upload/[\\w./-]+\\.png");

	private final SecureRandom random = new SecureRandom();
	private final JsonObject seed;
	private String version;
	final Set<String> pictures = new HashSet<>();
	private final Map<String, JsonObject> goods = new LinkedHashMap<>();
	private final Map<String, JsonObject> cats = new LinkedHashMap<>();
	private final Map<String, String> parent = new HashMap<>();
	private final Map<String, JsonObject> keywords = new HashMap<>();
	private final Map<String, JsonObject> girls = new LinkedHashMap<>();
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Map<String, String[]> users = new HashMap<>(); // mobile -> {mb_id, password hash}
	private final Map<String, String> sessions = new HashMap<>(); // sid -> mobile
	private final Map<String, Set<String>> collects = new HashMap<>();
	private final List<Order> orders = new ArrayList<>();

	private static final class Order {
		String owner;
		Map<String, Object> info;
		List<Map<String, Object>> lines;
	}

	ShopState(String seedText) {
		seed = JsonParser.parseString(seedText).getAsJsonObject();
		version = s(seed, "version");
		Matcher m = PICTURE.matcher(seedText);
		while (m.find()) {
			pictures.add(m.group());
		}
		for (JsonElement e : seed.getAsJsonArray("categories")) {
			JsonObject c = e.getAsJsonObject();
			cats.put(s(c, "cat_id"), c);
			for (JsonElement k : c.getAsJsonArray("children")) {
				cats.put(s(k.getAsJsonObject(), "cat_id"), k.getAsJsonObject());
				parent.put(s(k.getAsJsonObject(), "cat_id"), s(c, "cat_id"));
			}
		}
		for (JsonElement e : seed.getAsJsonArray("goods")) {
			goods.put(s(e.getAsJsonObject(), "goods_id"), e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("keywords")) {
			keywords.put(s(e.getAsJsonObject(), "kw_id"), e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("girls")) {
			girls.put(s(e.getAsJsonObject(), "mb_id"), e.getAsJsonObject());
		}
	}

	synchronized String version() {
		return version;
	}

	synchronized void setVersion(String v) {
		version = v;
	}

	synchronized String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	synchronized void addUser(String mobile, String passwordHash) {
		users.put(mobile, new String[] { String.valueOf(users.size() + 1), passwordHash });
	}

	/** The answer of route r to the parameters p; base is the scheme and host that full URLs start with. */
	synchronized Object answer(String r, Map<String, String> p, String base) {
		switch (r == null ? "" : r) {
		case "user/login": return login(p);
		case "user/userinfo": return userinfo(p);
		case "user/sendmsg": return sendmsg(p);
		case "user/register": return register(p);
		case "main/index": return index();
		case "goods/showcategory": return category(null);
		case "goods/showsubcategory": return category(p.get("cat_id"));
		case "goods/showgoodslist": return goodsList(p.get("cat_id"), p.get("sort_type"));
		case "goods/getGoodsListByKeyword": return keywordList(p.get("keyword"));
		case "goods/showHotKeyWords": return hotWords();
		case "goods/goodsSearch": return search(p.get("keyword"));
		case "goods/showgoodsdetail": return goodsDetail(p.get("goods_id"), base);
		case "goods/getStoreNum": return storeNum(p.get("goods_id"), p.get("goods_attr_id"));
		case "goods/goodsCollect": return collect(p);
		case "goods/queryCollect": return queryCollect(p);
		case "goods/showPingLunList": return pingLun(p.get("goods_id"));
		case "girls/mainV1": return girl(p.get("mb_id"), base);
		case "flow/addToOrders": return addOrder(p);
		case "flow/orderList": return orderList(p);
		case "flow/orderDetail": return orderDetail(p);
		case "flow/cancelOrder": return cancelOrder(p);
		case "system/versionAndriod": return obj("flag", "s201", "version", version, "link", base + packagePath());
		case "system/aboutus": return obj("success", true, "aboutus", s(seed, "aboutus"));
		default: return obj("success", false, "code", "e404", "flag", "e404", "msg", "未知接口: " + r);
		}
	}

	String packagePath() {
		return "/download/houai-" + version + ".apk";
	}

	// ---- users

	private Object login(Map<String, String> p) {
		String mobile = p.get("mobile"), password = p.get("password");
		String[] user = mobile == null ? null : users.get(mobile);
		if (user == null || empty(password) || !user[1].equals(password)) {
			return obj("success", false, "code", "e102", "msg", "用户名或密码错误");
		}
		String sid = token();
		sessions.put(sid, mobile);
		return obj("success", true, "code", "s801", "msg", "登录成功", "sid", sid, "userinfo", userInfo(mobile));
	}

	private Object userinfo(Map<String, String> p) {
		String mobile = sessions.get(p.get("sid"));
		if (mobile == null) {
			return obj("success", false, "code", "e104", "msg", "请先登录");
		}
		return obj("success", true, "code", "s801", "msg", "ok", "userinfo", userInfo(mobile));
	}

	private Map<String, Object> userInfo(String mobile) {
		return obj("mb_id", users.get(mobile)[0], "mb_username", mobile, "mb_mobile", mobile,
				"mb_info_nickname", "用户" + mobile.substring(mobile.length() - 4), "mb_level", "1", "mb_status", "1");
	}

	private Object sendmsg(Map<String, String> p) {
		String mobile = p.get("mobile");
		if (!isMobile(mobile)) {
			return obj("success", false, "code", "e102", "msg", "手机号码格式不正确");
		}
		if (users.containsKey(mobile)) {
			return obj("success", false, "code", "e101", "msg", "该手机已经注册");
		}
		String code = String.valueOf(100000 + random.nextInt(900000));
		smsCodes.put(mobile, code);
		System.out.println("[shop-server SMS stand-in] code for " + mobile + ": " + code);
		return obj("success", true, "code", "s801", "msg", "验证码已发送");
	}

	private Object register(Map<String, String> p) {
		String mobile = p.get("mobile"), password = p.get("password"), code = p.get("checkcode");
		if (!isMobile(mobile) || empty(password)) {
			return obj("success", false, "code", "e102", "msg", "手机号或密码不正确");
		}
		if (users.containsKey(mobile)) {
			return obj("success", false, "code", "e101", "msg", "该手机已经注册");
		}
		if (code == null || !code.equals(smsCodes.get(mobile))) {
			return obj("success", false, "code", "e103", "msg", "验证码不正确");
		}
		smsCodes.remove(mobile);
		addUser(mobile, password);
		return obj("success", true, "code", "s801", "msg", "注册成功");
	}

	// ---- home, categories, lists

	private Object index() {
		JsonObject home = seed.getAsJsonObject("home");
		List<Object> types = new ArrayList<>();
		for (JsonElement e : home.getAsJsonArray("types")) {
			JsonObject t = e.getAsJsonObject();
			types.add(obj("rec_type_id", String.valueOf(types.size() + 1), "rec_type_name", s(t, "name"),
					"rec_type_short_desc", s(t, "desc"), "rec_type_style_id", s(t, "style"), "goodslist", recs(t.getAsJsonArray("items"))));
		}
		List<Object> girlList = new ArrayList<>();
		for (JsonObject g : girls.values()) {
			girlList.add(obj("mb_id", s(g, "mb_id"), "mb_info_nickname", s(g, "mb_info_nickname"), "mb_info_logo", s(g, "mb_info_logo"),
					"girl_sm_pic", s(g, "girl_sm_pic"), "girl_sign_title", s(g, "girl_sign_title")));
		}
		return obj("success", true, "banner", List.of(obj("rec_type_name", "banner", "goodslist", recs(home.getAsJsonArray("banner")))),
				"weektop", List.of(obj("rec_type_name", "weektop", "goodslist", recs(home.getAsJsonArray("weektop")))),
				"typelist", types, "girllist", girlList);
	}

	private List<Object> recs(JsonArray items) {
		List<Object> list = new ArrayList<>();
		for (JsonElement e : items) {
			list.add(rec(e.getAsJsonObject()));
		}
		return list;
	}

	/** A home or banner link (GoodsType): to a keyword list (type "1") or to one goods item (type "0"). */
	private Map<String, Object> rec(JsonObject item) {
		Map<String, Object> r;
		if (item.has("kw")) {
			JsonObject kw = keywords.get(s(item, "kw"));
			r = obj("rec_link_type", "1", "rec_goodslist_kw_id", s(kw, "kw_id"), "rec_goods_name", s(kw, "title"),
					"rec_goods_pic", s(kw, "pic"), "rec_goods_short_desc", "共" + kw.getAsJsonArray("goods").size() + "件商品");
		} else {
			JsonObject g = goods.get(s(item, "goods"));
			r = obj("rec_link_type", "0", "rec_goods_id", s(g, "goods_id"), "rec_goods_name", s(g, "goods_name"),
					"rec_goods_pic", s(g, "goods_sm_img"), "rec_goods_short_desc", "¥" + s(g, "goods_shop_price"));
		}
		if (item.has("pic")) {
			r.put("rec_goods_pic", s(item, "pic"));
		}
		if (item.has("desc")) {
			r.put("rec_goods_short_desc", s(item, "desc"));
		}
		return r;
	}

	/** showcategory (id null): the top categories; showsubcategory: the children and banner of one category. */
	private Object category(String id) {
		List<Object> list = new ArrayList<>();
		JsonObject c = id == null ? null : cats.get(id);
		if (id != null && c == null) {
			return obj("success", false, "cat_list", list, "sidebanner", obj("rec_link_type", "", "rec_goods_pic", ""));
		}
		for (JsonObject k : cats.values()) {
			if (id == null ? !parent.containsKey(s(k, "cat_id")) : id.equals(parent.get(s(k, "cat_id")))) {
				list.add(obj("cat_id", s(k, "cat_id"), "cat_name", s(k, "cat_name"), "cat_logo", s(k, "cat_logo")));
			}
		}
		if (id == null) {
			return obj("success", true, "cat_list", list);
		}
		JsonObject top = c.has("banner") ? c : cats.get(parent.get(id));
		return obj("success", true, "cat_list", list, "sidebanner", rec(top.getAsJsonObject("banner")));
	}

	/**
	 * Goods of a category and its sub-categories, sorted by sort_type KEY_a (ascending) or KEY_b (descending):
	 * more = overall rank (sales x average comment star, 3 without comments), salenum = sales, time = listing
	 * time, price = shop price. Ties keep goods_id order.
	 */
	private Object goodsList(String catId, String sortType) {
		List<Object> list = new ArrayList<>();
		Comparator<JsonObject> order = sorter(sortType);
		if (catId == null || !cats.containsKey(catId) || order == null) {
			return obj("success", false, "msg", "参数错误", "goods_list", list);
		}
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject g : goods.values()) {
			if (catId.equals(s(g, "cat_id")) || catId.equals(parent.get(s(g, "cat_id")))) {
				found.add(g);
			}
		}
		found.sort(order);
		for (JsonObject g : found) {
			list.add(brief(g));
		}
		return obj("success", true, "goods_list", list);
	}

	private Comparator<JsonObject> sorter(String sortType) {
		if (sortType == null || !sortType.matches("\\w+_[ab]")) {
			return null;
		}
		ToDoubleFunction<JsonObject> key;
		switch (sortType.substring(0, sortType.length() - 2)) {
		case "more": key = g -> num(g, "goods_sale_name") * starAvg(s(g, "goods_id"), 3); break;
		case "salenum": key = g -> num(g, "goods_sale_name"); break;
		case "time": key = g -> num(g, "time"); break;
		case "price": key = g -> num(g, "goods_shop_price"); break;
		default: return null;
		}
		Comparator<JsonObject> c = Comparator.comparingDouble(key);
		return (sortType.endsWith("_b") ? c.reversed() : c).thenComparingDouble(g -> num(g, "goods_id"));
	}

	private Object keywordList(String kwId) {
		List<Object> list = new ArrayList<>();
		JsonObject kw = kwId == null ? null : keywords.get(kwId);
		if (kw == null) {
			return obj("success", false, "listtitle", "暂无相关数据", "goods", list);
		}
		for (JsonElement e : kw.getAsJsonArray("goods")) {
			JsonObject g = goods.get(e.getAsString());
			list.add(obj("kg_goods_id", String.valueOf(list.size() + 1), "kg_sort", String.valueOf(list.size() + 1), "kw_title", s(kw, "title"),
					"goods_id", s(g, "goods_id"), "goods_name", s(g, "goods_name"), "goods_sm_img", s(g, "goods_sm_img"),
					"goods_shop_price", s(g, "goods_shop_price"), "goods_sale_name", s(g, "goods_sale_name")));
		}
		return obj("success", true, "listtitle", s(kw, "title"), "goods", list);
	}

	private Object hotWords() {
		List<Object> list = new ArrayList<>();
		for (JsonElement e : seed.getAsJsonArray("hotwords")) {
			list.add(obj("sk_id", String.valueOf(list.size() + 1), "sk_name", e.getAsString(), "sk_is_recommend", "1"));
		}
		return obj("success", true, "code", "ok", "keywordlist", list);
	}

	private Object search(String keyword) {
		List<Object> list = new ArrayList<>();
		String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
		for (JsonObject g : goods.values()) {
			if (!k.isEmpty() && s(g, "goods_name").toLowerCase(Locale.ROOT).contains(k)) {
				list.add(brief(g));
			}
		}
		return list.isEmpty() ? obj("success", false, "code", "nodatas", "goodslist", list)
				: obj("success", true, "code", "ok", "goodslist", list);
	}

	// ---- goods

	private Object goodsDetail(String id, String base) {
		JsonObject g = id == null ? null : goods.get(id);
		List<Object> pics = new ArrayList<>(), rec = new ArrayList<>(), attrs = new ArrayList<>();
		if (g == null) {
			return obj("success", false, "goods_pics", pics, "rec_goods", rec, "goods_buy_attrs", attrs, "ping_lun_datas", comments(null));
		}
		Map<String, Object> detail = brief(g);
		detail.put("goods_desc", s(g, "goods_desc").replace("=\"/upload/", "=\"" + base + "/upload/"));
		for (JsonElement e : g.getAsJsonArray("pics")) {
			pics.add(base + e.getAsString());
		}
		String top = topCat(g);
		for (JsonObject o : goods.values()) {
			if (o != g && top.equals(topCat(o))) {
				rec.add(brief(o));
			}
		}
		for (JsonElement e : g.getAsJsonArray("attrs")) {
			JsonObject group = e.getAsJsonObject();
			List<Object> values = new ArrayList<>();
			for (JsonElement v : group.getAsJsonArray("values")) {
				JsonArray a = v.getAsJsonArray();
				values.add(obj("goods_attr_id", a.get(0).getAsString(), "goods_id", id, "attr_id", s(group, "attr_id"),
						"attr_name", s(group, "attr_name"), "attr_value", a.get(1).getAsString(), "attr_price", a.get(2).getAsString()));
			}
			attrs.add(values);
		}
		Map<String, Object> pl = comments(id);
		return obj("success", true, "goods_detail", detail, "goods_pics", pics, "rec_goods", rec, "goods_buy_attrs", attrs,
				"ping_lun_datas", pl, "has_pinglun", (Boolean) pl.get("flag") ? "1" : "0");
	}

	/** Stock of the goods_attr_id selection ("-"-joined, any order): the sum over every stocked combination holding all of it. */
	private Object storeNum(String id, String selection) {
		JsonObject g = id == null ? null : goods.get(id);
		if (g == null || empty(selection)) {
			return obj("success", false, "num", "0");
		}
		Set<String> chosen = new HashSet<>(Arrays.asList(selection.split("-")));
		if (!attrValues(g).keySet().containsAll(chosen)) {
			return obj("success", false, "num", "0");
		}
		int sum = 0;
		for (Map.Entry<String, JsonElement> e : g.getAsJsonObject("stock").entrySet()) {
			if (Arrays.asList(e.getKey().split("-")).containsAll(chosen)) {
				sum += e.getValue().getAsInt();
			}
		}
		return obj("success", true, "num", String.valueOf(sum));
	}

	private Object collect(Map<String, String> p) {
		String mobile = sessions.get(p.get("sid")), id = p.get("goods_id");
		if (mobile == null) {
			return obj("flag", "e104", "msg", "请先登录");
		}
		if (id == null || !goods.containsKey(id)) {
			return obj("flag", "e102", "msg", "商品不存在");
		}
		return collects.computeIfAbsent(mobile, k -> new LinkedHashSet<>()).add(id) ? obj("flag", "s201", "msg", "收藏成功")
				: obj("flag", "e103", "msg", "你已经收藏过该商品");
	}

	private Object queryCollect(Map<String, String> p) {
		String mobile = sessions.get(p.get("sid"));
		List<Object> list = new ArrayList<>();
		if (mobile == null) {
			return obj("flag", "e103", "msg", "请先登录", "datas", list);
		}
		for (String id : collects.getOrDefault(mobile, Collections.emptySet())) {
			list.add(brief(goods.get(id)));
		}
		return obj("flag", "s201", "msg", list.isEmpty() ? "暂无收藏" : "ok", "datas", list);
	}

	private Object pingLun(String id) {
		if (id == null || !goods.containsKey(id)) {
			return obj("success", false, "flag", "e102", "ping_lun_datas", comments(null));
		}
		return obj("success", true, "flag", "s201", "ping_lun_datas", comments(id));
	}

	/** The comment summary (CommentResult) of a goods item, newest first; staravg is the rounded average star. */
	private Map<String, Object> comments(String id) {
		List<Object> list = new ArrayList<>();
		List<JsonArray> found = new ArrayList<>();
		for (JsonElement e : seed.getAsJsonArray("comments")) {
			if (e.getAsJsonArray().get(0).getAsString().equals(id)) {
				found.add(e.getAsJsonArray());
			}
		}
		found.sort(Comparator.comparingLong((JsonArray a) -> a.get(3).getAsLong()).reversed());
		for (JsonArray a : found) {
			list.add(obj("pl_id", String.valueOf(list.size() + 1), "pl_goods_id", id, "mb_info_nickname", a.get(1).getAsString(),
					"pl_star", a.get(2).getAsString(), "pl_create_time", a.get(3).getAsString(), "pl_content", a.get(4).getAsString()));
		}
		boolean any = !list.isEmpty();
		return obj("success", id != null, "flag", any, "flag2", any, "items_count", String.valueOf(list.size()),
				"staravg", String.valueOf(Math.round(starAvg(id, 0))), "pinglunlist", list);
	}

	private double starAvg(String id, double none) {
		double sum = 0;
		int n = 0;
		for (JsonElement e : seed.getAsJsonArray("comments")) {
			if (e.getAsJsonArray().get(0).getAsString().equals(id)) {
				sum += e.getAsJsonArray().get(2).getAsDouble();
				n++;
			}
		}
		return n == 0 ? none : sum / n;
	}

	private Object girl(String id, String base) {
		JsonObject g = id == null ? null : girls.get(id);
		if (g == null) {
			return obj("flag", "e102", "msg", "导购不存在");
		}
		List<Object> pics = new ArrayList<>();
		for (JsonElement e : g.getAsJsonArray("pics")) {
			pics.add(obj("gp_pic_mid", base + e.getAsJsonArray().get(0).getAsString(), "gp_content", e.getAsJsonArray().get(1).getAsString()));
		}
		Map<String, Object> member = obj("mb_info_nickname", s(g, "mb_info_nickname"), "mb_info_logo", s(g, "mb_info_logo"),
				"girl_sm_pic", s(g, "girl_sm_pic"), "girl_sign_title", s(g, "girl_sign_title"), "girl_sign_content", s(g, "girl_sign_content"));
		return obj("flag", "s201", "msg", "ok", "datas", obj("members", member, "good", brief(goods.get(s(g, "goods_id"))), "pics", pics));
	}

	// ---- orders

	private Object addOrder(Map<String, String> p) {
		String mobile = sessions.get(p.get("sid"));
		if (mobile == null) {
			return orderFail("e104", "请先登录");
		}
		TreeMap<Integer, Map<String, String>> rows = new TreeMap<>();
		for (Map.Entry<String, String> e : p.entrySet()) {
			Matcher m = LINE.matcher(e.getKey());
			if (m.matches()) {
				rows.computeIfAbsent(Integer.valueOf(m.group(1)), k -> new HashMap<>()).put(m.group(2), e.getValue());
			}
		}
		String payment = p.get("payment");
		double fee = num(p.get("express_fee")), amount = 0;
		if (empty(p.get("cons_name")) || empty(p.get("cons_mobile")) || empty(p.get("cons_address"))) {
			return orderFail("e102", "收货人信息不完整");
		}
		if (!Arrays.asList("0", "1", "2").contains(payment) || Double.isNaN(fee) || rows.isEmpty()) {
			return orderFail("e102", "订单参数错误");
		}
		Order o = new Order();
		o.owner = mobile;
		o.lines = new ArrayList<>();
		String orderId = String.valueOf(orders.size() + 1);
		for (Map<String, String> row : rows.values()) {
			JsonObject g = row.get("goods_id") == null ? null : goods.get(row.get("goods_id"));
			double qty = num(row.get("num")), price = num(row.get("goods_price"));
			if (g == null || !(qty >= 1) || qty != Math.floor(qty)) {
				return orderFail("e102", "商品信息错误");
			}
			price = Double.isNaN(price) ? num(g, "goods_shop_price") : price;
			String attrIds = row.get("goods_attr_id") == null ? "" : row.get("goods_attr_id");
			Map<String, String> values = attrValues(g);
			List<String> names = new ArrayList<>();
			for (String a : attrIds.split("-")) {
				if (!a.isEmpty() && values.get(a) == null) {
					return orderFail("e102", "商品规格错误");
				}
				names.add(a.isEmpty() ? "" : values.get(a));
			}
			amount += price * qty;
			o.lines.add(obj("dtl_id", String.valueOf(o.lines.size() + 1), "dtl_order_id", orderId, "dtl_goods_id", s(g, "goods_id"),
					"dtl_goods_name", s(g, "goods_name"), "goods_sm_pic", s(g, "goods_sm_img"), "dtl_goods_buy_qty", String.valueOf((int) qty),
					"dtl_goods_buy_price", money(price), "dtl_goods_amount", money(price * qty), "dtl_goods_attr_id", attrIds,
					"dtl_goods_attr_value", String.join(" ", names).trim()));
		}
		double sent = num(p.get("order_amount"));
		int items = p.get("order_items") != null && p.get("order_items").matches("\\d{1,6}") ? Integer.parseInt(p.get("order_items")) : rows.size();
		String now = String.valueOf(System.currentTimeMillis() / 1000);
		String sn = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", orders.size() + 1);
		o.info = obj("order_id", orderId, "order_sn", sn, "order_items_count", String.valueOf(items),
				"order_amount", money(Double.isNaN(sent) ? amount : sent), "order_express_fee", money(fee), "order_payment", payment,
				"order_status", UNPAID, "od_sta_name", "未付款", "order_cons_name", p.get("cons_name"), "order_cons_province", p.get("cons_province"),
				"order_cons_city", p.get("cons_city"), "order_cons_country", p.get("cons_country"), "order_cons_address", p.get("cons_address"),
				"order_cons_mobile", p.get("cons_mobile"), "order_contents", p.get("contents") == null ? "" : p.get("contents"),
				"order_create_time", now, "order_update_time", now, "order_mb_id", users.get(mobile)[0], "order_pic", o.lines.get(0).get("goods_sm_pic"));
		orders.add(o);
		return obj("success", true, "code", "s201", "msg", "订单提交成功", "order_id", orderId, "order_sn", sn,
				"order_price", money(num(o.info.get("order_amount").toString()) + fee));
	}

	private static Map<String, Object> orderFail(String code, String msg) {
		return obj("success", false, "code", code, "msg", msg, "order_id", "");
	}

	private Object orderList(Map<String, String> p) {
		String mobile = sessions.get(p.get("sid"));
		List<Object> list = new ArrayList<>();
		for (int i = orders.size() - 1; mobile != null && i >= 0; i--) {
			if (orders.get(i).owner.equals(mobile)) {
				list.add(orders.get(i).info);
			}
		}
		return mobile == null ? obj("success", false, "msg", "请先登录", "orderlist", list) : obj("success", true, "msg", "ok", "orderlist", list);
	}

	/** The sid's order named by order_id, or null. */
	private Order order(Map<String, String> p) {
		String mobile = sessions.get(p.get("sid")), id = p.get("order_id");
		for (Order o : orders) {
			if (o.owner.equals(mobile) && o.info.get("order_id").equals(id)) {
				return o;
			}
		}
		return null;
	}

	private Object orderDetail(Map<String, String> p) {
		Order o = order(p);
		if (o == null) {
			String msg = sessions.containsKey(p.get("sid")) ? "订单不存在" : "请先登录";
			return obj("success", false, "msg", msg, "orderdetial", new ArrayList<>());
		}
		return obj("success", true, "msg", "ok", "orderinfo", o.info, "orderdetial", o.lines);
	}

	private Object cancelOrder(Map<String, String> p) {
		Order o = order(p);
		if (o == null) {
			return obj("flag", "e103", "msg", sessions.containsKey(p.get("sid")) ? "订单不存在" : "请先登录");
		}
		if (!UNPAID.equals(o.info.get("order_status"))) {
			return obj("flag", "e103", "msg", "该订单已取消");
		}
		o.info.put("order_status", CANCELLED);
		o.info.put("od_sta_name", "已取消");
		o.info.put("order_update_time", String.valueOf(System.currentTimeMillis() / 1000));
		return obj("flag", "s201", "msg", "订单已取消");
	}

	// ---- helpers

	/** The list fields of a goods item as the lists and the search give them (GoodsDetail). */
	private static Map<String, Object> brief(JsonObject g) {
		return obj("goods_id", s(g, "goods_id"), "goods_name", s(g, "goods_name"), "goods_shop_price", s(g, "goods_shop_price"),
				"goods_market_price", s(g, "goods_market_price"), "goods_sale_name", s(g, "goods_sale_name"), "goods_sm_img", s(g, "goods_sm_img"));
	}

	/** goods_attr_id -> attr_value of a goods item. */
	private static Map<String, String> attrValues(JsonObject g) {
		Map<String, String> map = new HashMap<>();
		for (JsonElement e : g.getAsJsonArray("attrs")) {
			for (JsonElement v : e.getAsJsonObject().getAsJsonArray("values")) {
				map.put(v.getAsJsonArray().get(0).getAsString(), v.getAsJsonArray().get(1).getAsString());
			}
		}
		return map;
	}

	private String topCat(JsonObject g) {
		String c = s(g, "cat_id");
		return parent.getOrDefault(c, c);
	}

	private String token() {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < 32; i++) {
			b.append(Character.forDigit(random.nextInt(16), 16));
		}
		return b.toString();
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static String s(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsString() : null;
	}

	private static double num(JsonObject o, String key) {
		return num(s(o, key));
	}

	/** The number in text, or NaN. */
	private static double num(String text) {
		try {
			double d = Double.parseDouble(text.trim());
			return Double.isInfinite(d) ? Double.NaN : d;
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	private static String money(double d) {
		return String.format(Locale.ROOT, "%.2f", d);
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static boolean isMobile(String s) {
		return s != null && s.matches("1\\d{10}");
	}
}
