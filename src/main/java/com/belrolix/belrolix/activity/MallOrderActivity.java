/*
 * Shows the user's shop orders on four pages: all, to pay, to service and to evaluate. A radio
 * group, whose buttons are given ids 0–3, is kept in step with the pager in both directions. The
 * starting page comes from the "order_state" extra. Each onResume posts to "app/account" and
 * places count badges on the tab labels; the "all" badge shows the sum of the other three counts.
 */
package com.belrolix.belrolix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.jauker.widget.BadgeView;
import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.AccountInfo;
import com.belrolix.belrolix.domain.UserInfo;
import com.belrolix.belrolix.fragment.MallOrderAllFragment;
import com.belrolix.belrolix.fragment.MallOrderToEvaluateFragment;
import com.belrolix.belrolix.fragment.MallOrderToPayFragment;
import com.belrolix.belrolix.fragment.MallOrderToServiceFragment;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.utils.GsonTools;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>文件描述：商城订单界面类，该用户所有的订单列表</p>
 */
public class MallOrderActivity extends FragmentActivity implements View.OnClickListener {

	private Intent orderStateIntent;
	private TextView tv_all, tv_for_payment, tv_for_service, tv_for_evaluate;
	private RadioButton rb_all, rb_for_payment, rb_for_service, rb_for_evaluate;
	private RadioGroup rg_navigation;
	private ViewPager viewpager_order;
	private FrameLayout fl_content;
	private List<Fragment> mFragments;
	private FragmentManager fm;
	private MallOrderAdapter mallOrderAdapter;
	private Button bt_left;
	/**
	 * Order status codes. Within this screen only TO_PAY_STATE is read, as the default starting
	 * page.
	 */
	public static final int TO_PAY_STATE = 0;
	public static final int TO_SERVICE_STATE = 1;
	public static final int TO_EVALUATE_STATE = 2;
	public static final int ORDER_COMPLETE_STATE = 3;
	public static final int REFUNDING = -1; //退货中
	public static final int TO_REFUND = -2; //待退款
	public static final int TO_YUDING = -3; //待预定
	private int mOrderState;
	private BadgeView allBadgeView;
	private BadgeView payBadgeView;
	private BadgeView serviceBadgeView;
	private BadgeView evaluateBadgeView;
	private BadgeView messageBadgeView;
	/**
	 * The index in this list equals both the page position and the id given to each button in
	 * initView.
	 */
	private List<RadioButton> mRadioButtons;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderStateIntent = getIntent();
		// The default, 0 (the value of TO_PAY_STATE), is the first page, all orders. Only 0–3 are
		// valid here, because the value indexes both the pager and mRadioButtons. The negative
		// refund states would throw.
		mOrderState = orderStateIntent.getIntExtra("order_state", TO_PAY_STATE);
		initView();
		initData();
	}

	protected void initView() {
		setContentView(R.layout.activity_mall_order);
		initTitle();
		fl_content = (FrameLayout) findViewById(R.id.fl_content);
		rg_navigation = (RadioGroup) findViewById(R.id.rg_navigation);
		rb_all = (RadioButton) findViewById(R.id.rb_all);
		tv_all = (TextView) findViewById(R.id.tv_all);
		// Replacing the layout id makes the group's checkedId equal the page index, which
		// onCheckedChanged passes straight to the pager. For example, tapping rb_for_service gives
		// checkedId 2, which opens MallOrderToServiceFragment.
		rb_all.setId(0);
		rb_for_payment = (RadioButton) findViewById(R.id.rb_for_payment);
		tv_for_payment = (TextView) findViewById(R.id.tv_for_payment);
		rb_for_payment.setId(1);
		rb_for_service = (RadioButton) findViewById(R.id.rb_for_service);
		tv_for_service = (TextView) findViewById(R.id.tv_for_service);
		rb_for_service.setId(2);

		rb_for_evaluate = (RadioButton) findViewById(R.id.rb_for_evaluate);
		tv_for_evaluate = (TextView) findViewById(R.id.tv_for_evaluate);
		rb_for_evaluate.setId(3);

		viewpager_order = (ViewPager) findViewById(R.id.viewpager_order);
		
		mRadioButtons = new ArrayList<RadioButton>();
		mRadioButtons.add(rb_all);
		mRadioButtons.add(rb_for_payment);
		mRadioButtons.add(rb_for_service);
		mRadioButtons.add(rb_for_evaluate);
		
		// These are created once and reused. On every resume, showBadgeView attaches each one to
		// its label again and updates the count.
		allBadgeView = new BadgeView(this);
		payBadgeView = new BadgeView(this);
		serviceBadgeView = new BadgeView(this);
		evaluateBadgeView = new BadgeView(this);

	}

	private void initTitle() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("商城订单");
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_left.setVisibility(View.VISIBLE);

	}

	protected void initData() {
		getData();

		mFragments = new ArrayList<Fragment>();
		Fragment fragment_all = new MallOrderAllFragment();
		Fragment fragment_to_payment = new MallOrderToPayFragment();
		Fragment fragment_for_service = new MallOrderToServiceFragment();
		Fragment fragment_for_evaluate = new MallOrderToEvaluateFragment();
		mFragments.add(fragment_all);
		mFragments.add(fragment_to_payment);
		mFragments.add(fragment_for_service);
		mFragments.add(fragment_for_evaluate);

		fm = getSupportFragmentManager();
		mallOrderAdapter = new MallOrderAdapter(fm);
		viewpager_order.setAdapter(mallOrderAdapter);
		// Both of these run before initClick adds the listeners, so checking the button here does
		// not start a second page change.
		viewpager_order.setCurrentItem(mOrderState);
		mRadioButtons.get(mOrderState).setChecked(true);

		initClick();
	}

	class MallOrderAdapter extends FragmentPagerAdapter {

		public MallOrderAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = mFragments.get(position);
			return fragment;
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

	}

	protected void initClick() {
		bt_left.setOnClickListener(this);
		// 监听fragment切换，图标选择状态跟着变化
		viewpager_order.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mRadioButtons.get(position).setChecked(true);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		rg_navigation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Passing false turns off the smooth scroll, so a tap jumps straight to the page.
				viewpager_order.setCurrentItem(checkedId, false);

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;

		default:
			break;
		}

	}

	private void getData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Runs on every resume, so the badges are refreshed after returning from other screens.
		requestUserInfoData();
	}

	private void requestUserInfoData() {
		RequestParams params = new RequestParams();
		HttpHelper.postDataWithTokenUid("app/account", params, new HttpHelper.OnSuccessListener() {
			@Override
			public void processData(String json) {
				AccountInfo accountInfo = GsonTools.changeGsonToBean(json, AccountInfo.class);
				if (accountInfo.result == 0) {
					UserInfo member = accountInfo.member;
					// The "all" badge is the sum of the three state counts. For example, counts of
					// 2, 1 and 3 show 6.
					showBadgeView(tv_all, member.num_order_0+member.num_order_1+member.num_order_2, allBadgeView);
					showBadgeView(tv_for_payment, member.num_order_0, payBadgeView);
					showBadgeView(tv_for_service, member.num_order_1, serviceBadgeView);
					showBadgeView(tv_for_evaluate, member.num_order_2, evaluateBadgeView);
				} else {
					// On failure the error is only logged, and the badges keep their previous
					// counts.
					Log.e("MyPocketFragment", accountInfo.errmsg);
				}

			}
		}, null, this);
	}

	private void showBadgeView(View targetView, int num, BadgeView badgeView) {
		// Puts the badge at the top-right of the label, with a text size of 8.
		badgeView.setTargetView(targetView);
		badgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
		badgeView.setTextSize(8);
		badgeView.setBadgeCount(num);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
}
