/*
 * Part of the 口袋汽车 backend stand-in: users, SMS codes, register / login (mobile or third party),
 * logout, the profile edits, regions, push client id and feedback.
 */
package com.belrolix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class Accounts {

	static final int NICKNAME_DAYS = 30; // 昵称每 30 天可改一次
	static final long CODE_LIFE = 10 * 60 * 1000L; // 验证码 10 分钟有效

	static class User {
		String uid, mobile, password, token, cid, nickname, avatar_big, bg_img;
		String birthday = "0000-00-00", driverday = "0000-00-00";
		String province_id = "", province_name = "", city_id = "", city_name = "", area_id = "", area_name = "";
		String third_type, third_uid;
		int gender;
		double balance;
		long nicknameTime; // 上次改昵称的时间,0 = 没改过
		List<JsonObject> cars = new ArrayList<JsonObject>(); // 我的车库
	}

	static class Code {
		String code;
		long expire;
	}

	final MockServer s;
	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, Code> codes = new HashMap<String, Code>();
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	final List<JsonObject> reports = new ArrayList<JsonObject>();
	private int nextUid = 10001;

	Accounts(MockServer s) {
		this.s = s;
	}

	User byMobile(String mobile) {
		for (User u : users.values()) {
			if (mobile.equals(u.mobile)) {
				return u;
			}
		}
		return null;
	}

	/** uid 与当前 token 一致时的用户 */
	User auth(MockServer.Req r) {
		User u = users.get(r.get("uid"));
		if (u == null || u.token == null || !u.token.equals(r.get("token"))) {
			return null;
		}
		return u;
	}

	String lastCode(String mobile) {
		Code c = codes.get(mobile);
		return c == null ? null : c.code;
	}

	JsonObject handle(String path, MockServer.Req r) {
		User u = r.user;
		switch (path) {
		case "app/register/mobilecheck":
			if (!isMobile(r.get("mobile"))) {
				return MockServer.err(1, "手机号码格式不正确");
			}
			if (byMobile(r.get("mobile")) != null) {
				return MockServer.err(2, "该手机号已注册");
			}
			return MockServer.ok("该手机号码可用");
		case "app/register/mobilecode":
			if (!isMobile(r.get("mobile"))) {
				return MockServer.err(1, "手机号码格式不正确");
			}
			return issueCode(r.get("mobile"));
		case "app/register":
		case "app/register/third":
			return register(r, path.endsWith("third"));
		case "app/register/resetpassword": {
			User found = byMobile(r.get("mobile"));
			if (found == null) {
				return MockServer.err(1, "该手机号尚未注册");
			}
			if (r.get("password").isEmpty()) {
				return MockServer.err(2, "密码不能为空");
			}
			if (!checkCode(r.get("mobile"), r.get("code"))) {
				return MockServer.err(3, "验证码错误或已过期");
			}
			found.password = r.get("password").toLowerCase();
			found.token = null;
			return MockServer.ok("密码重置成功");
		}
		case "app/login":
			return login(r);
		case "app/logout":
			if (u == null) {
				return MockServer.err(1001, "登录已失效");
			}
			u.token = null;
			return MockServer.ok("退出登录成功");
		case "app/account/igetuicid":
			u.cid = r.get("cid");
			return MockServer.ok();
		case "app/account": {
			JsonObject o = MockServer.ok();
			o.add("member", member(u));
			JsonObject car = s.garage.defaultCar(u);
			if (car != null) {
				o.add("auto", car.deepCopy());
			}
			o.addProperty("bg_img", u.bg_img);
			long next = nextNicknameTime(u);
			o.addProperty("edit", s.now() >= next ? 1 : 0);
			o.addProperty("edit_day", dateOf(Math.max(next, s.now())).toString());
			return o;
		}
		case "app/account/editbirthday":
		case "app/account/editdriverday": {
			String key = path.endsWith("birthday") ? "birthday" : "driverday";
			LocalDate d = MockServer.day(r.get(key));
			if (d == null) {
				return MockServer.err(1, "日期格式不正确");
			}
			if (d.isAfter(s.today())) {
				return MockServer.err(2, "日期不能晚于今天");
			}
			if (key.equals("birthday")) {
				u.birthday = d.toString();
			} else {
				u.driverday = d.toString();
			}
			JsonObject o = MockServer.ok();
			o.addProperty(key, d.toString());
			return o;
		}
		case "app/account/editgender": {
			int g = MockServer.intOf(r.get("gender"), 0);
			if (g != 1 && g != 2) {
				return MockServer.err(1, "性别不正确");
			}
			u.gender = g;
			JsonObject o = MockServer.ok();
			o.addProperty("gender", g);
			return o;
		}
		case "app/account/editavatar": {
			byte[] data = r.files.get("avatar_url");
			if (data == null || data.length == 0) {
				return MockServer.err(1, "请选择头像");
			}
			String name = "upload/avatar_" + u.uid + "_" + s.now() + ".jpg";
			uploads.put(name, data);
			u.avatar_big = s.getUrl() + name;
			return MockServer.ok("头像上传成功");
		}
		case "app/account/editnickname": {
			if (u == null) {
				return MockServer.err(1001, "登录已失效");
			}
			String nickname = r.get("nickname");
			if (nickname.isEmpty()) {
				return MockServer.err(1, "昵称不能为空");
			}
			long next = nextNicknameTime(u);
			if (s.now() < next) {
				return MockServer.err(2, "昵称可以修改的日期为：" + dateOf(next));
			}
			u.nickname = nickname;
			u.nicknameTime = s.now();
			JsonObject o = MockServer.ok();
			o.addProperty("nickname", nickname);
			return o;
		}
		case "app/account/mobilecode": {
			String mobile = r.get("mobile");
			if (!isMobile(mobile)) {
				return MockServer.err(1, "手机号码格式不正确");
			}
			if (byMobile(mobile) != null) {
				return MockServer.err(2, "该手机号已被使用");
			}
			return issueCode(mobile);
		}
		case "app/account/editemobile": {
			String mobile = r.get("mobile");
			if (!isMobile(mobile)) {
				return MockServer.err(1, "手机号码格式不正确");
			}
			if (byMobile(mobile) != null) {
				return MockServer.err(2, "该手机号已被使用");
			}
			if (!checkCode(mobile, r.get("code"))) {
				return MockServer.err(3, "验证码错误或已过期");
			}
			u.mobile = mobile;
			return MockServer.ok("更换手机号成功");
		}
		case "app/account/edit_password":
			if (!u.password.equalsIgnoreCase(r.get("passwordold"))) {
				return MockServer.err(1, "原密码错误");
			}
			if (r.get("password").isEmpty()) {
				return MockServer.err(2, "新密码不能为空");
			}
			u.password = r.get("password").toLowerCase();
			u.token = null;
			return MockServer.ok("密码修改成功");
		case "app/account/getprovince":
			return regions(s.seed.getAsJsonArray("provinces"), "province");
		case "app/account/getcity": {
			JsonObject p = province(r.get("province_id"));
			if (p == null) {
				return MockServer.err(1, "请先选择省份");
			}
			return regions(p.getAsJsonArray("cities"), "city");
		}
		case "app/account/getarea": {
			JsonObject c = city(r.get("city_id"));
			if (c == null) {
				return MockServer.err(1, "请先选择市");
			}
			return regions(c.getAsJsonArray("areas"), "area");
		}
		case "app/account/editlocation": {
			JsonObject p = province(r.get("province_id"));
			JsonObject c = city(r.get("city_id"));
			JsonObject a = area(c, r.get("area_id"));
			if (p == null || c == null || a == null || !p.getAsJsonArray("cities").contains(c)) {
				return MockServer.err(1, "请选择完整的省市区");
			}
			u.province_id = r.get("province_id");
			u.province_name = MockServer.str(p, "name");
			u.city_id = r.get("city_id");
			u.city_name = MockServer.str(c, "name");
			u.area_id = r.get("area_id");
			u.area_name = MockServer.str(a, "name");
			JsonObject o = MockServer.ok();
			o.addProperty("province_id", u.province_id);
			o.addProperty("city_id", u.city_id);
			o.addProperty("area_id", u.area_id);
			return o;
		}
		case "app/report": {
			if (r.get("content").isEmpty()) {
				return MockServer.err(1, "您的意见不能为空");
			}
			JsonObject report = new JsonObject();
			report.addProperty("uid", u.uid);
			report.addProperty("content", r.get("content"));
			report.addProperty("email", r.get("email"));
			report.addProperty("dateline", s.stamp());
			reports.add(report);
			return MockServer.ok("谢谢您的反馈");
		}
		default:
			return null;
		}
	}

	private JsonObject register(MockServer.Req r, boolean third) {
		String mobile = r.get("mobile");
		if (!isMobile(mobile)) {
			return MockServer.err(1, "手机号码格式不正确");
		}
		if (byMobile(mobile) != null) {
			return MockServer.err(2, "该手机号已注册");
		}
		if (r.get("password").isEmpty()) {
			return MockServer.err(3, "密码不能为空");
		}
		if (third && (r.get("third_type").isEmpty() || r.get("third_uid").isEmpty())) {
			return MockServer.err(4, "第三方账号信息不完整");
		}
		if (third && byThird(r.get("third_type"), r.get("third_uid")) != null) {
			return MockServer.err(5, "该第三方账号已绑定手机号");
		}
		if (!checkCode(mobile, r.get("code"))) {
			return MockServer.err(6, "验证码错误或已过期");
		}
		User u = new User();
		u.uid = String.valueOf(nextUid++);
		u.mobile = mobile;
		u.password = r.get("password").toLowerCase();
		u.nickname = "口袋用户" + mobile.substring(mobile.length() - 4);
		u.avatar_big = MockServer.str(s.seed, "avatar");
		u.bg_img = MockServer.str(s.seed, "bg_img");
		if (third) {
			u.third_type = r.get("third_type");
			u.third_uid = r.get("third_uid");
			if (!r.get("third_nickname").isEmpty()) {
				u.nickname = r.get("third_nickname");
			}
			if (!r.get("third_avatar").isEmpty()) {
				u.avatar_big = r.get("third_avatar");
			}
		}
		users.put(u.uid, u);
		String money = s.orders.welcome(u);
		JsonObject o = MockServer.ok("注册成功");
		o.addProperty("uid", u.uid);
		o.addProperty("redpaper", money);
		return o;
	}

	private JsonObject login(MockServer.Req r) {
		User u;
		if (r.get("mobile").isEmpty() && !r.get("third_uid").isEmpty()) {
			u = byThird(r.get("third_type"), r.get("third_uid"));
			if (u == null) {
				JsonObject o = MockServer.ok("该账号尚未绑定手机号");
				o.addProperty("nofound", 1);
				o.addProperty("third_uid", r.get("third_uid"));
				o.addProperty("third_type", r.get("third_type"));
				return o;
			}
		} else {
			u = byMobile(r.get("mobile"));
			if (u == null) {
				return MockServer.err(1, "该手机号尚未注册");
			}
			if (!u.password.equalsIgnoreCase(r.get("password"))) {
				return MockServer.err(2, "密码错误");
			}
		}
		u.token = UUID.randomUUID().toString().replace("-", "");
		JsonObject o = MockServer.ok("登录成功");
		o.addProperty("nofound", 0);
		o.addProperty("uid", u.uid);
		o.addProperty("token", u.token);
		o.add("member", member(u));
		JsonObject car = s.garage.defaultCar(u);
		if (car != null) {
			o.add("auto", car.deepCopy());
		}
		if (u.third_uid != null) {
			o.addProperty("third_uid", u.third_uid);
			o.addProperty("third_type", u.third_type);
		}
		return o;
	}

	/** UserInfo */
	JsonObject member(User u) {
		JsonObject m = new JsonObject();
		m.addProperty("uid", u.uid);
		m.addProperty("mobile", u.mobile);
		m.addProperty("nickname", u.nickname);
		m.addProperty("avatar_big", u.avatar_big);
		m.addProperty("gender", u.gender);
		m.addProperty("birthday", u.birthday);
		m.addProperty("driverday", u.driverday);
		m.addProperty("province_id", u.province_id);
		m.addProperty("province_name", u.province_name);
		m.addProperty("city_id", u.city_id);
		m.addProperty("city_name", u.city_name);
		m.addProperty("area_id", u.area_id);
		m.addProperty("area_name", u.area_name);
		m.addProperty("balance", MockServer.fmt(u.balance));
		JsonObject car = s.garage.defaultCar(u);
		m.addProperty("auto_id", car == null ? "" : MockServer.str(car, "auto_id"));
		m.addProperty("newpm", s.orders.unread(u, "1"));
		for (int i = 0; i <= 2; i++) {
			m.addProperty("num_order_" + i, s.orders.count(u, i));
		}
		return m;
	}

	private JsonObject issueCode(String mobile) {
		Code c = new Code();
		c.code = s.digits(4 + s.random.nextInt(3));
		c.expire = s.now() + CODE_LIFE;
		codes.put(mobile, c);
		System.out.println("[server] 短信验证码 " + mobile + ": " + c.code);
		return MockServer.ok("验证码已经成功发送");
	}

	private boolean checkCode(String mobile, String code) {
		Code c = codes.get(mobile);
		if (c == null || !c.code.equals(code) || s.now() > c.expire) {
			return false;
		}
		codes.remove(mobile);
		return true;
	}

	private User byThird(String type, String thirdUid) {
		for (User u : users.values()) {
			if (thirdUid.equals(u.third_uid) && type.equals(u.third_type)) {
				return u;
			}
		}
		return null;
	}

	private long nextNicknameTime(User u) {
		return u.nicknameTime == 0 ? 0 : u.nicknameTime + NICKNAME_DAYS * Orders.DAY;
	}

	private LocalDate dateOf(long millis) {
		return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	private static boolean isMobile(String mobile) {
		return mobile.matches("1\\d{10}");
	}

	/** 省、市或区的列表: {key: [{key_id, name}]} */
	private JsonObject regions(JsonArray items, String key) {
		JsonArray list = new JsonArray();
		for (JsonObject e : s.list(items)) {
			JsonObject o = new JsonObject();
			o.addProperty(key + "_id", MockServer.str(e, key + "_id"));
			o.addProperty("name", MockServer.str(e, "name"));
			list.add(o);
		}
		JsonObject o = MockServer.ok();
		o.add(key, list);
		return o;
	}

	/** items 里 key_id 为 id 的一项 */
	private JsonObject find(JsonArray items, String key, String id) {
		for (JsonObject e : s.list(items)) {
			if (MockServer.str(e, key + "_id").equals(id)) {
				return e;
			}
		}
		return null;
	}

	private JsonObject province(String id) {
		return find(s.seed.getAsJsonArray("provinces"), "province", id);
	}

	private JsonObject city(String id) {
		for (JsonObject p : s.list(s.seed.getAsJsonArray("provinces"))) {
			JsonObject c = find(p.getAsJsonArray("cities"), "city", id);
			if (c != null) {
				return c;
			}
		}
		return null;
	}

	private JsonObject area(JsonObject city, String id) {
		return city == null ? null : find(city.getAsJsonArray("areas"), "area", id);
	}
}
