/*
 * Runs the mall screens end to end under Robolectric against the shared test server: goods lists
 * by category and by model, goods detail, the shop map, order confirmation and payment. Each test
 * starts an activity, waits with TestApp.settle for replies, and follows each change of screen by
 * taking the next started Intent from the shadow and launching it through open. Results are
 * checked both in views and on the server, by posting with the uid and token the app saved. The
 * order of clicks inside a test matters, because each later screen is built only from the intent
 * the earlier one started.
 */
package com.belrolix.belrolix;

import static com.belrolix.belrolix.TestApp.row;
import static com.belrolix.belrolix.TestApp.rows;
import static com.belrolix.belrolix.TestApp.start;
import static com.belrolix.belrolix.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.Marker;
import com.belrolix.belrolix.activity.ChooseBrandActivity;
import com.belrolix.belrolix.activity.ChooseRedpaperActivity;
import com.belrolix.belrolix.activity.ChooseShopActivity;
import com.belrolix.belrolix.activity.GoodsDetailActivity;
import com.belrolix.belrolix.activity.LoginActivity;
import com.belrolix.belrolix.activity.MallGoodsActivity;
import com.belrolix.belrolix.activity.MapActivity;
import com.belrolix.belrolix.activity.OrderConfirmActivity;
import com.belrolix.belrolix.activity.PayOrderActivity;
import com.belrolix.belrolix.activity.ScreeningActivity;
import com.belrolix.belrolix.fragment.MallGoodsListFragment;
import com.belrolix.belrolix.utils.Md5Utils;
import com.belrolix.belrolix.utils.SharedPreferencesUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.Callable;

/** 商城: 商品列表、筛选、商品详情、服务店铺地图、预约下单与支付 */
@RunWith(RobolectricTestRunner.class)
public class MallTest {

	/**
	 * Runs once before this class's tests. The same TestApp.server() call is used later to add
	 * balance and verify tickets.
	 */
	@BeforeClass
	public static void server() {
		TestApp.server();
	}

	// 分类的商品列表: 种类标签, 每页 20 条, 查看更多, 切换标签, 点商品进详情
	@Test
	public void goodsListWithTabsAndLoadMore() {
		// catid selects the category whose goods and tabs are listed. cate_name becomes the title.
		FragmentActivity a = start(MallGoodsActivity.class, new Intent().putExtra("catid", "1").putExtra("cate_name", "洗车"));
		assertEquals("洗车", TestApp.text(a, R.id.tv_title));
		assertEquals("全部,普通洗车,精致洗车", tabs(a));
		// Page 0 of the ViewPager belongs to the 全部 tab, so this list holds goods of every kind in
		// the category.
		ListView all = goodsList(a, 0);
		assertEquals(20, rows(all));
		assertEquals("普通洗车(五座轿车)", text(row(all, 0), R.id.tv_goods_name));
		assertEquals("￥25.00", text(row(all, 0), R.id.tv_price));
		// The goods detail test shows this goods at 25 with an original price of 35, and 25 / 35 ≈
		// 0.714 is shown as 7.1折.
		assertEquals("7.1折", text(row(all, 0), R.id.tv_discount));

		// more() builds the footer view at the last adapter position. Clicking it loads the next
		// page, and 20 rising to 22 means that page had 2 rows, which is why the footer is then
		// hidden.
		more(all).performClick();
		TestApp.settle();
		assertEquals(22, rows(all));
		assertEquals(View.GONE, more(all).getVisibility());
		// 单价商品的行被多规格商品复用时不留原价
		View reused = row(all, 0);
		// Passes the same view back as convertView each time, so the adapter rebinds a row that
		// first showed a single-price goods. The loop ends only at a row whose price holds the '~'
		// range mark.
		for (int i = 0; !text(reused, R.id.tv_price).contains("~"); i++) {
			reused = all.getAdapter().getView(all.getHeaderViewsCount() + i, reused, all);
		}
		assertEquals(View.GONE, reused.findViewById(R.id.tv_original_price).getVisibility());

		((ViewGroup) ((ViewGroup) a.findViewById(R.id.tab_indicator)).getChildAt(0)).getChildAt(2).performClick();
		ListView fine = goodsList(a, 2);
		assertEquals(15, rows(fine));
		assertEquals("精致洗车(五座轿车)", text(row(fine, 0), R.id.tv_goods_name));

		// The view of data row 0 is passed with position 1. The started intent carries that goods'
		// gid, "3".
		fine.performItemClick(row(fine, 0), 1, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("gid"));
	}

	// 筛选: 选一个型号, 回到该分类的商品列表, 标签只剩有该型号的品牌, 每页只列该型号
	@Test
	public void filterByModel() {
		// 列表到达之前点筛选: 还没有可筛的
		Activity early = Robolectric.buildActivity(MallGoodsActivity.class, new Intent().putExtra("catid", "3")).create().get();
		TestApp.click(early, R.id.bt_right);
		assertNull(shadowOf(early).getNextStartedActivity());
		Activity a = start(MallGoodsActivity.class, new Intent().putExtra("catid", "3").putExtra("cate_name", "轮胎"));
		assertEquals("全部,米其林,普利司通,马牌", tabs(a));
		TestApp.click(a, R.id.bt_right);
		// ScreeningActivity is opened only after the list has arrived. For this category the kind
		// list is hidden and only models are offered.
		Activity s = open(a, ScreeningActivity.class);
		assertEquals(View.GONE, s.findViewById(R.id.lv_kind).getVisibility());
		ListView models = (ListView) s.findViewById(R.id.lv_model);
		assertEquals("205/55R16", models.getAdapter().getItem(0));
		// Choosing a model finishes the screening screen. It starts a new MallGoodsActivity, which
		// the next open() picks up from s, and does not return a result.
		models.performItemClick(models.getAdapter().getView(0, null, models), 0, 0);
		assertTrue(s.isFinishing());

		FragmentActivity filtered = (FragmentActivity) open(s, MallGoodsActivity.class);
		// 普利司通 drops out because it has no goods in 205/55R16. 全部 then lists 2 goods with the 马牌
		// one second, and page 2 (马牌) lists 1.
		assertEquals("全部,米其林,马牌", tabs(filtered));
		ListView all = goodsList(filtered, 0);
		assertEquals(2, rows(all));
		assertEquals("马牌 CC6 205/55R16", text(row(all, 1), R.id.tv_goods_name));
		assertEquals(1, rows(goodsList(filtered, 2)));
	}

	// 商品详情: 名称、价格、折扣、评分、评论数, 四个图文标签
	@Test
	public void goodsDetail() {
		// gid 1 is the same goods seen first in the 洗车 list.
		Activity a = start(GoodsDetailActivity.class, new Intent().putExtra("gid", "1"));
		assertEquals("普通洗车(五座轿车)", TestApp.text(a, R.id.tv_goods_name));
		assertEquals("￥25.00", TestApp.text(a, R.id.tv_real_price));
		assertEquals("￥35.00", TestApp.text(a, R.id.tv_original_price));
		assertEquals("7.1折", TestApp.text(a, R.id.tv_zhekou));
		assertEquals("4.5", TestApp.text(a, R.id.tv_score));
		assertEquals("2条评论", TestApp.text(a, R.id.tv_evaluate_amount));
		WebView details = (WebView) a.findViewById(R.id.webview_goods_details);
		// The detail HTML is loaded with loadDataWithBaseURL as soon as data arrives. The shadow
		// records that last call, so the text can be checked before any tab is clicked.
		assertTrue(shadowOf(details).getLastLoadDataWithBaseURL().data.contains("原厂标准"));

		// Switching to the details tab shows its WebView and hides the notes WebView.
		TestApp.click(a, R.id.rb_goods_details);
		assertEquals(View.VISIBLE, details.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.webview_notes).getVisibility());

		// 详情到达之前, 已登录的用户点立即购买、查看店铺
		TestApp.login();
		// create() only, so the detail reply has not arrived when both buttons are clicked.
		Activity early = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent().putExtra("gid", "1")).create().get();
		TestApp.click(early, R.id.tv_buy_now);
		TestApp.click(early, R.id.rl_check);
		// Neither click starts an activity while the goods data is missing, even for a logged-in
		// user.
		assertNull(shadowOf(early).getNextStartedActivity());
		TestApp.settle(); // 详情的应答在本测试里落地
	}

	// 商品的服务店铺: 地图上每家一个标记(近的在前), 点标记显示店名和电话
	@Test
	public void goodsShopsOnMap() {
		// gid 41 is a goods served by three shops.
		Activity detail = start(GoodsDetailActivity.class, new Intent().putExtra("gid", "41"));
		TestApp.click(detail, R.id.rl_check);
		TestApp.settle();
		// rl_check starts MapActivity only after the shop list reply has settled.
		FragmentActivity map = (FragmentActivity) open(detail, MapActivity.class);
		AMap aMap = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// One marker per shop, so three.
		assertEquals(3, aMap.getMapScreenMarkers().size());
		Marker nearest = aMap.getMapScreenMarkers().get(0);
		assertTrue(aMap.performMarkerClick(nearest));
		// The toast joins the store name and the phone number with two spaces.
		assertEquals("口袋汽车越城店  0575-88000001", ShadowToast.getTextOfLatestToast());
	}

	// 预约服务: 详情 → 确认订单(日期、时段、店铺; 未选店铺不能下单) → 红包 + 余额支付
	@Test
	public void bookServiceAndPayWithRedpaperAndBalance() {
		// The user has a default car, which orderRules shows is needed before an order is
		// confirmed.
		String mobile = userWithCar();
		// 15 is too little for the 25 price on its own but enough once the discounts are applied:
		// 25 − 5 − 10 leaves 10, and 15 − 10 = 5 stays in the wallet.
		TestApp.server().addBalance(mobile, 15);
		Activity detail = start(GoodsDetailActivity.class, new Intent().putExtra("gid", "1"));
		TestApp.click(detail, R.id.tv_buy_now);
		Activity confirm = open(detail, OrderConfirmActivity.class);
		// Before a shop is chosen the screen shows 商家有优惠, meaning a discount is available. The
		// amount is applied only once a shop is set.
		assertEquals("品种：美容服务", TestApp.text(confirm, R.id.tv_kind));
		assertEquals("商家有优惠", TestApp.text(confirm, R.id.tv_shop_discount_txt));
		TestApp.click(confirm, R.id.tv_confirm_order);
		assertEquals("请选择服务店铺", ShadowToast.getTextOfLatestToast());

		// 明天, 第一个时段
		TestApp.click(confirm, R.id.tv_choose_date);
		// Tomorrow is always at or after the earliest bookable day, which bookingDayAndSlot shows
		// is today or, after 17:00, tomorrow.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		TestApp.settle();
		// The format the server stores the reserve day in. Calendar.MONTH counts from 0, so 1 is
		// added; for example, index 0 becomes "01".
		String date = String.format("%d-%02d-%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
				day.get(Calendar.DAY_OF_MONTH));
		TestApp.click(confirm, R.id.tv_choose_time);
		TestApp.settle();
		// Item 0 is the first slot, 上午8:30-12:00.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TestApp.settle();
		assertEquals("上午8:30-12:00", TestApp.text(confirm, R.id.tv_choose_time));

		chooseShop(confirm, "口袋汽车越城店");
		assertEquals("商家已优惠", TestApp.text(confirm, R.id.tv_shop_discount_txt));
		// The shop discount of 5 takes 25 down to 20.
		assertEquals("-￥5.0", TestApp.text(confirm, R.id.tv_shop_discount));
		assertEquals("￥20.0", TestApp.text(confirm, R.id.tv_price));

		TestApp.click(confirm, R.id.tv_confirm_order);
		TestApp.settle();
		Activity pay = open(confirm, PayOrderActivity.class);
		assertEquals("￥20.00", TestApp.text(pay, R.id.tv_order_money));
		assertEquals("￥15.00", TestApp.text(pay, R.id.tv_balance));
		TestApp.click(pay, R.id.rl_redpaper);
		// peek leaves the intent queued so open() can still take it. The same intent is needed
		// below to route the result back to pay.
		Intent request = shadowOf(pay).peekNextStartedActivity();
		Activity reds = open(pay, ChooseRedpaperActivity.class);
		ListView list = (ListView) reds.findViewById(R.id.lv_redpaper);
		list.performItemClick(row(list, 0), 1, 0);
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_redpaper_checked).getVisibility());
		TestApp.click(reds, R.id.bt_right);
		// Hands the red packet screen's result intent to pay as the answer to the request above.
		shadowOf(pay).receiveResult(request, 0, shadowOf(reds).getResultIntent());
		// A 10 red packet off the 20 order leaves 10 to pay.
		assertEquals("-￥10.00", TestApp.text(pay, R.id.tv_redpaper));
		assertEquals("￥10.00", TestApp.text(pay, R.id.tv_pay_money));

		TestApp.click(pay, R.id.bt_pay);
		TestApp.settle();
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// A successful payment finishes the pay screen and also the confirm and detail screens
		// behind it.
		assertTrue(pay.isFinishing() && confirm.isFinishing() && detail.isFinishing());
		// This new user has only this order, so index 0 is the one just paid.
		JsonObject order = orders().get(0).getAsJsonObject();
		assertEquals(1, order.get("status").getAsInt());
		assertEquals("10.00", order.get("pay_money").getAsString());
		assertEquals(date, order.get("reserve_day").getAsString());
		assertEquals("1", order.get("shop_id").getAsString());
		// 15 − 10 = 5 left in the wallet.
		assertEquals("5.00", ask("app/wallet/balance").get("balance").getAsString());
	}

	// 余额不足时经支付宝支付: 未付款时订单留在待付款, 再次支付成功后待服务
	@Test
	public void payThroughAlipay() {
		// No balance is added, so paying for goods 5 (15.00) goes through PayTask.
		userWithCar();
		Activity detail = start(GoodsDetailActivity.class, new Intent().putExtra("gid", "5"));
		TestApp.click(detail, R.id.tv_buy_now);
		Activity confirm = open(detail, OrderConfirmActivity.class);
		chooseShop(confirm, "口袋汽车柯桥店");
		TestApp.click(confirm, R.id.tv_confirm_order);
		TestApp.settle();
		final Activity pay = open(confirm, PayOrderActivity.class);
		TestApp.click(pay, R.id.bt_pay);
		// Waits until the failed payment's toast appears.
		TestApp.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "支付未完成".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// An unfinished payment leaves the pay screen open, so it can be tried again.
		assertTrue(!pay.isFinishing());
		JsonObject order = orders().get(0).getAsJsonObject();
		assertEquals("待付款", order.get("status_txt").getAsString());
		assertEquals("15.00", order.get("money").getAsString());

		// The second attempt succeeds only while setPaid is true. finally turns it back off so
		// later tests start unpaid.
		PayTask.setPaid(true);
		try {
			TestApp.click(pay, R.id.bt_pay);
			TestApp.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return pay.isFinishing();
				}
			});
		} finally {
			PayTask.setPaid(false);
		}
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// The retry pays the same order and does not create a second one.
		assertEquals(1, orders().size());
		assertEquals("待服务", orders().get(0).getAsJsonObject().get("status_txt").getAsString());
	}

	// 下单的前提: 未登录 → 登录; 未选日期不能选时段; 预约商品未选时间不能选店铺; 选店铺须选中一家; 没有默认车型 → 选车型
	@Test
	public void orderRules() {
		// No login yet, so buying sends the user to LoginActivity with a toast.
		Activity detail = start(GoodsDetailActivity.class, new Intent().putExtra("gid", "1"));
		TestApp.click(detail, R.id.tv_buy_now);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		TestApp.login();
		TestApp.click(detail, R.id.tv_buy_now);
		Activity confirm = open(detail, OrderConfirmActivity.class);
		// A time slot can't be picked before a date.
		TestApp.click(confirm, R.id.tv_choose_time);
		assertEquals("请先选择预约日期", ShadowToast.getTextOfLatestToast());
		// Goods 1 needs a booking time, so the shop can't be picked before the time.
		TestApp.click(confirm, R.id.tv_choose_shop);
		assertEquals("该商品必须选择预约时间", ShadowToast.getTextOfLatestToast());

		// Goods 5 needs no booking time, so its shop list opens at once.
		Activity other = start(GoodsDetailActivity.class, new Intent().putExtra("gid", "5"));
		TestApp.click(other, R.id.tv_buy_now);
		confirm = open(other, OrderConfirmActivity.class);
		TestApp.click(confirm, R.id.tv_choose_shop);
		Activity shops = open(confirm, ChooseShopActivity.class);
		// Confirming with no shop selected keeps the screen open with a toast.
		TestApp.click(shops, R.id.bt_right);
		assertEquals("请选择服务店铺", ShadowToast.getTextOfLatestToast());
		chooseShop(confirm, "口袋汽车越城店");
		TestApp.click(confirm, R.id.tv_confirm_order);
		// The user from TestApp.login() has no default car, so confirming starts brand selection.
		assertEquals("请先设置默认车型", ShadowToast.getTextOfLatestToast());
		assertEquals(ChooseBrandActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
	}

	// ---------- helpers ----------

	/** 打开 from 刚启动的界面 */
	private static Activity open(Activity from, Class<? extends Activity> c) {
		// getNextStartedActivity takes the intent off the queue, so each started screen is opened
		// once. The assertion checks that the screen is of the expected class.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return start(c, intent);
	}

	/** 确认订单 → 选择店铺 → 选中 name → 确定, 结果回到确认订单 */
	private static void chooseShop(Activity confirm, String name) {
		TestApp.click(confirm, R.id.tv_choose_shop);
		// peek leaves the intent for open() and keeps it for routing the result back below.
		Intent request = shadowOf(confirm).peekNextStartedActivity();
		Activity shops = open(confirm, ChooseShopActivity.class);
		assertEquals("选择店铺", TestApp.text(shops, R.id.tv_title));
		ListView list = (ListView) shops.findViewById(R.id.lv_shops);
		// Clicks each row whose store name matches. If none matches, nothing is selected and the
		// final assertion fails.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(text(row(list, i), R.id.tv_store_name))) {
				list.performItemClick(row(list, i), i, i);
			}
		}
		TestApp.click(shops, R.id.bt_right);
		// Routes the shop screen's result into confirm as the answer to the request above.
		shadowOf(confirm).receiveResult(request, 0, shadowOf(shops).getResultIntent());
		assertEquals(name, TestApp.text(confirm, R.id.tv_choose_shop));
	}

	/** 新用户, 车库里有一辆默认车, 经登录页登录; 返回手机号 */
	private static String userWithCar() {
		// The new account is first logged in through the API to get a uid and token for adding the
		// car. The app's own login comes after.
		String mobile = TestApp.newUser();
		JsonObject login = JsonParser.parseString(TestApp.post("app/login", "mobile", mobile, "password",
				Md5Utils.encode(TestApp.PASSWORD))).getAsJsonObject();
		TestApp.post("app/selectcar/addauto", "uid", login.get("uid").getAsString(), "token",
				login.get("token").getAsString(), "auto_id", "10011");
		// Logs in through the login page, so the app saves its own uid and token for ask().
		TestApp.login(mobile);
		return mobile;
	}

	/** 以 app 保存的 uid/token 向后台查询 */
	private static JsonObject ask(String path) {
		Context c = RuntimeEnvironment.getApplication();
		// Missing keys read as empty strings.
		return JsonParser.parseString(TestApp.post(path, "uid", SharedPreferencesUtils.getString(c, "uid", ""),
				"token", SharedPreferencesUtils.getString(c, "token", ""))).getAsJsonObject();
	}

	private static JsonArray orders() {
		return ask("app/order").getAsJsonArray("list");
	}

	/** 标签栏上的标签文字, 以逗号相连 */
	private static String tabs(Activity a) {
		// The first child of tab_indicator holds one TextView per tab.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tab_indicator)).getChildAt(0);
		String names = "";
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// Puts a comma before every tab but the first, giving for example "全部,普通洗车,精致洗车".
			names += (i > 0 ? "," : "") + ((TextView) tabs.getChildAt(i)).getText();
		}
		return names;
	}

	/** 列表底部的"查看更多" */
	private static View more(ListView lv) {
		// The last adapter position is the "查看更多" footer, and its first child is the clickable
		// view. A fresh view is built on every call because convertView is null.
		return ((ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0);
	}

	/** 第 i 个标签页的商品列表 */
	private static ListView goodsList(FragmentActivity a, int i) {
		MallGoodsListFragment f = (MallGoodsListFragment) a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
		return (ListView) f.getRootView().findViewById(R.id.xlv_goods);
	}
}
