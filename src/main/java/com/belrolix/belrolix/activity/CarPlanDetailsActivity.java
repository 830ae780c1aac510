/*
 * Lists the maintenance items for one month chosen in CarPlanActivity. initView reads the month
 * from the intent and puts the default car from SharedPreferences into the header. initData posts
 * that month to "app/plan/info", and a successful reply sets a list adapter built from its items.
 * A non-zero result shows the server's errmsg and leaves the list without an adapter.
 */
package com.belrolix.belrolix.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.CarPlanDetails;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.SharedPreferencesUtils;
import com.belrolix.belrolix.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 养车计划详情
 */
public class CarPlanDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.tv_user_car)
	private TextView tv_user_car;
	@ViewInject(R.id.tv_user_car_details)
	private TextView tv_user_car_details;
	@ViewInject(R.id.iv_car_logo)
	private ImageView iv_car_logo;
	@ViewInject(R.id.lv_plan)
	private ListView lv_plan;
	private PlanAdapter planAdapter;
	private Button bt_left;
	private List<String> planDatas;
	private String mBrandName;
	private String mTypeName;
	private String mYear;
	private String mName;
	private String mLogoUrl;
	private String year;
	private String month;
	private String monthNum;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_carplan_details);
		Intent intent = getIntent();
		// All three extras are read, but only month goes into the request.
		monthNum = intent.getStringExtra("month_num");
		year = intent.getStringExtra("year");
		month = intent.getStringExtra("month");
		mBrandName = SharedPreferencesUtils.getString(this,
				"default_brand_name", "");
		mTypeName = SharedPreferencesUtils.getString(this, "default_type_name",
				"");
		mYear = SharedPreferencesUtils.getString(this, "default_year", "");
		mName = SharedPreferencesUtils.getString(this, "default_name", "");
		mLogoUrl = SharedPreferencesUtils.getString(this, "default_logo", "");
		// Injection must follow setContentView and come before the header setup below, because the
		// annotated views are looked up in the inflated layout.
		ViewUtils.inject(this);
		// Brand and type are joined without a space, so brand "A", type "B" and year "2015" give
		// "AB 2015款".
		tv_user_car.setText(mBrandName + mTypeName + " " + mYear + "款");
		tv_user_car_details.setText(mName);
		ImageLoader.getInstance().displayImage(mLogoUrl, iv_car_logo,
				UIUtils.getImageOptions());
	}

	@Override
	protected void initTitle() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("养车计划");
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		requestData();
	}

	private void requestData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("month", month);
		HttpHelper.postDataWithTokenUid("app/plan/info", params,
				new HttpHelper.OnSuccessListener() {

					@Override
					public void processData(String json) {
						Log.i("CarPlanDetailsActivity", "json=" + json);
						CarPlanDetails carPlanDetails = GsonTools.changeGsonToBean(json, CarPlanDetails.class);
						if(carPlanDetails.result == 0){
							fillData(carPlanDetails);
						}else{
							Toast.makeText(CarPlanDetailsActivity.this, carPlanDetails.errmsg, Toast.LENGTH_SHORT).show();
						}
					}
				}, null, this);
	}

	/**
	 * 填充数据
	 * @param carPlanDetails
	 */
	private void fillData(CarPlanDetails carPlanDetails) {
		// Each successful response builds a new adapter over carPlanDetails.list instead of
		// updating an existing one.
		planAdapter = new PlanAdapter(carPlanDetails.list);
		lv_plan.setAdapter(planAdapter);
	}

	@Override
	protected void initClick() {
		bt_left.setOnClickListener(this);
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

	class PlanAdapter extends BaseAdapter {

		/**
		 * Shadows the outer planDatas; getCount, getItem and getView all read this list of
		 * PlanName items.
		 */
		private List<CarPlanDetails.PlanName> planDatas;
		
		public PlanAdapter(List<CarPlanDetails.PlanName> planDatas) {
			this.planDatas = planDatas;
		}

		@Override
		public int getCount() {
			return planDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return planDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a row is inflated only when convertView is null, and its
			// ViewHolder, stored in the view tag, saves the findViewById lookups when the row is
			// reused.
			if (convertView == null) {
				convertView = View.inflate(UIUtils.getContext(),
						R.layout.item_listview_carplan, null);
				holder = new ViewHolder();
				holder.tv_plan = (TextView) convertView
						.findViewById(R.id.tv_plan);
				holder.iv_small_icon = (ImageView) convertView
						.findViewById(R.id.iv_small_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Name and logo are both set on every call, so a recycled row is fully rebound to the
			// item at this position.
			holder.tv_plan.setText(planDatas.get(position).name);
			ImageLoader.getInstance().displayImage(planDatas.get(position).logo_url, holder.iv_small_icon,
					UIUtils.getImageOptions());
			return convertView;
		}
	}

	/**
	 * Static, so a holder keeps no reference to the activity.
	 */
	static class ViewHolder {
		TextView tv_plan;
		ImageView iv_small_icon;
	}
}
