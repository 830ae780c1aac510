/*
 * Robolectric tests of the home activity and its four tabs against one shared server: the update
 * dialog, double-back exit, the pocket dashboard with badges, the home feed, nearby stores as list
 * and map, mall categories, tab switching, carousel refresh, recreation and the rescue list. Each
 * test starts in touch mode, and afterwards version 1.0 with TXT, not forced, is published again
 * so an update from one test cannot reach the next. Some tests change the server's seed JSON
 * through reflection and restore it in finally blocks. Tabs are addressed by index: 0 home, 1
 * nearby stores, 2 mall, 3 my pocket.
 */
package com.belrolix.belrolix;

import static com.belrolix.belrolix.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.Marker;
import com.belrolix.belrolix.activity.DetectionActivity;
import com.belrolix.belrolix.activity.GoodsDetailActivity;
import com.belrolix.belrolix.activity.HomeActivity;
import com.belrolix.belrolix.activity.LoginActivity;
import com.belrolix.belrolix.activity.MallGoodsActivity;
import com.belrolix.belrolix.activity.StoresDetailActivity;
import com.belrolix.belrolix.activity.VehicleRescueActivity;
import com.belrolix.belrolix.domain.Cate;
import com.belrolix.belrolix.domain.Shop;
import com.belrolix.belrolix.fragment.HomeFragment;
import com.belrolix.belrolix.fragment.NearbyStoresFragment;
import com.belrolix.belrolix.utils.SharedPreferencesUtils;
import com.belrolix.server.MockServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jauker.widget.BadgeView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** 首页和它的四个标签: 升级、退出、首页、附近门店、口袋商城、我的口袋 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Release notes for the baseline version; items are split on '|', as the update test shows
	 * with "a|b" displayed as "a\nb\n".
	 */
	private static final String TXT = "1.新增车辆检测|2.优化商城下单流程|3.修复已知问题";

	@BeforeClass
	public static void server() {
		TestApp.server();
	}

	@Before
	public void touchMode() {
		// Every test starts in touch mode.
		TestApp.touchMode();
	}

	@After
	public void resetVersion() {
		// Restores the baseline version after each test so a published 2.0 does not prompt in the
		// next one.
		TestApp.server().publishVersion("1.0", TXT, false);
	}

	// 新版本提示, 下载安装包后打开安装
	@Test
	public void updateDownloadsAndInstalls() throws Exception {
		// Publishing 2.0, not forced, makes home() show the update dialog with a cancel button.
		TestApp.server().publishVersion("2.0", "1.新的首页|2.修复闪退", false);
		// Mounted storage lets the download go ahead; the forced test removes it to get the
		// SD-card toast instead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HomeActivity a = home();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(a.getString(R.string.update_title), shadowOf(dialog).getTitle().toString());
		// Each '|' item ends with a newline in the dialog message.
		assertEquals("1.新的首页\n2.修复闪退\n", shadowOf(dialog).getMessage().toString());
		assertEquals("下次再说吧", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertTrue(ShadowToast.showedToast("开始下载"));
		TestApp.settle();
		assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
		// The package is saved as belrolix.apk in the app's external downloads folder; its 4096
		// bytes and first byte are checked.
		File apk = new File(a.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "belrolix.apk");
		byte[] bytes = Files.readAllBytes(apk.toPath());
		assertEquals(4096, bytes.length);
		assertEquals('P', bytes[0]);
		// After the download an ACTION_VIEW intent with the APK mime type opens the saved file.
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	// 强制升级: 不能取消, 返回键退出; 没有SD卡时提示
	@Test
	public void forcedUpdateBackFinishesAndNoSdCard() {
		TestApp.server().publishVersion("2.0", "必须升级", true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		HomeActivity a = home();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A forced update cannot be cancelled and hides the "later" button.
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("SD卡不可用", ShadowToast.getTextOfLatestToast());

		// Back on the forced dialog closes it and finishes the whole activity.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(dialog.isShowing());
		assertTrue(a.isFinishing());
	}

	// 连按两次返回键退出
	@Test
	public void twoBacksExit() {
		HomeActivity a = home();
		// With the baseline version no update dialog is shown.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// No time passes between the two presses, so the second one falls inside the exit window.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出应用~", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	// 我的口袋: 昵称和各个气泡数字; 退出登录后显示未登录
	@Test
	public void myPocketDashboardWithBadges() {
		TestApp.login();
		// 准备一个待付款的订单: 默认车型 + 下单不付款
		auth("app/selectcar/addauto", "auto_id", "10011");
		assertTrue(auth("app/buy/pay", "gid", "5", "shop_id", "1").contains("\"is_pay\":0"));
		// The controller is kept so the activity can be paused and resumed later.
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity a = c.get();
		TestApp.settle();
		TestApp.click(a, R.id.rl_navigation_mypocket);
		TestApp.settle();
		assertTrue(a.rb_navigation_mypocket.isChecked());
		View p = tab(a, 3);
		// The shown name must match the nickname the login stored; "?" is only the fallback for a
		// missing key.
		assertEquals(SharedPreferencesUtils.getString(a, "nickname", "?"), text(p, R.id.tv_login));
		assertEquals(View.VISIBLE, p.findViewById(R.id.tv_login).getVisibility());
		assertEquals(View.INVISIBLE, p.findViewById(R.id.tv_not_login).getVisibility());
		// The one unpaid order counts under all and to-pay; service and evaluate stay 0; one red
		// packet.
		assertEquals("1", badge(p, R.id.iv_all));
		assertEquals("1", badge(p, R.id.iv_to_pay));
		assertEquals("0", badge(p, R.id.iv_to_service));
		assertEquals("0", badge(p, R.id.iv_to_evaluate));
		assertEquals("1", badge(p, R.id.iv_redpocket_icon));
		String news = auth("app/msg/getnew");
		// The message badge is the sum of my_num and sys_num from the server, e.g. 2 + 1 shows
		// "3".
		int n = num(news, "my_num") + num(news, "sys_num");
		assertTrue(n > 0);
		assertEquals(String.valueOf(n), badge(p, R.id.iv_message_icon));

		// 在别处退出登录后回到这里
		SharedPreferencesUtils.clearSharedPreferences(a);
		// Pause and resume make the tab read the cleared login state again; badges are hidden and
		// read as "0".
		c.pause().resume();
		assertEquals(View.VISIBLE, p.findViewById(R.id.tv_not_login).getVisibility());
		assertEquals("0", badge(p, R.id.iv_all));
		assertEquals("0", badge(p, R.id.iv_message_icon));
		p.findViewById(R.id.tv_not_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	// 未登录时点"我的口袋": 提示登录并打开登录页, 标签不切换
	@Test
	public void myPocketLoggedOutPromptsLogin() {
		HomeActivity a = home();
		TestApp.click(a, R.id.rl_navigation_mypocket);
		assertEquals("您还没有登录,请先登录", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The pocket fragment is never added and the home button stays checked.
		assertFalse(a.getFragmentByIndex(3).isAdded());
		assertTrue(a.rb_navigation_home.isChecked());
	}

	// 首页内容, 打开推荐的商品和轮播图
	@Test
	public void homeFeedOpensPromotedItems() {
		HomeActivity a = home();
		View h = tab(a, 0);
		assertEquals("精致洗车", text(h, R.id.tv_left_title));
		assertEquals("45.00", text(h, R.id.tv_left_price));
		assertEquals("美孚机油保养", text(h, R.id.tv_right1_title));
		assertEquals("米其林轮胎", text(h, R.id.tv_right2_title));
		assertEquals(View.INVISIBLE, h.findViewById(R.id.tv_right2_price).getVisibility());
		// Two dots for two carousel pictures; the navigation grid holds eight items.
		assertEquals(2, ((ViewGroup) h.findViewById(R.id.ll_point)).getChildCount());
		assertEquals(8, ((GridView) h.findViewById(R.id.gv_home)).getAdapter().getCount());

		// The left recommendation opens goods 3.
		h.findViewById(R.id.rl_left_tuijian).performClick();
		Intent goods = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("3", goods.getStringExtra("gid"));

		// 轮播第一张: 美容商品列表
		ViewGroup pager = (ViewGroup) h.findViewById(R.id.viewpager_home);
		assertTrue(pager.getChildCount() > 0);
		// The first carousel page opens the mall list of category 1 with its title.
		pager.getChildAt(0).performClick();
		Intent mall = shadowOf(a).getNextStartedActivity();
		assertEquals(MallGoodsActivity.class.getName(), mall.getComponent().getClassName());
		assertEquals("1", mall.getStringExtra("catid"));
		assertEquals("夏日洗车特惠", mall.getStringExtra("cate_name"));

		// 导航: 车况检测
		navItem(h, 3).performClick();
		assertEquals(DetectionActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	// 呼叫客服
	@Test
	public void callCustomerService() {
		HomeActivity a = home();
		tab(a, 0).findViewById(R.id.bt_send).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String number = a.getString(R.string.customerservice_number);
		assertEquals("是否呼叫客服:" + number, shadowOf(dialog).getMessage().toString());
		// In this dialog the negative button is the one that dials.
		press(dialog, AlertDialog.BUTTON_NEGATIVE);
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + number, dial.getData().toString());
	}

	// 定位: 启动时保存设备位置; 定位按钮只提示绍兴
	@Test
	public void locateButton() {
		// Coordinates are stored as strings exactly as the device reported them.
		setLocation(30.087, 120.493);
		HomeActivity a = home();
		assertEquals("30.087", SharedPreferencesUtils.getString(a, "last_latitude", ""));
		assertEquals("120.493", SharedPreferencesUtils.getString(a, "last_longitude", ""));
		tab(a, 0).findViewById(R.id.bt_dingwei).performClick();
		assertEquals("目前只支持绍兴地区", ShadowToast.getTextOfLatestToast());
	}

	// 附近门店: 列表和地图 (地图上的我的位置来自设备)
	@Test
	public void nearbyStoresListAndMap() {
		setLocation(30.087, 120.493);
		HomeActivity a = home();
		TestApp.click(a, R.id.rb_navigation_nearbystore);
		TestApp.settle();
		View n = tab(a, 1);
		assertTrue(a.rb_navigation_nearbystore.isChecked());
		ListView list = (ListView) n.findViewById(R.id.xlv_list);
		// The first shop sits at adapter position 1; shops() removes headers and footers from the
		// count.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("口袋汽车越城店", text(row, R.id.tv_store_name));
		assertEquals("绍兴市越城区解放北路100号", text(row, R.id.tv_store_address));
		assertTrue(text(row, R.id.tv_distance).endsWith("km"));
		assertEquals("5.0", text(row, R.id.tv_stores_pingfen));
		// Six shops in the list.
		assertEquals(6, shops(list));
		// 地图: 每个门店一个覆盖物, 我的位置是设备的位置
		AMap map = map(a);
		Set<String> ids = new HashSet<String>();
		// Only shop markers carry a Shop object; markers without one are skipped.
		for (Marker m : map.getMapScreenMarkers()) {
			if (m.getObject() != null) {
				ids.add(((Shop) m.getObject()).shop_id);
			}
		}
		assertEquals(new HashSet<String>(Arrays.asList("1", "2", "3", "4", "5", "6")), ids);
		// The map's own location comes from the device fix set above.
		assertEquals(30.087, map.getMyLocation().getLatitude(), 1e-9);

		// The map icon shows the map and hides the list; the list icon brings the list back.
		n.findViewById(R.id.iv_map).performClick();
		assertEquals(View.VISIBLE, n.findViewById(R.id.map).getVisibility());
		assertEquals(View.INVISIBLE, n.findViewById(R.id.fl_list).getVisibility());
		n.findViewById(R.id.iv_list).performClick();
		assertEquals(View.VISIBLE, n.findViewById(R.id.fl_list).getVisibility());

		// Clicking the first shop opens its details with shop_id "1".
		list.performItemClick(row, 1, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(StoresDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("shop_id"));
	}

	// 按关键字搜索门店 (按保存的位置排序); 没有结果时提示并保留原列表
	@Test
	public void searchStores() {
		setLocation(30.087, 120.493);
		HomeActivity a = home();
		TestApp.click(a, R.id.rb_navigation_nearbystore);
		TestApp.settle();
		View n = tab(a, 1);
		ListView list = (ListView) n.findViewById(R.id.xlv_list);
		((TextView) n.findViewById(R.id.et_search_content)).setText("柯");
		n.findViewById(R.id.bt_search).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		TestApp.settle();
		assertFalse(loading.isShowing());
		assertEquals(2, shops(list));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("口袋汽车柯桥店", text(row, R.id.tv_store_name));
		// Distances have two decimals: the first result shows "0.00km".
		assertEquals("0.00km", text(row, R.id.tv_distance));
		assertEquals("柯岩洗车坊", text(list.getAdapter().getView(2, null, list), R.id.tv_store_name));

		((TextView) n.findViewById(R.id.et_search_content)).setText("没有这家店");
		n.findViewById(R.id.bt_search).performClick();
		TestApp.settle();
		assertEquals("没有相关店铺", ShadowToast.getTextOfLatestToast());
		assertEquals(2, shops(list));
	}

	// 地图上点门店, 打电话
	@Test
	public void callStoreFromMap() {
		HomeActivity a = home();
		TestApp.click(a, R.id.rb_navigation_nearbystore);
		TestApp.settle();
		// Opens shop 1's dialog by clicking its marker on the map.
		Dialog dialog = openShop(a, "1");
		assertEquals("口袋汽车越城店", ((TextView) dialog.findViewById(R.id.tv_shop_name)).getText().toString());
		assertEquals("营业时间：08:30-18:00", ((TextView) dialog.findViewById(R.id.tv_shop_time)).getText().toString());
		dialog.findViewById(R.id.bt_call).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0575-88000001", dial.getData().toString());
	}

	// 导航到门店: 没有装高德地图时提示
	@Test
	public void navigateWithoutMapApp() {
		HomeActivity a = home();
		TestApp.click(a, R.id.rb_navigation_nearbystore);
		TestApp.settle();
		Dialog dialog = openShop(a, "1");
		// With activity checking on, an intent that no activity can handle fails to start, as on a
		// device without the map app, which must lead to the toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		dialog.findViewById(R.id.bt_daohang).performClick();
		assertEquals("请先安装高德地图", ShadowToast.getTextOfLatestToast());
	}

	// 口袋商城: 分类, 打开商品列表
	@Test
	public void mallCategoriesOpenGoodsList() {
		HomeActivity a = home();
		TestApp.click(a, R.id.rb_navigation_pocketmall);
		TestApp.settle();
		View m = tab(a, 2);
		assertEquals("口袋商城", text(m, R.id.tv_title));
		ListView left = (ListView) m.findViewById(R.id.lv_left);
		ListView right = (ListView) m.findViewById(R.id.lv_right);
		// Three top-level categories; the right list starts with the first one's children.
		assertEquals(3, left.getAdapter().getCount());
		assertEquals("洗车", name(right, 0));

		// Choosing category 1 swaps the right list to its children, whose first entry is category
		// 75.
		left.performItemClick(left.getAdapter().getView(1, null, left), 1, 1);
		assertEquals("机油保养", name(right, 0));
		right.performItemClick(right.getAdapter().getView(0, null, right), 0, 0);
		Intent goods = shadowOf(a).getNextStartedActivity();
		assertEquals(MallGoodsActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("75", goods.getStringExtra("catid"));
		assertEquals("机油保养", goods.getStringExtra("cate_name"));
	}

	// 标签切换: 底部按钮, 以及首页导航里的"附近门店"、"口袋商城"
	@Test
	public void tabSwitches() {
		HomeActivity a = home();
		// Home is shown first and the stores tab hidden.
		assertFalse(a.getFragmentByIndex(0).isHidden());
		assertTrue(a.getFragmentByIndex(1).isHidden());
		TestApp.click(a, R.id.rb_navigation_pocketmall);
		TestApp.settle();
		assertShown(a, 2);
		TestApp.click(a, R.id.rb_navigation_home);
		assertShown(a, 0);
		// Grid item 5 switches to the stores tab and checks its button; item 6 does the same for
		// the mall.
		navItem(tab(a, 0), 5).performClick();
		assertShown(a, 1);
		assertTrue(a.rb_navigation_nearbystore.isChecked());
		TestApp.click(a, R.id.rb_navigation_home);
		navItem(tab(a, 0), 6).performClick();
		assertShown(a, 2);
		assertTrue(a.rb_navigation_pocketmall.isChecked());
		// The mall opened from the grid still loads its first category.
		assertEquals("洗车", name((ListView) tab(a, 2).findViewById(R.id.lv_right), 0));
	}

	// 下拉刷新后轮播图变少(看着第二张时)或没有了: 圆点跟着变
	@Test
	public void homeCarouselShrinksOnRefresh() throws Exception {
		HomeActivity a = home();
		View h = tab(a, 0);
		ViewGroup points = (ViewGroup) h.findViewById(R.id.ll_point);
		((ViewPager) h.findViewById(R.id.viewpager_home)).setCurrentItem(2, false);
		assertTrue(points.getChildAt(1).isEnabled());
		// The live seed is edited so the next refresh returns one picture; finally puts the
		// original array back for later tests.
		JsonObject index = seed().getAsJsonObject("index");
		JsonArray pics = index.getAsJsonArray("top_pic");
		try {
			JsonArray one = new JsonArray();
			one.add(pics.get(0));
			index.add("top_pic", one);
			TestApp.pull(h.findViewById(R.id.refresh_view));
			TestApp.settle();
			// With one picture left, one dot remains and is lit even though page 2 was shown.
			assertEquals(1, points.getChildCount());
			assertTrue(points.getChildAt(0).isEnabled());
			// One second of main-looper time passes with one picture before that picture is
			// removed too.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			index.add("top_pic", new JsonArray());
			TestApp.pull(h.findViewById(R.id.refresh_view));
			TestApp.settle();
			// No dots remain while the rest of the feed still loads.
			assertEquals(0, points.getChildCount());
			assertEquals("精致洗车", text(h, R.id.tv_left_title));
		} finally {
			index.add("top_pic", pics);
		}
	}

	// 重建(旋转屏幕)后每个标签只有一份; 关掉首页后不留下定时器线程
	@Test
	public void recreateAndCloseHome() throws Exception {
		// Timer threads already alive are noted so only ones started by this activity are checked.
		Set<Thread> before = timers();
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		TestApp.settle();
		c.recreate();
		TestApp.settle();
		int homes = 0;
		int stores = 0;
		// After recreation each tab fragment must be added exactly once.
		for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
			homes += f instanceof HomeFragment && f.isAdded() ? 1 : 0;
			stores += f instanceof NearbyStoresFragment && f.isAdded() ? 1 : 0;
		}
		assertEquals(1, homes);
		assertEquals(1, stores);
		// After destroy every new timer thread gets two seconds to end; the assertion message is
		// its name.
		c.pause().stop().destroy();
		Set<Thread> left = timers();
		left.removeAll(before);
		for (Thread t : left) {
			t.join(2000);
			assertFalse(t.getName(), t.isAlive());
		}
	}

	// 车辆救援: 起初没有救援店铺, 下拉刷新后有了, 再刷新又没有了
	@Test
	public void rescueListRefreshes() throws Exception {
		// Collects the seed shops marked for rescue so their flag can be toggled; finally sets it
		// back to 1.
		List<JsonObject> rescue = new ArrayList<JsonObject>();
		for (JsonElement e : seed().getAsJsonArray("shops")) {
			if (e.getAsJsonObject().get("rescue").getAsInt() == 1) {
				rescue.add(e.getAsJsonObject());
			}
		}
		try {
			setRescue(rescue, 0);
			Activity a = TestApp.start(VehicleRescueActivity.class, null);
			ListView list = (ListView) a.findViewById(R.id.xlv_rescue);
			View empty = a.findViewById(R.id.page_empty);
			assertEquals(View.VISIBLE, empty.getVisibility());
			setRescue(rescue, 1);
			TestApp.pull(list);
			TestApp.settle();
			// With the flag on, three rescue shops are listed and the empty page is gone.
			assertEquals(3, TestApp.rows(list));
			assertEquals(View.GONE, empty.getVisibility());
			setRescue(rescue, 0);
			TestApp.pull(list);
			TestApp.settle();
			assertEquals(0, TestApp.rows(list));
			assertEquals(View.VISIBLE, empty.getVisibility());
			// After the second refresh the header at position 0 shows the idle pull label again.
			TextView header = (TextView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
			assertEquals("下拉刷新", header.getText().toString());
		} finally {
			setRescue(rescue, 1);
		}
	}

	// ---------- helpers ----------

	private static HomeActivity home() {
		// setup() creates, starts and resumes the activity; settling lets the first server answers
		// arrive.
		HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TestApp.settle();
		return a;
	}

	private static View tab(HomeActivity a, int index) {
		// Returns the view of tab 0 to 3.
		return a.getFragmentByIndex(index).getView();
	}

	private static void assertShown(HomeActivity a, int index) {
		// Pending fragment transactions are run first; then exactly the tab at index must be added
		// and not hidden.
		a.getSupportFragmentManager().executePendingTransactions();
		for (int i = 0; i < 4; i++) {
			Fragment f = a.getFragmentByIndex(i);
			assertEquals("tab " + i, i == index, f.isAdded() && !f.isHidden());
		}
	}

	private static View navItem(View home, int position) {
		// Builds the grid item fresh from the adapter.
		GridView grid = (GridView) home.findViewById(R.id.gv_home);
		return grid.getAdapter().getView(position, null, grid);
	}

	/** 气泡上的数字, 隐藏时为 0 */
	private static String badge(View root, int targetId) {
		// The badge is a sibling of the target view; the first BadgeView in the parent is read,
		// and a hidden or absent badge reads as "0".
		ViewGroup parent = (ViewGroup) root.findViewById(targetId).getParent();
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (parent.getChildAt(i) instanceof BadgeView) {
				BadgeView b = (BadgeView) parent.getChildAt(i);
				return b.getVisibility() == View.VISIBLE ? b.getText().toString() : "0";
			}
		}
		return "0";
	}

	private static String name(ListView list, int position) {
		return ((Cate) list.getAdapter().getItem(position)).name;
	}

	private static AMap map(HomeActivity a) {
		// The map is found through the fragment with id R.id.map.
		return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	private static int shops(ListView list) {
		// Counts shops only by removing header and footer rows from the adapter count.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** 点对话框的按钮; 按钮的监听经主线程的消息执行 */
	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 点地图上该门店的覆盖物, 返回弹出的门店对话框 */
	private static Dialog openShop(HomeActivity a, String shopId) {
		// Clicks the marker whose Shop has this id; the click must be handled and open a visible
		// dialog, and an unknown id fails the test.
		for (Marker m : map(a).getMapScreenMarkers()) {
			if (m.getObject() != null && shopId.equals(((Shop) m.getObject()).shop_id)) {
				assertTrue(map(a).performMarkerClick(m));
				Dialog dialog = ShadowDialog.getLatestDialog();
				assertNotNull(dialog);
				assertTrue(dialog.isShowing());
				return dialog;
			}
		}
		throw new AssertionError("没有门店 " + shopId);
	}

	private static void setLocation(double lat, double lng) {
		// A last-known GPS fix must be set before home() so the activity can read it at start.
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** 后台替身的种子数据 (首页内容和门店从它读出), 测试可以临时改它 */
	private static JsonObject seed() throws Exception {
		// The private seed field is read by reflection; the object is live, so edits change later
		// responses until restored.
		Field f = MockServer.class.getDeclaredField("seed");
		f.setAccessible(true);
		return (JsonObject) f.get(TestApp.server());
	}

	private static void setRescue(List<JsonObject> shops, int rescue) {
		for (JsonObject shop : shops) {
			// Overwrites each shop's rescue flag in place in the seed.
			shop.addProperty("rescue", rescue);
		}
	}

	private static Set<Thread> timers() {
		Set<Thread> timers = new HashSet<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// java.util.Timer names its threads "Timer-" followed by a number.
			if (t.getName().startsWith("Timer-")) {
				timers.add(t);
			}
		}
		return timers;
	}

	/** 带上登录用户的 token 和 uid 请求后台 (只用来准备数据) */
	private static String auth(String path, String... kv) {
		// Returns the raw body so tests can match text or read numbers with num().
		return TestApp.post(path, TestApp.auth(kv));
	}

	private static int num(String json, String key) {
		// Reads one integer field from a JSON object body.
		return JsonParser.parseString(json).getAsJsonObject().get(key).getAsInt();
	}
}
