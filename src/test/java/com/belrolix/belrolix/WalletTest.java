/*
 * Robolectric tests for the wallet balance, recharge through the Alipay PayTask, the bill list and
 * the red packet lists, each logging in a fresh user so data from other tests does not show up.
 * Besides driving screens, the tests change the shared mock server directly: addBalance credits a
 * user, addDays shifts its clock, and raw posts with auth() read or delete data outside the UI.
 * Every clock shift is undone in a finally block, since all tests use the same server. touchMode
 * runs before each test so the pull gestures in redpaperRefresh start with the list at the top.
 */
package com.belrolix.belrolix;

import static com.belrolix.belrolix.TestApp.auth;
import static com.belrolix.belrolix.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.belrolix.belrolix.activity.AccountRechangeActivity;
import com.belrolix.belrolix.activity.AccountRechangeSuccessActivity;
import com.belrolix.belrolix.activity.BillActivity;
import com.belrolix.belrolix.activity.MyPocketWalletActivity;
import com.belrolix.belrolix.activity.MyRedpaperActivity;
import com.belrolix.belrolix.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** 钱包、充值、账单、红包 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	/**
	 * Starts or reuses the shared mock server before any activity of this class is built.
	 */
	@BeforeClass
	public static void server() {
		TestApp.server();
	}

	@Before
	public void touchMode() {
		TestApp.touchMode();
	}

	// 钱包余额: 请求到的余额显示并缓存, 入口到充值和账单
	@Test
	public void walletShowsBalance() {
		// The credit is made on the server after login and before the wallet screen requests the
		// balance.
		String mobile = TestApp.login();
		TestApp.server().addBalance(mobile, 50);
		Activity a = Robolectric.buildActivity(MyPocketWalletActivity.class).setup().get();
		TestApp.settle();
		assertEquals("50.00", TestApp.text(a, R.id.tv_balance));
		// The loaded balance is also stored in preferences under "balance".
		assertEquals("50.00", SharedPreferencesUtils.getString(a, "balance", ""));
		TestApp.click(a, R.id.ll_recharge);
		assertEquals(AccountRechangeActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		TestApp.click(a, R.id.ll_bill);
		assertEquals(BillActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	// 充值: 未付款时余额不变; 付款后到充值成功页, 余额增加
	@Test
	public void rechargeThroughAlipay() {
		TestApp.login();
		final Activity a = Robolectric.buildActivity(AccountRechangeActivity.class).setup().get();
		TestApp.type(a, R.id.et_money, "20");
		TestApp.click(a, R.id.bt_right);
		// PayTask reports unpaid by default, so the first order ends with a payment-failed toast;
		// waitFor is used because payment runs off the HTTP executor that settle watches.
		assertTrue(TestApp.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "支付失败".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		// Confirms straight from the server that the failed payment added nothing.
		assertTrue(TestApp.post("app/wallet/balance", auth()).contains("\"balance\":\"0.00\""));

		// setPaid is a static switch; the finally block turns it off so later tests again see
		// unpaid payments.
		PayTask.setPaid(true);
		try {
			TestApp.click(a, R.id.bt_right);
			assertTrue(TestApp.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return a.isFinishing();
				}
			}));
		} finally {
			PayTask.setPaid(false);
		}
		assertEquals("充值成功啦", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(a).getNextStartedActivity();
		// The intent the recharge screen started is used to build the success screen, so it shows
		// the amount and method that were passed along.
		Activity done = Robolectric.buildActivity(AccountRechangeSuccessActivity.class, next).setup().get();
		assertEquals("￥20.00", TestApp.text(done, R.id.tv_money));
		assertEquals("支付宝", TestApp.text(done, R.id.tv_type));
		TestApp.click(done, R.id.bt_finish);
		assertTrue(done.isFinishing());

		// A new wallet screen requests the balance again, showing the server's updated value.
		Activity wallet = Robolectric.buildActivity(MyPocketWalletActivity.class).setup().get();
		TestApp.settle();
		assertEquals("20.00", TestApp.text(wallet, R.id.tv_balance));
	}

	// 充值的检查: 没有金额、没有选择方式、选微信时不下单
	@Test
	public void rechargeChecks() {
		TestApp.login();
		Activity a = Robolectric.buildActivity(AccountRechangeActivity.class).setup().get();
		// With no amount entered, the amount check fires before the method check.
		TestApp.click(a, R.id.bt_right);
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		TestApp.type(a, R.id.et_money, "20");
		// After this Alipay row click no method counts as selected, which is why the next submit
		// asks for one.
		TestApp.click(a, R.id.rl_alipay);
		TestApp.click(a, R.id.bt_right);
		assertEquals("请选择充值方式", ShadowToast.getTextOfLatestToast());
		// 微信: 通过检查后什么也不做 (不下单, 没有提示)
		TestApp.click(a, R.id.rl_unionpay);
		// Clears earlier toasts so assertNull can prove that this submit showed none.
		ShadowToast.reset();
		TestApp.click(a, R.id.bt_right);
		TestApp.settle();
		assertNull(ShadowToast.getLatestToast());
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_wechat_checked).getVisibility());
	}

	// 账单: 充值一行, 没有账单时显示空页
	@Test
	public void billListsRecharge() {
		TestApp.login();
		// The first user has no bills, so the empty page is shown.
		Activity empty = Robolectric.buildActivity(BillActivity.class).setup().get();
		TestApp.settle();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.page_empty).getVisibility());

		// A second fresh user is credited 30, so the bill list has exactly one recharge row.
		String mobile = TestApp.login();
		TestApp.server().addBalance(mobile, 30);
		Activity a = Robolectric.buildActivity(BillActivity.class).setup().get();
		TestApp.settle();
		// With data the empty page is made INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.page_empty).getVisibility());
		View row = row(a, R.id.lv_content, 0);
		assertEquals("充值", text(row, R.id.tv_goodname));
		assertEquals("+ 30.0", text(row, R.id.tv_money));
	}

	// 我的红包: 注册红包一行, 未过期时没有删除
	@Test
	public void redpaperListed() {
		TestApp.login();
		Activity a = Robolectric.buildActivity(MyRedpaperActivity.class).setup().get();
		TestApp.settle();
		View row = row(a, R.id.lv_redpaper, 0);
		// Every new user gets one registration red packet worth 10 for all goods and shops.
		assertEquals("10", text(row, R.id.tv_redpaper_money));
		assertEquals(a.getString(R.string.redpaper_isall), text(row, R.id.tv_isall));
		assertEquals("使用服务：所有商品", text(row, R.id.tv_cate));
		assertEquals("使用店铺：所有店铺", text(row, R.id.tv_shop));
		assertTrue(text(row, R.id.tv_time).startsWith("有效期："));
		// An unexpired packet hides its delete control.
		assertEquals(View.GONE, row.findViewById(R.id.tv_delete_redpaper).getVisibility());
	}

	// 删除过期红包: 过期一行可删, 删除后列表和后台都没有了
	@Test
	public void deleteExpiredRedpaper() {
		TestApp.login();
		// Moves the mock server's clock 31 days ahead so the registration packet counts as
		// expired; the finally block moves it back for later tests.
		TestApp.server().addDays(31);
		try {
			Activity a = Robolectric.buildActivity(MyRedpaperActivity.class).setup().get();
			TestApp.settle();
			View row = row(a, R.id.lv_redpaper, 0);
			View delete = row.findViewById(R.id.tv_delete_redpaper);
			assertEquals(View.VISIBLE, delete.getVisibility());
			delete.performClick();
			TestApp.settle();
			ListView lv = (ListView) a.findViewById(R.id.lv_redpaper);
			// Only header and footer remain in the adapter after the delete.
			assertEquals(lv.getHeaderViewsCount() + lv.getFooterViewsCount(), lv.getAdapter().getCount());
			// The server also reports no packets left.
			assertTrue(TestApp.post("app/redpaper", auth()).contains("\"total\":0"));
		} finally {
			TestApp.server().addDays(-31);
		}
	}

	// 红包列表: 过期行复用给未过期的红包时恢复原样; 刷新成空时停止刷新、清空列表; 第一页为空时滑到底不加载更多
	@Test
	public void redpaperRefresh() throws Exception {
		TestApp.login();
		TestApp.server().addDays(31);
		Activity a;
		View expired;
		try {
			a = Robolectric.buildActivity(MyRedpaperActivity.class).setup().get();
			TestApp.settle();
			expired = row(a, R.id.lv_redpaper, 0);
			// Expired rows are drawn at alpha 0.7.
			assertEquals(0.7f, expired.getAlpha(), 0.001);
		} finally {
			// The clock is restored before the pull, so the refresh returns the same packet as
			// unexpired.
			TestApp.server().addDays(-31);
		}
		ListView lv = (ListView) a.findViewById(R.id.lv_redpaper);
		TestApp.pull(lv);
		TestApp.settle();
		// Passing the expired row as convertView checks that a recycled row gets alpha 1 and text
		// color 0xFF333333 back.
		View valid = lv.getAdapter().getView(lv.getHeaderViewsCount(), expired, lv);
		assertEquals(1f, valid.getAlpha(), 0.001);
		assertEquals(0xFF333333, ((TextView) valid.findViewById(R.id.tv_isall)).getCurrentTextColor());

		// The regex extracts the urid from the JSON text; the greedy prefix would pick the last
		// urid if there were several, but this user has one.
		String urid = TestApp.post("app/redpaper", auth()).replaceAll(".*\"urid\":\"([^\"]*)\".*", "$1");
		// Deleted on the server directly, so the next pull refreshes to an empty result.
		TestApp.post("app/redpaper/del", auth("urid", urid));
		TestApp.pull(lv);
		TestApp.settle();
		// Adapter position 0 is the pull header; its first child's text shows whether refreshing
		// stopped and the label was reset.
		View header = ((ViewGroup) lv.getAdapter().getView(0, null, lv)).getChildAt(0);
		assertEquals("下拉刷新", ((TextView) header).getText().toString());
		assertNull(lv.findViewById(R.id.tv_redpaper_money)); // 没有留下旧的一行

		Activity empty = Robolectric.buildActivity(MyRedpaperActivity.class).setup().get();
		TestApp.settle();
		ListView none = (ListView) empty.findViewById(R.id.lv_redpaper);
		// The list of an empty user is told it stopped scrolling; the empty page must stay
		// visible, so no further page was loaded.
		TestApp.scrollStop(none);
		TestApp.settle();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.page_empty).getVisibility());
	}

	/** 列表的第 i 行 (跳过下拉头) */
	private static View row(Activity a, int listId, int i) {
		// Same as TestApp.row, but finds the list by id in the activity first.
		ListView lv = (ListView) a.findViewById(listId);
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}
}
