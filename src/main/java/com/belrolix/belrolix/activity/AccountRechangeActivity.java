/*
 * Lets the user pick Alipay or WeChat, enter an amount and ask the server to create a recharge
 * order. initView must run before initTitle and initClick, because the annotated views are filled
 * only by ViewUtils.inject. Tapping a row toggles its flag, and switching a row on also clears the
 * other row and sets payType. The server reply is parsed into a BuyOrderInfo, which is handed to
 * AlipayUtils. The success callback from AlipayUtils opens the success screen with the order price
 * and the payment method label.
 */
package com.belrolix.belrolix.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.BuyOrderInfo;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.sortlistview.ClearEditText;
import com.belrolix.belrolix.utils.AlipayUtils;
import com.belrolix.belrolix.utils.GsonTools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

/** 
 * 账户充值
 */
public class AccountRechangeActivity extends BaseActivity implements View.OnClickListener{
	
	/**支付宝*/
	private static final int PAYTYPE_ALIPAY = 4;
	/**微信*/
	private static final int PAYTYPE_WECHAT = 5;

	private Button bt_left;
	private Button bt_right;
	@ViewInject(R.id.rl_alipay)
	private RelativeLayout rl_alipay;
	// 是否选择使用支付宝，默认选中
	private boolean isAlipay = true;
	@ViewInject(R.id.iv_alipay_checked)
	private ImageView iv_alipay_checked;
	@ViewInject(R.id.rl_unionpay)
	private RelativeLayout rl_wechat;
	// 是否选择使用微信，默认未选中
	private boolean isWechat = false;
	@ViewInject(R.id.iv_wechat_checked)
	private ImageView iv_wechat_checked;
	@ViewInject(R.id.et_money)
	private ClearEditText et_money;
	/**
	 * The value sent as pay_type. It changes only when a row is switched on, so after a row is
	 * deselected it keeps its last value. The next button then refuses to go on while both flags
	 * are false.
	 */
	private int payType = PAYTYPE_ALIPAY;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_account_rechange);
		ViewUtils.inject(this);
	}

	@Override
	protected void initTitle() {
		((TextView) findViewById(R.id.tv_title)).setText("账户充值");
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_left.setVisibility(View.VISIBLE);
		bt_right = (Button) findViewById(R.id.bt_right);
		bt_right.setVisibility(View.VISIBLE);
		bt_right.setText("下一步");
		
		//支付宝点图标显示
		iv_alipay_checked.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void initClick() {
		bt_left.setOnClickListener(this);
		bt_right.setOnClickListener(this);
		rl_alipay.setOnClickListener(this);
		rl_wechat.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_alipay:
			// Tapping the selected row only deselects it, which can leave both rows off. Tapping
			// an unselected row selects it and clears the other, so at most one flag is true at
			// any time.
			if (isAlipay) {
				isAlipay = false;
				iv_alipay_checked.setVisibility(View.INVISIBLE);
			} else {
				isAlipay = true;
				iv_alipay_checked.setVisibility(View.VISIBLE);

				isWechat = false;
				iv_wechat_checked.setVisibility(View.INVISIBLE);
				payType = PAYTYPE_ALIPAY;
			}
			break;
		case R.id.rl_unionpay:
			if (isWechat) {
				isWechat = false;
				iv_wechat_checked.setVisibility(View.INVISIBLE);
			} else {
				isWechat = true;
				iv_wechat_checked.setVisibility(View.VISIBLE);

				isAlipay = false;
				iv_alipay_checked.setVisibility(View.INVISIBLE);
				payType = PAYTYPE_WECHAT;
			}
			break;
		case R.id.bt_left:
			finish();
			break;
		case R.id.bt_right:
			// Both flags being false is possible after the user taps the selected row again.
			if (!isAlipay && !isWechat) {
				Toast.makeText(this, "请选择充值方式", Toast.LENGTH_SHORT).show();
				return;
			}
			// Only emptiness is checked here. The trimmed text is sent as typed, so " 50 " is sent
			// as "50".
			String rechangeMoney = et_money.getText().toString().trim();
			if (TextUtils.isEmpty(rechangeMoney)) {
				Toast.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show();
				return;
			}
			if (isAlipay) {
				requestOrderData(rechangeMoney);
			}
			break;
		}
	}
	
	/**
	 * 请求账户充值信息
	 * @param rechangeMoney 充值的金额
	 */
	private void requestOrderData(final String rechangeMoney) {
		RequestParams params = new RequestParams();
		// 充值金额
		params.addBodyParameter("money", rechangeMoney);
		// 支付方式：支付宝=4，微信=5
		params.addBodyParameter("pay_type", payType + "");
			
		HttpHelper.postDataWithTokenUid("app/wallet/recharge", params,
				new HttpHelper.OnSuccessListener() {

					@Override
					public void processData(String json) {
						final BuyOrderInfo buyOrderInfo = GsonTools.changeGsonToBean(json, BuyOrderInfo.class);
						Log.i("AccountRechangeActivity", json);
						// A result of 0 means the order was created. Any other value shows the
						// server's errmsg instead.
						if (buyOrderInfo.result == 0) {
							// 充值
							AlipayUtils alipayUtils = new AlipayUtils();
							alipayUtils.alipay(AccountRechangeActivity.this, buyOrderInfo, new AlipayUtils.OnPaySuccessListener() {
								@Override
								public void onSuccess() {
									Toast.makeText(AccountRechangeActivity.this, "充值成功啦", Toast.LENGTH_SHORT).show();
									Intent intent = new Intent(AccountRechangeActivity.this, AccountRechangeSuccessActivity.class);
									// The success screen shows the price from the order reply, not
									// the text the user typed.
									intent.putExtra("money", buyOrderInfo.price);
									if(payType == PAYTYPE_ALIPAY){
										intent.putExtra("type", "支付宝");
									}else if(payType == PAYTYPE_WECHAT){
										intent.putExtra("type", "微信");
									}
									startActivity(intent);
									// Finishing removes this screen, so going back from the
									// success screen skips the recharge form.
									finish();
								}
							}, null); // 未传入取消的监听器
						} else {
							// 获取充值订单失败
							Toast.makeText(AccountRechangeActivity.this, buyOrderInfo.errmsg, Toast.LENGTH_SHORT).show();
						}
					}
				}, null, this);
	}
	
}
