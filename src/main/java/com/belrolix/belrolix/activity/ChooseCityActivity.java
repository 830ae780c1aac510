/*
 * Lets the user pick a province, then a city, then a district: each button tap fetches that
 * level's list with the parent id held in a field and shows it in a single-choice dialog. Picking
 * a level stores its id in a field and its name as the button text, and clears every level below
 * it. The confirm button posts the three ids to app/account/editlocation; on a zero result it
 * saves the button texts and the ids the server returns in shared preferences, returns the names
 * to the caller and finishes. Page visits are reported to StatService in onResume and onPause.
 */
package com.belrolix.belrolix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.AreaInfo;
import com.belrolix.belrolix.domain.CityInfo;
import com.belrolix.belrolix.domain.LocationResult;
import com.belrolix.belrolix.domain.ProvinceInfo;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.SharedPreferencesUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

/**
 * Extends Activity directly, so it runs its own setup from onCreate instead of the init hooks the
 * car screens use.
 */
public class ChooseCityActivity extends Activity implements View.OnClickListener {
	private Button btn_province;
	private Button btn_city;
	private Button btn_county;

	private Button bt_left;
	private Button bt_right;

	/**
	 * Each id is null until its level is picked, and each lower request sends the id of the level
	 * above.
	 */
	private String provinceId;
	private String cityId;
	private String areaId;

	private int pPosition;
	private int cPosition;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initFindView looks up its views.
		setContentView(R.layout.activity_choosecity);
		// 初始化控件
		initFindView();

		// 初始化数据
		initData();
	}

	public void initFindView() {
		btn_province = (Button) findViewById(R.id.btn_province);
		btn_city = (Button) findViewById(R.id.btn_city);
		btn_county = (Button) findViewById(R.id.btn_county);
		((TextView) this.findViewById(R.id.tv_title)).setText("选择所在地");
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_left.setVisibility(View.VISIBLE);
		bt_right = (Button) findViewById(R.id.bt_right);
		bt_right.setVisibility(View.VISIBLE);
		bt_right.setText("确定");

		// 设置监听器
		bt_left.setOnClickListener(this);
		bt_right.setOnClickListener(this);
		btn_province.setOnClickListener(this);
		btn_city.setOnClickListener(this);
		btn_county.setOnClickListener(this);
	}

	public void initData() {
		// These button texts are what saveCity later reads and stores as the names.
		btn_province.setText("请点击选择");
		btn_city.setText("请点击选择");
		btn_county.setText("请点击选择");

		// 初始位置
		pPosition = SharedPreferencesUtils.getInt(this, "user_province_index", 0);
		cPosition = SharedPreferencesUtils.getInt(this, "user_city_index", 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_province:
			// Every tap fetches the list again; nothing is cached between taps.
			requestProvinceData();
			break;
		case R.id.btn_city:
			requestCityData();

			break;
		case R.id.btn_county:
			requestAreaData();
			break;

		case R.id.bt_left:
			finish();
			break;

		case R.id.bt_right:
			saveCity();
			break;

		default:
			break;
		}
	}

	private void requestProvinceData() {

		// The province list has no parent, so its parameters are empty.
		HttpHelper.postDataWithTokenUid("app/account/getprovince", new RequestParams(),
				new HttpHelper.OnSuccessListener() {

					@Override
					public void processData(String json) {

						ProvinceInfo provinceInfo = GsonTools.changeGsonToBean(json, ProvinceInfo.class);
						if (provinceInfo.result == 0) {
							showProvinceDialog(provinceInfo.province);
						} else {
							Toast.makeText(ChooseCityActivity.this, provinceInfo.errmsg, Toast.LENGTH_SHORT).show();
						}

					}
				}, null, this);

	}

	private void requestCityData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("province_id", provinceId);
		HttpHelper.postDataWithTokenUid("app/account/getcity", params, new HttpHelper.OnSuccessListener() {

			@Override
			public void processData(String json) {
				CityInfo cityInfo = GsonTools.changeGsonToBean(json, CityInfo.class);
				if (cityInfo.result == 0) {
					showCityDialog(cityInfo.city);
				} else {
					// Any nonzero result shows a fixed prompt to choose a province first, not the
					// server's errmsg.
					Toast.makeText(ChooseCityActivity.this, "请先选择省份", Toast.LENGTH_SHORT).show();
				}

			}
		}, null, this);

	}

	private void requestAreaData() {
		RequestParams params = new RequestParams();
		// cityId stays null until a city is picked. Picking a new province clears cityId and
		// areaId, and picking a new city clears areaId.
		params.addBodyParameter("city_id", cityId);
		HttpHelper.postDataWithTokenUid("app/account/getarea", params, new HttpHelper.OnSuccessListener() {

			@Override
			public void processData(String json) {
				AreaInfo areaInfo = GsonTools.changeGsonToBean(json, AreaInfo.class);
				if (areaInfo.result == 0) {
					showAreaDialog(areaInfo.area);
				} else {
					// Any nonzero result shows a fixed prompt to choose a city first, not the
					// server's errmsg.
					Toast.makeText(ChooseCityActivity.this, "请先选择市", Toast.LENGTH_SHORT).show();
				}

			}
		}, null, this);

	}

	private void showProvinceDialog(final List<ProvinceInfo.Province> list) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final ProvinceAdapter provinceAdapter = new ProvinceAdapter(list);
		// -1 means no row starts checked; which is the tapped row's index into the adapter's list.
		builder.setSingleChoiceItems(provinceAdapter, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				ProvinceInfo.Province province = (ProvinceInfo.Province) provinceAdapter.getItem(which);
				provinceId = province.province_id;
				btn_province.setText(province.name);
				// 换了省份，之前选的市和区作废
				cityId = null;
				areaId = null;
				// Resetting the texts keeps the buttons in step with the cleared ids, since
				// saveCity reads names from them.
				btn_city.setText("请点击选择");
				btn_county.setText("请点击选择");
				dialog.dismiss();

			}
		});
		// Closing the dialog without a pick leaves every id and text as it was.
		builder.setCancelable(true);
		AlertDialog dialog = builder.create();
		dialog.show();

	}

	class ProvinceAdapter extends BaseAdapter {
		/**
		 * Holds the list handed in by the caller; getItem indexes it with the dialog's which
		 * value.
		 */
		public List<ProvinceInfo.Province> adapter_list;

		public ProvinceAdapter(List<ProvinceInfo.Province> list) {
			adapter_list = list;
		}

		@Override
		public int getCount() {
			return adapter_list.size();
		}

		@Override
		public Object getItem(int position) {
			return adapter_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new TextView for every row and ignores convertView.
			TextView tv = new TextView(ChooseCityActivity.this);
			tv.setPadding(20, 20, 20, 20);
			tv.setTextSize(18);
			tv.setText(adapter_list.get(position).name);
			return tv;
		}
	}

	private void showCityDialog(final List<CityInfo.City> list) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final CityAdapter cityAdapter = new CityAdapter(list);
		builder.setSingleChoiceItems(cityAdapter, -1, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				CityInfo.City city = (CityInfo.City) cityAdapter.getItem(which);
				cityId = city.city_id;
				btn_city.setText(city.name);
				// 换了市，之前选的区作废
				areaId = null;
				// Only the district is below a city, so only its id and text are cleared.
				btn_county.setText("请点击选择");
				dialog.dismiss();

			}
		});
		builder.setCancelable(true);
		AlertDialog dialog = builder.create();
		dialog.show();

	}

	class CityAdapter extends BaseAdapter {
		public List<CityInfo.City> adapter_list;

		public CityAdapter(List<CityInfo.City> list) {
			adapter_list = list;
		}

		@Override
		public int getCount() {
			return adapter_list.size();
		}

		@Override
		public Object getItem(int position) {
			return adapter_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = new TextView(ChooseCityActivity.this);
			tv.setPadding(20, 20, 20, 20);
			tv.setTextSize(18);
			tv.setText(adapter_list.get(position).name);
			return tv;
		}
	}

	private void showAreaDialog(final List<AreaInfo.Area> list) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AreaAdapter areaAdapter = new AreaAdapter(list);
		builder.setSingleChoiceItems(areaAdapter, -1, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				AreaInfo.Area area = (AreaInfo.Area) areaAdapter.getItem(which);
				// The district is the lowest level, so nothing else is cleared.
				areaId = area.area_id;
				btn_county.setText(area.name);
				dialog.dismiss();

			}
		});
		builder.setCancelable(true);
		AlertDialog dialog = builder.create();
		dialog.show();

	}

	class AreaAdapter extends BaseAdapter {
		public List<AreaInfo.Area> adapter_list;

		public AreaAdapter(List<AreaInfo.Area> list) {
			adapter_list = list;
		}

		@Override
		public int getCount() {
			return adapter_list.size();
		}

		@Override
		public Object getItem(int position) {
			return adapter_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = new TextView(ChooseCityActivity.this);
			tv.setPadding(20, 20, 20, 20);
			tv.setTextSize(18);
			tv.setText(adapter_list.get(position).name);
			return tv;
		}
	}

	private void saveCity() {
		// Names come from the button texts at tap time and are captured as finals for the
		// callback.
		final String province = btn_province.getText().toString().trim();
		final String city = btn_city.getText().toString().trim();
		final String area = btn_county.getText().toString().trim();

		RequestParams params = new RequestParams();
		// Sends whichever ids are set when confirm is tapped.
		params.addBodyParameter("province_id", provinceId);
		params.addBodyParameter("city_id", cityId);
		params.addBodyParameter("area_id", areaId);

		HttpHelper.postDataWithTokenUid("app/account/editlocation", params, new HttpHelper.OnSuccessListener() {

			@Override
			public void processData(String json) {
				LocationResult locationResult = GsonTools.changeGsonToBean(json, LocationResult.class);
				// A nonzero result saves nothing and leaves the screen open.
				if (locationResult.result == 0) {
					SharedPreferencesUtils.saveString(ChooseCityActivity.this, "province_name", province);
					SharedPreferencesUtils.saveString(ChooseCityActivity.this, "city_name", city);
					SharedPreferencesUtils.saveString(ChooseCityActivity.this, "area_name", area);
					// The stored ids are the ones echoed back by the server, not the local fields.
					SharedPreferencesUtils.saveString(ChooseCityActivity.this, "province_id", locationResult.province_id);
					SharedPreferencesUtils.saveString(ChooseCityActivity.this, "city_id", locationResult.city_id);
					SharedPreferencesUtils.saveString(ChooseCityActivity.this, "area_id", locationResult.area_id);
					
					Intent data = new Intent();
					// The names are returned as an array in province, city, area order.
					data.putExtra("user_location", new String[] { province, city, area });
					// The caller receives result code 0 together with this data.
					setResult(0, data);
					finish();
				}

			}
		}, null, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with StatService.onPause below so each visit is reported as a start and an end.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
