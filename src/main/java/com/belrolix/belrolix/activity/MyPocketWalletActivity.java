/*
 * Shows the wallet balance and the user's avatar, with links to the recharge and bill screens. The
 * balance last saved in preferences appears at once, or "0.00" if none was stored. Each resume
 * asks the server for the current value, which on success replaces both the text and the saved
 * copy. The avatar is loaded from the saved "avatar_big" URL.
 */
package com.belrolix.belrolix.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.BalanceInfo;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.SharedPreferencesUtils;
import com.belrolix.belrolix.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyPocketWalletActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.ll_recharge)
	private LinearLayout ll_recharge;
	@ViewInject(R.id.ll_bill)
	private LinearLayout ll_bill;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.tv_balance)
	private TextView tv_balance;
	@ViewInject(R.id.iv_user_head)
	private ImageView iv_user_head;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_pocketwallet);
		// Injection must come after setContentView, because it looks up the @ViewInject ids in the
		// layout just set. Until it runs, the annotated fields are null.
		ViewUtils.inject(this);
		tv_balance.setText(SharedPreferencesUtils.getString(this, "balance", "0.00"));
	}

	@Override
	protected void initClick() {
		iv_back.setOnClickListener(this);
		ll_recharge.setOnClickListener(this);
		ll_bill.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestBalance();
	}

	/**
	 * 请求钱包余额
	 */
	private void requestBalance() {
		HttpHelper.postDataWithTokenUid("app/wallet/balance", new RequestParams(),
				new HttpHelper.OnSuccessListener() {

					@Override
					public void processData(String json) {
						BalanceInfo balanceInfo = GsonTools.changeGsonToBean(json, BalanceInfo.class);
						// On a non-zero result nothing changes and no message is shown, so the
						// cached balance stays on screen.
						if (balanceInfo.result == 0) {
							tv_balance.setText(balanceInfo.balance);
							SharedPreferencesUtils.saveString(MyPocketWalletActivity.this,
									"balance", balanceInfo.balance);
						}
					}
				}, null, this);
	}

	@Override
	protected void initData() {
		// An empty string is the default when no avatar URL was saved.
		String url= SharedPreferencesUtils.getString(this, "avatar_big", "");
		ImageLoader.getInstance().displayImage(url, iv_user_head,
				UIUtils.getCircleImageOptions());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_recharge:
			Intent intent = new Intent(MyPocketWalletActivity.this, AccountRechangeActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_bill:
			Intent billIntent = new Intent(MyPocketWalletActivity.this, BillActivity.class);
			startActivity(billIntent);
			break;

		default:
			break;
		}
	}
}
