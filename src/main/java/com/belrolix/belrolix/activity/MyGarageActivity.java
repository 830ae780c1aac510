/*
 * Shows the user's saved cars as a list fetched from the server each time the screen resumes, with
 * one extra row at the end for adding a car. The fetched list is kept in the static garageList,
 * and the management screen reads that same list to build its delete rows. Tapping a car posts it
 * as the new default and then reloads the list. The right title button opens the management
 * screen, and the add row opens brand selection. The local "is_default" value is set to 0 when the
 * garage comes back empty and to 1 after a default is set.
 */
package com.belrolix.belrolix.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.adapter.MyBaseAdapter;
import com.belrolix.belrolix.domain.Auto;
import com.belrolix.belrolix.domain.AutoListInfo;
import com.belrolix.belrolix.domain.RegisterResultInfo;
import com.belrolix.belrolix.holder.MyGarageListHolder;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.SharedPreferencesUtils;
import com.belrolix.belrolix.utils.UIUtils;
import com.belrolix.belrolix.utils.UserInfoUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MyGarageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * These two values double as ListView view types, so they must stay in the range 0 to
	 * getViewTypeCount() minus one, which is 0 and 1.
	 */
	private static final int ADD_CAR_ITEM = 0;
	private static final int NORMAL_CAR_ITEM = 1;

	private Button bt_left;
	private Button bt_right;
	private ListView lv_mygarage;
	/**
	 * Static so the management screen can read the same list object. It stays null until the first
	 * successful fetch, and each fetch replaces it.
	 */
	public static List<Auto> garageList;
	private MyGarageAdapter mMyGarageAdapter;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_mygarage);
		lv_mygarage = (ListView) findViewById(R.id.lv_mygarage);
	}

	@Override
	protected void initTitle() {
		((TextView) findViewById(R.id.tv_title)).setText("我的车库");
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_left.setVisibility(View.VISIBLE);

		bt_right = (Button) findViewById(R.id.bt_right);
		bt_right.setText("编辑");
		bt_right.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initClick() {
		bt_left.setOnClickListener(this);
		bt_right.setOnClickListener(this);
		lv_mygarage.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;
		case R.id.bt_right:
			Intent intent = new Intent(MyGarageActivity.this, MyGarageManagementActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching on every resume, not once, means changes made on the management or brand
		// screens show up when the user comes back.
		requestAutoList();
	}

	/**
	 * 请求全部车型列表
	 */
	private void requestAutoList() {
		HttpHelper.postDataWithTokenUid("app/selectcar/autolist", new RequestParams(),
				new HttpHelper.OnSuccessListener() {

					@Override
					public void processData(String json) {
						Log.i("MyGarageActivity", json);
						AutoListInfo autoList = GsonTools.changeGsonToBean(json, AutoListInfo.class);
						// A result of 0 is treated as success. Any other value shows the server's
						// errmsg and leaves the current list and adapter as they were.
						if (autoList.result == 0) {
							// 没有车时后台可能不给 list, 按空车库处理
							garageList = autoList.list != null ? autoList.list : new ArrayList<Auto>();

							// 车库列表为空时，默认状态保存为0
							if (garageList.size() == 0) {
								SharedPreferencesUtils.saveInt(UIUtils.getContext(), "is_default", 0);
							} else {
								// 检查车库中哪辆车默认
								checkDefaultCar();
							}

							// A new adapter is made on each fetch so that it holds the newly
							// replaced list.
							mMyGarageAdapter = new MyGarageAdapter(garageList);
							lv_mygarage.setAdapter(mMyGarageAdapter);
						} else {
							Toast.makeText(MyGarageActivity.this, autoList.errmsg, Toast.LENGTH_SHORT)
									.show();
						}
					}
				}, null, MyGarageActivity.this);
	}

	private void checkDefaultCar() {
		// Every car whose is_default equals 1 is passed to saveDefaultAutoInfo, and cars without
		// the flag are skipped.
		for (Auto auto : garageList) {
			if (auto.is_default == 1) {
				UserInfoUtils.saveDefaultAutoInfo(auto);
			}
		}
	}

	class MyGarageAdapter extends MyBaseAdapter implements View.OnClickListener {

		private List<Auto> mGarageList;

		public MyGarageAdapter(List<Auto> list) {
			mGarageList = list;
		}

		// 末尾多出一项用于添加车辆
		@Override
		public int getCount() {
			return mGarageList.size() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			// With two cars, positions 0 and 1 give NORMAL_CAR_ITEM and position 2 gives
			// ADD_CAR_ITEM.
			return position == mGarageList.size() ? ADD_CAR_ITEM : NORMAL_CAR_ITEM;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyGarageListHolder holder = null;
			View view = null;
			// convertView is not reused. Each row is inflated or built through a new holder on
			// every call.
			switch (getItemViewType(position)) {
			case ADD_CAR_ITEM:
				view = View.inflate(UIUtils.getContext(), R.layout.item_mygarage_addcar, null);
				LinearLayout addCar = (LinearLayout) view.findViewById(R.id.ll_add_mycar);
				addCar.setOnClickListener(this);
				break;
			case NORMAL_CAR_ITEM:
				// The holder receives the whole list and this screen's adapter, not just the one
				// car.
				holder = new MyGarageListHolder(mGarageList, mMyGarageAdapter);
				holder.refreshView(mGarageList.get(position), position);
				view = holder.getContentView();
				break;

			default:
				break;
			}
			return view;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_add_mycar:
				Intent intent = new Intent(UIUtils.getContext(), ChooseBrandActivity.class);
				startActivity(intent);
				break;

			default:
				break;
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap on the trailing add row also reaches here, and its position equals
		// garageList.size(); that row opens the brand list by its own click.
		if (position == garageList.size()) {
			return;
		}
		// The car is held in a final local so the reply handler saves the car that was tapped,
		// even though requestAutoList later replaces garageList.
		final Auto auto = garageList.get(position);
		RequestParams params = new RequestParams();
		params.addBodyParameter("auto_id", auto.auto_id);
		HttpHelper.postDataWithTokenUid("app/selectcar/setdefault", params, new HttpHelper.OnSuccessListener() {

			@Override
			public void processData(String json) {
				RegisterResultInfo resultInfo = GsonTools.changeGsonToBean(json, RegisterResultInfo.class);
				if (resultInfo.result == 0) {

					// requestAutoList runs asynchronously, so the notify and the saves below run
					// before the new list arrives. Its reply then installs a fresh adapter.
					requestAutoList();
					mMyGarageAdapter.notifyDataSetChanged();
					UserInfoUtils.saveDefaultAutoInfo(auto);
					SharedPreferencesUtils.saveInt(UIUtils.getContext(), "is_default", 1);
					Toast.makeText(UIUtils.getContext(), "设定默认车型成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(UIUtils.getContext(), resultInfo.errmsg, Toast.LENGTH_SHORT).show();
				}
			}
		}, null, MyGarageActivity.this);
	}

}
