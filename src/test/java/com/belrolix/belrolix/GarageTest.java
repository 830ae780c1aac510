/*
 * Robolectric tests that drive the garage, car-selection, condition-check and car-plan screens
 * against one server shared by the whole class. A test starts each screen itself, passing the
 * intent the previous screen launched (read through next()), so a multi-screen flow is checked one
 * activity at a time. Server data is prepared and checked through authed(), which posts as the
 * logged-in user, and local state is read back from shared preferences through pref(). The pinyin
 * test checks sorting and the brand adapter's section lookup without any server call.
 */
package com.belrolix.belrolix;

import static com.belrolix.belrolix.TestApp.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrolix.belrolix.activity.CarPlanActivity;
import com.belrolix.belrolix.activity.CarPlanDetailsActivity;
import com.belrolix.belrolix.activity.ChooseBrandActivity;
import com.belrolix.belrolix.activity.ChooseCarModelActivity;
import com.belrolix.belrolix.activity.ChooseCarModelDetailsActivity;
import com.belrolix.belrolix.activity.ChooseCarTypeActivity;
import com.belrolix.belrolix.activity.ChooseCarYearActivity;
import com.belrolix.belrolix.activity.DetectionActivity;
import com.belrolix.belrolix.activity.DetectionScoreActivity;
import com.belrolix.belrolix.activity.MyGarageActivity;
import com.belrolix.belrolix.activity.MyGarageManagementActivity;
import com.belrolix.belrolix.activity.SetMileageActivity;
import com.belrolix.belrolix.domain.BrandInfo;
import com.belrolix.belrolix.domain.CarPlanInfo;
import com.belrolix.belrolix.sortlistview.CharacterParser;
import com.belrolix.belrolix.sortlistview.PinyinComparator;
import com.belrolix.belrolix.sortlistview.SortAdapter;
import com.belrolix.belrolix.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** 车库、选车、车况检测和养车计划 */
@RunWith(RobolectricTestRunner.class)
public class GarageTest {

	/**
	 * Runs once for the class, so every test shares the same server; tests that need a user log in
	 * and add their own cars instead of relying on another test's data.
	 */
	@BeforeClass
	public static void server() {
		TestApp.server();
	}

	// 品牌 → 车系 → 车型 → 年份 → 具体车型, 完成后存为默认车并关闭整条选车流程
	@Test
	public void addCar() {
		TestApp.login();
		// A null intent is passed because the brand list is the first screen and needs no extras.
		Activity brand = start(ChooseBrandActivity.class, null);
		ListView brands = (ListView) brand.findViewById(R.id.lv_brandlist);
		// The server offers five brands; tapping row 0 must launch the series screen with brand_id
		// "1".
		assertEquals(5, brands.getCount());
		tap(brands, 0); // 奥迪
		Intent i = next();
		assertEquals("1", i.getStringExtra("brand_id"));
		Activity model = start(ChooseCarModelActivity.class, i);
		assertEquals("奥迪", TestApp.text(model, R.id.tv_title));
		ListView venders = (ListView) model.findViewById(R.id.lv_carmodel);
		View vender = venders.getAdapter().getView(0, null, venders);
		assertEquals("一汽-大众奥迪", ((TextView) vender.findViewById(R.id.tv_carmodel)).getText().toString());
		// The car series are a grid inside each vendor row, so the tap goes to the grid of the
		// first vendor row built by the adapter, not to the outer list.
		tap((AdapterView<?>) vender.findViewById(R.id.gv_carmodels), 0); // 奥迪A4L
		Activity type = start(ChooseCarTypeActivity.class, next());
		tap((AdapterView<?>) type.findViewById(R.id.lv_type), 0); // A4L
		Activity year = start(ChooseCarYearActivity.class, next());
		ListView years = (ListView) year.findViewById(R.id.lv_year);
		assertEquals(2, years.getCount());
		tap(years, 0); // 2015
		Activity details = start(ChooseCarModelDetailsActivity.class, next());
		// Confirming before a concrete model is picked must only show the toast below.
		TestApp.click(details, R.id.bt_right);
		assertEquals("请选择具体车型", ShadowToast.getTextOfLatestToast());
		// Row 1 of the concrete models is the car the test later expects as auto_id 10012.
		tap((AdapterView<?>) details.findViewById(R.id.lv_car_model_details), 1);
		TestApp.click(details, R.id.bt_right);
		// The add result comes back from the server, so the toast and preferences are read only
		// after settling.
		TestApp.settle();
		assertEquals("添加车型成功", ShadowToast.getTextOfLatestToast());
		assertEquals("10012", pref("default_auto_id"));
		assertEquals(1, SharedPreferencesUtils.getInt(RuntimeEnvironment.getApplication(), "is_default", 0));
		// A successful add must close all five screens of the chain, not only the last one.
		for (Activity a : Arrays.asList(brand, model, type, year, details)) {
			assertTrue(a.isFinishing());
		}
		assertTrue(authed("app/selectcar/autolist").toString().contains("\"auto_id\":\"10012\""));
	}

	// 我的车库: 每辆车一行, 默认车有标记, 末尾是添加车辆
	@Test
	public void viewGarage() {
		TestApp.login();
		// Cars are added straight on the server, bypassing the UI; the assertions below expect the
		// last id added (20011) to be the default.
		addCars("10011", "20011");
		Activity a = garage();
		ListView lv = (ListView) a.findViewById(R.id.lv_mygarage);
		// Three rows: one per car plus the trailing add-car row.
		assertEquals(3, lv.getCount());
		View first = row(lv, 0);
		assertEquals("奥迪A4L 2015款", ((TextView) first.findViewById(R.id.tv_mycar)).getText().toString());
		assertEquals("2015款 35 TFSI 自动标准型",
				((TextView) first.findViewById(R.id.tv_mycar_information)).getText().toString());
		assertEquals(View.INVISIBLE, first.findViewById(R.id.tv_checked).getVisibility());
		assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.tv_checked).getVisibility());
		assertEquals("20011", pref("default_auto_id"));
		// The add row's own button is what opens the brand chooser.
		row(lv, 2).findViewById(R.id.ll_add_mycar).performClick();
		assertEquals(ChooseBrandActivity.class.getName(), next().getComponent().getClassName());
		// An item click landing on the add row must leave the default car unchanged.
		tap(lv, 2); // 列表项点击落在添加行上
		assertEquals("20011", pref("default_auto_id"));
	}

	// 点一辆车设为默认
	@Test
	public void setDefaultCar() {
		TestApp.login();
		addCars("10011", "20011");
		Activity a = garage();
		ListView lv = (ListView) a.findViewById(R.id.lv_mygarage);
		// Tapping the first car's row sets it as default; after settling, the check mark must move
		// from row 1 to row 0.
		tap(lv, 0);
		TestApp.settle();
		assertEquals("设定默认车型成功", ShadowToast.getTextOfLatestToast());
		assertEquals("10011", pref("default_auto_id"));
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.tv_checked).getVisibility());
		assertEquals(View.INVISIBLE, row(lv, 1).findViewById(R.id.tv_checked).getVisibility());
	}

	// 编辑 → 删除一辆车
	@Test
	public void deleteCar() {
		TestApp.login();
		addCars("10011", "20011", "10012");
		Activity a = garage();
		// The right title button opens the management screen, whose intent is replayed into the
		// next start().
		TestApp.click(a, R.id.bt_right);
		Activity m = start(MyGarageManagementActivity.class, next());
		assertEquals("车型管理", TestApp.text(m, R.id.tv_title));
		ListView lv = (ListView) m.findViewById(R.id.lv_mygarage);
		assertEquals(3, lv.getCount());
		// deleteRow confirms at once and returns the dialog, so its message can still be read
		// after the click.
		AlertDialog dialog = deleteRow(lv, 0);
		assertEquals("是否删除该车型?", shadowOf(dialog).getMessage().toString());
		// The dialog closes and the row disappears only after the server answers.
		TestApp.settle();
		assertFalse(dialog.isShowing());
		assertEquals(2, lv.getCount());
		assertEquals("宝马3系 2016款", ((TextView) row(lv, 0).findViewById(R.id.tv_mycar)).getText().toString());
		String list = authed("app/selectcar/autolist").toString();
		assertFalse(list.contains("10011"));
		assertTrue(list.contains("20011"));
		// 第一次删除的应答到达前又删了第二行: 删掉的正是这两辆车
		deleteRow(lv, 0);
		deleteRow(lv, 1);
		TestApp.settle();
		assertEquals(0, lv.getCount());
		assertFalse(authed("app/selectcar/autolist").toString().contains("auto_id"));
	}

	// 检测评分页"完成" → 按月的养车计划 → 某月的保养项目
	@Test
	public void carPlanByMonth() {
		TestApp.login();
		addCars("10011");
		garage();
		// Mileage is stored directly for January 2016 at 30000 so that the plan endpoint has what
		// it needs before the score screen's button is pressed.
		authed("app/plan/set_mileage", "auto_id", "10011", "mileage", "30000", "year", "2016", "month", "1");
		Activity score = scoreScreen();
		// The right title button on the score screen finishes it and, with mileage set, launches
		// the plan screen.
		TestApp.click(score, R.id.bt_right);
		TestApp.settle();
		assertTrue(score.isFinishing());
		Activity plan = start(CarPlanActivity.class, next());
		assertEquals("奥迪 A4L 2015款", TestApp.text(plan, R.id.tv_user_car));
		assertEquals(View.INVISIBLE, plan.findViewById(R.id.page_empty).getVisibility());
		AdapterView<?> months = (AdapterView<?>) plan.findViewById(R.id.gv_plan);
		// One cell per month: twelve.
		assertEquals(12, months.getCount());
		// Scans to the first month whose plan_num is not "0"; the checks below need a month that
		// has items.
		int k = 0;
		while ("0".equals(((CarPlanInfo) months.getItemAtPosition(k)).plan_num)) {
			k++;
		}
		CarPlanInfo info = (CarPlanInfo) months.getItemAtPosition(k);
		View cell = row(months, k);
		TextView month = (TextView) cell.findViewById(R.id.tv_month);
		// The month label is the month field without its first four characters plus 月; if month
		// were "201603" the cell would read "03月".
		assertEquals(info.month.substring(4) + "月", month.getText().toString());
		assertEquals(info.year, ((TextView) cell.findViewById(R.id.tv_year)).getText().toString());
		// The count badge is the second child of the month label's parent.
		TextView badge = (TextView) ((ViewGroup) month.getParent()).getChildAt(1);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(info.plan_num, badge.getText().toString());
		tap(months, k);
		Activity details = start(CarPlanDetailsActivity.class, next());
		ListView items = (ListView) details.findViewById(R.id.lv_plan);
		// The details list holds as many rows as the month's plan_num said.
		assertEquals(Integer.parseInt(info.plan_num), items.getCount());
		String first = ((TextView) row(items, 0).findViewById(R.id.tv_plan)).getText().toString();
		// The first row's name must be one of the names the server returns for that month.
		assertTrue(authed("app/plan/info", "month", info.month).toString()
				.contains("\"name\":\"" + first + "\""));
	}

	// 服务器答 1(没有默认车) → 选品牌, 答 2(没设里程) → 设置里程
	@Test
	public void carPlanRouting() {
		TestApp.login();
		// The same score-screen helper is used for both routes; only the server state differs
		// between the two clicks.
		TestApp.click(scoreScreen(), R.id.bt_right);
		TestApp.settle();
		assertEquals(ChooseBrandActivity.class.getName(), next().getComponent().getClassName());
		assertEquals("请先设置您的默认车型", ShadowToast.getTextOfLatestToast());
		// Adding a car without mileage moves the route from the brand chooser to the mileage
		// screen.
		addCars("10011");
		TestApp.click(scoreScreen(), R.id.bt_right);
		TestApp.settle();
		assertEquals(SetMileageActivity.class.getName(), next().getComponent().getClassName());
		assertEquals("请先设置行驶里程和购车时间", ShadowToast.getTextOfLatestToast());
	}

	// 给默认车设置里程和购车时间, 之后养车计划能打开
	@Test
	public void setMileage() {
		TestApp.login();
		addCars("10011");
		garage();
		// Before mileage is set the plan endpoint answers result 2; after the confirm below it
		// answers 0.
		assertEquals(2, authed("app/plan").get("result").getAsInt());
		Activity a = start(SetMileageActivity.class, null);
		assertEquals("奥迪 A4L 2015款", TestApp.text(a, R.id.tv_user_car));
		TestApp.type(a, R.id.et_mileage, "20000");
		// pickDate takes a 1-based month, here May 2016.
		pickDate(a, 2016, 5);
		TestApp.click(a, R.id.bt_confirm);
		TestApp.settle();
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertEquals(0, authed("app/plan").get("result").getAsInt());
	}

	// 车况检测: 里程 + 购车时间 → 评分和三组保养项目
	@Test
	public void carCheck() {
		TestApp.login();
		addCars("10011");
		garage();
		Activity a = start(DetectionActivity.class, null);
		assertEquals("奥迪 A4L 2015款", TestApp.text(a, R.id.tv_user_car));
		TestApp.type(a, R.id.et_mileage, "12000");
		pickDate(a, 2016, 3);
		// The date label is not zero-padded: March 2016 reads "2016-3-1".
		assertEquals("2016-3-1", TestApp.text(a, R.id.tv_buycar_time));
		TestApp.click(a, R.id.bt_detection);
		// The detection screen passes year and month as strings and closes itself.
		Intent i = next();
		assertEquals("2016", i.getStringExtra("year"));
		assertEquals("3", i.getStringExtra("month"));
		assertTrue(a.isFinishing());
		final Activity s = start(DetectionScoreActivity.class, i);
		// The expected score is fetched by posting the same mileage and date to the selectcar
		// set_mileage path directly.
		final JsonObject want = JsonParser.parseString(TestApp.post("app/selectcar/set_mileage", "auto_id", "10011",
				"mileage", "12000", "year", "2016", "month", "3")).getAsJsonObject();
		// The wait must end with true once the must-change label has text, meaning the score
		// result has been rendered.
		assertTrue(TestApp.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return TestApp.text(s, R.id.tv_must_change_amount).length() > 0;
			}
		}));
		assertEquals(want.get("fen").getAsString(), TestApp.text(s, R.id.tv_score));
		// The counts are shown inside fixed phrases, e.g. 3 severe items read "必须更换3项".
		assertEquals("必须更换" + want.get("num_yanzhong").getAsInt() + "项", TestApp.text(s, R.id.tv_must_change_amount));
		assertEquals("继续保持" + want.get("num_baochi").getAsInt() + "项", TestApp.text(s, R.id.tv_advice_keep_amount));
		assertEquals(want.getAsJsonArray("baochi").size(), ((ListView) s.findViewById(R.id.lv_keep)).getCount());
		// 检测时也把里程记到了服务器, 养车计划可以打开
		assertEquals(0, authed("app/plan").get("result").getAsInt());
	}

	// 车况检测的检查: 空字段、购车早于车型年份、里程输入的规则
	@Test
	public void carCheckRules() {
		TestApp.login();
		addCars("10011");
		garage();
		Activity a = start(DetectionActivity.class, null);
		// A date without mileage is refused with the toast below.
		pickDate(a, 2016, 3);
		TestApp.click(a, R.id.bt_detection);
		assertEquals("里程数或者购车时间不能为空", ShadowToast.getTextOfLatestToast());
		// Mileage keeps at most two decimals: "12.345" becomes "12.34".
		TestApp.type(a, R.id.et_mileage, "12.345");
		assertEquals("12.34", TestApp.text(a, R.id.et_mileage));
		// A leading dot gets a zero in front: "." becomes "0.".
		TestApp.type(a, R.id.et_mileage, ".");
		assertEquals("0.", TestApp.text(a, R.id.et_mileage));
		// A zero cannot be followed by another digit: "05" stays "0".
		TestApp.type(a, R.id.et_mileage, "05");
		assertEquals("0", TestApp.text(a, R.id.et_mileage));
		TestApp.type(a, R.id.et_mileage, "8000");
		// A purchase in 2014 is earlier than the 2015 model year, so detection is refused and the
		// screen stays open.
		pickDate(a, 2014, 6);
		TestApp.click(a, R.id.bt_detection);
		assertEquals("购车年份早于车型出售年份", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	// 品牌名的拼音、首字母排序、字母索引和选品牌页的过滤
	@Test
	public void brandPinyin() {
		CharacterParser parser = CharacterParser.getInstance();
		// Chinese characters become pinyin while letters and digits pass through: "奥迪A4" gives
		// "aodiA4".
		assertEquals("aodiA4", parser.getSelling("奥迪A4"));
		List<BrandInfo> list = new ArrayList<BrandInfo>();
		for (String name : new String[] { "大众", "3M", "本田", "奥迪", "丰田" }) {
			BrandInfo b = new BrandInfo();
			b.name = name;
			list.add(b);
		}
		// Names sort by pinyin; "3M", which starts with a digit, sorts after all lettered names.
		Collections.sort(list, new PinyinComparator());
		String order = "";
		for (BrandInfo b : list) {
			order += b.name + " ";
		}
		assertEquals("奥迪 本田 大众 丰田 3M ", order);
		SortAdapter adapter = new SortAdapter(RuntimeEnvironment.getApplication(), list);
		// Section lookup gives the first row with that letter: D is 大众 at 2, '#' is 3M at 4, and
		// E, which no name starts with, gives -1.
		assertEquals(2, adapter.getPositionForSection('D'));
		assertEquals(4, adapter.getPositionForSection('#'));
		assertEquals(-1, adapter.getPositionForSection('E'));

		// 品牌列表到达之前就摸字母条、输入过滤
		Activity early = Robolectric.buildActivity(ChooseBrandActivity.class).create().get();
		// A down event at (0, 0) with zero times and no meta state.
		early.findViewById(R.id.sidrbar).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		TestApp.type(early, R.id.filter_edit, "b");

		Activity a = start(ChooseBrandActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.lv_brandlist);
		// "b" matches the pinyin initial: 宝马 and 本田.
		TestApp.type(a, R.id.filter_edit, "b");
		assertEquals("宝马 本田 ", names(lv));
		// "田" matches a character in the name: 本田 and 丰田.
		TestApp.type(a, R.id.filter_edit, "田");
		assertEquals("本田 丰田 ", names(lv));
		// An empty filter restores all five brands in sorted order.
		TestApp.type(a, R.id.filter_edit, "");
		assertEquals("奥迪 宝马 本田 大众 丰田 ", names(lv));
		// 首字母变化的行显示字母
		assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.tv_sort_letter).getVisibility());
		assertEquals(View.GONE, row(lv, 2).findViewById(R.id.tv_sort_letter).getVisibility());
	}

	// ---------- helpers ----------

	private static Intent next() {
		// Each call removes the next launched intent from the application's queue, so calls must
		// follow the order of the launches.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static View row(AdapterView<?> lv, int position) {
		// Builds a fresh, unattached view from the adapter's current data with no view to reuse.
		return lv.getAdapter().getView(position, null, lv);
	}

	private static void tap(AdapterView<?> lv, int position) {
		// The position doubles as the row id.
		lv.performItemClick(row(lv, position), position, position);
	}

	/** 点某行的删除, 在对话框里点"确定" */
	private static AlertDialog deleteRow(ListView lv, int position) {
		row(lv, position).findViewById(R.id.iv_delete).performClick();
		// The latest dialog is the one the delete icon just opened, so this must follow the click
		// directly.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 确定
		return dialog;
	}

	private static String names(ListView lv) {
		String s = "";
		for (int i = 0; i < lv.getCount(); i++) {
			s += ((BrandInfo) lv.getAdapter().getItem(i)).name + " ";
		}
		return s;
	}

	private static String pref(String key) {
		// A missing key reads as an empty string.
		return SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), key, "");
	}

	/** 以当前登录用户的身份请求后台 */
	private static JsonObject authed(String path, String... kv) {
		// Parses the body as a JSON object, so responses that are not objects fail here.
		return JsonParser.parseString(TestApp.post(path, TestApp.auth(kv))).getAsJsonObject();
	}

	private static void addCars(String... autoIds) {
		for (String id : autoIds) {
			// Each id is posted separately, in the order given.
			authed("app/selectcar/addauto", "auto_id", id);
		}
	}

	/** 打开我的车库 (也把默认车存到本地) */
	private static Activity garage() {
		return start(MyGarageActivity.class, null);
	}

	private static Activity scoreScreen() {
		// Same extras, as strings, that the detection screen passes: January 2016 at 30000.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DetectionScoreActivity.class);
		i.putExtra("year", "2016");
		i.putExtra("month", "1");
		i.putExtra("mileage", "30000");
		return start(DetectionScoreActivity.class, i);
	}

	/** 点购车时间, 在日期对话框里选某年某月1日 */
	private static void pickDate(Activity a, int year, int month) {
		TestApp.click(a, R.id.tv_buycar_time);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, hence month - 1; the day is always 1.
		d.updateDate(year, month - 1, 1);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.settle();
	}
}
