/*
 * Stand-in for the 口袋汽车 backend: a small working replacement built on the JDK's HTTP server and Gson.
 * State is kept in memory; the catalogue (brands, regions, shops, mall, plans, config) comes from
 * stubs/server/seed.json under the working directory. Every path the app posts to answers in the
 * JSON shapes of the app's domain classes. Start: main (port from args[0] or -Dserver.port) or
 * MockServer.start(port) from a test (0 = a free port).
 */
package com.belrolix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MockServer {

	// 需要 token+uid 的接口(app 通过 postDataWithTokenUid 调用),失效时返回 1002
	static final Set<String> AUTH = new HashSet<String>(Arrays.asList(
			"app/account", "app/account/igetuicid", "app/account/editbirthday", "app/account/editdriverday",
			"app/account/editgender", "app/account/editavatar", "app/account/mobilecode", "app/account/editemobile",
			"app/account/edit_password", "app/account/getprovince", "app/account/getcity", "app/account/getarea",
			"app/account/editlocation", "app/selectcar/addauto", "app/selectcar/autolist", "app/selectcar/setdefault",
			"app/selectcar/delauto", "app/plan/set_mileage", "app/plan", "app/plan/info", "app/buy", "app/buy/pay",
			"app/buy/payinfo", "app/order", "app/order/view", "app/order/cancel", "app/order/tui", "app/order/pingjia",
			"app/wallet/balance", "app/wallet", "app/wallet/recharge", "app/redpaper", "app/redpaper/del", "app/msg",
			"app/msg/view", "app/msg/getnew", "app/report"));

	static final String NOTIFY_PATH = "notify/alipay";

	// 1x1 的 PNG,所有图片地址都由它应答
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

	final Random random = new Random();
	JsonObject seed;
	Accounts accounts;
	Garage garage;
	Mall mall;
	Orders orders;
	private HttpServer server;
	private String url;
	private long clockOffset;

	/** 一次请求:路径、表单参数(同名参数以最后一个为准)、上传的文件、token 有效时的用户 */
	static class Req {
		String path;
		Map<String, String> p = new HashMap<String, String>();
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		Accounts.User user;

		String get(String key) {
			String v = p.get(key);
			return v == null ? "" : v.trim();
		}
	}

	private MockServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		File file = new File(System.getProperty("user.dir"), "stubs/server/seed.json");
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		seed = JsonParser.parseString(text.replace("{url}", url)).getAsJsonObject();
		accounts = new Accounts(this);
		garage = new Garage(this);
		mall = new Mall(this);
		orders = new Orders(this);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		server.start();
	}

	/** 在 127.0.0.1 上启动;port 为 0 时取一个空闲端口 */
	public static MockServer start(int port) throws IOException {
		return new MockServer(port);
	}

	/** 形如 http://127.0.0.1:PORT/ ,即 app 的 HttpHelper.URL */
	public String getUrl() {
		return url;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("server.port", "8080"));
		MockServer s = start(port);
		System.out.println("口袋汽车 backend stand-in: " + s.getUrl());
		Thread.currentThread().join();
	}

	// ---------- test hooks ----------

	/** 最近一次发给该手机号的短信验证码,没有则为 null */
	public synchronized String lastCode(String mobile) {
		return accounts.lastCode(mobile);
	}

	/** 门店验证口袋券:待服务(1)的订单变为待评价(2) */
	public synchronized boolean verifyTicket(String ticket) {
		return orders.verifyTicket(ticket);
	}

	/** 后台审核退款申请(-1):同意 → 已退款(-2,退回余额),拒绝 → -3 */
	public synchronized boolean decideRefund(String oid, boolean accept) {
		return orders.decideRefund(oid, accept);
	}

	/** 让服务器的时钟前进若干天(预约日过期、红包过期、未付款订单关闭) */
	public synchronized void addDays(int days) {
		clockOffset += days * Orders.DAY;
	}

	/** 发布新版本(app/geturl 的 version) */
	public synchronized void publishVersion(String version, String txt, boolean force) {
		JsonObject v = seed.getAsJsonObject("config").getAsJsonObject("version");
		v.addProperty("version_now", version);
		v.addProperty("version_txt", txt);
		v.addProperty("version_force", force ? 1 : 0);
	}

	/** 给该手机号的账户记一笔已到账的充值 */
	public synchronized boolean addBalance(String mobile, double money) {
		Accounts.User u = accounts.byMobile(mobile);
		if (u == null) {
			return false;
		}
		orders.credit(orders.newRecharge(u, money));
		return true;
	}

	// ---------- HTTP ----------

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		try {
			if ("GET".equals(ex.getRequestMethod())) {
				serveFile(ex, path);
				return;
			}
			Req r = new Req();
			r.path = path;
			readParams(ex, r);
			String reply;
			synchronized (this) {
				if (NOTIFY_PATH.equals(path)) {
					send(ex, 200, "text/plain;charset=UTF-8", orders.notify(r).getBytes(StandardCharsets.UTF_8));
					return;
				}
				JsonObject o = dispatch(r);
				if (o == null) {
					send(ex, 404, "application/json;charset=UTF-8",
							err(404, "没有这个接口:" + path).toString().getBytes(StandardCharsets.UTF_8));
					return;
				}
				reply = o.toString();
			}
			send(ex, 200, "application/json;charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "application/json;charset=UTF-8",
					err(500, "服务器错误").toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private JsonObject dispatch(Req r) {
		r.user = accounts.auth(r);
		if (AUTH.contains(r.path) && r.user == null) {
			return err(1002, "您的账号已在其他设备中登录,请重新登录");
		}
		JsonObject o = accounts.handle(r.path, r);
		if (o == null) {
			o = garage.handle(r.path, r);
		}
		if (o == null) {
			o = mall.handle(r.path, r);
		}
		if (o == null) {
			o = orders.handle(r.path, r);
		}
		if (o == null) {
			o = info(r.path, r);
		}
		return o;
	}

	// 配置、分享、首页、协议
	private JsonObject info(String path, Req r) {
		JsonObject o;
		switch (path) {
		case "app/geturl":
			o = ok();
			JsonObject config = seed.getAsJsonObject("config");
			for (Map.Entry<String, JsonElement> e : config.entrySet()) {
				o.add(e.getKey(), e.getValue().deepCopy());
			}
			return o;
		case "app/geturl/shareinfo":
			o = ok();
			o.add("share", seed.get("share").deepCopy());
			return o;
		case "app/geturl/indexinfo":
			o = ok();
			JsonObject index = seed.getAsJsonObject("index");
			for (Map.Entry<String, JsonElement> e : index.entrySet()) {
				o.add(e.getKey(), e.getValue().deepCopy());
			}
			return o;
		case "app/agreement":
			o = ok();
			o.addProperty("subject", str(seed.getAsJsonObject("agreement"), "subject"));
			o.addProperty("agreement", str(seed.getAsJsonObject("agreement"), "agreement"));
			return o;
		default:
			return null;
		}
	}

	private void serveFile(HttpExchange ex, String path) throws IOException {
		if (path.startsWith("img/")) {
			send(ex, 200, "image/png", PNG);
		} else if (path.startsWith("upload/") && accounts.uploads.containsKey(path)) {
			send(ex, 200, "image/jpeg", accounts.uploads.get(path));
		} else if (path.equals("download/belrolix.apk")) {
			// Answers with 4096 bytes that only begin with the ZIP signature letters 'P' and 'K'
			// and are zero after that, so the download is not an installable package, unlike a
			// real app download, which is a full archive.
			byte[] apk = new byte[4096];
			apk[0] = 'P';
			apk[1] = 'K';
			send(ex, 200, "application/vnd.android.package-archive", apk);
		} else if (path.startsWith("page/")) {
			String html = "<html><head><meta charset=\"utf-8\"><title>口袋汽车</title></head><body><h3>口袋汽车</h3><p>"
					+ path.substring(5) + "</p></body></html>";
			send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private static void readParams(HttpExchange ex, Req r) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		byte[] body = bos.toByteArray();
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			parseForm(query, r);
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase(Locale.US).startsWith("multipart/form-data")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
			if (m.find()) {
				parseMultipart(body, m.group(1), r);
			}
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), r);
		}
	}

	private static void parseForm(String text, Req r) {
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int i = pair.indexOf('=');
			String key = i < 0 ? pair : pair.substring(0, i);
			String value = i < 0 ? "" : pair.substring(i + 1);
			r.p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");

	private static void parseMultipart(byte[] body, String boundary, Req r) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2;
			int next = indexOf(body, delim, start);
			int head = indexOf(body, headEnd, start);
			if (next < 0 || head < 0 || head > next) {
				break;
			}
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
			Matcher name = NAME.matcher(headers);
			if (name.find()) {
				if (FILENAME.matcher(headers).find()) {
					r.files.put(name.group(1), data);
				} else {
					r.p.put(name.group(1), new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---------- shared helpers ----------

	static JsonObject ok() {
		return err(0, "");
	}

	static JsonObject ok(String msg) {
		return err(0, msg);
	}

	static JsonObject err(int result, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("result", result);
		o.addProperty("errmsg", msg);
		return o;
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static String fmt(double money) {
		return String.format(Locale.US, "%.2f", money);
	}

	static double num(String s, double def) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	static int intOf(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	long now() {
		return System.currentTimeMillis() + clockOffset;
	}

	/** 时间戳字符串(秒) */
	String stamp() {
		return String.valueOf(now() / 1000);
	}

	LocalDate today() {
		return Instant.ofEpochMilli(now()).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	int hourNow() {
		return Instant.ofEpochMilli(now()).atZone(ZoneId.systemDefault()).getHour();
	}

	static long startOf(LocalDate day) {
		return day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/** "2020-3-5" 或 "2020-03-05" → 日期,格式不对为 null */
	static LocalDate day(String s) {
		String[] parts = s.trim().split("-");
		if (parts.length != 3) {
			return null;
		}
		try {
			return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** 两点间距离(km),haversine */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** 分页:page 从 1 开始,one_page 默认 20 */
	static JsonObject page(JsonObject o, List<JsonObject> all, Req r) {
		int onePage = intOf(r.get("one_page"), 20);
		if (onePage <= 0) {
			onePage = 20;
		}
		int page = Math.max(1, intOf(r.get("page"), 1));
		int total = all.size();
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * onePage; i < Math.min(page * onePage, total); i++) {
			list.add(all.get(i));
		}
		o.addProperty("one_page", onePage);
		o.addProperty("page", page);
		o.addProperty("total", total);
		o.addProperty("page_count", (total + onePage - 1) / onePage);
		o.add("list", list);
		return o;
	}

	static JsonArray array(List<JsonObject> items) {
		JsonArray a = new JsonArray();
		for (JsonObject o : items) {
			a.add(o);
		}
		return a;
	}

	String digits(int n) {
		StringBuilder sb = new StringBuilder();
		sb.append(1 + random.nextInt(9));
		while (sb.length() < n) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	/** 参数里的经纬度,没有时用地图默认位置(绍兴) */
	static double[] point(Req r) {
		return new double[] { num(r.get("my_lat"), 30.01), num(r.get("my_lng"), 120.58) };
	}

	List<JsonObject> list(JsonArray a) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		if (a != null) {
			for (JsonElement e : a) {
				items.add(e.getAsJsonObject());
			}
		}
		return items;
	}
}
