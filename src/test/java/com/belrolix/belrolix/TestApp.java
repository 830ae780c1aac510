/*
 * Shared helpers for the Robolectric tests: one lazily started mock server whose URL is published
 * as belrolix.url, a settle loop that pumps the main looper until the xUtils HTTP executor is
 * idle, user registration and UI login, activity start, view and list-row access, simulated touch
 * gestures, and raw form posts to the mock server. The expected order is server() first, then
 * newUser or login, then starting screens; after any action that sends a request, settle() (or
 * waitFor) must run before assertions. The static server and the users counter are shared by every
 * test class in the JVM.
 */
package com.belrolix.belrolix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrolix.belrolix.activity.LoginActivity;
import com.belrolix.belrolix.utils.Md5Utils;
import com.belrolix.belrolix.utils.SharedPreferencesUtils;
import com.belrolix.server.MockServer;
import com.lidroid.xutils.HttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/** 测试的公共部分: 进程内的后台替身(HttpHelper 的地址指向它)、等待网络应答、登录 */
public final class TestApp {

	/**
	 * Created once by server() and shared by all test classes running in the same JVM.
	 */
	private static MockServer server;
	/**
	 * Bumped by newUser so successive users in one run get different numbers.
	 */
	private static int users;

	public static final String PASSWORD = "123456";

	/** 第一次调用时在 127.0.0.1 的空闲端口上启动后台替身, 在 app 的类加载之前设好 belrolix.url */
	public static synchronized MockServer server() {
		// The null check inside the synchronized method makes the start happen once; port 0 lets
		// the system pick a free port.
		if (server == null) {
			try {
				server = MockServer.start(0);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			// Set only after a successful start; if start throws, server stays null and the next
			// call tries again.
			System.setProperty("belrolix.url", server.getUrl());
		}
		return server;
	}

	/** 让主线程处理消息, 直到网络请求都已应答、主线程没有待办 (最多 15 秒) */
	public static void settle() {
		// Reads the private static EXECUTOR of xUtils HttpUtils by reflection; its active count
		// and queue show whether requests are still in flight.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) field(HttpUtils.class, "EXECUTOR");
		long end = System.currentTimeMillis() + 15000;
		int quiet = 0;
		// Needs three quiet passes in a row (about 60 ms with the 20 ms sleeps), since a reply
		// handled on the main looper can send a new request; a busy pass resets the count to 0.
		// After 15 s the loop simply stops, with no error.
		while (quiet < 3 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
			quiet = busy ? 0 : quiet + 1;
			sleep(20);
		}
		// One more idle runs anything posted to the main looper during the last sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 等到条件成立 (其他后台线程, 如支付), 最多 15 秒 */
	public static boolean waitFor(Callable<Boolean> done) {
		// Each pass calls settle, which has its own 15 s limit, so the total wait can go beyond
		// this deadline.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				settle();
				if (done.call()) {
					return true;
				}
				sleep(50);
			}
			// A last check after the deadline, so a condition that became true during the final
			// sleep still counts.
			return done.call();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 直接向后台替身注册一个新用户, 返回手机号 (密码 PASSWORD) */
	public static String newUser() {
		// Example: users 1 and nanoTime % 100000 = 12345 give 13900000000 + 1 + 1234500 =
		// 13901234501; the added part is at most 9999900 plus the counter, so the number stays 11
		// digits starting 139.
		String mobile = String.valueOf(13900000000L + (++users) + System.nanoTime() % 100000 * 100);
		post("app/register/mobilecode", "mobile", mobile);
		// Uses the code the mock server recorded for this mobile; the password is sent as
		// Md5Utils.encode of PASSWORD.
		post("app/register", "mobile", mobile, "code", server().lastCode(mobile), "password",
				Md5Utils.encode(PASSWORD));
		return mobile;
	}

	/** 注册一个新用户, 再像用户一样经登录页登录; 返回手机号 */
	public static String login() {
		String mobile = newUser();
		login(mobile);
		return mobile;
	}

	public static void login(String mobile) {
		// Logs in through the real login screen, so the app handles the reply exactly as it does
		// for a user; settle waits for that reply.
		Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.et_phonenumber, mobile);
		type(a, R.id.et_password, PASSWORD);
		click(a, R.id.bt_login);
		settle();
	}

	/** 启动界面 (intent 可为 null), 等它的请求应答落地 */
	public static <T extends Activity> T start(Class<T> c, Intent intent) {
		// A null intent is replaced so callers may pass none.
		if (intent == null) {
			intent = new Intent();
		}
		// Overwrites any component already in the intent, so an intent captured from another
		// screen opens c.
		intent.setClassName(RuntimeEnvironment.getApplication(), c.getName());
		T a = Robolectric.buildActivity(c, intent).setup().get();
		settle();
		return a;
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** 列表的第 i 条数据 (不算下拉头) */
	public static View row(ListView lv, int i) {
		// Adapter positions include header views (the pull header), so the header count is added;
		// a null convertView makes a fresh row.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	/** 列表的数据条数 (不算下拉头和加载更多) */
	public static int rows(ListView lv) {
		// Example: 1 header, 2 data rows and 1 footer give getCount 4, and 4 - 1 - 1 = 2.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** 窗口进入触摸模式, 像手指在屏幕上时那样: 可点的布局不抢焦点, 界面不会为露出焦点而滚离顶部 (下拉要从顶部开始) */
	public static void touchMode() {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	/** 手指从上往下拉后松手 (下拉刷新) */
	public static void pull(View v) {
		// Touch y values are 0, 400, 800, 800 at x 100: down at the top, two moves of 400 each,
		// then release at 800 (Math.min caps the last one).
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			MotionEvent e = MotionEvent.obtain(0, 0, actions[i], 100, Math.min(i, 2) * 400, 0);
			// Events go straight to the view's onTouchEvent, not through dispatch, so parents and
			// touch interceptors are skipped.
			v.onTouchEvent(e);
			e.recycle();
		}
	}

	/** 列表滑到底部停下 */
	public static void scrollStop(AbsListView lv) throws Exception {
		// Fetches the scroll listener the app set on the list and calls it with SCROLL_STATE_IDLE;
		// the list is not moved, so the listener's own checks decide whether this counts as
		// reaching the bottom.
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		((AbsListView.OnScrollListener) f.get(lv)).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** 当前登录用户的 token、uid, 再加上其他参数 (给 post 用) */
	public static String[] auth(String... kv) {
		// A missing token or uid is sent as an empty string.
		Context c = RuntimeEnvironment.getApplication();
		// copyOf pads the four auth entries with nulls up to 4 + kv.length, and arraycopy fills
		// them; e.g. auth("urid", "7") gives token, t, uid, u, urid, 7.
		String[] all = Arrays.copyOf(new String[] { "token", SharedPreferencesUtils.getString(c, "token", ""), "uid",
				SharedPreferencesUtils.getString(c, "uid", "") }, 4 + kv.length);
		System.arraycopy(kv, 0, all, 4, kv.length);
		return all;
	}

	/** 不经 app 的表单请求 (只用来准备后台的数据) */
	public static String post(String path, String... kv) {
		try {
			// app_type=2 always comes first; kv must hold key/value pairs, with keys appended as
			// given and values URL-encoded as UTF-8.
			StringBuilder body = new StringBuilder("app_type=2");
			for (int i = 0; i < kv.length; i += 2) {
				body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(server().getUrl() + path).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = c.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// For an error status getInputStream throws an IOException, which is rethrown
			// unchecked below.
			return new String(c.getInputStream().readAllBytes(), "UTF-8");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads a static field only, since get is called with a null instance.
	 */
	private static Object field(Class<?> c, String name) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Interruption is rethrown unchecked so callers need no checked exceptions.
	 */
	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
