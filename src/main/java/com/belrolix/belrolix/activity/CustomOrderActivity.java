/*
 * Hosts four tabs of custom orders, each a separate CustomOrderAllFragment placed in one
 * FrameLayout and switched by radio buttons. onCreate builds the title and controls. initData then
 * sorts six locally created orders into lists by state, creates the four fragments and adds only
 * the first one. Each other fragment is added the first time its tab is clicked, and showFragment
 * then hides all four and shows the chosen one. Baidu mobile statistics are told of each resume
 * and pause.
 */
package com.belrolix.belrolix.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.CustomOrderInfo;
import com.belrolix.belrolix.fragment.CustomOrderAllFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: CustomOrderActivity
 * @Description: 定制订单
 */
public class CustomOrderActivity extends FragmentActivity implements
		View.OnClickListener {
	private Button bt_left;
	/**
	 * 待付款状态
	 */
	public static final int TO_PAY_STATE = 0;
	/**
	 * 待服务状态
	 */
	public static final int TO_SERVICE_STATE = 1;
	/**
	 * 待评价状态
	 */
	public static final int TO_EVALUATE_STATE = 2;
	/**
	 * 已关闭状态
	 */
	public static final int ORDER_CLOSE_STATE = 3;
	private RadioButton rb_all;
	private RadioButton rb_accepted;
	private RadioButton rb_not_accepted;
	private RadioButton rb_not_evaluate;
	/**
	 * 全部订单
	 */
	public ArrayList<CustomOrderInfo> mAllOrders;
	/**
	 * Filled by getData with the orders in TO_PAY_STATE.
	 */
	public ArrayList<CustomOrderInfo> mAcceptedOrders;
	/**
	 * Filled by getData with the orders in TO_SERVICE_STATE.
	 */
	public ArrayList<CustomOrderInfo> mNotAcceptedOrders;
	/**
	 * 待评价订单
	 */
	public ArrayList<CustomOrderInfo> mNotEvaluateOrders;
	private FrameLayout fl_content;
	/**
	 * The four tab fragments in tab order: all, accepted, not accepted, not evaluated. Indexes 0
	 * to 3 match the radio buttons handled in onClick.
	 */
	private List<Fragment> mFragments;
	private FragmentManager fm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// null: the tabs are made anew below, so the old fragments are not restored beside them
		super.onCreate(null);
		setContentView(R.layout.activity_custom_order);
		initView();
		initData();
	}

	/**
	 * 初始化控件
	 */
	protected void initView() {
		initTitle();
		fl_content = (FrameLayout) findViewById(R.id.fl_content);
		rb_all = (RadioButton) findViewById(R.id.rb_all);
		rb_accepted = (RadioButton) findViewById(R.id.rb_accepted);
		rb_not_accepted = (RadioButton) findViewById(R.id.rb_not_accepted);
		rb_not_evaluate = (RadioButton) findViewById(R.id.rb_not_evaluate);
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("订制订单");
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_left.setVisibility(View.VISIBLE);
	}

	protected void initData() {
		// The order lists are built before the first fragment is committed.
		getData();
		mFragments = new ArrayList<>();
		Fragment allFragment = new CustomOrderAllFragment();
		Fragment acceptedFragment = new CustomOrderAllFragment();
		Fragment notAcceptedFragment = new CustomOrderAllFragment();
		Fragment notEvaluateFragment = new CustomOrderAllFragment();
		mFragments.add(allFragment);
		mFragments.add(acceptedFragment);
		mFragments.add(notAcceptedFragment);
		mFragments.add(notEvaluateFragment);

		fm = getSupportFragmentManager();
		// mFragments was just filled with new fragments, so this check always passes here and the
		// first tab is always added.
		if (!mFragments.get(0).isAdded()) {
			fm.beginTransaction().add(R.id.fl_content, getFragmentItem(0))
					.commit();
		}
		// setChecked does not fire the click listener. The first fragment shows because it is the
		// only one added so far.
		rb_all.setChecked(true);
		initClick();
	}

	private Fragment getFragmentItem(int position) {
		Fragment fragment = mFragments.get(position);
		Bundle args = new Bundle();
		// All four fragments are the same class, so each one gets a distinct key, from
		// "allCustomOrder0" to "allCustomOrder3".
		args.putString("key", "allCustomOrder" + position);
		// getFragmentItem is only called for fragments that are not yet added, so the arguments
		// are always set before the add.
		fragment.setArguments(args);
		return fragment;
	}

	protected void initClick() {
		bt_left.setOnClickListener(this);
		rb_all.setOnClickListener(this);
		rb_accepted.setOnClickListener(this);
		rb_not_accepted.setOnClickListener(this);
		rb_not_evaluate.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The first fragment was already added in initData, so this tab needs no add step.
		case R.id.rb_all:
			showFragment(mFragments.get(0));
			break;
		case R.id.rb_accepted:
			if (!mFragments.get(1).isAdded()) {
				fm.beginTransaction().add(R.id.fl_content, getFragmentItem(1))
						.commit();
			}
			showFragment(mFragments.get(1));
			break;
		case R.id.rb_not_accepted:
			if (!mFragments.get(2).isAdded()) {
				fm.beginTransaction().add(R.id.fl_content, getFragmentItem(2))
						.commit();
			}
			showFragment(mFragments.get(2));
			break;
		case R.id.rb_not_evaluate:
			if (!mFragments.get(3).isAdded()) {
				fm.beginTransaction().add(R.id.fl_content, getFragmentItem(3))
						.commit();
			}
			showFragment(mFragments.get(3));
			break;
		case R.id.bt_left:
			finish();
			break;
		}
	}

	private void showFragment(Fragment showFragment) {
		// Hiding all four first and then showing one in a second transaction leaves only the
		// chosen fragment visible.
		fm.beginTransaction().hide(mFragments.get(0)).hide(mFragments.get(1))
				.hide(mFragments.get(2)).hide(mFragments.get(3)).commit();
		fm.beginTransaction().show(showFragment).commit();
	}

	private void getData() {
		mAllOrders = new ArrayList<CustomOrderInfo>();
		mAcceptedOrders = new ArrayList<CustomOrderInfo>();
		mNotAcceptedOrders = new ArrayList<CustomOrderInfo>();
		mNotEvaluateOrders = new ArrayList<CustomOrderInfo>();
		// Six orders are created locally, and each one's state comes from
		// CustomOrderInfo.getOrderState.
		for (int i = 0; i < 6; i++) {
			CustomOrderInfo appointmentOrder = new CustomOrderInfo();
			mAllOrders.add(appointmentOrder);
			// Orders in ORDER_CLOSE_STATE, or in any state not listed, go only into mAllOrders.
			switch (appointmentOrder.getOrderState()) {
			// 待付款
			case TO_PAY_STATE:
				mAcceptedOrders.add(appointmentOrder);
				break;
			// 待服务
			case TO_SERVICE_STATE:
				mNotAcceptedOrders.add(appointmentOrder);
				break;
			// 待评价
			case TO_EVALUATE_STATE:
				mNotEvaluateOrders.add(appointmentOrder);
				break;
			}
		}
	}
	
	@Override  
    protected void onResume() {  
        super.onResume();  
        //重新调用onResume时需要调用 
        StatService.onResume(this);  
    }  
  
    @Override  
    protected void onPause() {  
        super.onPause();  
        //暂停Activity（应用）时需要调用  
       StatService.onPause(this);  
    }  
}
