/*
 * Binds a shopping-cart row. It shows the goods name and price, and switches the selection image
 * between a selected picture and a plain circle according to isChecked.
 */
package com.belrolix.belrolix.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.ShoppingCartItemInfo;
import com.belrolix.belrolix.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ShoppingCartListHolder extends BaseHolder<ShoppingCartItemInfo> {

	@ViewInject(R.id.iv_selected)
	private ImageView iv_selected;

	@ViewInject(R.id.iv_good)
	private ImageView iv_good;

	@ViewInject(R.id.tv_good_name)
	private TextView tv_good_name;

	@ViewInject(R.id.tv_good_price)
	private TextView tv_good_price;

	@Override
	protected View initView() {
		View view = View.inflate(UIUtils.getContext(),
				R.layout.item_shoppingcart, null);
		ViewUtils.inject(this, view);

		return view;
	}

	@Override
	public void refreshView(ShoppingCartItemInfo info) {
		//设置商品的名称
		tv_good_name.setText(info.getGoodName());
		//设置商品的价格
		tv_good_price.setText(info.getGoodPrice() + "");
		//设置商品是否被选中
		if (info.isChecked()) {
			// The image is set on both branches, so the row never keeps the selection image from
			// an earlier item.
			iv_selected.setImageResource(R.drawable.pictures_selected);
		} else {
			iv_selected.setImageResource(R.drawable.circle);
		}
	}
}
