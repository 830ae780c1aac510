/*
 * Checks the message centre and push notifications. readMessages first makes a real order message
 * by buying with balance and having the server verify the ticket. It then reads both message pages
 * and follows each row to where it leads. pushOpensTarget sends pass-through payloads to the app
 * as broadcasts, takes the notification posted under id 100, and fires its content intent. It then
 * checks which activities start, depending on whether a running task has HomeActivity at its base.
 */
package com.belrolix.belrolix;

import static com.belrolix.belrolix.TestApp.auth;
import static com.belrolix.belrolix.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.belrolix.belrolix.activity.HomeActivity;
import com.belrolix.belrolix.activity.MessageCenterActivity;
import com.belrolix.belrolix.activity.MyPocketWalletActivity;
import com.belrolix.belrolix.activity.OrderDetailsActivity;
import com.belrolix.belrolix.activity.WebViewActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** 消息中心与推送通知 */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	/**
	 * Runs once before this class's tests. Later calls to TestApp.server() return the object that
	 * adds balance, verifies tickets and gives the base URL.
	 */
	@BeforeClass
	public static void server() {
		TestApp.server();
	}

	// 消息: 未读标记, 点开后已读; 订单消息打开订单详情, 系统消息打开网页
	@Test
	public void readMessages() throws Exception {
		String mobile = TestApp.login();
		// Verifying the ticket is what puts the 服务验证 message at the top of the first page.
		String oid = verifiedOrder(mobile);
		// setup() runs the full lifecycle, so the message requests are sent before settle.
		FragmentActivity a = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		TestApp.settle();
		assertEquals("消息中心", TestApp.text(a, R.id.tv_title));

		// 我的消息: 最新一条是订单的服务验证
		View row = row(a, 0, 0);
		assertEquals("服务验证", text(row, R.id.tv_message_title));
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_new).getVisibility());
		row.performClick();
		TestApp.settle();
		// The same row view is updated in place once the message is opened.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.tv_new).getVisibility());
		Intent order = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderDetailsActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(oid, order.getStringExtra("oid"));
		// Reads the first message back from the server and checks that opening it recorded a
		// readtime.
		JSONObject first = new JSONObject(TestApp.post("app/msg", auth("type", "1"))).getJSONArray("list").getJSONObject(0);
		assertTrue(first.has("readtime"));
		// A freshly built row is also marked read, so the adapter's data changed and not just the
		// old view.
		assertEquals(View.INVISIBLE, row(a, 0, 0).findViewById(R.id.tv_new).getVisibility());

		// 系统消息: 带网址的活动打开网页
		row = row(a, 1, 0);
		assertEquals("活动", text(row, R.id.tv_message_title));
		row.performClick();
		TestApp.settle();
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The activity's URL is the server base plus the page path.
		assertEquals(TestApp.server().getUrl() + "page/summer.html", page.getStringExtra("url"));
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		WebView wv = (WebView) web.findViewById(R.id.webview);
		// WebViewActivity loads exactly the url extra it was given.
		assertEquals(page.getStringExtra("url"), shadowOf(wv).getLastLoadedUrl());
	}

	// 推送: 透传 → 通知 → 点击; 应用在运行时打开 [首页, 目标], 不在时经首页的 PushBundle 打开目标
	@Test
	public void pushOpensTarget() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);

		// 应用在运行: 钱包
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(app, HomeActivity.class);
		shadowOf(am).setTasks(Arrays.asList(task));
		// Type wallet with an empty id.
		Notification n = push(app, nm, "{\"msg\":\"您的钱包到账100元\",\"type\":\"wallet\",\"id\":\"\"}");
		assertEquals("口袋汽车", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("您的钱包到账100元", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("口袋汽车有通知来啦", n.tickerText.toString());
		n.contentIntent.send();
		// Runs the work the sent PendingIntent queued on the main looper, so the starts are
		// recorded.
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity 从最后启动的取起
		assertEquals(MyPocketWalletActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// 应用在运行: 订单
		push(app, nm, "{\"msg\":\"订单已验证\",\"type\":\"order\",\"id\":\"20200101001\"}").contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent order = shadowOf(app).getNextStartedActivity();
		assertEquals(OrderDetailsActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("20200101001", order.getStringExtra("oid"));
		// Drops the HomeActivity start that came with the order, so the next checks see only new
		// starts.
		shadowOf(app).getNextStartedActivity();

		// 应用在运行: 其他类型, 或进程重启后内存中没有推送信息, 只打开首页
		push(app, nm, "{\"msg\":\"夏季活动\",\"type\":\"activity\",\"id\":\"\"}").contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Clearing pushInfo reproduces a process restart. The click broadcast is sent directly
		// because no notification holds the data.
		BaseApplication.getApplication().pushInfo = null;
		app.sendBroadcast(new Intent("com.belrolix.belrolix.Notification_Click"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// 应用不在运行: 启动首页, 首页打开消息中心
		shadowOf(am).setTasks(Arrays.<ActivityManager.RunningTaskInfo>asList());
		push(app, nm, "{\"msg\":\"您有新消息\",\"type\":\"msg\",\"id\":\"\"}").contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
		// HomeActivity, built from the launch intent, reads the pushed data and opens the message
		// centre itself.
		FragmentActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
		TestApp.settle();
		assertEquals(MessageCenterActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/** 像个推服务一样把透传数据广播给 PushReceiver, 返回它发出的通知 */
	private static Notification push(Application app, NotificationManager nm, String json) {
		// The action is the fixed prefix plus the package name. setPackage limits delivery to this
		// app's receivers.
		Intent intent = new Intent("com.igexin.sdk.action." + app.getPackageName());
		intent.setPackage(app.getPackageName());
		intent.putExtra("action", 10001);
		// The payload is sent as the bytes of the JSON text. taskid and messageid are fixed
		// values.
		intent.putExtra("payload", json.getBytes());
		intent.putExtra("taskid", "task1");
		intent.putExtra("messageid", "msg1");
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the notification posted under id 100.
		return shadowOf(nm).getNotification(100);
	}

	/** 下单 (余额支付) 并由门店验证, 用户因此收到一条订单消息; 返回订单号 */
	private static String verifiedOrder(String mobile) throws Exception {
		TestApp.post("app/selectcar/addauto", auth("auto_id", "10011"));
		// 100 covers goods 5 (15.00), so app/buy/pay pays the order at once.
		TestApp.server().addBalance(mobile, 100);
		String oid = new JSONObject(TestApp.post("app/buy/pay", auth("gid", "5", "shop_id", "1"))).getString("oid");
		JSONObject view = new JSONObject(TestApp.post("app/order/view", auth("oid", oid)));
		// Fails the test if the server rejects the ticket.
		assertTrue(TestApp.server().verifyTicket(view.getJSONObject("order_goods").getString("ticket")));
		return oid;
	}

	/** 第 tab 页消息列表的第 i 行 */
	private static View row(FragmentActivity a, int tab, int i) {
		View root = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.item_vPager + ":" + tab)
				.getView();
		ListView lv = (ListView) root.findViewById(R.id.xlv);
		// Skips the header views so that i counts data rows.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}
}
