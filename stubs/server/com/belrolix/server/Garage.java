/*
 * Part of the 口袋汽车 backend stand-in: the car catalogue (brand → vender → car → type → year → model),
 * each user's garage, the detection score and the maintenance plan by month.
 */
package com.belrolix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Garage {

	static final String[] LETTERS = { "A", "B", "C", "D", "F", "G", "H", "J", "K", "L", "M", "N", "O", "Q", "R",
			"S", "T", "W", "X", "Y", "Z" };

	final MockServer s;
	private final JsonObject letters = new JsonObject(); // app/selectcar 的 list
	private final Map<String, JsonArray> venders = new HashMap<String, JsonArray>(); // brand_id →
	private final Map<String, JsonArray> types = new HashMap<String, JsonArray>(); // car_id →
	private final Map<String, JsonArray> years = new HashMap<String, JsonArray>(); // type_id →
	private final Map<String, JsonArray> autos = new HashMap<String, JsonArray>(); // type_id|year →
	private final Map<String, JsonObject> autoById = new HashMap<String, JsonObject>();

	Garage(MockServer s) {
		this.s = s;
		JsonArray hot = new JsonArray();
		letters.add("hot", hot);
		for (String l : LETTERS) {
			letters.add(l, new JsonArray());
		}
		for (JsonObject b : s.list(s.seed.getAsJsonArray("brands"))) {
			String brandId = MockServer.str(b, "brand_id");
			JsonObject brand = new JsonObject();
			brand.addProperty("brand_id", brandId);
			brand.addProperty("name", MockServer.str(b, "name"));
			brand.addProperty("logo", MockServer.str(b, "logo"));
			brand.addProperty("sortLetters", MockServer.str(b, "letter"));
			if (letters.has(MockServer.str(b, "letter"))) {
				letters.getAsJsonArray(MockServer.str(b, "letter")).add(brand);
			}
			if (b.get("hot").getAsInt() == 1) {
				hot.add(brand);
			}
			JsonArray vs = new JsonArray();
			for (JsonObject v : s.list(b.getAsJsonArray("venders"))) {
				JsonObject vender = new JsonObject();
				vender.addProperty("vender_id", MockServer.str(v, "vender_id"));
				vender.addProperty("name", MockServer.str(v, "name"));
				JsonArray cars = new JsonArray();
				for (JsonObject c : s.list(v.getAsJsonArray("car"))) {
					JsonObject car = new JsonObject();
					car.addProperty("car_id", MockServer.str(c, "car_id"));
					car.addProperty("name", MockServer.str(c, "name"));
					cars.add(car);
					JsonArray ts = new JsonArray();
					for (JsonObject t : s.list(c.getAsJsonArray("types"))) {
						String typeId = MockServer.str(t, "type_id");
						JsonObject type = new JsonObject();
						type.addProperty("type_id", typeId);
						type.addProperty("name", MockServer.str(t, "name"));
						ts.add(type);
						JsonArray ys = new JsonArray();
						for (JsonObject y : s.list(t.getAsJsonArray("years"))) {
							String year = MockServer.str(y, "year");
							JsonObject yo = new JsonObject();
							yo.addProperty("year", year);
							ys.add(yo);
							JsonArray as = new JsonArray();
							for (JsonObject a : s.list(y.getAsJsonArray("autos"))) {
								JsonObject auto = new JsonObject();
								auto.addProperty("auto_id", MockServer.str(a, "auto_id"));
								auto.addProperty("name", MockServer.str(a, "name"));
								auto.addProperty("brand_id", brandId);
								auto.addProperty("brand_name", MockServer.str(b, "name"));
								auto.addProperty("type_name", MockServer.str(t, "name"));
								auto.addProperty("year", year);
								auto.addProperty("logo", MockServer.str(b, "logo"));
								auto.addProperty("listed_month", MockServer.str(a, "listed_month"));
								auto.addProperty("mileage", "");
								auto.addProperty("m_year", "");
								auto.addProperty("m_month", "");
								auto.addProperty("mileage_average", "");
								auto.addProperty("is_default", 0);
								as.add(auto);
								autoById.put(MockServer.str(a, "auto_id"), auto);
							}
							autos.put(typeId + "|" + year, as);
						}
						years.put(typeId, ys);
					}
					types.put(MockServer.str(c, "car_id"), ts);
				}
				vender.add("car", cars);
				vs.add(vender);
			}
			venders.put(brandId, vs);
		}
	}

	JsonObject defaultCar(Accounts.User u) {
		for (JsonObject car : u.cars) {
			if (car.get("is_default").getAsInt() == 1) {
				return car;
			}
		}
		return null;
	}

	private JsonObject garageCar(Accounts.User u, String autoId) {
		for (JsonObject car : u.cars) {
			if (MockServer.str(car, "auto_id").equals(autoId)) {
				return car;
			}
		}
		return null;
	}

	private void setDefault(Accounts.User u, JsonObject car) {
		for (JsonObject c : u.cars) {
			c.addProperty("is_default", c == car ? 1 : 0);
		}
	}

	JsonObject handle(String path, MockServer.Req r) {
		Accounts.User u = r.user;
		JsonObject o;
		switch (path) {
		case "app/selectcar":
			o = MockServer.ok();
			o.addProperty("update", MockServer.str(s.seed.getAsJsonObject("config").getAsJsonObject("update"), "brand"));
			o.add("list", letters.deepCopy());
			return o;
		case "app/selectcar/vender":
			if (!venders.containsKey(r.get("brand_id"))) {
				return MockServer.err(1, "没有该品牌");
			}
			o = MockServer.ok();
			o.addProperty("brand_id", r.get("brand_id"));
			o.add("vender", venders.get(r.get("brand_id")).deepCopy());
			return o;
		case "app/selectcar/type":
			if (!types.containsKey(r.get("car_id"))) {
				return MockServer.err(1, "没有该车系");
			}
			o = MockServer.ok();
			o.add("type", types.get(r.get("car_id")).deepCopy());
			return o;
		case "app/selectcar/year":
			if (!years.containsKey(r.get("type_id"))) {
				return MockServer.err(1, "没有该车型");
			}
			o = MockServer.ok();
			o.addProperty("type_id", Integer.parseInt(r.get("type_id")));
			o.add("year", years.get(r.get("type_id")).deepCopy());
			return o;
		case "app/selectcar/car": {
			JsonArray list = autos.get(r.get("type_id") + "|" + r.get("year"));
			if (list == null) {
				return MockServer.err(1, "没有该年份的车型");
			}
			o = MockServer.ok();
			o.addProperty("type_id", Integer.parseInt(r.get("type_id")));
			o.addProperty("year", r.get("year"));
			o.add("auto", list.deepCopy());
			return o;
		}
		case "app/selectcar/addauto": {
			JsonObject auto = autoById.get(r.get("auto_id"));
			if (auto == null) {
				return MockServer.err(1, "没有该车型");
			}
			JsonObject car = garageCar(u, r.get("auto_id"));
			if (car == null) {
				car = auto.deepCopy();
				u.cars.add(car);
			}
			setDefault(u, car);
			return MockServer.ok("添加车型成功");
		}
		case "app/selectcar/autolist": {
			o = MockServer.ok();
			JsonArray list = new JsonArray();
			for (JsonObject car : u.cars) {
				list.add(car.deepCopy());
			}
			o.add("list", list);
			return o;
		}
		case "app/selectcar/setdefault": {
			JsonObject car = garageCar(u, r.get("auto_id"));
			if (car == null) {
				return MockServer.err(1, "车库里没有该车型");
			}
			setDefault(u, car);
			return MockServer.ok("设定默认车型成功");
		}
		case "app/selectcar/delauto": {
			JsonObject car = garageCar(u, r.get("auto_id"));
			if (car == null) {
				return MockServer.err(1, "车库里没有该车型");
			}
			u.cars.remove(car);
			if (defaultCar(u) == null && !u.cars.isEmpty()) {
				setDefault(u, u.cars.get(0));
			}
			o = MockServer.ok("删除成功");
			o.addProperty("auto_id", r.get("auto_id"));
			return o;
		}
		case "app/plan/set_mileage": {
			JsonObject car = garageCar(u, r.get("auto_id"));
			if (car == null) {
				return MockServer.err(1, "车库里没有该车型");
			}
			double mileage = MockServer.num(r.get("mileage"), -1);
			int age = age(r.get("year"), r.get("month"));
			if (mileage < 0 || age < 0) {
				return MockServer.err(2, "里程数或者购车时间不正确");
			}
			car.addProperty("mileage", r.get("mileage"));
			car.addProperty("m_year", r.get("year"));
			car.addProperty("m_month", r.get("month"));
			car.addProperty("mileage_average", String.valueOf(Math.round(mileage / Math.max(age, 1))));
			return MockServer.ok();
		}
		case "app/selectcar/set_mileage":
			return detection(r);
		case "app/plan": {
			JsonObject car = defaultCar(u);
			if (car == null) {
				return MockServer.err(1, "请先设置您的默认车型");
			}
			if (MockServer.str(car, "mileage").isEmpty() || MockServer.str(car, "m_year").isEmpty()) {
				return MockServer.err(2, "请先设置行驶里程和购车时间");
			}
			JsonArray plan = new JsonArray();
			LocalDate first = s.today().withDayOfMonth(1);
			for (int k = 0; k < 12; k++) {
				LocalDate m = first.plusMonths(k);
				JsonObject info = new JsonObject();
				info.addProperty("year", String.valueOf(m.getYear()));
				info.addProperty("month", String.format("%04d%02d", m.getYear(), m.getMonthValue()));
				info.addProperty("month_name", m.getMonthValue() + "月");
				info.addProperty("month_num", String.valueOf(m.getMonthValue()));
				info.addProperty("plan_num", String.valueOf(dueItems(car, k).size()));
				plan.add(info);
			}
			o = MockServer.ok();
			o.add("plan", plan);
			return o;
		}
		case "app/plan/info": {
			JsonObject car = defaultCar(u);
			String month = r.get("month");
			if (car == null || MockServer.str(car, "mileage").isEmpty() || month.length() != 6) {
				return MockServer.err(1, "没有该月的养车计划");
			}
			LocalDate first = s.today().withDayOfMonth(1);
			LocalDate m = LocalDate.of(MockServer.intOf(month.substring(0, 4), 0),
					Math.max(1, Math.min(12, MockServer.intOf(month.substring(4), 1))), 1);
			int k = (m.getYear() - first.getYear()) * 12 + m.getMonthValue() - first.getMonthValue();
			JsonArray list = new JsonArray();
			if (k >= 0) {
				for (JsonObject t : dueItems(car, k)) {
					list.add(itemType(t));
				}
			}
			o = MockServer.ok();
			o.addProperty("auto_id", MockServer.str(car, "auto_id"));
			o.addProperty("year", month.substring(0, 4));
			o.addProperty("month", month);
			o.add("list", list);
			o.add("auto", car.deepCopy());
			return o;
		}
		default:
			return null;
		}
	}

	/** 购车至今的月数;日期不对或在将来为 -1 */
	private int age(String year, String month) {
		int y = MockServer.intOf(year, -1);
		int m = MockServer.intOf(month, -1);
		if (y < 1900 || m < 1 || m > 12) {
			return -1;
		}
		LocalDate today = s.today();
		return (today.getYear() - y) * 12 + today.getMonthValue() - m;
	}

	/**
	 * 车况检测:每个保养项目按里程和时间两种周期计算磨损度(已走完的本周期比例,含本月),
	 * 本月到期(≥1)为必须更换,≥0.75 建议更换,其余继续保持;评分按项目和车龄扣分。
	 */
	private JsonObject detection(MockServer.Req r) {
		if (!autoById.containsKey(r.get("auto_id"))) {
			return MockServer.err(1, "请先设置您的默认车型");
		}
		double mileage = MockServer.num(r.get("mileage"), -1);
		int age = age(r.get("year"), r.get("month"));
		if (mileage < 0 || age < 0) {
			return MockServer.err(2, "里程数或者购车时间不正确");
		}
		double avg = mileage / Math.max(age, 1);
		JsonArray yanzhong = new JsonArray(), jiancha = new JsonArray(), baochi = new JsonArray(), types = new JsonArray();
		for (JsonObject t : s.list(s.seed.getAsJsonArray("maintain_type"))) {
			int km = t.get("km").getAsInt();
			int months = t.get("months").getAsInt();
			double wear = 0;
			if (km > 0) {
				wear = Math.max(wear, (mileage % km + avg) / km);
			}
			if (months > 0) {
				wear = Math.max(wear, (age % months + 1) / (double) months);
			}
			String type = MockServer.str(t, "type");
			if (wear >= 1) {
				yanzhong.add(type);
			} else if (wear >= 0.75) {
				jiancha.add(type);
			} else {
				baochi.add(type);
			}
			types.add(itemType(t));
		}
		int fen = 100 - 15 * yanzhong.size() - 5 * jiancha.size() - 2 * Math.max(0, age / 12 - 3);
		JsonObject o = MockServer.ok();
		o.addProperty("fen", Math.max(0, Math.min(100, fen)));
		o.addProperty("num_yanzhong", yanzhong.size());
		o.addProperty("num_jiancha", jiancha.size());
		o.addProperty("num_baochi", baochi.size());
		o.add("yanzhong", yanzhong);
		o.add("jiancha", jiancha);
		o.add("baochi", baochi);
		o.add("maintain_type", types);
		return o;
	}

	/** 第 k 个月(0 = 本月)到期的保养项目:该月内跨过一个里程周期或时间周期 */
	private List<JsonObject> dueItems(JsonObject car, int k) {
		double mileage = MockServer.num(MockServer.str(car, "mileage"), 0);
		int age = Math.max(0, age(MockServer.str(car, "m_year"), MockServer.str(car, "m_month")));
		double avg = mileage / Math.max(age, 1);
		List<JsonObject> due = new ArrayList<JsonObject>();
		for (JsonObject t : s.list(s.seed.getAsJsonArray("maintain_type"))) {
			int km = t.get("km").getAsInt();
			int months = t.get("months").getAsInt();
			double m0 = mileage + avg * k;
			boolean byKm = km > 0 && Math.floor((m0 + avg) / km) > Math.floor(m0 / km);
			boolean byAge = months > 0 && (age + k + 1) % months == 0;
			if (byKm || byAge) {
				due.add(t);
			}
		}
		return due;
	}

	private static JsonObject itemType(JsonObject t) {
		JsonObject o = new JsonObject();
		o.addProperty("type", MockServer.str(t, "type"));
		o.addProperty("name", MockServer.str(t, "name"));
		o.addProperty("logo_url", MockServer.str(t, "logo_url"));
		return o;
	}
}
