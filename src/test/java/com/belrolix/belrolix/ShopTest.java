/*
 * Robolectric tests that drive the store screens against the in-process mock backend and check the
 * text each screen renders: store details, product reviews with and without a store reply, the
 * rescue list ordered by the device position, and the unknown-store and no-review cases. Each test
 * opens its screen through TestApp.start, which waits for the network replies to be handled before
 * the assertions read any views. Navigation is checked by reading the intent a click launched from
 * the shadow activity, not by opening the next screen. The rescue test needs locate() to run
 * before its activity starts, so that a position is stored when the list loads.
 */
package com.belrolix.belrolix;

import static com.belrolix.belrolix.TestApp.row;
import static com.belrolix.belrolix.TestApp.rows;
import static com.belrolix.belrolix.TestApp.start;
import static com.belrolix.belrolix.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.belrolix.belrolix.activity.EvaluationDetailsActivity;
import com.belrolix.belrolix.activity.GoodsDetailActivity;
import com.belrolix.belrolix.activity.StoresDetailActivity;
import com.belrolix.belrolix.activity.VehicleRescueActivity;
import com.belrolix.belrolix.utils.LocationUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 门店: 详情、商品评论(含店铺回复)、车辆救援 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	/**
	 * Runs once per class so the mock server and the belrolix.url property exist before any
	 * activity is built; TestApp.server() reuses the instance if another class already started it.
	 */
	@BeforeClass
	public static void server() {
		TestApp.server();
	}

	// 门店详情: 信息、服务项目、评论, 点电话拨号
	@Test
	public void storeDetails() {
		// start() settles after setup, so the detail request has been answered and the fields
		// below hold loaded data rather than layout defaults.
		Activity a = start(StoresDetailActivity.class, new Intent().putExtra("shop_id", "1"));
		assertEquals("店铺详情", TestApp.text(a, R.id.tv_title));
		assertEquals("口袋汽车越城店", TestApp.text(a, R.id.tv_shop_name));
		assertEquals("地址：绍兴市越城区解放北路100号", TestApp.text(a, R.id.tv_shop_address));
		assertEquals("营业时间：08:30-18:00", TestApp.text(a, R.id.tv_shop_time));
		assertEquals("综合评分5.0分", TestApp.text(a, R.id.tv_score));
		assertEquals("服务项目：洗车、打蜡封釉、机油保养、刹车片更换、轮胎、补胎", TestApp.text(a, R.id.tv_shop_cate));
		ListView reviews = (ListView) a.findViewById(R.id.xlv_evaluation);
		// rows() leaves out the pull header and footer views, so 2 counts only the review entries.
		assertEquals(2, rows(reviews));
		// Builds the view for data position 0 through the adapter with no recycled view, so it
		// works whether or not the row is laid out on screen.
		View row = row(reviews, 0);
		assertEquals("洗得很干净，师傅很细心。", text(row, R.id.tv_evaluation_content));
		assertEquals(View.VISIBLE, row.findViewById(R.id.rl_reply).getVisibility());
		assertEquals("感谢您的支持，欢迎再次光临！", text(row, R.id.tv_reply_content));

		TestApp.click(a, R.id.tv_shop_tel);
		// The phone click starts no screen of the app; the launched intent is a dial action whose
		// data is a tel: URI with the store number.
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0575-88000001", dial.getDataString());
	}

	// 商品评论: 店铺已回复(is_reply 2)的显示回复, 未回复的不显示; 点服务店铺进门店详情
	@Test
	public void goodsReviewsWithShopReply() {
		Activity detail = start(GoodsDetailActivity.class, new Intent().putExtra("gid", "1"));
		TestApp.click(detail, R.id.rl_evaluation);
		// The intent that the review-area click produced is passed straight to start, so the
		// review screen gets exactly the extras the product screen set.
		Activity a = start(EvaluationDetailsActivity.class, shadowOf(detail).getNextStartedActivity());
		assertEquals("评论详情", TestApp.text(a, R.id.tv_title));
		ListView list = (ListView) a.findViewById(R.id.xlv_evaluation);
		assertEquals(2, rows(list));
		View replied = row(list, 0);
		assertEquals("绍兴老王", text(replied, R.id.tv_nickname));
		assertEquals("服务店铺： 口袋汽车越城店", text(replied, R.id.tv_service_name));
		assertEquals(View.VISIBLE, replied.findViewById(R.id.rl_reply).getVisibility());
		assertEquals("感谢您的支持，欢迎再次光临！", text(replied, R.id.tv_reply_content));
		View plain = row(list, 1);
		assertEquals("排队有点久，洗得还可以。", text(plain, R.id.tv_evaluation_content));
		// A review without a reply hides the reply block entirely (GONE), so it takes no space in
		// the row.
		assertEquals(View.GONE, plain.findViewById(R.id.rl_reply).getVisibility());

		// Clicking the store name in the second row must open that review's store, shop 3, not the
		// shop from the first test.
		plain.findViewById(R.id.tv_service_name).performClick();
		Intent shop = shadowOf(a).getNextStartedActivity();
		assertEquals(StoresDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("3", shop.getStringExtra("shop_id"));
	}

	// 车辆救援: 按定位由近到远列出救援店铺, 呼叫 → 确定 → 拨号
	@Test
	public void vehicleRescueAndCall() {
		// Must run before the activity starts, since the list is sorted by the stored position;
		// the point is the first rescue store's own location, which is why its distance reads
		// 0.00km.
		locate(30.045, 120.56); // 镜湖
		Activity a = start(VehicleRescueActivity.class, new Intent());
		assertEquals("车辆救援", TestApp.text(a, R.id.tv_title));
		ListView list = (ListView) a.findViewById(R.id.xlv_rescue);
		assertEquals(3, rows(list));
		View first = row(list, 0);
		assertEquals("轮胎专家(镜湖店)", text(first, R.id.tv_store_name));
		assertEquals("镜湖新区梅山路18号", text(first, R.id.tv_address));
		assertEquals("150", text(first, R.id.tv_price));
		assertEquals("0.00km", text(first, R.id.tv_distance));

		first.findViewById(R.id.iv_call).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("呼叫:0575-88000004", shadowOf(dialog).getMessage().toString());
		// In this dialog the confirming action sits on BUTTON_NEGATIVE, so pressing it is what
		// leads to the dial intent.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Lets the work queued by the button click run on the main looper before the started
		// intent is read.
		TestApp.settle();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0575-88000004", dial.getDataString());
	}

	// 不存在的门店显示服务器的提示; 没有评论的商品显示"暂无评论"
	@Test
	public void missingShopAndEmptyReviews() {
		// Shop 999 is unknown to the mock server, so the screen shows the server's message as a
		// toast instead of details.
		start(StoresDetailActivity.class, new Intent().putExtra("shop_id", "999"));
		assertEquals("门店不存在", ShadowToast.getTextOfLatestToast());

		// Product 2 has no reviews, so the screen shows its empty page rather than a list.
		Activity a = start(EvaluationDetailsActivity.class, new Intent().putExtra("gid", "2"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.page_empty).getVisibility());
		assertEquals("暂无评论", TestApp.text(a, R.id.tv_empty));
	}

	/** 设备的位置, 经 LocationUtils 定位后存为 last_latitude/last_longitude */
	private static void locate(double lat, double lng) {
		// A throwaway plain activity only supplies a context whose LocationManager shadow can be
		// seeded.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
		// The seeded value becomes the GPS provider's last known location, for requestLocationData
		// to pick up.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		LocationUtils.requestLocationData(a);
		// Waits until any callbacks posted by the location request have run on the main looper.
		TestApp.settle();
	}
}
