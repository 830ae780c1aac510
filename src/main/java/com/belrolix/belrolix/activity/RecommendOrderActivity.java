/*
 * Shows recommended orders under five tabs, each backed by its own fragment stacked in the same
 * FrameLayout. onCreate finds the views first, then initData builds the per-state order lists,
 * creates the fragments, attaches only the first one and registers click handlers. Other tabs are
 * attached the first time they are clicked, and showFragment then hides all five and shows the
 * selected one. The order lists are public fields filled with six generated orders with random
 * states and sorted by state. The StatService session is kept open between onResume and onPause.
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
import com.belrolix.belrolix.domain.RecommendOrderInfo;
import com.belrolix.belrolix.fragment.RecommendOrderFragment;
import com.belrolix.belrolix.fragment.RecommendOrderNotEvaluateFragment;
import com.belrolix.belrolix.fragment.RecommendOrderNotPayFragment;
import com.belrolix.belrolix.fragment.RecommendOrderNotServiceFragment;
import com.belrolix.belrolix.fragment.RecommendOrderRefundFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 推荐订单的页面
 */
public class RecommendOrderActivity extends FragmentActivity implements View.OnClickListener {

	private RadioButton rb_all;
	private RadioButton rb_for_payment;
	private RadioButton rb_not_service;
	private FrameLayout fl_content;
	private Button bt_left;
	private RadioButton rb_for_evaluate;
	private RadioButton rb_refund_order;
	/**
	 * Indexed by tab: 0 for rb_all, 1 for rb_for_payment, 2 for rb_not_service, 3 for
	 * rb_for_evaluate, 4 for rb_refund_order; onClick and showFragment reach fragments only by
	 * these positions, so the order of adds in initData must match.
	 */
	private List<Fragment> mFragments;
	private FragmentManager fm;
	// 具体某个状态的订单数据
	public static final int NOT_PAY_STATE = 0;//待付款
	public ArrayList<RecommendOrderInfo> mNotPayOrders;
	public static final int NOT_SERVICE_STATE = 1;//待使用
	public ArrayList<RecommendOrderInfo> mNotServiceOrders;
	public static final int NOT_EVALUATE_STATE = 2;//待评价
	public ArrayList<RecommendOrderInfo> mNotEvaluateOrders;
	public static final int REFUND_STATE = 3;//退款/售后
	public ArrayList<RecommendOrderInfo> mRefundOrders;

	/**
	 * Every generated order is added here whatever its state, including a state that none of the
	 * per-state lists accepts.
	 */
	public ArrayList<RecommendOrderInfo> mAllOrders;//数据源

	public void onCreate(Bundle savedInstanceState) {
		// null: the tabs are made anew below, so the old fragments are not restored beside them
		super.onCreate(null);
		setContentView(R.layout.activity_recommend_order);
		
		// initView must run first because initData checks rb_all and initClick registers listeners
		// on the views it looks up.
		initView();
		initData();
	}

	protected void initView() {
		initTitle();

		fl_content = (FrameLayout) findViewById(R.id.fl_content);
		rb_all = (RadioButton) findViewById(R.id.rb_all);
		rb_for_payment = (RadioButton) findViewById(R.id.rb_for_payment);
		rb_not_service = (RadioButton) findViewById(R.id.rb_not_service);
		rb_for_evaluate = (RadioButton) findViewById(R.id.rb_for_evaluate);
		rb_refund_order = (RadioButton) findViewById(R.id.rb_refund_order);
	}

	private void initTitle() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("推荐订单");
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_left.setVisibility(View.VISIBLE);
	}

	protected void initData() {
		// The order lists are filled before any fragment is created.
		getData();
		
		mFragments = new ArrayList<Fragment>();

		Fragment allFragment = new RecommendOrderFragment();
		Fragment payFragment = new RecommendOrderNotPayFragment();
		Fragment serviceFragment = new RecommendOrderNotServiceFragment();
		Fragment evaluateFragment = new RecommendOrderNotEvaluateFragment();
		Fragment refundFragment = new RecommendOrderRefundFragment();

		mFragments.add(allFragment);
		mFragments.add(payFragment);
		mFragments.add(serviceFragment);
		mFragments.add(evaluateFragment);
		mFragments.add(refundFragment);
		
		// fragment0默认被添加
		fm = getSupportFragmentManager();
		// Only the first tab is attached here; the other four are added lazily in onClick.
		if (!mFragments.get(0).isAdded()) {
			fm.beginTransaction().add(R.id.fl_content, mFragments.get(0))
					.commit();
		}
		// Checks the "all" button so that the selected tab matches the fragment shown at start.
		rb_all.setChecked(true);

		initClick();
	}

	protected void initClick() {
		bt_left.setOnClickListener(this);
		rb_all.setOnClickListener(this);
		rb_for_payment.setOnClickListener(this);
		rb_not_service.setOnClickListener(this);
		rb_for_evaluate.setOnClickListener(this);
		rb_refund_order.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_all:
			showFragment(mFragments.get(0));
			break;
		case R.id.rb_for_payment:
			// First visit attaches the fragment; transactions run in commit order, so this add is
			// applied before showFragment's hide and show.
			if (!mFragments.get(1).isAdded()) {
				fm.beginTransaction().add(R.id.fl_content, mFragments.get(1))
						.commit();
			}
			showFragment(mFragments.get(1));
			break;
		case R.id.rb_for_evaluate:
			if (!mFragments.get(3).isAdded()) {
				fm.beginTransaction().add(R.id.fl_content, mFragments.get(3))
						.commit();
			}
			showFragment(mFragments.get(3));
			break;
		case R.id.bt_left:
			finish();
			break;
		case R.id.rb_not_service:
			if (!mFragments.get(2).isAdded()) {
				fm.beginTransaction().add(R.id.fl_content, mFragments.get(2))
						.commit();
			}
			showFragment(mFragments.get(2));
			break;
		case R.id.rb_refund_order:
			if (!mFragments.get(4).isAdded()) {
				fm.beginTransaction().add(R.id.fl_content, mFragments.get(4))
						.commit();
			}
			showFragment(mFragments.get(4));
			break;
		}
	}

	/**
	 * 显示被点中的fragment,隐藏其他fragment
	 */
	private void showFragment(Fragment showFragment) {
		// All five are hidden in one transaction and the chosen one is shown in a second one
		// committed after it, so the chosen tab ends visible while the others stay attached but
		// hidden.
		fm.beginTransaction().hide(mFragments.get(0)).hide(mFragments.get(1))
				.hide(mFragments.get(2)).hide(mFragments.get(3))
				.hide(mFragments.get(4)).commit();

		fm.beginTransaction().show(showFragment).commit();
	}

	// 获取数据源-得到所有订单,并将所有订单的集合按状态分类
	private void getData() {
		//初始化各个订单集合
		mAllOrders = new ArrayList<RecommendOrderInfo>();
		mNotPayOrders = new ArrayList<RecommendOrderInfo>();
		mNotServiceOrders = new ArrayList<RecommendOrderInfo>();
		mNotEvaluateOrders = new ArrayList<RecommendOrderInfo>();
		mRefundOrders = new ArrayList<RecommendOrderInfo>();
		
		Random ran = new Random();
		// Builds six orders; nextInt(5) gives a state from 0 to 4. For example, state 2 goes to
		// mAllOrders and mNotEvaluateOrders, while state 4 matches no case and lands only in
		// mAllOrders.
		for (int i = 0; i < 6; i++) {
			RecommendOrderInfo orderInfo = new RecommendOrderInfo(
					"魅驹冰丝汽车坐垫夏季四季垫汽车座垫五座通用车垫", "2015-06-30", 99.0 + i, i+3, ran.nextInt(5));
			mAllOrders.add(orderInfo);
			switch (orderInfo.getOrderState()) {// 获取实例对象的订单状态
			case NOT_PAY_STATE:// 待付款
				mNotPayOrders.add(orderInfo);
				break;
			case NOT_SERVICE_STATE:// 待使用
				mNotServiceOrders.add(orderInfo);
				break;
			case NOT_EVALUATE_STATE:// 待评价
				mNotEvaluateOrders.add(orderInfo);
				break;
			case REFUND_STATE:// 退款/售后
				mRefundOrders.add(orderInfo);
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with StatService.onPause below so the statistics session covers only the visible
		// period.
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
