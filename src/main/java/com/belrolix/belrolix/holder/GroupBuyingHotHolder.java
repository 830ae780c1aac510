/*
 * Builds a group-buying hot-sale row from item_groupbuying_hot and injects its image, name, price,
 * amount and badge views. On refresh it ignores the passed item and only draws the original price
 * struck through.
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

/**
 * 团购热销项
 */
public class GroupBuyingHotHolder extends BaseHolder {
	@ViewInject(R.id.iv_groupbuying_hot)
	private ImageView iv_groupbuying_hot;
	@ViewInject(R.id.tv_groupbuying_name)
	private TextView tv_groupbuying_name;
	@ViewInject(R.id.tv_original_price)
	private TextView tv_original_price;
	@ViewInject(R.id.tv_preferential_price)
	private TextView tv_preferential_price;
	@ViewInject(R.id.tv_amount)
	private TextView tv_amount;
	@ViewInject(R.id.iv_renzheng_zheng)
	private ImageView iv_renzheng_zheng;
	@ViewInject(R.id.iv_renzheng_zhi)
	private ImageView iv_renzheng_zhi;

	@Override
	protected View initView() {
		View view = UIUtils.createView(R.layout.item_groupbuying_hot);
		// The annotated fields are filled here, before refreshView uses tv_original_price.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void refreshView(Object t) {
		// Strikethrough is added to the paint flags already set, such as anti-aliasing.
		tv_original_price.getPaint().setFlags(
				tv_original_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	}

}
