/*
 * Builds a group-buying text row from item_groupbuying_text, marks it not clickable and binds no
 * data on refresh.
 */
package com.belrolix.belrolix.holder;

import android.view.View;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.utils.UIUtils;

/**
 * 团购文字项
 */
public class GroupBuyingTextHolder extends BaseHolder{

	@Override
	protected View initView() {
		View view = UIUtils.createView(R.layout.item_groupbuying_text);
		view.setClickable(false);
		return view;
	}

	@Override
	public void refreshView(Object t) {
		
	}

}
