/*
 * Lists the vender entries for the brand that ChooseBrandActivity passed in and renders each row
 * through a CarModelHolder. The BaseActivity hooks depend on each other's results: initView reads
 * the intent extras and finds the list, initTitle uses carBrand, initData sends the request and
 * registers the receiver, and initClick needs the bt_left that initTitle assigns. Like the brand
 * screen, this screen finishes when a completeChoose broadcast arrives.
 */
package com.belrolix.belrolix.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.VenderInfo;
import com.belrolix.belrolix.domain.VenderResultInfo;
import com.belrolix.belrolix.holder.CarModelHolder;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.UIUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

public class ChooseCarModelActivity extends BaseActivity implements
		View.OnClickListener {

	private Button bt_left;
	private MyReceiver receiver;
	private ListView lv_carmodel;
	/**
	 * Set from the brand_name extra; it is shown as the title and passed to every row holder in
	 * getView.
	 */
	public String carBrand; // 品牌名称
	/**
	 * Sent as the brand_id body parameter of the vender request.
	 */
	private String brandId; // 品牌id
	private CarModelAdapter mCarModelAdapter;
	private List<VenderInfo> venderInfos;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_choosecarmodel);
		Intent intent = getIntent();
		carBrand = intent.getStringExtra("brand_name");
		brandId = intent.getStringExtra("brand_id");
		lv_carmodel = (ListView) findViewById(R.id.lv_carmodel);
	}

	@Override
	protected void initTitle() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(carBrand);
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_left.setText("设定车型");
		bt_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		requestData();
		createBroadcaseReceiver(); // 创建广播接收者
	}

	private void requestData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("brand_id", brandId);
		Dialog loadingDialog = UIUtils.createLoadingDialog(this,
				R.string.loading);
		loadingDialog.show();
		HttpHelper.postData("app/selectcar/vender", params,
				new HttpHelper.OnSuccessListener() {

					@Override
					public void processData(String json) {
						VenderResultInfo venderResultInfo = GsonTools
								.changeGsonToBean(json, VenderResultInfo.class);
						// Only on result 0 are venderInfos assigned and the adapter attached;
						// getCount reads venderInfos directly, so the adapter must not exist
						// before the list is assigned.
						if (venderResultInfo.result == 0) {
							venderInfos = venderResultInfo.vender;
							System.out.println("vender:"
									+ venderInfos);
							mCarModelAdapter = new CarModelAdapter();
							lv_carmodel.setAdapter(mCarModelAdapter);
						} else {
							Toast.makeText(ChooseCarModelActivity.this,
									venderResultInfo.errmsg, Toast.LENGTH_SHORT).show();
						}
					}
				}, null, loadingDialog);
	}

	class CarModelAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return venderInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return venderInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CarModelHolder holder = null;
			// New rows get a fresh CarModelHolder, while recycled rows reuse the holder stored in
			// their tag; either way the holder's own content view is returned.
			if (convertView == null) {
				holder = new CarModelHolder();
			} else {
				holder = (CarModelHolder) convertView.getTag();
			}
			holder.refreshView(venderInfos.get(position), carBrand,
					ChooseCarModelActivity.this);
			return holder.getContentView();
		}

	}

	static class ViewHolder {
		TextView tv_carmodel;
	}

	private void createBroadcaseReceiver() {
		receiver = new MyReceiver();
		// This is the same action ChooseBrandActivity listens for, so both screens close when a
		// car is saved.
		IntentFilter filter = new IntentFilter("completeChoose");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		receiver = null;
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

	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}
}
