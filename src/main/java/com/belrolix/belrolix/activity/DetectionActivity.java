/*
 * Collects mileage and a purchase date for the car whose details are saved in shared preferences,
 * and shows that car's name and logo. On submit it checks the inputs, posts them to the server,
 * then opens DetectionScoreActivity with the same year, month and mileage and closes itself. The
 * purchase year and month are held in fields that only the date picker callback fills. The static
 * mileageWatcher limits the mileage text to a plain decimal form and can be attached to any
 * EditText in the package.
 */
package com.belrolix.belrolix.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.utils.SharedPreferencesUtils;
import com.belrolix.belrolix.utils.UIUtils;
import com.belrolix.belrolix.view.MyDatePickerDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;

/**
 * 检测界面
 * 
 */
public class DetectionActivity extends BaseActivity implements View.OnClickListener {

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
	@ViewInject(R.id.bt_detection)
	private Button bt_detection;
	private Button bt_left;
	/**
	 * buyYear and buyMonth stay null until a date is picked; the submit path relies on the label
	 * check to know a date was chosen.
	 */
	private String buyYear;
	private String buyMonth;


	@Override
	protected void initView() {
		setContentView(R.layout.activity_detection);
		ViewUtils.inject(this);
		// The watcher is attached after injection, because et_mileage is null before
		// ViewUtils.inject runs.
		et_mileage.addTextChangedListener(mileageWatcher(et_mileage));
	}

	/** 里程数的输入规则, 设置里程界面也用 */
	static TextWatcher mileageWatcher(final EditText et_mileage) {
		return new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 最多保留两位小数
				if (s.toString().contains(".")) {
					// Counts the digits after the dot: "12.345" gives 6-1-2=3, which is more than
					// 2, so the text is cut at index+3 to "12.34". Setting the text inside
					// onTextChanged fires the watcher again with the shortened text, which then
					// passes.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
						et_mileage.setText(s);
						et_mileage.setSelection(s.length());
					}
				}
				// 第一个字符是点时补0
				if (s.toString().trim().equals(".")) {
					s = "0" + s;
					et_mileage.setText(s);
					et_mileage.setSelection(2);
				}
				// A leading zero may only be followed by a dot: "05" is cut back to "0". A number
				// can therefore start with zero only as "0" or "0.x".
				if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						et_mileage.setText(s.subSequence(0, 1));
						et_mileage.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
	}

	@Override
	protected void initTitle() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("检测");
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		// 当前选中车型信息
		tv_user_car.setText(SharedPreferencesUtils.getString(this, "default_brand_name", "") + " "
				+ SharedPreferencesUtils.getString(this, "default_type_name", "") + " "
				+ SharedPreferencesUtils.getString(this, "default_year", "") + "款");
		tv_user_car_details.setText(SharedPreferencesUtils.getString(this, "default_name", ""));
		ImageLoader.getInstance().displayImage(SharedPreferencesUtils.getString(this, "default_logo", ""), iv_car_logo,
				UIUtils.getImageOptions());
		Log.i("default_logo", SharedPreferencesUtils.getString(this, "default_logo", ""));
	}

	@Override
	protected void initClick() {
		bt_left.setOnClickListener(this);
		tv_buycar_time.setOnClickListener(this);
		bt_detection.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_buycar_time:
			showDetectionTime();
			break;
		case R.id.bt_detection:
			String mileage_detection = et_mileage.getText().toString().trim();
			String buycar_detection = tv_buycar_time.getText().toString().trim();
			// The date is treated as missing while the label still shows its prompt text, since
			// only the picker callback changes it.
			if (TextUtils.isEmpty(mileage_detection) || buycar_detection.equals("选择购车时间")) {
				Toast.makeText(UIUtils.getContext(), "里程数或者购车时间不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// default_year is parsed directly, so an empty or non-numeric stored value throws
				// NumberFormatException here.
				int defaultYear = Integer.parseInt(SharedPreferencesUtils.getString(this, "default_year", ""));
				// A purchase year earlier than the model year is rejected and nothing is sent.
				if (defaultYear > Integer.parseInt(buyYear)) {
					Toast.makeText(this, "购车年份早于车型出售年份", Toast.LENGTH_SHORT).show();
					return;
				}
				// 传服务器
				setMileage(SharedPreferencesUtils.getString(this, "default_auto_id", ""), mileage_detection,
						buyMonth, buyYear);
				Intent intent = new Intent(this, DetectionScoreActivity.class);
				intent.putExtra("year", buyYear);
				intent.putExtra("month", buyMonth);
				intent.putExtra("mileage", mileage_detection);
				startActivity(intent);
				// Finishing means pressing back from the score screen skips this form.
				finish();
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
		RequestParams params = new RequestParams();
		params.addBodyParameter("auto_id", autoId);
		params.addBodyParameter("mileage", mileage);
		params.addBodyParameter("year", year);
		params.addBodyParameter("month", month);
		// Both listeners are empty, so neither success nor failure changes anything on screen.
		HttpHelper.postDataWithTokenUid("app/plan/set_mileage", params, new HttpHelper.OnSuccessListener() {
			@Override
			public void processData(String json) {
			}
		}, new HttpHelper.OnFailureListener() {
			@Override
			public void onFailure() {
			}
		}, this);
	}

	// 选择购车时间
	private void showDetectionTime() {
		MyDatePickerDialog detectionTimeDialog = new MyDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Unlike the order screen, this format has no zero padding. buyMonth is stored
				// 1-based, so monthOfYear 2 gives "3".
				String theDetectionTime = String.format("%d-%d-%d", year, monthOfYear + 1, dayOfMonth);
				tv_buycar_time.setText(theDetectionTime);
				buyYear = year + "";
				buyMonth = monthOfYear + 1 + "";
			}
		}, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance()
				.get(Calendar.DAY_OF_MONTH));
		detectionTimeDialog.show();
	}
}
