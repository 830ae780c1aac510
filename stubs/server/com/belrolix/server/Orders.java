/*
 * Part of the 口袋汽车 backend stand-in: the buy quote, paying (balance, red packet, or Alipay with its
 * payment notice), orders and their states, refunds, reviews, the wallet with its bill, recharges,
 * red packets and messages.
 */
package com.belrolix.server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Orders {

	static final long DAY = 24L * 3600 * 1000;
	static final int USE_DAYS = 90; // 不需预约的口袋券有效期

	static class Order {
		String oid, uid, gid, shop_id, urid, ticket, ogid;
		String reserve_day = "0000-00-00", reserve_time = "0";
		double money, pay_money;
		int status; // 0 待付款 1 待服务 2 待评价 3 已完成 -1 退款审核中 -2 已退款 -3 退款失败
		long ordertime, pay_time, use_time, pingjia_time;
		JsonObject car;
	}

	static class Bill {
		String oid, uid, gid;
		int type, status, is_balance; // type 2 充值,1 消费;status 2 成功,-2 退款
		double money, balance;
		long pay_time;
	}

	static class Red {
		String urid, rid, uid, money, subject;
		long start, end;
		boolean used;
	}

	static class Msg {
		String msg_id, uid, type, icon, content, url = "", item_type = "", item_id = "";
		long dateline;
		Long readtime;
	}

	static class Recharge {
		String oid, uid;
		double money;
		boolean paid;
	}

	final MockServer s;
	final List<Order> orders = new ArrayList<Order>();
	final List<Bill> bills = new ArrayList<Bill>();
	final List<Red> reds = new ArrayList<Red>();
	final List<Msg> msgs = new ArrayList<Msg>(); // 我的消息(type 1)
	final List<Msg> sysMsgs = new ArrayList<Msg>(); // 系统消息(type 2)
	final Map<String, Long> sysRead = new HashMap<String, Long>(); // uid|msg_id → 阅读时间
	final Map<String, Recharge> recharges = new HashMap<String, Recharge>();
	private int seq;

	Orders(MockServer s) {
		this.s = s;
		for (JsonObject m : s.list(s.seed.getAsJsonArray("system_messages"))) {
			Msg msg = new Msg();
			msg.msg_id = MockServer.str(m, "msg_id");
			msg.uid = "";
			msg.type = "2";
			msg.icon = MockServer.str(m, "icon");
			msg.content = MockServer.str(m, "content");
			msg.url = MockServer.str(m, "url");
			msg.item_type = MockServer.str(m, "item_type");
			msg.item_id = MockServer.str(m, "item_id");
			msg.dateline = Long.parseLong(MockServer.str(m, "dateline")) * 1000;
			sysMsgs.add(msg);
		}
	}

	private String nextId() {
		return s.today().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", ++seq);
	}

	// ---------- states ----------

	boolean closed(Order o) {
		return o.status == 0 && s.now() > o.ordertime + DAY;
	}

	boolean guoqi(Order o) {
		return o.status == 1 && s.now() > expiry(o);
	}

	private long expiry(Order o) {
		LocalDate day = MockServer.day(o.reserve_day);
		return day != null ? MockServer.startOf(day.plusDays(1)) : o.pay_time + USE_DAYS * DAY;
	}

	private String statusTxt(Order o) {
		if (closed(o)) {
			return "已关闭";
		}
		if (guoqi(o)) {
			return "已过期";
		}
		switch (o.status) {
		case 0:
			return "待付款";
		case 1:
			return "待服务";
		case 2:
			return "待评价";
		case 3:
			return "已完成";
		case -1:
			return "退款审核中";
		case -2:
			return "已退款";
		default:
			return "退款失败";
		}
	}

	int count(Accounts.User u, int status) {
		int n = 0;
		for (Order o : orders) {
			if (o.uid.equals(u.uid) && o.status == status && !closed(o)) {
				n++;
			}
		}
		return n;
	}

	int sold(String gid) {
		int n = 0;
		for (Order o : orders) {
			if (o.gid.equals(gid) && o.status >= 1) {
				n++;
			}
		}
		return n;
	}

	/** 某天的有效预约数;gid、shopId、time 为 null 时不限 */
	int booked(String gid, String shopId, String day, String time) {
		int n = 0;
		for (Order o : orders) {
			boolean active = (o.status == 0 && !closed(o)) || o.status >= 1;
			if (active && o.reserve_day.equals(day) && (gid == null || gid.equals(o.gid))
					&& (shopId == null || shopId.equals(o.shop_id)) && (time == null || time.equals(o.reserve_time))) {
				n++;
			}
		}
		return n;
	}

	private Order order(Accounts.User u, String oid) {
		for (Order o : orders) {
			if (o.oid.equals(oid) && o.uid.equals(u.uid)) {
				return o;
			}
		}
		return null;
	}

	private Accounts.User owner(Order o) {
		return s.accounts.users.get(o.uid);
	}

	JsonObject orderJson(Order o) {
		JsonObject j = new JsonObject();
		j.addProperty("oid", o.oid);
		j.addProperty("ordertime", String.valueOf(o.ordertime / 1000));
		j.addProperty("money", MockServer.fmt(o.pay_time == 0 ? o.money : o.pay_money)); // 付款后为实付金额
		j.addProperty("pay_money", MockServer.fmt(o.pay_money));
		j.addProperty("status", o.status);
		j.addProperty("status_txt", statusTxt(o));
		j.addProperty("is_close", closed(o) ? 1 : 0);
		j.addProperty("guoqi", guoqi(o) ? 1 : 0);
		j.addProperty("shop_id", o.shop_id);
		j.addProperty("reserve_day", o.reserve_day);
		j.addProperty("reserve_time", o.reserve_time);
		j.addProperty("pay_time", String.valueOf(o.pay_time / 1000));
		j.addProperty("use_time", String.valueOf(o.use_time / 1000));
		j.addProperty("use_endttime", String.valueOf(o.pay_time == 0 ? 0 : expiry(o) / 1000));
		j.addProperty("pingjia_time", String.valueOf(o.pingjia_time / 1000));
		j.add("goods", s.mall.goodsJson(s.mall.goods.get(o.gid)));
		j.add("shop", s.mall.shopJson(s.mall.shops.get(o.shop_id), new double[] { 30.01, 120.58 }));
		return j;
	}

	// ---------- money ----------

	private void addBill(Accounts.User u, String oid, String gid, int type, int status, double money, int isBalance) {
		Bill b = new Bill();
		b.oid = oid;
		b.uid = u.uid;
		b.gid = gid;
		b.type = type;
		b.status = status;
		b.money = money;
		b.balance = u.balance;
		b.is_balance = isBalance;
		b.pay_time = s.now();
		bills.add(b);
	}

	private void markPaid(Order o, boolean fromBalance) {
		Accounts.User u = owner(o);
		if (fromBalance) {
			u.balance = round(u.balance - o.pay_money);
		}
		addBill(u, o.oid, o.gid, 1, 2, o.pay_money, fromBalance ? 1 : 0);
		o.status = 1;
		o.pay_time = s.now();
		String ticket;
		do {
			ticket = s.digits(12);
		} while (byTicket(ticket) != null);
		o.ticket = ticket;
		o.ogid = String.valueOf(++seq);
		Red red = red(u, o.urid);
		if (red != null) {
			red.used = true;
		}
	}

	private void refund(Order o) {
		Accounts.User u = owner(o);
		o.status = -2;
		u.balance = round(u.balance + o.pay_money);
		addBill(u, o.oid, o.gid, 1, -2, o.pay_money, 1);
	}

	Recharge newRecharge(Accounts.User u, double money) {
		Recharge rc = new Recharge();
		rc.oid = nextId();
		rc.uid = u.uid;
		rc.money = round(money);
		recharges.put(rc.oid, rc);
		return rc;
	}

	void credit(Recharge rc) {
		Accounts.User u = s.accounts.users.get(rc.uid);
		rc.paid = true;
		u.balance = round(u.balance + rc.money);
		addBill(u, rc.oid, "", 2, 2, rc.money, 0);
	}

	private static double round(double money) {
		return Math.round(money * 100) / 100.0;
	}

	/** 支付宝的异步通知(out_trade_no, total_fee, trade_status):订单变为已付款,或充值到账 */
	String notify(MockServer.Req r) {
		String oid = r.get("out_trade_no");
		double fee = MockServer.num(r.get("total_fee"), -1);
		if (!"TRADE_SUCCESS".equals(r.get("trade_status"))) {
			return "fail";
		}
		for (Order o : orders) {
			if (o.oid.equals(oid)) {
				if (o.status == 0 && Math.abs(fee - o.pay_money) < 0.005) {
					markPaid(o, false);
				}
				return o.status == 0 ? "fail" : "success";
			}
		}
		Recharge rc = recharges.get(oid);
		if (rc == null || Math.abs(fee - rc.money) >= 0.005) {
			return "fail";
		}
		if (!rc.paid) {
			credit(rc);
		}
		return "success";
	}

	// ---------- red packets and messages ----------

	/** 注册红包,返回金额 */
	String welcome(Accounts.User u) {
		JsonObject w = s.seed.getAsJsonObject("welcome_redpaper");
		Red red = new Red();
		red.urid = String.valueOf(++seq);
		red.rid = "1";
		red.uid = u.uid;
		red.money = MockServer.str(w, "money");
		red.subject = MockServer.str(w, "subject");
		red.start = s.now();
		red.end = s.now() + w.get("days").getAsInt() * DAY;
		reds.add(red);
		addMessage(u.uid, "activity", "欢迎加入口袋汽车，送您" + red.money + "元红包，下单时可直接抵扣", "", "");
		return red.money;
	}

	private Red red(Accounts.User u, String urid) {
		for (Red red : reds) {
			if (red.urid.equals(urid) && red.uid.equals(u.uid)) {
				return red;
			}
		}
		return null;
	}

	private boolean usable(Red red) {
		return !red.used && s.now() >= red.start && s.now() <= red.end;
	}

	private List<JsonObject> usableReds(Accounts.User u) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (int i = reds.size() - 1; i >= 0; i--) {
			Red red = reds.get(i);
			if (red.uid.equals(u.uid) && usable(red)) {
				list.add(redJson(red));
			}
		}
		return list;
	}

	private JsonObject redJson(Red red) {
		JsonObject j = new JsonObject();
		j.addProperty("urid", red.urid);
		j.addProperty("rid", red.rid);
		j.addProperty("money", red.money);
		j.addProperty("subject", red.subject);
		j.addProperty("catelist", "");
		j.addProperty("guo", s.now() > red.end ? 1 : 0);
		j.addProperty("type", 3);
		j.addProperty("use_starttime", String.valueOf(red.start / 1000));
		j.addProperty("use_endttime", String.valueOf(red.end / 1000));
		j.addProperty("is_all", 1);
		j.addProperty("is_all_shop", 1);
		return j;
	}

	void addMessage(String uid, String icon, String content, String itemType, String itemId) {
		Msg m = new Msg();
		m.msg_id = String.valueOf(100 + ++seq);
		m.uid = uid;
		m.type = "1";
		m.icon = icon;
		m.content = content;
		m.item_type = itemType;
		m.item_id = itemId;
		m.dateline = s.now();
		msgs.add(m);
	}

	/** 未读数:type "1" 我的消息,"2" 系统消息 */
	int unread(Accounts.User u, String type) {
		int n = 0;
		for (Msg m : messages(u, type)) {
			if (readtime(u, m) == null) {
				n++;
			}
		}
		return n;
	}

	private List<Msg> messages(Accounts.User u, String type) {
		List<Msg> list = new ArrayList<Msg>();
		if ("2".equals(type)) {
			list.addAll(sysMsgs);
		} else {
			for (int i = msgs.size() - 1; i >= 0; i--) {
				if (msgs.get(i).uid.equals(u.uid)) {
					list.add(msgs.get(i));
				}
			}
		}
		return list;
	}

	private Long readtime(Accounts.User u, Msg m) {
		return "2".equals(m.type) ? sysRead.get(u.uid + "|" + m.msg_id) : m.readtime;
	}

	private JsonObject msgJson(Accounts.User u, Msg m) {
		JsonObject j = new JsonObject();
		j.addProperty("msg_id", m.msg_id);
		j.addProperty("uid", m.uid);
		j.addProperty("type", m.type);
		j.addProperty("icon", m.icon);
		j.addProperty("content", m.content);
		j.addProperty("dateline", String.valueOf(m.dateline / 1000));
		j.addProperty("url", m.url);
		j.addProperty("item_type", m.item_type);
		j.addProperty("item_id", m.item_id);
		Long read = readtime(u, m);
		if (read != null) {
			j.addProperty("readtime", String.valueOf(read / 1000));
		}
		return j;
	}

	// ---------- shop side (test hooks) ----------

	private Order byTicket(String ticket) {
		for (Order o : orders) {
			if (ticket.equals(o.ticket)) {
				return o;
			}
		}
		return null;
	}

	boolean verifyTicket(String ticket) {
		Order o = byTicket(ticket);
		if (o == null || o.status != 1 || guoqi(o)) {
			return false;
		}
		o.status = 2;
		o.use_time = s.now();
		addMessage(o.uid, "verify", "您的订单已在" + MockServer.str(s.mall.shops.get(o.shop_id), "shopname")
				+ "完成服务验证，快去评价吧", "order", o.oid);
		return true;
	}

	boolean decideRefund(String oid, boolean accept) {
		for (Order o : orders) {
			if (o.oid.equals(oid) && o.status == -1) {
				if (accept) {
					refund(o);
				} else {
					o.status = -3;
				}
				return true;
			}
		}
		return false;
	}

	// ---------- paths ----------

	JsonObject handle(String path, MockServer.Req r) {
		Accounts.User u = r.user;
		JsonObject j;
		switch (path) {
		case "app/buy": {
			JsonObject g = s.mall.goods.get(r.get("gid"));
			JsonObject e = checkBuy(u, g, r.get("shop_id"));
			if (e != null) {
				return e;
			}
			double discount = s.mall.discount(g, r.get("shop_id"));
			j = MockServer.ok();
			j.addProperty("money", round(MockServer.num(MockServer.str(g, "price"), 0) - discount));
			j.add("redpaper", MockServer.array(usableReds(u)));
			j.addProperty("is_discount", discount > 0 ? 1 : 0);
			j.addProperty("balance", u.balance);
			j.addProperty("is_float", g.get("is_float").getAsInt());
			return j;
		}
		case "app/buy/pay":
			return pay(u, r);
		case "app/buy/payinfo": {
			Order o = order(u, r.get("oid"));
			if (o == null || o.status != 0 || closed(o)) {
				return MockServer.err(1, "该订单不能支付");
			}
			j = MockServer.ok();
			j.addProperty("oid", o.oid);
			j.addProperty("money", o.money);
			j.add("redpaper", MockServer.array(usableReds(u)));
			j.addProperty("is_discount", s.mall.discount(s.mall.goods.get(o.gid), o.shop_id) > 0 ? 1 : 0);
			j.addProperty("balance", u.balance);
			j.addProperty("is_float", s.mall.goods.get(o.gid).get("is_float").getAsInt());
			return j;
		}
		case "app/order": {
			String status = r.get("status");
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (int i = orders.size() - 1; i >= 0; i--) {
				Order o = orders.get(i);
				if (o.uid.equals(u.uid) && (status.isEmpty() || (String.valueOf(o.status).equals(status) && !closed(o)))) {
					list.add(orderJson(o));
				}
			}
			j = MockServer.page(MockServer.ok(), list, r);
			j.addProperty("list_total", list.size());
			return j;
		}
		case "app/order/view": {
			Order o = order(u, r.get("oid"));
			if (o == null) {
				j = MockServer.err(1, "订单不存在");
				j.addProperty("auto", false);
				return j;
			}
			j = MockServer.ok();
			j.addProperty("oid", o.oid);
			j.addProperty("price", MockServer.fmt(o.money));
			j.addProperty("subject", MockServer.str(s.mall.goods.get(o.gid), "subject"));
			j.addProperty("body", body(o));
			if (o.status == 0) {
				j.addProperty("notifyURL", s.getUrl() + MockServer.NOTIFY_PATH);
			}
			if (o.ticket != null) {
				JsonObject t = new JsonObject();
				t.addProperty("ticket", o.ticket);
				t.addProperty("ogid", o.ogid);
				j.add("order_goods", t);
			}
			j.add("info", orderJson(o));
			j.add("auto", o.car.deepCopy());
			return j;
		}
		case "app/order/cancel": {
			Order o = order(u, r.get("oid"));
			if (o == null || (o.status != 1 && o.status != -3)) {
				return MockServer.err(1, "该订单不能申请退款");
			}
			o.status = -1;
			return MockServer.ok("您已成功提交了退款申请");
		}
		case "app/order/tui": {
			Order o = order(u, r.get("oid"));
			if (o == null || !guoqi(o)) {
				return MockServer.err(1, "该订单未过期,不能申请过期退款");
			}
			refund(o);
			addMessage(u.uid, "expired", "您的订单已过期，" + MockServer.fmt(o.pay_money) + "元已退回账户余额", "order", o.oid);
			return MockServer.ok("退款成功");
		}
		case "app/order/pingjia": {
			Order o = order(u, r.get("oid"));
			if (o == null || o.status != 2) {
				return MockServer.err(1, "该订单不能评价");
			}
			double score = MockServer.num(r.get("score"), -1);
			if (score < 1 || score > 5) {
				return MockServer.err(2, "请给服务打分");
			}
			if (r.get("content").isEmpty()) {
				return MockServer.err(3, "评价内容不能为空");
			}
			s.mall.addReview(u, o.gid, o.shop_id, score, r.get("content"));
			o.status = 3;
			o.pingjia_time = s.now();
			return MockServer.ok("评价成功");
		}
		case "app/wallet/balance":
			j = MockServer.ok();
			j.addProperty("uid", u.uid);
			j.addProperty("balance", MockServer.fmt(u.balance));
			return j;
		case "app/wallet": {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (int i = bills.size() - 1; i >= 0; i--) {
				Bill b = bills.get(i);
				if (!b.uid.equals(u.uid)) {
					continue;
				}
				JsonObject item = new JsonObject();
				item.addProperty("oid", b.oid);
				item.addProperty("type", b.type);
				item.addProperty("money", b.money);
				item.addProperty("balance", b.balance);
				item.addProperty("gid", b.gid);
				item.addProperty("pay_time", String.valueOf(b.pay_time / 1000));
				item.addProperty("status", b.status);
				item.addProperty("is_balance", b.is_balance);
				if (s.mall.goods.containsKey(b.gid)) {
					item.add("subject", s.mall.goodsJson(s.mall.goods.get(b.gid)));
				}
				list.add(item);
			}
			return MockServer.page(MockServer.ok(), list, r);
		}
		case "app/wallet/recharge": {
			double money = MockServer.num(r.get("money"), 0);
			if (money < 0.01) {
				return MockServer.err(1, "请输入正确的充值金额");
			}
			if (!"4".equals(r.get("pay_type"))) {
				return MockServer.err(2, "暂不支持该支付方式");
			}
			Recharge rc = newRecharge(u, money);
			j = MockServer.ok();
			j.addProperty("oid", rc.oid);
			j.addProperty("subject", "口袋汽车账户充值");
			j.addProperty("body", "账户充值" + MockServer.fmt(rc.money) + "元");
			j.addProperty("price", MockServer.fmt(rc.money));
			j.addProperty("notifyURL", s.getUrl() + MockServer.NOTIFY_PATH);
			j.addProperty("is_pay", 0);
			return j;
		}
		case "app/redpaper": {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (int i = reds.size() - 1; i >= 0; i--) {
				Red red = reds.get(i);
				if (red.uid.equals(u.uid) && !red.used) {
					list.add(redJson(red));
				}
			}
			return MockServer.page(MockServer.ok(), list, r);
		}
		case "app/redpaper/del": {
			Red red = red(u, r.get("urid"));
			if (red == null) {
				return MockServer.err(1, "红包不存在");
			}
			reds.remove(red);
			return MockServer.ok("删除成功");
		}
		case "app/msg": {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (Msg m : messages(u, r.get("type"))) {
				list.add(msgJson(u, m));
			}
			j = MockServer.page(MockServer.ok(), list, r);
			j.addProperty("list_total", list.size());
			j.addProperty("sys_num", unread(u, "2"));
			j.addProperty("my_num", unread(u, "1"));
			return j;
		}
		case "app/msg/view": {
			Msg found = null;
			for (Msg m : messages(u, "1")) {
				if (m.msg_id.equals(r.get("msg_id"))) {
					found = m;
				}
			}
			for (Msg m : sysMsgs) {
				if (m.msg_id.equals(r.get("msg_id"))) {
					found = m;
				}
			}
			if (found == null) {
				return MockServer.err(1, "消息不存在");
			}
			if (readtime(u, found) == null) {
				if ("2".equals(found.type)) {
					sysRead.put(u.uid + "|" + found.msg_id, s.now());
				} else {
					found.readtime = s.now();
				}
			}
			j = MockServer.ok();
			j.add("info", msgJson(u, found));
			return j;
		}
		case "app/msg/getnew":
			j = MockServer.ok();
			j.addProperty("sys_num", unread(u, "2"));
			j.addProperty("my_num", unread(u, "1"));
			return j;
		default:
			return null;
		}
	}

	private JsonObject checkBuy(Accounts.User u, JsonObject g, String shopId) {
		if (g == null || !"1".equals(MockServer.str(g, "is_sell"))) {
			return MockServer.err(1, "商品不存在或已下架");
		}
		if (!s.mall.shops.containsKey(shopId) || !s.mall.offers(g, shopId)) {
			return MockServer.err(2, "请选择服务店铺");
		}
		if (s.garage.defaultCar(u) == null) {
			return MockServer.err(3, "请先设置默认车型");
		}
		return null;
	}

	private String body(Order o) {
		return MockServer.str(s.mall.shops.get(o.shop_id), "shopname") + " "
				+ MockServer.str(s.mall.goods.get(o.gid), "subject");
	}

	/** app/buy/pay:新下单(gid, shop_id, reserve_day, reserve_time)或支付已有订单(oid),可用红包(urid) */
	private JsonObject pay(Accounts.User u, MockServer.Req r) {
		Order o;
		if (!r.get("oid").isEmpty()) {
			o = order(u, r.get("oid"));
			if (o == null || o.status != 0 || closed(o)) {
				return MockServer.err(1, "该订单不能支付");
			}
		} else {
			JsonObject g = s.mall.goods.get(r.get("gid"));
			JsonObject e = checkBuy(u, g, r.get("shop_id"));
			if (e != null) {
				return e;
			}
			o = new Order();
			o.gid = r.get("gid");
			o.shop_id = r.get("shop_id");
			LocalDate day = MockServer.day(r.get("reserve_day"));
			if (g.get("is_reserve").getAsInt() == 1 || day != null) {
				if (day == null) {
					return MockServer.err(4, "该商品必须选择预约时间");
				}
				boolean free = false;
				for (JsonObject slot : s.mall.freeSlots(o.gid, day)) {
					free |= String.valueOf(slot.get("value").getAsInt()).equals(r.get("reserve_time"));
				}
				if (!free) {
					return MockServer.err(5, "该时段已约满,请重新选择");
				}
				if (s.mall.full(o.shop_id, day)) {
					return MockServer.err(6, "该门店当天预约已满");
				}
				o.reserve_day = day.toString();
				o.reserve_time = r.get("reserve_time");
			}
			o.uid = u.uid;
			o.money = round(MockServer.num(MockServer.str(g, "price"), 0) - s.mall.discount(g, o.shop_id));
			o.car = s.garage.defaultCar(u).deepCopy();
		}
		Red red = null;
		if (!r.get("urid").isEmpty()) {
			red = red(u, r.get("urid"));
			if (red == null || !usable(red)) {
				return MockServer.err(7, "红包不可用");
			}
		}
		if (o.oid == null) {
			o.oid = nextId();
			o.ordertime = s.now();
			orders.add(o);
		}
		o.urid = red == null ? null : red.urid;
		o.pay_money = Math.max(0, round(o.money - (red == null ? 0 : MockServer.num(red.money, 0))));
		JsonObject j = MockServer.ok();
		j.addProperty("oid", o.oid);
		j.addProperty("subject", MockServer.str(s.mall.goods.get(o.gid), "subject"));
		j.addProperty("body", body(o));
		j.addProperty("price", MockServer.fmt(o.pay_money));
		if (u.balance >= o.pay_money) {
			markPaid(o, true);
			j.addProperty("is_pay", 1);
			j.addProperty("errmsg", "支付成功");
		} else {
			j.addProperty("is_pay", 0);
			j.addProperty("notifyURL", s.getUrl() + MockServer.NOTIFY_PATH);
		}
		return j;
	}
}
