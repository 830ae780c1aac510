/*
 * Part of the 口袋汽车 backend stand-in: shops (nearby, search, details, reviews, rescue), the mall's
 * categories with their filters, goods, reserve slots, goods reviews and the shops offering a goods.
 */
package com.belrolix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Mall {

	static final String[] GROUPS = { "beauty", "repair", "tire" };
	static final String[] FILTERS = { "brand", "kind", "model", "capacity" };

	final MockServer s;
	final Map<String, JsonObject> shops = new LinkedHashMap<String, JsonObject>();
	final Map<String, JsonObject> cates = new LinkedHashMap<String, JsonObject>(); // catid → 分类(含 group 与筛选项)
	final Map<String, JsonObject> goods = new LinkedHashMap<String, JsonObject>();
	final List<JsonObject> reviews = new ArrayList<JsonObject>(); // EvaluationInfo,新的在前

	Mall(MockServer s) {
		this.s = s;
		for (JsonObject shop : s.list(s.seed.getAsJsonArray("shops"))) {
			shops.put(MockServer.str(shop, "shop_id"), shop);
		}
		JsonObject mall = s.seed.getAsJsonObject("mall");
		for (String group : GROUPS) {
			for (JsonObject c : s.list(mall.getAsJsonArray(group))) {
				c.addProperty("group", group);
				cates.put(MockServer.str(c, "catid"), c);
			}
		}
		JsonObject defaults = s.seed.getAsJsonObject("goods_defaults");
		for (JsonObject g : s.list(s.seed.getAsJsonArray("goods"))) {
			JsonObject merged = defaults.deepCopy();
			for (Map.Entry<String, JsonElement> e : g.entrySet()) {
				merged.add(e.getKey(), e.getValue());
			}
			merged.addProperty("type", MockServer.str(cates.get(MockServer.str(g, "catid")), "group"));
			goods.put(MockServer.str(g, "gid"), merged);
		}
		for (JsonObject rv : s.list(s.seed.getAsJsonArray("reviews"))) {
			rv.addProperty("shopname", MockServer.str(shops.get(MockServer.str(rv, "shop_id")), "shopname"));
			rv.addProperty("subject", MockServer.str(goods.get(MockServer.str(rv, "gid")), "subject"));
			reviews.add(rv);
		}
	}

	/** 商品对某店的优惠金额,没有为 0 */
	double discount(JsonObject g, String shopId) {
		JsonObject d = g.getAsJsonObject("shop_discount");
		return d.has(shopId) ? MockServer.num(d.get(shopId).getAsString(), 0) : 0;
	}

	boolean offers(JsonObject g, String shopId) {
		for (JsonElement e : g.getAsJsonArray("shops")) {
			if (e.getAsString().equals(shopId)) {
				return true;
			}
		}
		return false;
	}

	/** Goods,带上评分、评价数、销量、折扣与优惠门店 */
	JsonObject goodsJson(JsonObject g) {
		JsonObject o = g.deepCopy();
		o.remove("shops");
		o.remove("shop_discount");
		o.remove("pics");
		String gid = MockServer.str(g, "gid");
		List<JsonObject> rs = reviewsOf("gid", gid);
		o.addProperty("score", score(rs));
		o.addProperty("num_pingjia", String.valueOf(rs.size()));
		o.addProperty("num_sales", String.valueOf(MockServer.intOf(MockServer.str(g, "num_sales"), 0) + s.orders.sold(gid)));
		double price = MockServer.num(MockServer.str(g, "price"), 0);
		double old = MockServer.num(MockServer.str(g, "price_old"), 0);
		String zhekou = old > 0 ? String.valueOf(Math.round(price / old * 100) / 10.0) : "10";
		o.addProperty("zhekou", zhekou.endsWith(".0") ? zhekou.substring(0, zhekou.length() - 2) : zhekou);
		List<String> ids = new ArrayList<String>(g.getAsJsonObject("shop_discount").keySet());
		o.addProperty("is_discount", ids.isEmpty() ? "0" : "1");
		o.addProperty("discount_shop", String.join(",", ids));
		return o;
	}

	/** Shop,带上与 (lat,lng) 的距离、评分与评价数 */
	JsonObject shopJson(JsonObject shop, double[] at) {
		JsonObject o = shop.deepCopy();
		o.remove("pics");
		o.remove("rescue");
		o.addProperty("distance", MockServer.fmt(distance(shop, at)));
		List<JsonObject> rs = reviewsOf("shop_id", MockServer.str(shop, "shop_id"));
		o.addProperty("score", rs.isEmpty() ? MockServer.str(shop, "score") : score(rs));
		o.addProperty("num_pingjia", String.valueOf(rs.size()));
		return o;
	}

	private static double distance(JsonObject shop, double[] at) {
		return MockServer.distance(at[0], at[1], MockServer.num(MockServer.str(shop, "lat"), 0),
				MockServer.num(MockServer.str(shop, "lng"), 0));
	}

	/** 按距离排序的门店 */
	private List<JsonObject> sorted(List<JsonObject> list, final double[] at) {
		Collections.sort(list, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Double.compare(distance(a, at), distance(b, at));
			}
		});
		return list;
	}

	private List<JsonObject> reviewsOf(String key, String id) {
		List<JsonObject> rs = new ArrayList<JsonObject>();
		for (JsonObject rv : reviews) {
			if (MockServer.str(rv, key).equals(id)) {
				rs.add(rv);
			}
		}
		return rs;
	}

	private static String score(List<JsonObject> rs) {
		if (rs.isEmpty()) {
			return "5.0";
		}
		double sum = 0;
		for (JsonObject rv : rs) {
			sum += MockServer.num(MockServer.str(rv, "score"), 5);
		}
		return String.format(Locale.US, "%.1f", sum / rs.size());
	}

	private static JsonObject cateJson(JsonObject c) {
		JsonObject o = new JsonObject();
		o.addProperty("catid", MockServer.str(c, "catid"));
		o.addProperty("name", MockServer.str(c, "name"));
		for (String f : FILTERS) {
			o.addProperty("has_" + f, c.has(f) ? "1" : "0");
		}
		return o;
	}

	JsonObject handle(String path, MockServer.Req r) {
		JsonObject o;
		double[] at = MockServer.point(r);
		switch (path) {
		case "app/supplier/nearby": {
			String keyword = r.get("keyword");
			double length = MockServer.num(r.get("length"), 100000) / 1000;
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject shop : shops.values()) {
				if ("1".equals(MockServer.str(shop, "status")) && distance(shop, at) <= length
						&& (MockServer.str(shop, "shopname").contains(keyword) || MockServer.str(shop, "address").contains(keyword))) {
					found.add(shop);
				}
			}
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject shop : sorted(found, at)) {
				list.add(shopJson(shop, at));
			}
			o = MockServer.page(MockServer.ok(), list, r);
			o.addProperty("list_total", o.getAsJsonArray("list").size());
			return o;
		}
		case "app/supplier/rescue": {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject shop : shops.values()) {
				if (shop.get("rescue").getAsInt() == 1 && "1".equals(MockServer.str(shop, "status"))) {
					found.add(shop);
				}
			}
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject shop : sorted(found, at)) {
				list.add(shopJson(shop, at));
			}
			return MockServer.page(MockServer.ok(), list, r);
		}
		case "app/supplier/info": {
			JsonObject shop = shops.get(r.get("shop_id"));
			if (shop == null) {
				return MockServer.err(1, "门店不存在");
			}
			o = MockServer.ok();
			o.add("info", shopJson(shop, at));
			o.addProperty("shop_id", r.get("shop_id"));
			JsonArray pics = new JsonArray();
			for (JsonElement e : shop.getAsJsonArray("pics")) {
				JsonObject pic = new JsonObject();
				pic.addProperty("pic_big", e.getAsString());
				pics.add(pic);
			}
			o.add("shop_pic", pics);
			List<JsonObject> rs = reviewsOf("shop_id", r.get("shop_id"));
			o.add("pingjia", MockServer.array(rs.subList(0, Math.min(3, rs.size()))));
			JsonArray shopCates = new JsonArray();
			for (JsonObject c : cates.values()) {
				for (JsonObject g : goods.values()) {
					if (MockServer.str(g, "catid").equals(MockServer.str(c, "catid")) && offers(g, r.get("shop_id"))) {
						shopCates.add(cateJson(c));
						break;
					}
				}
			}
			o.add("shop_cate", shopCates);
			return o;
		}
		case "app/supplier/pingjia":
			if (!shops.containsKey(r.get("shop_id"))) {
				return MockServer.err(1, "门店不存在");
			}
			o = MockServer.ok();
			o.addProperty("shop_id", r.get("shop_id"));
			return MockServer.page(o, reviewsOf("shop_id", r.get("shop_id")), r);
		case "app/goods/pingjia":
			if (!goods.containsKey(r.get("gid"))) {
				return MockServer.err(1, "商品不存在");
			}
			o = MockServer.ok();
			o.addProperty("gid", r.get("gid"));
			return MockServer.page(o, reviewsOf("gid", r.get("gid")), r);
		case "app/mall/cate":
			o = MockServer.ok();
			for (String group : GROUPS) {
				JsonArray list = new JsonArray();
				for (JsonObject c : cates.values()) {
					if (MockServer.str(c, "group").equals(group)) {
						list.add(cateJson(c));
					}
				}
				o.add(group, list);
			}
			return o;
		case "app/mall/catelist": {
			JsonObject c = cates.get(r.get("catid"));
			if (c == null) {
				return MockServer.err(1, "分类不存在");
			}
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject g : goods.values()) {
				if (!MockServer.str(g, "catid").equals(r.get("catid")) || !"1".equals(MockServer.str(g, "is_sell"))) {
					continue;
				}
				boolean match = true;
				for (String f : FILTERS) {
					String want = r.get(f + "_id");
					if (!want.isEmpty() && !want.equals("0") && !want.equals(MockServer.str(g, f + "_id"))) {
						match = false;
					}
				}
				if (match) {
					list.add(goodsJson(g));
				}
			}
			o = MockServer.ok();
			o.addProperty("catid", r.get("catid"));
			o.add("cate", cateJson(c));
			// 筛选项只列出符合条件的商品里有的(筛选后标签只剩选中的品牌等)
			for (String f : FILTERS) {
				if (c.has(f)) {
					JsonArray items = new JsonArray();
					for (JsonElement e : c.getAsJsonArray(f)) {
						String id = MockServer.str(e.getAsJsonObject(), f + "_id");
						for (JsonObject g : list) {
							if (MockServer.str(g, f + "_id").equals(id)) {
								items.add(e.deepCopy());
								break;
							}
						}
					}
					o.add(f, items);
				}
			}
			return MockServer.page(o, list, r);
		}
		case "app/goods": {
			JsonObject g = goods.get(r.get("gid"));
			if (g == null) {
				return MockServer.err(1, "商品不存在");
			}
			o = MockServer.ok();
			o.addProperty("gid", r.get("gid"));
			o.add("info", goodsJson(g));
			JsonArray pics = new JsonArray();
			JsonObject pic = new JsonObject();
			pic.addProperty("pic_big", MockServer.str(g, "pic_cover"));
			pics.add(pic);
			o.add("pic", pics);
			JsonArray slots = new JsonArray();
			for (JsonObject slot : s.list(s.seed.getAsJsonArray("reserve_slots"))) {
				JsonObject t = new JsonObject();
				t.addProperty("value", slot.get("value").getAsInt());
				t.addProperty("name", MockServer.str(slot, "name"));
				t.addProperty("last", MockServer.str(slot, "last"));
				slots.add(t);
			}
			o.add("reserve_time_list", slots);
			return o;
		}
		case "app/goods/gettime": {
			JsonObject g = goods.get(r.get("gid"));
			LocalDate day = MockServer.day(r.get("day"));
			if (g == null || day == null) {
				return MockServer.err(1, "请选择预约日期");
			}
			o = MockServer.ok();
			o.addProperty("gid", r.get("gid"));
			o.addProperty("newday", day.toString());
			o.add("reserve_time_list", MockServer.array(freeSlots(r.get("gid"), day)));
			return o;
		}
		case "app/goods/getshop":
		case "app/goods/getmap": {
			JsonObject g = goods.get(r.get("gid"));
			if (g == null) {
				return MockServer.err(1, "商品不存在");
			}
			LocalDate day = MockServer.day(r.get("reserve_day"));
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject shop : shops.values()) {
				if (offers(g, MockServer.str(shop, "shop_id"))) {
					found.add(shop);
				}
			}
			JsonArray list = new JsonArray();
			for (JsonObject shop : sorted(found, at)) {
				JsonObject item = shopJson(shop, at);
				String shopId = MockServer.str(shop, "shop_id");
				double d = discount(g, shopId);
				item.addProperty("discount", d > 0 ? MockServer.fmt(d) : "");
				item.addProperty("c_max", day != null && full(shopId, day) ? 1 : 0);
				item.addProperty("is_m", "1".equals(MockServer.str(shop, "status")) ? 0 : 1);
				list.add(item);
			}
			o = MockServer.ok();
			o.add(path.endsWith("getmap") ? "shop" : "list", list);
			return o;
		}
		default:
			return null;
		}
	}

	/** 某天还有名额的时段;今天已过的时段不再给出 */
	List<JsonObject> freeSlots(String gid, LocalDate day) {
		List<JsonObject> free = new ArrayList<JsonObject>();
		LocalDate today = s.today();
		if (day.isBefore(today)) {
			return free;
		}
		for (JsonObject slot : s.list(s.seed.getAsJsonArray("reserve_slots"))) {
			int endHour = MockServer.intOf(MockServer.str(slot, "last").substring(0, 2), 24);
			if (day.equals(today) && s.hourNow() >= endHour) {
				continue;
			}
			int value = slot.get("value").getAsInt();
			int left = slot.get("num").getAsInt() - s.orders.booked(gid, null, day.toString(), String.valueOf(value));
			if (left > 0) {
				JsonObject t = new JsonObject();
				t.addProperty("value", value);
				t.addProperty("name", MockServer.str(slot, "name"));
				t.addProperty("last", String.valueOf(left));
				free.add(t);
			}
		}
		return free;
	}

	/** 门店当天预约已满 */
	boolean full(String shopId, LocalDate day) {
		int max = MockServer.intOf(MockServer.str(shops.get(shopId), "max"), 0);
		return s.orders.booked(null, shopId, day.toString(), null) >= max;
	}

	/** 新评价:商品和门店的评价里都会出现 */
	void addReview(Accounts.User u, String gid, String shopId, double score, String content) {
		JsonObject rv = new JsonObject();
		rv.addProperty("gid", gid);
		rv.addProperty("shop_id", shopId);
		rv.addProperty("shopname", MockServer.str(shops.get(shopId), "shopname"));
		rv.addProperty("subject", MockServer.str(goods.get(gid), "subject"));
		rv.addProperty("score", String.valueOf(score));
		rv.addProperty("pingjia", content);
		rv.addProperty("dateline", s.stamp());
		rv.addProperty("nickname", u.nickname);
		rv.addProperty("avatar_big", u.avatar_big);
		rv.addProperty("is_reply", 1);
		rv.addProperty("reply_txt", "");
		rv.addProperty("reply_time", "");
		reviews.add(0, rv);
	}
}
