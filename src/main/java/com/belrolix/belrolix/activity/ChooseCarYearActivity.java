/*
 * Reads brand_id and type_id from the launching intent, posts type_id to app/selectcar/year and
 * flattens the returned entries into a list of year strings. It shows that list through an adapter
 * that reads the years field. Tapping a year starts ChooseCarModelDetailsActivity with that year
 * and both ids unchanged. A receiver registered in initData and removed in onDestroy finishes the
 * screen on the shared close broadcast.
 */
package com.belrolix.belrolix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.CarYearInfo;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.utils.GsonTools;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Fourth step of the car picker: shows the years for type_id, then passes year, brand_id and
 * type_id on to the model details screen. A "completeChoose" broadcast closes it.
 */
public class ChooseCarYearActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Button bt_left;
	/**
	 * Null until a successful response; it is only read after the adapter is set.
	 */
	private List<String> years;
	private String typeId;
	/**
	 * Never sent in this screen's request; it is only carried on to the details screen.
	 */
	private String brandId;
	private ListView lv_year;
	private YearAdapter yearAdapter;
	private MyReceiver receiver;

	@Override
	protected void initView() {
		this.setContentView(R.layout.activity_choosecaryear);
		// typeId is what requestData sends; brandId is only forwarded by onItemClick.
		Intent intent = this.getIntent();
		brandId = intent.getStringExtra("brand_id");
		typeId = intent.getStringExtra("type_id");
		lv_year = (ListView) this.findViewById(R.id.lv_year);

	}

	@Override
	protected void initTitle() {
		((TextView) findViewById(R.id.tv_title)).setText("选择年份");
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {

		requestData();

		// 注册广播接收器
		createBroadcaseReceiver();

	}

	private void requestData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type_id", typeId);
		// Unlike the series screen, no loading dialog is passed here.
		HttpHelper.postData("app/selectcar/year", params, new HttpHelper.OnSuccessListener() {

			@Override
			public void processData(String json) {
				CarYearInfo carYearInfo = GsonTools.changeGsonToBean(json, CarYearInfo.class);
				if (carYearInfo.result == 0) {
					// A new list is built on each success in response order, so entries with years
					// 2014 and 2015 become ["2014", "2015"].
					years = new ArrayList<String>();
					for (int i = 0; i < carYearInfo.year.size(); i++) {
						years.add(carYearInfo.year.get(i).year);
					}
					// The new adapter makes the list redraw from the rebuilt years field.
					yearAdapter = new YearAdapter();
					lv_year.setAdapter(yearAdapter);

				} else {
					Toast.makeText(ChooseCarYearActivity.this, carYearInfo.errmsg, Toast.LENGTH_SHORT).show();
				}

			}
		}, null);

	}

	/**
	 * 创建广播接收器
	 */
	private void createBroadcaseReceiver() {
		receiver = new MyReceiver();
		// 注册过滤器
		IntentFilter filter = new IntentFilter("completeChoose");

		// 注册广播接收者
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		// Unregistering pairs with createBroadcaseReceiver, so the receiver's life matches the
		// activity's.
		super.onDestroy();

		// 取消注册广播接收者

		unregisterReceiver(receiver);
		receiver = null;
	}

	@Override
	protected void initClick() {
		bt_left.setOnClickListener(this);
		lv_year.setOnItemClickListener(this);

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

	class YearAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return years.size();
		}

		@Override
		public Object getItem(int position) {
			return years.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the position, the same index onItemClick uses.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates and caches the holder only for a new row; a recycled row brings its holder
			// in the tag.
			if (convertView == null) {
				convertView = View.inflate(ChooseCarYearActivity.this, R.layout.item_listview_year, null);
				holder = new ViewHolder();
				holder.tv_year = (TextView) convertView.findViewById(R.id.tv_year);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String year = years.get(position);
			holder.tv_year.setText(year);

			return convertView;
		}

	}

	static class ViewHolder {
		TextView tv_year;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The position maps straight into years, which the adapter shows in the same order.
		String year = years.get(position);
		Intent intent = new Intent(this, ChooseCarModelDetailsActivity.class);
		intent.putExtra("year", year);
		intent.putExtra("brand_id", brandId);
		intent.putExtra("type_id", typeId);
		startActivity(intent);
	}

	class MyReceiver extends BroadcastReceiver {
		// 我们自己定义一个广播接收者类
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any "completeChoose" broadcast closes this screen, whatever the extras.
			finish();
		}
	}
}
