/*
 * Shows the result of a top-up. The amount and method arrive as intent extras "money" and "type"
 * and are written into two labels in initData. The back button and the finish button both just
 * close the screen.
 */
package com.belrolix.belrolix.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrolix.belrolix.R;

/**
 * 充值成功：显示充值金额和充值方式
 */
public class AccountRechangeSuccessActivity extends BaseActivity implements View.OnClickListener {
	private Button bt_left;
	private TextView tv_money;
	private TextView tv_type;
	private Button bt_finish;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_account_rechange_success);
		bt_left = (Button) findViewById(R.id.bt_left);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_type = (TextView) findViewById(R.id.tv_type);
		bt_finish = (Button) findViewById(R.id.bt_finish);
	}

	@Override
	protected void initTitle() {
		((TextView) findViewById(R.id.tv_title)).setText("充值成功");
		bt_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// 充值金额
		tv_money.setText("￥" + intent.getStringExtra("money"));
		// 充值方式：支付宝或微信
		tv_type.setText(intent.getStringExtra("type"));
	}

	@Override
	protected void initClick() {
		bt_left.setOnClickListener(this);
		bt_finish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
		// Both buttons share this branch, so either one simply closes the screen.
		case R.id.bt_finish:
			finish();
			break;
		}
	}
}
