/*
 * Exercises the mall order screens against the shared test server. Most tests log in a fresh buyer
 * with a default car, place orders straight through app/buy/pay at shop 2, and move them between
 * states. They do so by topping up the balance, verifying the ticket and shifting the server clock
 * with addDays, which is turned back in finally. Screens are built with Robolectric and read after
 * settle. Helpers find ViewPager pages by fragment tag and badges by scanning the tab's sibling
 * views. Recommended and custom orders use data held in the app.
 */
package com.belrolix.belrolix;

import static com.belrolix.belrolix.TestApp.auth;
import static com.belrolix.belrolix.TestApp.post;
import static com.belrolix.belrolix.TestApp.row;
import static com.belrolix.belrolix.TestApp.rows;
import static com.belrolix.belrolix.TestApp.settle;
import static com.belrolix.belrolix.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.belrolix.belrolix.activity.CustomOrderActivity;
import com.belrolix.belrolix.activity.CustomOrderDetailsActivity;
import com.belrolix.belrolix.activity.GoodsDetailActivity;
import com.belrolix.belrolix.activity.MallOrderActivity;
import com.belrolix.belrolix.activity.OrderConfirmActivity;
import com.belrolix.belrolix.activity.OrderDetailsActivity;
import com.belrolix.belrolix.activity.PayOrderActivity;
import com.belrolix.belrolix.activity.RecommendOrderActivity;
import com.belrolix.belrolix.activity.RecommendOrderDetailsActivity;
import com.belrolix.belrolix.activity.WriteEvaluationActivity;
import com.belrolix.belrolix.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jauker.widget.BadgeView;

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
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

/** 订单: 商城订单列表和角标、详情、口袋券二维码、支付、退款、评价、再次购买、推荐订单、订制订单 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	private static final String WASH = "5"; // 快速冲洗(五座轿车) 15.00, 不需预约

	@BeforeClass
	public static void server() {
		TestApp.server();
	}

	@Before
	public void touchMode() {
		TestApp.touchMode();
	}

	// 商城订单按状态分页, 页签上有各状态的数量
	@Test
	public void ordersByStateWithBadges() {
		// The fresh buyer has no balance, so this order stays unpaid. Goods 6 and 19 are paid
		// after the top-up, and 19 is also verified, giving one order in each of three states.
		String mobile = buyer();
		order(WASH); // 余额不足: 待付款
		TestApp.server().addBalance(mobile, 100);
		order("6");
		verify(order("19"));
		// order_state 1 opens the page of orders waiting for payment. The badges cover every
		// state.
		Activity a = orders(1);
		assertEquals("3", badge(a, R.id.tv_all));
		assertEquals("1", badge(a, R.id.tv_for_payment));
		assertEquals("1", badge(a, R.id.tv_for_service));
		assertEquals("1", badge(a, R.id.tv_for_evaluate));
		// Page 0 (all) lists all 3 orders.
		assertEquals(3, rows(list(a, 0)));
		ListView toPay = list(a, 1);
		assertEquals(1, rows(toPay));
		View row = row(toPay, 0);
		assertEquals("快速冲洗(五座轿车)", text(row, R.id.tv_good_name));
		assertEquals("口袋汽车柯桥店", text(row, R.id.tv_store_name));
		assertEquals("待付款", text(row, R.id.tv_order_state));
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_to_pay).getVisibility());
		assertEquals("待服务", text(row(list(a, 2), 0), R.id.tv_order_state));
		// 点一行打开订单详情
		toPay.performItemClick(row, 1, 1);
		// The start is read from the application shadow, not the activity's.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
	}

	// 订单详情
	@Test
	public void orderDetails() {
		TestApp.server().addBalance(buyer(), 100);
		String oid = order(WASH);
		Activity d = details(oid);
		assertEquals("待服务", text(d, R.id.tv_order_state));
		assertEquals("订单编号：" + oid, text(d, R.id.tv_order_id));
		assertEquals("口袋汽车柯桥店", text(d, R.id.tv_store_name));
		assertEquals("快速冲洗(五座轿车)", text(d, R.id.tv_goods_name));
		assertEquals("15.00", text(d, R.id.tv_real_price));
		assertEquals("预约时间： 无", text(d, R.id.tv_appointment_date));
		assertTrue(text(d, R.id.tv_user_car).startsWith("奥迪"));
		// The ticket is shown as three groups of four digits.
		assertTrue(text(d, R.id.tv_ticket).matches("口袋券: \\d{4} \\d{4} \\d{4}"));
		assertTrue(text(d, R.id.tv_pay_order_time).startsWith("付款时间： "));
		assertEquals(View.VISIBLE, d.findViewById(R.id.tv_toservice).getVisibility());
		// A paid order not yet served offers a refund on the right button.
		assertEquals("申请退款", text(d, R.id.bt_right));
	}

	// 口袋券的二维码弹框
	@Test
	public void voucherQrCode() throws Exception {
		TestApp.server().addBalance(buyer(), 100);
		String oid = order(WASH);
		Activity d = details(oid);
		click(d, R.id.iv_qrcode);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		ImageView qr = (ImageView) pop.getContentView().findViewById(R.id.iv_popup_qrcode);
		Bitmap bmp = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		// The QR bitmap is two thirds of the screen width, for example 480 → 320.
		assertEquals(d.getResources().getDisplayMetrics().widthPixels * 2 / 3, bmp.getWidth());
		String ticket = view(oid).getAsJsonObject("order_goods").get("ticket").getAsString();
		assertEquals("{\"key\":\"ticket\",\"value\":\"" + ticket + "\"}", decode(bmp));
		// The window is dimmed to 0.6 while the popup shows and back to 1 once it is dismissed.
		assertEquals(0.6f, d.getWindow().getAttributes().alpha, 0.001);
		pop.dismiss();
		assertEquals(1f, d.getWindow().getAttributes().alpha, 0.001);
	}

	// 支付待付款的订单(列表的"去支付")
	@Test
	public void payUnpaidOrder() {
		String mobile = buyer();
		String oid = order(WASH);
		// The top-up comes after the order, so the order stays unpaid while the wallet holds 20.
		TestApp.server().addBalance(mobile, 20);
		Activity a = orders(1);
		click(row(list(a, 1), 0), R.id.tv_to_pay);
		settle();
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(oid, pay.getStringExtra("oid"));
		Activity p = Robolectric.buildActivity(PayOrderActivity.class, pay).setup().get();
		assertEquals("￥15.00", text(p, R.id.tv_pay_money));
		assertEquals("￥20.00", text(p, R.id.tv_balance));
		click(p, R.id.bt_pay);
		settle();
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(p.isFinishing());
		// Status changes to 1 after payment, as in the mall booking test.
		assertEquals(1, view(oid).getAsJsonObject("info").get("status").getAsInt());
	}

	// 已付款的订单申请退款(列表的"取消订单")
	@Test
	public void cancelPaidOrder() {
		TestApp.server().addBalance(buyer(), 100);
		String oid = order(WASH);
		Activity a = orders(2);
		View row = row(list(a, 2), 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_cancel_order).getVisibility());
		click(row, R.id.tv_cancel_order);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("申请退款", shadowOf(dialog).getTitle().toString());
		// In this dialog the negative button submits the refund.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals("您已成功提交了退款申请", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(oid, next.getStringExtra("oid"));
		// A refund request turns status to -1 on the server, shown as 退款审核中.
		assertEquals(-1, view(oid).getAsJsonObject("info").get("status").getAsInt());
		Activity d = details(oid);
		assertEquals("退款审核中", text(d, R.id.tv_order_state));
		assertEquals(View.VISIBLE, d.findViewById(R.id.tv_refunding).getVisibility());
	}

	// 过期未使用的订单申请过期退款(详情的"申请退款")
	@Test
	public void refundExpiredOrder() {
		TestApp.server().addBalance(buyer(), 100);
		String oid = order(WASH);
		// Moves the server clock forward 91 days, which puts the unused order past its expiry.
		// finally moves it back for the other tests.
		TestApp.server().addDays(91);
		try {
			Activity d = details(oid);
			assertEquals("已过期", text(d, R.id.tv_order_state));
			assertEquals(View.INVISIBLE, d.findViewById(R.id.iv_qrcode).getVisibility());
			assertEquals("申请退款", text(d, R.id.bt_right));
			click(d, R.id.tv_torefund);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			settle();
			assertEquals("退款成功", ShadowToast.getTextOfLatestToast());
			assertEquals("已退款", text(d, R.id.tv_order_state));
			assertEquals(View.GONE, d.findViewById(R.id.bt_right).getVisibility());
			// The regex extracts the balance string: 100 − 15 paid + 15 refunded = 100.00.
			assertEquals("100.00", post("app/wallet/balance", auth()).replaceAll(".*\"balance\":\"([^\"]*)\".*", "$1"));
		} finally {
			TestApp.server().addDays(-91);
		}
	}

	// 评价已验证的订单(详情的"去评价")
	@Test
	public void evaluateOrder() {
		TestApp.server().addBalance(buyer(), 100);
		String oid = order(WASH);
		verify(oid);
		Activity d = details(oid);
		click(d, R.id.tv_toevaluate);
		Intent next = shadowOf(d).getNextStartedActivity();
		assertEquals(oid, next.getStringExtra("oid"));
		// The evaluation screen needs the order goods id as well as the order id.
		assertNotNull(next.getStringExtra("ogid"));
		Activity w = Robolectric.buildActivity(WriteEvaluationActivity.class, next).setup().get();
		((RatingBar) w.findViewById(R.id.rb_score)).setRating(4);
		TestApp.type(w, R.id.et_content, "洗得很干净");
		click(w, R.id.bt_right);
		settle();
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		assertTrue(w.isFinishing());
		// A submitted evaluation moves the order to 已完成.
		assertEquals("已完成", view(oid).getAsJsonObject("info").get("status_txt").getAsString());
	}

	// 再次购买(待评价列表)
	@Test
	public void buyAgain() {
		TestApp.server().addBalance(buyer(), 100);
		verify(order(WASH));
		// order_state 3 opens the page of orders to evaluate, where a verified order appears.
		Activity a = orders(3);
		View row = row(list(a, 3), 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_evaluate).getVisibility());
		click(row, R.id.tv_buy_again);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
		Activity g = Robolectric.buildActivity(GoodsDetailActivity.class, next).setup().get();
		settle();
		assertEquals("快速冲洗(五座轿车)", text(g, R.id.tv_goods_name));
	}

	// 推荐订单(本地数据)
	@Test
	public void recommendedOrders() {
		RecommendOrderActivity a = Robolectric.buildActivity(RecommendOrderActivity.class).setup().get();
		settle();
		assertEquals("推荐订单", text(a, R.id.tv_title));
		ListView all = (ListView) a.findViewById(R.id.xlv_recommendorder_all);
		assertEquals(6, rows(all));
		// Changes the local data before the row view is built, so the row shows 已使用.
		a.mAllOrders.get(0).setOrderState(4);
		View row = row(all, 0);
		assertEquals("有效期至: 2015-06-30", text(row, R.id.tv_validity));
		assertEquals("99.0", text(row, R.id.tv_total_price));
		assertEquals("已使用", text(row, R.id.tv_order_state));
		click(row, R.id.tv_buy_again);
		assertEquals("您点击了再次购买", ShadowToast.getTextOfLatestToast());
		all.performItemClick(row, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(RecommendOrderDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("订单详情", text(Robolectric.buildActivity(RecommendOrderDetailsActivity.class, next).setup().get(),
				R.id.tv_title));
		// 待使用页签
		click(a, R.id.rb_not_service);
		settle();
		View tab = a.getSupportFragmentManager().findFragmentById(R.id.fl_content).getView();
		ListView notService = (ListView) tab.findViewById(R.id.xlv_recommendorder_all);
		// The tab may hold no list view. Then its count is taken as 0 and must match the empty
		// local list.
		assertEquals(a.mNotServiceOrders.size(), notService == null ? 0 : rows(notService));
	}

	// 订制订单(本地数据)和预约时间
	@Test
	public void customOrders() {
		Activity a = Robolectric.buildActivity(CustomOrderActivity.class).setup().get();
		settle();
		// Each tab toasts the key of the local data it loads, with a suffix of 0 for all and 1 for
		// accepted.
		assertEquals("key=allCustomOrder0", ShadowToast.getTextOfLatestToast());
		ListView all = (ListView) a.findViewById(R.id.xlv_cutomorder);
		assertEquals(6, rows(all));
		click(a, R.id.rb_accepted);
		settle();
		assertEquals("key=allCustomOrder1", ShadowToast.getTextOfLatestToast());
		all.performItemClick(row(all, 0), 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CustomOrderDetailsActivity.class.getName(), next.getComponent().getClassName());
		Activity d = Robolectric.buildActivity(CustomOrderDetailsActivity.class, next).setup().get();
		click(d, R.id.tv_appointment_time);
		// Item 1 is the afternoon slot.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("下午: 14:00~15:00", text(d, R.id.tv_appointment_time));
	}

	// 评价内容为空不提交; 未付款的订单一天后关闭, 只能再次购买; 别人的订单打不开
	@Test
	public void orderRules() {
		String mobile = buyer();
		// No balance yet, so this order stays unpaid. The second order is paid and verified.
		String oid = order(WASH);
		TestApp.server().addBalance(mobile, 100);
		String paid = order(WASH);
		verify(paid);
		Intent intent = new Intent().putExtra("oid", paid);
		Activity w = Robolectric.buildActivity(WriteEvaluationActivity.class, intent).setup().get();
		click(w, R.id.bt_right);
		settle();
		assertEquals("评价内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(w.isFinishing());
		// Status stays as verification left it, since the empty evaluation is never sent.
		assertEquals(2, view(paid).getAsJsonObject("info").get("status").getAsInt());

		// Two days is past the one-day limit for unpaid orders.
		TestApp.server().addDays(2);
		try {
			Activity d = details(oid);
			assertEquals("已关闭", text(d, R.id.tv_order_state));
			assertEquals(View.VISIBLE, d.findViewById(R.id.tv_buy_again).getVisibility());
			assertEquals(View.INVISIBLE, d.findViewById(R.id.tv_topay).getVisibility());
			assertEquals(View.INVISIBLE, d.findViewById(R.id.tv_real_price).getVisibility());
			// Closed orders no longer count as waiting for payment.
			assertEquals("0", badge(orders(1), R.id.tv_for_payment));
		} finally {
			TestApp.server().addDays(-2);
		}

		// Logs in another user, whose request for the first user's order is refused and closes the
		// screen.
		buyer();
		Activity other = details(oid);
		assertEquals("该消息已失效", ShadowToast.getTextOfLatestToast());
		assertTrue(other.isFinishing());
	}

	// 会话失效, 第一页没取到: 列表滑到底不加载更多, 刷新后正常; 详情点商品行不出错
	@Test
	public void ordersWhenFirstLoadFails() throws Exception {
		TestApp.server().addBalance(buyer(), 100);
		String oid = order(WASH);
		Context c = RuntimeEnvironment.getApplication();
		String token = SharedPreferencesUtils.getString(c, "token", "");
		// A stale token makes the first loads fail. isLoginAgainFlag is set so the re-login prompt
		// is not shown again, and finally clears it.
		SharedPreferencesUtils.saveString(c, "token", "stale");
		BaseApplication.isLoginAgainFlag = true; // 已提示过重新登录
		try {
			Activity a = orders(0);
			Activity d = details(oid);
			// The real token is restored only after both screens failed their first load, so the
			// later reload succeeds.
			SharedPreferencesUtils.saveString(c, "token", token);
			click(d, R.id.rl_goods_info);
			// With no goods data, clicking the goods row starts nothing.
			assertNull(shadowOf(d).getNextStartedActivity());
			ListView all = list(a, 0);
			// Stopping the scroll at the bottom must not load a next page after a failed first
			// page. The pull refresh then loads the one order.
			TestApp.scrollStop(all);
			settle();
			TestApp.pull(all);
			settle();
			assertEquals(1, rows(list(a, 0)));
		} finally {
			BaseApplication.isLoginAgainFlag = false;
		}
	}

	// 预约日期最早为本地的今天(过了最后时段为明天)零点; 换了日期要重选时段
	@Test
	public void bookingDayAndSlot() {
		TimeZone zone = TimeZone.getDefault();
		// Fixes the time zone so that the test's midnight and the app's agree. finally restores
		// it.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			TestApp.login();
			Activity detail = TestApp.start(GoodsDetailActivity.class, new Intent().putExtra("gid", "1"));
			click(detail, R.id.tv_buy_now);
			Activity confirm = TestApp.start(OrderConfirmActivity.class, shadowOf(detail).getNextStartedActivity());
			Calendar day = Calendar.getInstance();
			// At 17:00 or later the earliest bookable day is tomorrow.
			if (day.get(Calendar.HOUR_OF_DAY) >= 17) { // 最后时段到 17:00
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
			// Midnight of the earliest day, compared with the picker's minimum date.
			day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			day.set(Calendar.MILLISECOND, 0);
			// Round 1 picks the earliest day + 1 and a slot. Round 2 picks + 2, which clears the
			// slot back to 预约时间.
			for (int i = 1; i <= 2; i++) {
				click(confirm, R.id.tv_choose_date);
				DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
				assertEquals(day.getTimeInMillis(), picker.getDatePicker().getMinDate());
				Calendar pick = (Calendar) day.clone();
				pick.add(Calendar.DAY_OF_MONTH, i);
				picker.updateDate(pick.get(Calendar.YEAR), pick.get(Calendar.MONTH), pick.get(Calendar.DAY_OF_MONTH));
				picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
				settle();
				if (i == 1) {
					click(confirm, R.id.tv_choose_time);
					settle();
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
					assertEquals("上午8:30-12:00", text(confirm, R.id.tv_choose_time));
				}
			}
			assertEquals("预约时间", text(confirm, R.id.tv_choose_time));
			click(confirm, R.id.tv_choose_shop);
			assertEquals("该商品必须选择预约时间", ShadowToast.getTextOfLatestToast());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	// 重建(如旋转)后订制订单、推荐订单的容器里只有一个页签
	@Test
	public void orderTabsAfterRecreate() {
		// Each activity is set up, recreated, and must then hold exactly one page in fl_content.
		for (Class<? extends Activity> c : Arrays.asList(CustomOrderActivity.class, RecommendOrderActivity.class)) {
			ActivityController<? extends Activity> ctl = Robolectric.buildActivity(c).setup();
			settle();
			ctl.recreate();
			settle();
			assertEquals(1, ((ViewGroup) ctl.get().findViewById(R.id.fl_content)).getChildCount());
		}
	}

	// ---------- helpers ----------

	/** 登录一个新用户并给他添一辆默认车, 返回手机号 */
	private static String buyer() {
		String mobile = TestApp.login();
		// Gives the new buyer a default car, which confirming an order needs.
		post("app/selectcar/addauto", auth("auto_id", "10011"));
		return mobile;
	}

	/** 在柯桥店下单(余额够就付款), 返回 oid */
	private static String order(String gid) {
		// Uses shop 2. The reply carries the new order's oid.
		return json(post("app/buy/pay", auth("gid", gid, "shop_id", "2"))).get("oid").getAsString();
	}

	private static JsonObject view(String oid) {
		return json(post("app/order/view", auth("oid", oid)));
	}

	/** 门店验证口袋券: 订单变为待评价 */
	private static void verify(String oid) {
		// Fails the test unless the server accepts the order's ticket.
		assertTrue(TestApp.server().verifyTicket(view(oid).getAsJsonObject("order_goods").get("ticket").getAsString()));
	}

	private static JsonObject json(String s) {
		return JsonParser.parseString(s).getAsJsonObject();
	}

	private static Activity orders(int state) {
		// order_state selects the page shown first: 0 all, 1 to pay, 2 to serve, 3 to evaluate.
		Activity a = Robolectric.buildActivity(MallOrderActivity.class, new Intent().putExtra("order_state", state))
				.setup().get();
		settle();
		return a;
	}

	private static Activity details(String oid) {
		Activity d = Robolectric.buildActivity(OrderDetailsActivity.class, new Intent().putExtra("oid", oid)).setup()
				.get();
		settle();
		return d;
	}

	/** ViewPager 中第 page 页的订单列表 */
	private static ListView list(Activity a, int page) {
		View v = ((FragmentActivity) a).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager_order + ":" + page).getView();
		return (ListView) v.findViewById(R.id.xlv_mallorder_all);
	}

	/** 读出二维码的内容 */
	private static String decode(Bitmap bmp) throws Exception {
		// Reads every pixel as an ARGB int. RGBLuminanceSource turns these into brightness for the
		// QR reader, which throws if it finds no code.
		int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), pixels);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}

	private static void click(View v, int id) {
		v.findViewById(id).performClick();
	}

	private static void click(Activity a, int id) {
		TestApp.click(a, id);
	}

	/** 页签上角标的数字, 不显示时为 "0" */
	private static String badge(Activity a, int tab) {
		// The badge is a sibling of the tab view in the same parent. The first BadgeView found is
		// read, and a hidden or missing badge gives "0".
		ViewGroup box = (ViewGroup) a.findViewById(tab).getParent();
		for (int i = 0; i < box.getChildCount(); i++) {
			if (box.getChildAt(i) instanceof BadgeView) {
				BadgeView b = (BadgeView) box.getChildAt(i);
				return b.getVisibility() == View.VISIBLE ? b.getText().toString() : "0";
			}
		}
		return "0";
	}
}
