/*
 * Shows the user's default car, read from SharedPreferences, above a grid of months whose plan
 * list arrives as a serializable intent extra named "carPlanList". Each cell splits its month
 * string into year and month and shows a badge with the plan count. Tapping a cell opens
 * CarPlanDetailsActivity with that entry's month_num, year and month, and an empty list shows the
 * page_empty placeholder.
 */
package com.belrolix.belrolix.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.CarPlanInfo;
import com.belrolix.belrolix.utils.SharedPreferencesUtils;
import com.belrolix.belrolix.utils.UIUtils;
import com.belrolix.belrolix.view.BadgeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 养车计划列表界面
 */
public class CarPlanActivity extends BaseActivity implements View.OnClickListener {

	private GridView gv_plan;
	private Button bt_left;
	private ArrayList<CarPlanInfo> carPlanList;
	/**
	 * The annotated fields are filled by ViewUtils.inject in initView, so they stay null until
	 * that call has run after setContentView.
	 */
	@ViewInject(R.id.tv_user_car)
	private TextView tv_user_car;
	@ViewInject(R.id.iv_car_logo)
	private ImageView iv_car_logo;
	@ViewInject(R.id.tv_user_car_details)
	private TextView tv_user_car_details;
	private MonthAdapter monthAdapter;
	private Calendar calendar;
	/**
	 * Calendar.MONTH is zero-based, hence the +1 in getMonth: in March it gives 2 + 1 = 3.
	 */
	private int currentMonth;
	private TextView tv_empty;
	private RelativeLayout page_empty;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_carplan);
		page_empty = (RelativeLayout) findViewById(R.id.page_empty);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		tv_empty.setText("暂时没有您的养车计划");
		gv_plan = (GridView) findViewById(R.id.gv_plan);
		ViewUtils.inject(this);
	}

	@Override
	protected void initTitle() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("养车计划");
		getMonth();
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_left.setVisibility(View.VISIBLE);
	}

	private void getMonth() {
		calendar = Calendar.getInstance();
		// 获取当前月份
		currentMonth = calendar.get(Calendar.MONTH) + 1;
	}

	@Override
	protected void initData() {
		// Missing preference keys fall back to "", so the text reads e.g. "Brand Type 2015款", or
		// just the separators and "款" when nothing is stored.
		tv_user_car.setText(SharedPreferencesUtils
				.getString(this, "default_brand_name", "")
				+ " "
				+ SharedPreferencesUtils.getString(this, "default_type_name",
						"")
				+ " "
				+ SharedPreferencesUtils.getString(this, "default_year", "")
				+ "款");
		tv_user_car_details.setText(SharedPreferencesUtils.getString(this,
				"default_name", ""));
		ImageLoader.getInstance().displayImage(
				SharedPreferencesUtils.getString(this, "default_logo", ""),
				iv_car_logo);
		carPlanList = (ArrayList<CarPlanInfo>) getIntent().getSerializableExtra(
				"carPlanList");
		fillData(carPlanList);
	}

	private void fillData(ArrayList<CarPlanInfo> plan) {
		this.carPlanList = plan;
		monthAdapter = new MonthAdapter();
		gv_plan.setAdapter(monthAdapter);
		// An empty list still gets an adapter but shows page_empty; INVISIBLE rather than GONE
		// keeps the placeholder's layout space when it is hidden.
		if (carPlanList.size() == 0) {
			page_empty.setVisibility(View.VISIBLE);
		} else {
			page_empty.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void initClick() {
		bt_left.setOnClickListener(this);
		// 点击每个月份后，会进入详情页面
		gv_plan.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CarPlanActivity.this,
						CarPlanDetailsActivity.class);
				// The position indexes carPlanList directly, which matches MonthAdapter drawing
				// cells in list order.
				CarPlanInfo info = carPlanList.get(position);
				intent.putExtra("month_num", info.month_num);
				intent.putExtra("year", info.year);
				intent.putExtra("month", info.month);
				startActivity(intent);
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

	class MonthAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return carPlanList.size();
		}

		@Override
		public Object getItem(int position) {
			return carPlanList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh cell is inflated on every call and convertView is ignored, so each cell gets
			// its own new BadgeView.
			View view = View.inflate(UIUtils.getContext(),
					R.layout.item_gridview_plan, null);
			TextView tv_month = (TextView) view.findViewById(R.id.tv_month);
			TextView tv_year = (TextView) view.findViewById(R.id.tv_year);
			CarPlanInfo carPlanInfo = carPlanList.get(position);
			// 将月份拆分出来
			String year = carPlanInfo.month.substring(0, 4);
			// Assumes the year comes first in four characters: "201903" gives year "2019" and
			// month "03", shown as "03月".
			String month = carPlanInfo.month.substring(4);
			tv_month.setText(month + "月");
			tv_year.setText(year);
			BadgeView badgeView = new BadgeView(CarPlanActivity.this, tv_month);
			badgeView.setBackgroundResource(R.drawable.ic_oval_red);
			badgeView.setText(carPlanInfo.plan_num);
			// The badge is hidden first and shown only when plan_num is not exactly the string
			// "0"; any other string, including an empty one, shows it.
			badgeView.hide();
			if (!carPlanInfo.plan_num.equals("0")) {
				badgeView.show();
			}
			return view;
		}
	}
}
