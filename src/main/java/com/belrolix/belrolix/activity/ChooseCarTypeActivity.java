/*
 * Posts the incoming car_id to app/selectcar/type while a loading dialog shows, then, on a zero
 * result, keeps the returned series list and binds it to the list view; any other result toasts
 * the server's errmsg. The adapter and the item-click handler both read the shared types field
 * directly, so the list must be filled before either touches it. Tapping a row forwards that row's
 * type_id to ChooseCarYearActivity. initClick relies on bt_left and lv_type having been found by
 * initTitle and initView. The close receiver is registered in initData and removed in onDestroy.
 */
package com.belrolix.belrolix.activity;

import android.app.Dialog;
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
import com.belrolix.belrolix.domain.CarType;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.UIUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

/**
 * Third step of the car picker: lists the series for the car_id passed in by the caller, and opens
 * the year picker for the series the user taps. It closes itself when a "completeChoose" broadcast
 * arrives.
 */
public class ChooseCarTypeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Button bt_left;
	private ListView lv_type;
	private String car_id;
	/**
	 * Stays null until the first successful response; the adapter is only attached after this is
	 * assigned, so getCount never sees null.
	 */
	private List<CarType.Type> types;
	private TypeAdapter mTypeAdapter;
	private MyReceiver receiver;

	@Override
	protected void initView() {
		this.setContentView(R.layout.activity_choosecartype);
		lv_type = (ListView) findViewById(R.id.lv_type);
	}

	@Override
	protected void initTitle() {
		((TextView) this.findViewById(R.id.tv_title)).setText("选择车系");
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		// 得到传过来的车型id
		Intent intent = getIntent();
		// getStringExtra returns null when the caller did not put this extra; the value is sent to
		// the server unchanged.
		car_id = intent.getStringExtra("car_id");

		// 请求数据
		requestData();

		// 注册广播接收器
		createBroadcaseReceiver();

	}

	private void requestData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("car_id", car_id);
		// The dialog is handed to postData with the request and is never dismissed in this class.
		Dialog loadingDialog = UIUtils.createLoadingDialog(this, R.string.loading);
		loadingDialog.show();
		HttpHelper.postData("app/selectcar/type", params, new HttpHelper.OnSuccessListener() {

			@Override
			public void processData(String json) {
				CarType carType = GsonTools.changeGsonToBean(json, CarType.class);
				// Zero is the success code for this response; any other value leaves the list
				// without an adapter.
				if (carType.result == 0) {
					types = carType.type;

					fillData();

				} else {
					Toast.makeText(ChooseCarTypeActivity.this, carType.errmsg, Toast.LENGTH_SHORT).show();
				}

			}

		}, null, loadingDialog);

	}

	private void fillData() {
		// A new adapter is set on each success, so the list redraws from the freshly assigned
		// types field.
		mTypeAdapter = new TypeAdapter();
		lv_type.setAdapter(mTypeAdapter);

	}

	@Override
	protected void initClick() {
		bt_left.setOnClickListener(this);
		lv_type.setOnItemClickListener(this);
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

	/**
	 * 创建广播接收器
	 */
	private void createBroadcaseReceiver() {
		receiver = new MyReceiver();
		// Every screen of the car picker listens for this same action, so one broadcast closes them all.
		IntentFilter filter = new IntentFilter("completeChoose");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		// Unregistering pairs with the registration in initData, so the receiver does not outlive
		// this activity.
		super.onDestroy();

		// 取消注册广播接收者

		unregisterReceiver(receiver);
		receiver = null;
	}

	class MyReceiver extends BroadcastReceiver {
		// 我们自己定义一个广播接收者类
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}

	class TypeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return types.size();
		}

		@Override
		public Object getItem(int position) {
			return types.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, matching the index used in onItemClick.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A null convertView means a new row; otherwise the holder stored in its tag is
			// reused, so findViewById runs once per row view.
			if (convertView == null) {
				// Reuses the year row layout; only its tv_year text is set.
				convertView = View.inflate(ChooseCarTypeActivity.this, R.layout.item_listview_year, null);
				holder = new ViewHolder();
				holder.tv_year = (TextView) convertView.findViewById(R.id.tv_year);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CarType.Type type = types.get(position);
			holder.tv_year.setText(type.name);

			return convertView;
		}
	}

	static class ViewHolder {
		TextView tv_year;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes types in the same order the adapter shows it.
		String type_id = types.get(position).type_id;
		Intent intent = new Intent(this, ChooseCarYearActivity.class);
		intent.putExtra("type_id", type_id);
		startActivity(intent);

	}

}
