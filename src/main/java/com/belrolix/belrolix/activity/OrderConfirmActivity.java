/*
 * Shows an order summary for one item taken from the launching intent, lets the user pick a
 * reservation date, a time slot and a service shop, then posts the order and opens the payment
 * screen. The date dialog sets reserveDay and clears reserveTime, and the time dialog fetches
 * slots for the shown date and sets reserveTime. The shop screen returns shop_id and a discount
 * through onActivityResult, which recomputes the shown discount and total. The confirm button
 * checks login, shop, reservation and default car in that order before createOrder posts gid and
 * shop_id. A "completeOrder" broadcast closes the screen; the receiver is registered in initData
 * and unregistered in onDestroy.
 */
package com.belrolix.belrolix.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.BuyInfo;
import com.belrolix.belrolix.domain.GoodsDetailsInfo;
import com.belrolix.belrolix.domain.ReserveTimeInfo;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.SharedPreferencesUtils;
import com.belrolix.belrolix.utils.UIUtils;
import com.belrolix.belrolix.view.MyDatePickerDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.bt_left)
	private Button bt_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.tv_goods_name)
	private TextView tv_goods_name;
	@ViewInject(R.id.tv_kind)
	private TextView tv_kind;
	@ViewInject(R.id.tv_real_price)
	private TextView tv_real_price;
	@ViewInject(R.id.tv_original_price)
	private TextView tv_original_price;
	@ViewInject(R.id.tv_choose_date)
	private TextView tv_choose_date;
	@ViewInject(R.id.tv_choose_time)
	private TextView tv_choose_time;
	@ViewInject(R.id.tv_choose_shop)
	private TextView tv_choose_shop;
	@ViewInject(R.id.tv_redpaper)
	private TextView tv_redpaper;
	@ViewInject(R.id.tv_shop_discount)
	private TextView tv_shop_discount;
	@ViewInject(R.id.tv_shop_discount_txt)
	private TextView tv_shop_discount_txt;
	@ViewInject(R.id.tv_discount_price)
	private TextView tv_discount_price;
	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	@ViewInject(R.id.tv_confirm_order)
	private TextView tv_confirm_order;

	@ViewInject(R.id.rl_shop_discount)
	private RelativeLayout rl_shop_discount;
	private MyReceiver receiver;

	private String shop_id;
	private String shop_name;

	private String reserveDay;
	/**
	 * The value -1 means no time slot is chosen; the date dialog resets it to -1, and the shop and
	 * confirm checks treat -1 as missing when is_reserve is 1.
	 */
	private int reserveTime = -1;

	/**
	 * Request code matched in onActivityResult to recognise the shop picker's result.
	 */
	private static final int CHOOSE_SHOP_CODE = 0;
	/**
	 * A value of 1 means a date and slot must be set before a shop can be picked or the order
	 * confirmed; the intent read defaults it to 0.
	 */
	private int is_reserve;
	/**
	 * Slots from the last gettime response; TimeAdapter and the choice listener both index into
	 * this field, so they always see the latest list.
	 */
	private List<ReserveTimeInfo.ReserveTime> reserveTimeList;

	private String gid;
	private String subject;
	private double price;
	private String price_old;
	private String is_discount;
	private String type;

	private int nowHour;
	/**
	 * Taken from the last entry of the intent's reserve list; only its first two characters are
	 * used, read as an hour by judgeOverLastTime.
	 */
	private String lastTimeStr;
	private ArrayList<GoodsDetailsInfo.ReserveTime> lastReserveList;

	private ArrayList<ReserveTimeInfo.ReserveTime> canReserveList;
	private String discount_shop;

	private Intent intent;

	/**
	 * Set in onActivityResult when the chosen shop id appears in mDiscountShopArrays.
	 */
	private boolean haveDiscount = false;

	/**
	 * Shop ids that give a discount, split from the comma-separated discount_shop extra.
	 */
	private String[] mDiscountShopArrays;
	/**
	 * Amount subtracted from price; stays 0 until a discounted shop returns a non-empty discount.
	 */
	private double discountMoney = 0;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_order_confirm);
		ViewUtils.inject(this);
		intent = getIntent();
		gid = intent.getStringExtra("gid");
		subject = intent.getStringExtra("subject");
		// The price extra must be a numeric string, because parseDouble throws on anything else.
		price = Double.parseDouble(intent.getStringExtra("price"));
		price_old = intent.getStringExtra("price_old");
		is_discount = intent.getStringExtra("is_discount");
		discount_shop = intent.getStringExtra("discount_shop");
		type = intent.getStringExtra("type");
		is_reserve = intent.getIntExtra("is_reserve", 0);
		lastReserveList = (ArrayList<GoodsDetailsInfo.ReserveTime>) intent
				.getSerializableExtra("reserve_time_list");
		lastTimeStr = lastReserveList.get(lastReserveList.size() - 1).last;

		// With is_discount "1" the discount row stays but its amount is hidden until a discounted
		// shop is chosen; otherwise the whole row is removed.
		if (is_discount.equals("1")) {
			tv_shop_discount_txt.setText("商家有优惠");
			tv_shop_discount.setVisibility(View.INVISIBLE);
		} else {
			rl_shop_discount.setVisibility(View.GONE);
			discountMoney = 0;
		}

		// Before any shop is chosen discountMoney is 0, so the total equals the price, e.g. price
		// 100.0 shows "￥100.0".
		tv_shop_discount.setText("-￥" + discountMoney);

		tv_discount_price.setText("￥" + discountMoney);

		double finalPrice = price - discountMoney;
		tv_price.setText("￥" + finalPrice);
	}

	@Override
	protected void initTitle() {
		tv_title.setText("订单确认");
		bt_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		// This reads discount_shop, so it depends on initView having read the intent first. split
		// always returns at least one element, so the loop in onActivityResult runs at least once.
		mDiscountShopArrays = discount_shop.split(",");
		createBroadcaseReceiver();
	}

	@Override
	protected void initClick() {
		bt_left.setOnClickListener(this);
		tv_confirm_order.setOnClickListener(this);
		tv_choose_date.setOnClickListener(this);
		tv_choose_time.setOnClickListener(this);
		tv_choose_shop.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		fillData();
	}

	/**
	 * Runs on every resume, so the labels are rewritten after returning from the shop picker or
	 * the login screen; a type other than the three listed leaves tv_kind unchanged.
	 */
	private void fillData() {

		tv_goods_name.setText(subject);
		if (type.equals("beauty")) {
			tv_kind.setText("品种：美容服务");
		} else if (type.equals("repair")) {
			tv_kind.setText("品种：快修快保");
		} else if (type.equals("tire")) {
			tv_kind.setText("品种：轮胎服务");
		}

		tv_real_price.setText("￥" + price);
		tv_original_price.setText("￥" + price_old);

		// OR-ing in the strike-through flag keeps the flags the paint already has.
		tv_original_price.getPaint().setFlags(tv_original_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			OrderConfirmActivity.this.finish();
			break;
		case R.id.tv_choose_date:

			showAppointmentDateDialog();
			break;
		case R.id.tv_choose_time:
			// Until a date is picked the label still holds the placeholder "预约日期", so the time
			// dialog only opens after a date has been chosen.
			if (tv_choose_date.getText().toString().equals("预约日期")) {
				Toast.makeText(this, "请先选择预约日期", Toast.LENGTH_SHORT).show();
			} else {
				showAppointmentTimeDialog();
			}

			break;
		case R.id.tv_choose_shop:
			// For reservable items both the date and the slot must be set first, because the shop
			// picker receives reserve_day.
			if (is_reserve == 1) {
				if (TextUtils.isEmpty(reserveDay) || reserveTime == -1) {
					Toast.makeText(this, "该商品必须选择预约时间", Toast.LENGTH_SHORT)
							.show();
					return;
				}
			}
			Intent chooseShopIntent = new Intent(OrderConfirmActivity.this,
					ChooseShopActivity.class);
			chooseShopIntent.putExtra("gid", gid);
			// Passes the last saved coordinates, or an empty string if none were stored.
			chooseShopIntent.putExtra("my_lng", SharedPreferencesUtils
					.getString(OrderConfirmActivity.this, "last_longitude", ""));
			chooseShopIntent.putExtra("my_lat", SharedPreferencesUtils
					.getString(OrderConfirmActivity.this, "last_latitude", ""));
			chooseShopIntent.putExtra("is_reserve", is_reserve);
			chooseShopIntent.putExtra("mDiscountShopArrays",
					mDiscountShopArrays);
			// reserve_day is added whenever a date is set; for is_reserve 1 the check above
			// guarantees one exists.
			if (is_reserve == 1) {

				chooseShopIntent.putExtra("reserve_day", reserveDay);
			} else if (!TextUtils.isEmpty(reserveDay)) {
				chooseShopIntent.putExtra("reserve_day", reserveDay);
			}
			startActivityForResult(chooseShopIntent, CHOOSE_SHOP_CODE);
			break;
		case R.id.tv_confirm_order:

			// The checks run in this order and stop at the first failure; a missing login or
			// default car also opens the screen that sets it.
			boolean isLogin = SharedPreferencesUtils.getBoolean(this,
					"isLogin", false);
			if (!isLogin) {
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				return;
			}
			if (TextUtils.isEmpty(shop_id)) {
				Toast.makeText(this, "请选择服务店铺", Toast.LENGTH_SHORT).show();
				return;
			}

			if (is_reserve == 1) {
				if (TextUtils.isEmpty(reserveDay) || reserveTime == -1) {
					Toast.makeText(this, "该商品必须选择预约时间", Toast.LENGTH_SHORT)
							.show();
					return;
				}
			}

			String defaultCarId = SharedPreferencesUtils.getString(this,
					"default_auto_id", "");

			if (TextUtils.isEmpty(defaultCarId)) {
				Toast.makeText(this, "请先设置默认车型", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, ChooseBrandActivity.class);
				startActivity(intent);
				return;
			}

			createOrder();

			break;
		default:
			break;
		}
	}

	/**
	 * Posts only gid and shop_id. The pay screen's amount comes from the response, while the
	 * reservation day and slot are passed on from this screen. On a nonzero result the toast shows
	 * errmsg followed by the code.
	 */
	private void createOrder() {
		Dialog loadingDialog = UIUtils.createLoadingDialog(this,
				R.string.dialog_create_order);
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("gid", gid);
		params.addBodyParameter("shop_id", shop_id);

		HttpHelper.postDataWithTokenUid("app/buy", params,
				new HttpHelper.OnSuccessListener() {

					@Override
					public void processData(String result) {
						BuyInfo buyInfo = GsonTools.changeGsonToBean(result,
								BuyInfo.class);

						if (buyInfo.result == 0) {
							Intent intent = new Intent(UIUtils.getContext(),
									PayOrderActivity.class);
							intent.putExtra("order_money", buyInfo.money);
							intent.putExtra("is_discount", buyInfo.is_discount);
							intent.putExtra("balance", buyInfo.balance);
							intent.putExtra("redpaper",
									(Serializable) buyInfo.redpaper);
							intent.putExtra("subject", subject);
							intent.putExtra("gid", gid);
							intent.putExtra("shop_id", shop_id);
							intent.putExtra("is_reserve", is_reserve);
							intent.putExtra("reserve_day", reserveDay);
							intent.putExtra("reserve_time", reserveTime);
							startActivity(intent);
						} else {
							Toast.makeText(
									OrderConfirmActivity.this,
									buyInfo.errmsg + buyInfo.result,
									Toast.LENGTH_SHORT).show();
						}
					}
				}, null, loadingDialog, this);

	}

	private void showAppointmentDateDialog() {

		MyDatePickerDialog datePickerDialog = new MyDatePickerDialog(
				OrderConfirmActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, hence the +1; month index 2 with day 5 gives
						// "-03-05".
						String date = String.format("%d-%02d-%02d", year,
								monthOfYear + 1, dayOfMonth);
						tv_choose_date.setText(date);

						reserveDay = date;
						// A slot fetched for another day is dropped; it is picked again for this one
						reserveTime = -1;
						tv_choose_time.setText("预约时间");

					}
				}, Calendar.getInstance().get(Calendar.YEAR), Calendar
						.getInstance().get(Calendar.MONTH), Calendar
						.getInstance().get(Calendar.DAY_OF_MONTH));

		datePickerDialog.setTitle("预约日期");
		DatePicker datePicker = datePickerDialog.getDatePicker();
		// The minimum date greys out earlier days in the picker, including today once its cutoff
		// hour has passed.
		datePicker.setMinDate(getTodayZero());
		datePickerDialog.show();
	}

	// Start of today, or of tomorrow once today's last reservation hour has passed (local time)
	private long getTodayZero() {
		Calendar date = Calendar.getInstance();
		date.set(Calendar.HOUR_OF_DAY, 0);
		date.set(Calendar.MINUTE, 0);
		date.set(Calendar.SECOND, 0);
		date.set(Calendar.MILLISECOND, 0);
		if (judgeOverLastTime()) {
			date.add(Calendar.DAY_OF_MONTH, 1);
		}
		return date.getTimeInMillis();

	}

	/**
	 * Returns true once the current hour reaches the cutoff hour. With lastTimeStr "18:00" the
	 * cutoff is 18, so at 18:05 it returns true and at 17:59 it returns false; minutes are not
	 * compared.
	 */
	private boolean judgeOverLastTime() {
		int lastTime = Integer.parseInt(
				lastTimeStr.substring(0, 2));
		int currentHours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		System.out.println("最晚预约时间" + lastTime + ",现在的时间"
				+ currentHours);
		if (currentHours >= lastTime) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Fetches slots for the date shown in tv_choose_date on every open, and builds the dialog only
	 * when the response arrives; a nonzero result or a failure shows nothing.
	 */
	private void showAppointmentTimeDialog() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("gid", gid);
		params.addBodyParameter("day", tv_choose_date.getText().toString());
		HttpHelper.postData("app/goods/gettime", params,
				new HttpHelper.OnSuccessListener() {

					@Override
					public void processData(String json) {
						Log.i("OrderConfirmActivity", json);
						ReserveTimeInfo reserveTimeInfo = GsonTools
								.changeGsonToBean(json, ReserveTimeInfo.class);
						if (reserveTimeInfo.result == 0) {
							// Stored in the field before the adapter is built, because TimeAdapter
							// reads this field rather than holding its own copy.
							reserveTimeList = reserveTimeInfo.reserve_time_list;
							if (reserveTimeList == null
									|| reserveTimeList.size() == 0) {
								Toast.makeText(OrderConfirmActivity.this,
										"今天已不可预约", Toast.LENGTH_SHORT).show();

							} else {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										OrderConfirmActivity.this);
								builder.setTitle("预约时间");
								// Passing -1 as the checked item leaves no slot pre-selected.
								builder.setSingleChoiceItems(
										new TimeAdapter(),
										-1,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												tv_choose_time
														.setText(reserveTimeList
																.get(which).name);
												// The slot's value is what the order carries as
												// reserve_time; its name is only the label shown.
												reserveTime = reserveTimeList
														.get(which).value;

												dialog.dismiss();
												Log.i("预约的时间",
														reserveTimeList
																.get(which).name
																+ "value:"
																+ reserveTime);
											}
										});
								builder.show();
							}

						}
					}
				}, new HttpHelper.OnFailureListener() {

					@Override
					public void onFailure() {
					}
				});

	}

	/**
	 * Builds a new black, size-18 TextView for each slot on every call, without reusing
	 * convertView.
	 */
	class TimeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return reserveTimeList.size();
		}

		@Override
		public Object getItem(int position) {
			return reserveTimeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ReserveTimeInfo.ReserveTime time = reserveTimeList.get(position);
			TextView textView = new TextView(OrderConfirmActivity.this);
			textView.setText(time.name);
			textView.setTextColor(Color.BLACK);
			textView.setTextSize(18);
			textView.setPadding(20, 20, 20, 20);
			return textView;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not consulted; any return carrying data is treated as a chosen shop.
		if (requestCode == CHOOSE_SHOP_CODE && data != null) {
			shop_id = data.getStringExtra("shop_id");
			shop_name = data.getStringExtra("shop_name");
			String discount = data.getStringExtra("discount");

			if (is_discount.equals("1")) {

				// The loop breaks on the first match, so haveDiscount ends true exactly when
				// shop_id is in the list, e.g. ids "3,7" and shop 7 give true, shop 5 false.
				for (int i = 0; i < mDiscountShopArrays.length; i++) {
					String id = mDiscountShopArrays[i];

					if (id.equals(shop_id)) {
						haveDiscount = true;
						tv_shop_discount_txt.setText("商家已优惠");
						tv_shop_discount.setVisibility(View.VISIBLE);

						break;
					} else {
						haveDiscount = false;
					}
				}

				if (haveDiscount) {
					// An empty discount keeps whatever discountMoney held before.
					if (!TextUtils.isEmpty(discount)) {
						discountMoney = Double.parseDouble(discount);
					}
				} else {
					// A shop without a discount resets the amount to 0 and restores the hidden
					// "有优惠" state.
					discountMoney = 0;
					tv_shop_discount_txt.setText("商家有优惠");
					tv_shop_discount.setVisibility(View.INVISIBLE);
				}

			} else {
				rl_shop_discount.setVisibility(View.GONE);
				discountMoney = 0;
			}

			tv_shop_discount.setText("-￥" + discountMoney);

			tv_discount_price.setText("￥" + discountMoney);
			// The shown total is the price minus the discount, rounded to the fen. For example,
			// 100.0 − 15.0 is shown as "￥85.0", and 10.2 − 0.1 as "￥10.1".
			double finalPrice = Math.round((price - discountMoney) * 100) / 100.0;
			tv_price.setText("￥" + finalPrice);

			tv_choose_shop.setText(shop_name);
		}
	}

	/**
	 * Listens for the "completeOrder" action; onDestroy unregisters this same receiver.
	 */
	private void createBroadcaseReceiver() {
		receiver = new MyReceiver();

		IntentFilter filter = new IntentFilter("completeOrder");
		registerReceiver(receiver, filter);
	}

	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Closes this screen when an order-completion broadcast arrives.
			OrderConfirmActivity.this.finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		receiver = null;
	}
}
