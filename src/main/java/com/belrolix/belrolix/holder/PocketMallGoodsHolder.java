/*
 * Binds a shop goods row. Multi-spec goods (is_float 1) show a price range with no original price
 * and "无打折". Single-spec goods show the price, the struck-through old price and the discount. A
 * reserve icon and the cover image follow in both cases.
 */
package com.belrolix.belrolix.holder;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.Goods;
import com.belrolix.belrolix.utils.BitmapHelper;
import com.belrolix.belrolix.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 口袋商城fragment商品的myholder
 *
 */
public class PocketMallGoodsHolder extends BaseHolder<Goods> {

	@ViewInject(R.id.iv_mall_goods)
	private ImageView iv_mall_goods;

	@ViewInject(R.id.tv_goods_name)
	private TextView tv_goods_name;

	@ViewInject(R.id.tv_original_price)
	private TextView tv_original_price;

	@ViewInject(R.id.tv_price)
	private TextView tv_price;

	@ViewInject(R.id.tv_amount)
	private TextView tv_amount;

	@ViewInject(R.id.iv_reserve)
	private ImageView iv_reserve;

	@ViewInject(R.id.tv_discount)
	private TextView tv_discount;

	/**
	 * Kept as a field; initView also returns it.
	 */
	private View mView;

	@Override
	protected View initView() {
		mView = View.inflate(UIUtils.getContext(),
				R.layout.item2_listview_goods, null);
		ViewUtils.inject(this, mView);
		return mView;

	}

	/**
	 * With is_float set to 1 the price shows a range, for example "￥99~199", and the
	 * original-price view is hidden.
	 */
	@Override
	public void refreshView(Goods goods) {
		// 判断是多规格还是单规格
		if (goods.is_float == 1) {
			// 多规格
			tv_price.setText("￥" + goods.price + "~" + goods.price_old);
			// GONE removes the old-price view from the layout entirely, so the current price takes
			// its place.
			tv_original_price.setVisibility(View.GONE);
			tv_discount.setText("无打折");
		} else {
			// It is made visible again because an earlier call with multi-spec goods may have set
			// it to GONE.
			tv_original_price.setVisibility(View.VISIBLE);
			tv_original_price.setText("￥" + goods.price_old);
			tv_price.setText("￥" + goods.price);
			// Strike-through is added to the paint flags already set, such as anti-aliasing.
			tv_original_price.getPaint().setFlags(
					tv_original_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			// The discount value is shown as stored, with 折 appended. For example, zhekou 8.5
			// shows "8.5折".
			tv_discount.setText(goods.zhekou + "折");
		}
		tv_goods_name.setText(goods.subject);
		//如果是预约商品
		if(goods.is_reserve == 1){
			iv_reserve.setImageResource(R.drawable.ic_yuyue);
		}else{
			iv_reserve.setImageResource(R.drawable.ic_no_yuyue);
		}
		// 展示商品
		BitmapHelper.getBitmapUtils().display(iv_mall_goods,
				goods.pic_cover);
	}
}
