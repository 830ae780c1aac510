/*
 * Inflates the car-wash row and injects its views. refreshView only applies a strike-through to
 * the original-price text and sets no other content.
 */
package com.belrolix.belrolix.holder;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class WashCarHolder extends BaseHolder {

	@ViewInject(R.id.iv_wash_car)
	private ImageView iv_wash_car;

	@ViewInject(R.id.tv_washcar_name)
	private TextView tv_washcar_name;

	@ViewInject(R.id.tv_preferential_price)
	private TextView tv_preferential_price;
	
	@ViewInject(R.id.tv_original_price)
	private TextView tv_original_price;
	
	@ViewInject(R.id.tv_amount)
	private TextView tv_amount;
	
	@ViewInject(R.id.iv_renzheng_zheng)
	private ImageView iv_renzheng_zheng;

	@Override
	protected View initView() {
		View view = View.inflate(UIUtils.getContext(),
				R.layout.item_listview_washcar, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void refreshView(Object t) {
		
		//设置原价有横线
		tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);


	}
}
