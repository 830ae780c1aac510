/*
 * Shows a cart list with a running total of the checked items' prices and a select-all control.
 * onCreateView injects the annotated views, builds four test items with a count badge on the
 * title, and then wires the clicks. Clicking a row toggles that item and adds or subtracts its
 * price, while the select-all image toggles every item at once. Both paths rewrite tv_total and
 * refresh the adapter, which reads mShoppingCartItems directly.
 */
package com.belrolix.belrolix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.adapter.MyBaseAdapter;
import com.belrolix.belrolix.domain.ShoppingCartItemInfo;
import com.belrolix.belrolix.holder.ShoppingCartListHolder;
import com.belrolix.belrolix.utils.UIUtils;
import com.belrolix.belrolix.view.BadgeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 口袋商城购物车
 * 
 */
public class ShoppingCartFragment extends Fragment implements OnItemClickListener, OnClickListener {
	
	private View mRootView;
	@ViewInject(R.id.lv_shoppingcart)      private ListView lv_shoppingcart;
	@ViewInject(R.id.bt_shoppingcart_title) private TextView bt_shoppingcart_title;
	@ViewInject(R.id.tv_total)             private TextView tv_total;
	@ViewInject(R.id.tv_settlement)        private TextView tv_settlement;
	@ViewInject(R.id.iv_all_selected)      private ImageView iv_all_selected;
	private ShoppingCartAdapter mShoppingCartAdapter;
	private List<ShoppingCartItemInfo> mShoppingCartItems;
	/**
	 * Tracks the select-all image state; row clicks can clear it but never set it.
	 */
	private boolean mIsAllChecked=false;
	/**
	 * Sum of the checked items' prices, starting at 0. For example, with prices 30 and 50,
	 * checking the first gives 30, select-all then adds only 50 for 80, and unchecking the first
	 * leaves 50.
	 */
	private double mTotalPrice;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_shoppingcart, null);
		initView();
		initData();
		initEvent();
		return mRootView;
	}

	private void initView() {
		// Must run first, because it fills the @ViewInject fields that initData and initEvent use.
		ViewUtils.inject(this,mRootView);
		mShoppingCartAdapter = new ShoppingCartAdapter();
	}

	private void initData() {
		mShoppingCartItems = new ArrayList<ShoppingCartItemInfo>();
		for (int i = 0; i < 4; i++) {
			// nextInt(100) yields 0 to 99, so the second constructor argument ranges from 20 to
			// 119.
			ShoppingCartItemInfo shoppingCartItemInfo = new ShoppingCartItemInfo("购物车商品测试"+i+"号", new Random().nextInt(100)+20, false);
			mShoppingCartItems.add(shoppingCartItemInfo);
		}
		BadgeView badgeView = new BadgeView(UIUtils.getContext(), bt_shoppingcart_title);
		// The badge shows the item count, 4, not the number of checked items.
		badgeView.setText(mShoppingCartItems.size()+"");
		badgeView.setTextSize(12);
		badgeView.setBadgePosition(2);
		badgeView.show();

		lv_shoppingcart.setAdapter(mShoppingCartAdapter);
	}

	private void initEvent() {
		lv_shoppingcart.setOnItemClickListener(this);
		iv_all_selected.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,  long id) {
		ShoppingCartItemInfo clickedInfo = mShoppingCartItems.get(position);
		clickedInfo.setChecked(!clickedInfo.isChecked());
		// The state is read after the toggle, so a just-checked item adds its price.
		if (clickedInfo.isChecked()) {
			mTotalPrice+= clickedInfo.getGoodPrice();
		} else {
			mTotalPrice -=clickedInfo.getGoodPrice();
			// 有一项没选, 就不再是全选
			mIsAllChecked = false;
			iv_all_selected.setImageResource(R.drawable.circle);
		}
		tv_total.setText(mTotalPrice+"");
		mShoppingCartAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_all_selected:
			// Only items not yet checked add their price, so items already counted are not counted
			// twice.
			if (!mIsAllChecked) {
				for (int i = 0; i < mShoppingCartItems.size(); i++) {
					ShoppingCartItemInfo item = mShoppingCartItems.get(i);
					if (!item.isChecked()) {
						mTotalPrice+= item.getGoodPrice();
						item.setChecked(true);
					}
				}
				iv_all_selected.setImageResource(R.drawable.pictures_selected);
				mIsAllChecked = true;
			} else {
				for (int i = 0; i < mShoppingCartItems.size(); i++) {
					mShoppingCartItems.get(i).setChecked(false);
					// Setting the total to 0 matches unchecking every item.
					mTotalPrice = 0 ;
				}
				iv_all_selected.setImageResource(R.drawable.circle);
				mIsAllChecked = false;
			}
			tv_total.setText(mTotalPrice+"");
			mShoppingCartAdapter.notifyDataSetChanged();
			break;
		}
	}

	private void allChecked() {
		
	}
	
	class ShoppingCartAdapter extends MyBaseAdapter {
		
		@Override
		public int getCount() {
			return mShoppingCartItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mShoppingCartItems.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ShoppingCartListHolder holder;
			// A recycled convertView is taken to carry its ShoppingCartListHolder as its tag, and
			// the cast fails otherwise.
			if (convertView == null) {
				holder = new ShoppingCartListHolder();
			} else {
				holder = (ShoppingCartListHolder) convertView.getTag();
			}

			holder.refreshView(mShoppingCartItems.get(position));
			return holder.getContentView();
		}
	}
}
