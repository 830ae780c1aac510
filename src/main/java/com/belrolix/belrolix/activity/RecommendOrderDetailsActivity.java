/*
 * A static order-details screen. initView sets the layout and finds the back button, initTitle
 * sets the title and shows that button, and clicking it finishes the activity. No data is loaded.
 */
package com.belrolix.belrolix.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrolix.belrolix.R;

/**
 * 推荐订单详情
 */
public class RecommendOrderDetailsActivity extends BaseActivity implements View.OnClickListener {
	private Button bt_left;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_recommend_order_details);
		bt_left = (Button) findViewById(R.id.bt_left);
	}

	@Override
	protected void initTitle() {
		((TextView) findViewById(R.id.tv_title)).setText("订单详情");
		bt_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initClick() {
		bt_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;
		}
	}
}
