/*
 * Pays for an order. initData reads the amounts and the available red packets from the intent,
 * along with either the new-order fields (gid, shop_id, reservation) or an existing oid, and shows
 * the amount due as the order money minus the chosen red packet. Choosing a red packet goes
 * through ChooseRedpaperActivity and comes back in onActivityResult, which updates urid and
 * redpaperMoney. toPay posts to "app/buy/pay". The server either settles the order from the
 * balance and the red packet (is_pay 1) or returns order data that AlipayUtils.alipay then
 * charges. After the first successful response the screen switches to paying by oid.
 */
package com.belrolix.belrolix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.BuyOrderInfo;
import com.belrolix.belrolix.domain.Redpaper;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.utils.AlipayUtils;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.List;

/**
 * 支付订单：可选红包，余额够时用余额支付，否则用支付宝支付
 */
public class PayOrderActivity extends BaseActivity implements View.OnClickListener {

	/** 订单列表、订单详情的立即支付 */
	private static final int RIGHTNOW_PAY = 1;
	/**
	 * Request code for ChooseRedpaperActivity; onActivityResult only acts on results that carry
	 * it.
	 */
	private static final int CHOOSE_REDPAPER_CODE = 0;

	@ViewInject(R.id.bt_left)
	private Button bt_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_subject)
	private TextView tv_subject;
	@ViewInject(R.id.tv_order_money)
	private TextView tv_order_money;
	@ViewInject(R.id.rl_redpaper)
	private RelativeLayout rl_redpaper;
	@ViewInject(R.id.tv_redpaper)
	private TextView tv_redpaper;
	@ViewInject(R.id.tv_balance)
	private TextView tv_balance;
	@ViewInject(R.id.tv_pay_money)
	private TextView tv_pay_money;
	@ViewInject(R.id.bt_pay)
	private Button bt_pay;

	private double orderMoney;
	private double balance;
	private List<Redpaper> redpaperList;
	private String gid;
	private String shopId;
	private String reserveDay;
	private int reserveTime;
	private String oid;
	/**
	 * RIGHTNOW_PAY means paying an existing order by oid; any other value, including the default
	 * 0, sends gid and shop_id to create the order.
	 */
	private int flag;

	// 选中的红包
	private String urid = "";
	private double redpaperMoney = 0;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_pay_order);
		ViewUtils.inject(this);
	}

	@Override
	protected void initTitle() {
		tv_title.setText("支付订单");
		bt_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		orderMoney = intent.getDoubleExtra("order_money", 0);
		balance = intent.getDoubleExtra("balance", 0);
		// Unchecked cast; a missing extra gives null, which the code treats the same as an empty
		// list.
		redpaperList = (List<Redpaper>) intent.getSerializableExtra("redpaper");
		// 新下单时带gid、shop_id和预约时间，立即支付时带oid
		gid = intent.getStringExtra("gid");
		shopId = intent.getStringExtra("shop_id");
		reserveDay = intent.getStringExtra("reserve_day");
		// -1 means no reservation time; toPay sends the reservation fields only when both the day
		// and the time are present.
		reserveTime = intent.getIntExtra("reserve_time", -1);
		oid = intent.getStringExtra("oid");
		flag = intent.getIntExtra("flag", 0);

		tv_subject.setText(intent.getStringExtra("subject"));
		tv_order_money.setText("￥" + formatMoney(orderMoney));
		tv_balance.setText("￥" + formatMoney(balance));
		if (redpaperList == null || redpaperList.size() == 0) {
			tv_redpaper.setText("暂无可用红包");
		} else {
			tv_redpaper.setText("选择红包");
		}
		// Before any red packet is chosen, redpaperMoney is 0, so this shows the full order money.
		showPayMoney();
	}

	@Override
	protected void initClick() {
		bt_left.setOnClickListener(this);
		rl_redpaper.setOnClickListener(this);
		bt_pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;
		case R.id.rl_redpaper:
			// With no red packets, tapping the row does nothing.
			if (redpaperList == null || redpaperList.size() == 0) {
				return;
			}
			Intent intent = new Intent(this, ChooseRedpaperActivity.class);
			intent.putExtra("redpaperList", (Serializable) redpaperList);
			intent.putExtra("urid", urid);
			startActivityForResult(intent, CHOOSE_REDPAPER_CODE);
			break;
		case R.id.bt_pay:
			toPay();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 返回键退出选择时data为空，红包不变
		if (requestCode == CHOOSE_REDPAPER_CODE && data != null) {
			urid = data.getStringExtra("urid");
			String money = data.getStringExtra("redpaper_money");
			// An empty urid or amount in the result clears the selection back to no red packet.
			if (TextUtils.isEmpty(urid) || TextUtils.isEmpty(money)) {
				urid = "";
				redpaperMoney = 0;
				tv_redpaper.setText("选择红包");
			} else {
				redpaperMoney = Double.parseDouble(money);
				tv_redpaper.setText("-￥" + formatMoney(redpaperMoney));
			}
			showPayMoney();
		}
	}

	// 订单金额减去红包
	private void showPayMoney() {
		// Clamped at zero so a red packet larger than the order never shows a negative amount: an
		// order of 30 with a red packet of 50 shows ￥0.00, and with a red packet of 10 it shows
		// ￥20.00.
		double payMoney = Math.max(0, orderMoney - redpaperMoney);
		tv_pay_money.setText("￥" + formatMoney(payMoney));
	}

	private String formatMoney(double money) {
		// Rounds to two decimal places, so 12.5 becomes "12.50"; the separator follows the default
		// locale.
		return String.format("%.2f", money);
	}

	private void toPay() {
		// The dialog is shown before the request and handed to postDataWithTokenUid along with the
		// listener.
		Dialog dialog = UIUtils.createLoadingDialog(this, "正在支付...");
		dialog.show();
		RequestParams params = new RequestParams();
		if (flag == RIGHTNOW_PAY) {
			params.addBodyParameter("oid", oid);
		} else {
			params.addBodyParameter("gid", gid);
			params.addBodyParameter("shop_id", shopId);
			// 没有选择预约时间时不传
			if (!TextUtils.isEmpty(reserveDay) && reserveTime != -1) {
				params.addBodyParameter("reserve_day", reserveDay);
				params.addBodyParameter("reserve_time", reserveTime + "");
			}
		}
		if (!TextUtils.isEmpty(urid)) {
			params.addBodyParameter("urid", urid);
		}
		HttpHelper.postDataWithTokenUid("app/buy/pay", params,
				new HttpHelper.OnSuccessListener() {

					@Override
					public void processData(String json) {
						BuyOrderInfo buyOrderInfo = GsonTools.changeGsonToBean(json,
								BuyOrderInfo.class);
						// A nonzero result is an error. Its errmsg is toasted and the method
						// returns before oid and flag change, so a retry sends the same fields as
						// before.
						if (buyOrderInfo.result != 0) {
							Toast.makeText(PayOrderActivity.this, buyOrderInfo.errmsg,
									Toast.LENGTH_SHORT).show();
							return;
						}
						// 订单已生成，再次支付时按订单号支付
						oid = buyOrderInfo.oid;
						flag = RIGHTNOW_PAY;
						// 余额和红包已付清
						if (buyOrderInfo.is_pay == 1) {
							paySuccess();
							return;
						}
						// 余额不够，用支付宝支付
						new AlipayUtils().alipay(PayOrderActivity.this, buyOrderInfo,
								new AlipayUtils.OnPaySuccessListener() {
									@Override
									public void onSuccess() {
										paySuccess();
									}
								}, new AlipayUtils.OnPayFailureListener() {
									@Override
									public void onFailure() {
										// 订单仍为待付款，可在订单中继续支付
										Toast.makeText(PayOrderActivity.this, "支付未完成",
												Toast.LENGTH_SHORT).show();
									}
								});
					}
				}, null, dialog, this);
	}

	/**
	 * Reached both from direct settlement and from the payment success callback, so the two paths
	 * end the same way.
	 */
	private void paySuccess() {
		Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
		// 关闭商品列表、商品详情和订单确认界面
		sendBroadcast(new Intent("completeOrder"));
		finish();
	}
}
