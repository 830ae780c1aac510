/*
 * Records the mileage and purchase date of the default car. initData shows the car's brand, type,
 * year, name and logo from SharedPreferences keys that start with "default_". The date dialog
 * fills tv_buycar_time, buyYear and buyMonth. Confirm treats a label still reading "选择购车时间" as no
 * date chosen, rejects a purchase year earlier than the model year, then posts auto_id, mileage,
 * year and month to "app/plan/set_mileage" and finishes when the result is 0.
 */
package com.belrolix.belrolix.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.ResultInfo;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.SharedPreferencesUtils;
import com.belrolix.belrolix.utils.UIUtils;
import com.belrolix.belrolix.view.MyDatePickerDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;

/**
 * 设置默认车辆的里程数和购车时间,养车计划要用
 */
public class SetMileageActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.iv_car_logo)
	private ImageView iv_car_logo;
	@ViewInject(R.id.tv_user_car)
	private TextView tv_user_car;
	@ViewInject(R.id.tv_user_car_details)
	private TextView tv_user_car_details;
	@ViewInject(R.id.et_mileage)
	private EditText et_mileage;
	@ViewInject(R.id.tv_buycar_time)
	private TextView tv_buycar_time;
	@ViewInject(R.id.bt_confirm)
	private Button bt_confirm;
	private Button bt_left;
	private String buyYear;
	private String buyMonth;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_set_mileage);
		// inject fills the @ViewInject fields, so it must run before et_mileage is used on the
		// next line.
		ViewUtils.inject(this);
		// 输入规则同检测页面
		et_mileage.addTextChangedListener(DetectionActivity.mileageWatcher(et_mileage));
	}

	@Override
	protected void initTitle() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("设置里程");
		// bt_left is not injected but looked up here; initClick relies on initTitle having run
		// first, which BaseActivity's call order ensures.
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		// 默认车辆信息
		tv_user_car.setText(SharedPreferencesUtils.getString(this, "default_brand_name", "") + " "
				+ SharedPreferencesUtils.getString(this, "default_type_name", "") + " "
				+ SharedPreferencesUtils.getString(this, "default_year", "") + "款");
		tv_user_car_details.setText(SharedPreferencesUtils.getString(this, "default_name", ""));
		ImageLoader.getInstance().displayImage(SharedPreferencesUtils.getString(this, "default_logo", ""), iv_car_logo,
				UIUtils.getImageOptions());
	}

	@Override
	protected void initClick() {
		bt_left.setOnClickListener(this);
		tv_buycar_time.setOnClickListener(this);
		bt_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_buycar_time:
			showBuyCarTime();
			break;
		case R.id.bt_confirm:
			String mileage = et_mileage.getText().toString().trim();
			String buycarTime = tv_buycar_time.getText().toString().trim();
			// Submitting is blocked if the mileage is empty or the date label still shows its
			// prompt text.
			if (TextUtils.isEmpty(mileage) || buycarTime.equals("选择购车时间")) {
				Toast.makeText(UIUtils.getContext(), "里程数或者购车时间不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// default_year is stored as a string. If the model year is 2016, a purchase year
				// of 2015 is rejected, while 2016 or later passes.
				int defaultYear = Integer.parseInt(SharedPreferencesUtils.getString(this, "default_year", ""));
				if (defaultYear > Integer.parseInt(buyYear)) {
					Toast.makeText(this, "购车年份早于车型出售年份", Toast.LENGTH_SHORT).show();
					return;
				}
				// The month sent here is 1-based, already adjusted in onDateSet.
				setMileage(SharedPreferencesUtils.getString(this, "default_auto_id", ""), mileage, buyMonth, buyYear);
			}
			break;
		case R.id.bt_left:
			finish();
			break;
		default:
			break;
		}
	}

	// 传设置的里程数服务器
	private void setMileage(String autoId, String mileage, String month, String year) {
		// Shown before the request and passed to postDataWithTokenUid together with the listener.
		Dialog loadingDialog = UIUtils.createLoadingDialog(this, "正在提交...");
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("auto_id", autoId);
		params.addBodyParameter("mileage", mileage);
		params.addBodyParameter("year", year);
		params.addBodyParameter("month", month);
		HttpHelper.postDataWithTokenUid("app/plan/set_mileage", params, new HttpHelper.OnSuccessListener() {
			@Override
			public void processData(String json) {
				ResultInfo resultInfo = GsonTools.changeGsonToBean(json, ResultInfo.class);
				if (resultInfo.result == 0) {
					Toast.makeText(UIUtils.getContext(), "设置成功", Toast.LENGTH_SHORT).show();
					// 关闭后可以重新打开养车计划
					finish();
				} else {
					Toast.makeText(SetMileageActivity.this, resultInfo.errmsg, Toast.LENGTH_SHORT).show();
				}
			}
		}, null, loadingDialog, this);
	}

	// 选择购车时间
	private void showBuyCarTime() {
		MyDatePickerDialog buyCarTimeDialog = new MyDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// DatePicker months are zero-based, hence the +1. The text has no zero padding, so
				// the third month and fifth day appear as "year-3-5".
				String theBuyCarTime = String.format("%d-%d-%d", year, monthOfYear + 1, dayOfMonth);
				tv_buycar_time.setText(theBuyCarTime);
				buyYear = year + "";
				// The + operators evaluate left to right, so the month is added as an integer
				// before becoming a string: 2 + 1 + "" gives "3", not "21".
				buyMonth = monthOfYear + 1 + "";
			}
		}, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance()
				.get(Calendar.DAY_OF_MONTH));
		buyCarTimeDialog.show();
	}
}
