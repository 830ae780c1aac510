/*
 * Builds a custom-order list row by inflating item_customorder and injecting its image, name,
 * state, time and action-text views. refreshView binds no data. onClick reacts to one view id with
 * a toast, and showTextButton leaves exactly one of the five action texts visible.
 */
package com.belrolix.belrolix.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.CustomOrderInfo;
import com.belrolix.belrolix.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class CustomOrderHolder extends BaseHolder<CustomOrderInfo> implements View.OnClickListener{
	@ViewInject(R.id.iv_goods)
	private ImageView iv_goods;
	
	@ViewInject(R.id.tv_good_name)
	private TextView tv_good_name;
	@ViewInject(R.id.tv_order_state)
	private TextView tv_order_state;
	@ViewInject(R.id.tv_date_time)
	private TextView tv_date_time;
	
	@ViewInject(R.id.tv_to_service)
	private TextView tv_to_service;
	@ViewInject(R.id.tv_call)
	private TextView tv_call;
	@ViewInject(R.id.tv_evaluate)
	private TextView tv_evaluate;
	@ViewInject(R.id.tv_evaluated)
	private TextView tv_evaluated;
	@ViewInject(R.id.tv_to_pay)
	private TextView tv_to_pay;
	
	@Override
	protected View initView() {
		View view = View.inflate(UIUtils.getContext(), R.layout.item_customorder, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void refreshView(CustomOrderInfo t) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the tv_buy_again id is handled; a click from any other view does nothing.
		case R.id.tv_buy_again:
			Toast.makeText(UIUtils.getContext(), "您点击了再次购买", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	/**
	 * All five action texts are hidden first, so afterwards only the given view is visible.
	 * INVISIBLE keeps their space in the layout, so the row does not shift.
	 */
	private void showTextButton(TextView view) {
		tv_to_pay.setVisibility(View.INVISIBLE);
		tv_evaluate.setVisibility(View.INVISIBLE);
		tv_to_service.setVisibility(View.INVISIBLE);
		tv_call.setVisibility(View.INVISIBLE);
		tv_evaluated.setVisibility(View.INVISIBLE);
		view.setVisibility(View.VISIBLE);
	}
	
}
