/*
 * Binds a recommended-order row: the name, "有效期至:" plus the validity, the amount, the total and a
 * state label. A single action button is chosen from the state code. Listeners are attached during
 * each refresh, but only the buy-again button does anything: it shows a toast.
 */
package com.belrolix.belrolix.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.RecommendOrderInfo;
import com.belrolix.belrolix.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class RecommendOrderHolder extends BaseHolder<RecommendOrderInfo>
		implements View.OnClickListener {

	@ViewInject(R.id.tv_good_name)
	private TextView tv_good_name;

	@ViewInject(R.id.tv_validity)
	private TextView tv_validity;

	@ViewInject(R.id.tv_amount)
	private TextView tv_amount;

	@ViewInject(R.id.tv_total_price)
	private TextView tv_total_price;

	@ViewInject(R.id.iv_goods)
	private ImageView iv_goods;

	@ViewInject(R.id.tv_to_pay)
	private TextView tv_to_pay;

	@ViewInject(R.id.tv_evaluate)
	private TextView tv_evaluate;

	@ViewInject(R.id.tv_to_service)
	private TextView tv_to_service;

	@ViewInject(R.id.tv_buy_again)
	private TextView tv_buy_again;

	@ViewInject(R.id.tv_refund_success)
	private TextView tv_refund_success;

	@ViewInject(R.id.tv_order_state)
	private TextView tv_order_state;

	@Override
	protected View initView() {
		View view = View.inflate(UIUtils.getContext(),
				R.layout.item_recommendorder, null);
		ViewUtils.inject(this, view);

		return view;
	}

	@Override
	public void refreshView(RecommendOrderInfo t) {
		// 设置商品的名称
		String goodName = t.getGoodName();
		tv_good_name.setText(goodName);

		// 设置商品的有效期
		String validity = t.getValidity();
		tv_validity.setText("有效期至: " + validity);

		// 设置数量
		int amount = t.getAmount();
		// Appending "" makes this a String. Passing a bare int would select setText(int), which
		// treats the number as a resource id.
		tv_amount.setText(amount + "");

		// 设置订单的总金额
		double totalPrice = t.getTotalPrice();
		// Double concatenation keeps the decimal form. For example, 25 shows as "25.0".
		tv_total_price.setText(totalPrice + "");

		// 设置订单的状态信息 0为未付款 1为未使用 2为未评价 3为已失效
		int orderState = t.getOrderState();
		// Codes 0 to 3 map to pay, use, evaluate and expired. Any other value falls to the
		// default, which shows buy-again and "已使用".
		switch (orderState) {
		case 0:
			showTextButton(tv_to_pay);
			tv_to_pay.setOnClickListener(this);
			tv_order_state.setText("未付款");
			break;
		case 1:
			showTextButton(tv_to_service);
			tv_to_service.setOnClickListener(this);
			tv_order_state.setText("未使用");
			break;
		case 2:
			showTextButton(tv_evaluate);
			tv_evaluate.setOnClickListener(this);
			tv_order_state.setText("未评价");
			break;
		case 3:
			showTextButton(tv_refund_success);
			tv_refund_success.setOnClickListener(this);
			tv_order_state.setText("已失效");
			break;
		default:
			showTextButton(tv_buy_again);
			tv_buy_again.setOnClickListener(this);
			tv_order_state.setText("已使用");
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Of the buttons given this listener, only buy-again is matched here. Taps on the others
		// fall through to default and do nothing.
		case R.id.tv_buy_again:
			Toast.makeText(UIUtils.getContext(), "您点击了再次购买",
					Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}

	}

	/**
	 * Hides all five action buttons, then shows the one passed in. INVISIBLE keeps their space, so
	 * the row width stays fixed.
	 */
	private void showTextButton(TextView view) {
		tv_to_pay.setVisibility(View.INVISIBLE);
		tv_evaluate.setVisibility(View.INVISIBLE);
		tv_to_service.setVisibility(View.INVISIBLE);
		tv_buy_again.setVisibility(View.INVISIBLE);
		tv_refund_success.setVisibility(View.INVISIBLE);

		view.setVisibility(View.VISIBLE);
	}
}
