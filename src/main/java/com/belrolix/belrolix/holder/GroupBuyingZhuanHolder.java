/*
 * Builds a group-buying special-event row from item_groupbuying_zhuanchang and injects its image,
 * entry text, name, lowest-price and remaining-time views. refreshView ignores its argument and
 * sets none of them.
 */
package com.belrolix.belrolix.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 团购专场项
 */
public class GroupBuyingZhuanHolder extends BaseHolder{
	@ViewInject(R.id.iv_group_top)
	private ImageView iv_group_top;
	@ViewInject(R.id.tv_group_into_top)
	private TextView tv_group_into_top;
	@ViewInject(R.id.tv_groupbuying_name_top)
	private TextView tv_groupbuying_name_top;
	@ViewInject(R.id.tv_lowest_price_top)
	private TextView tv_lowest_price_top;
	@ViewInject(R.id.tv_resttime)
	private TextView tv_resttime;
	@Override
	protected View initView() {
		View view = UIUtils.createView(R.layout.item_groupbuying_zhuanchang);
		// The injection fills the annotated fields from this view.
		ViewUtils.inject(this, view);
		return view;
	}
	@Override
	public void refreshView(Object t) {
		
	}

}
