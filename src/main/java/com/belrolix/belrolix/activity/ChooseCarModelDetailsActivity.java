/*
 * Lets the user pick one exact car for a given type and year, then saves it as the default car on
 * the server and locally. The car list is fetched with type_id and year and shown through
 * CarModelAdapter; tapping a row stores its index in checkedId and redraws the list so that row is
 * highlighted. The Finish button posts the chosen auto_id; on success it stores the car, marks
 * is_default, broadcasts completeChoose so the brand and model screens close, and then finishes
 * itself.
 */
package com.belrolix.belrolix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.Auto;
import com.belrolix.belrolix.domain.AutoListInfo;
import com.belrolix.belrolix.domain.RegisterResultInfo;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.SharedPreferencesUtils;
import com.belrolix.belrolix.utils.UIUtils;
import com.belrolix.belrolix.utils.UserInfoUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

public class ChooseCarModelDetailsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView lv_car_model_details;
	private String brandId;
	private String typeId;
	private String year;
	private Button bt_left;
	private ArrayList<Auto> arrayList;
	private CarModelAdapter mAdapter;
	private Button bt_right;
	/**
	 * Index into arrayList of the picked row; -1 means nothing has been picked yet, which blocks
	 * the Finish button.
	 */
	private int checkedId = -1;
	@Override
	protected void initView() {
		setContentView(R.layout.activity_choosecarmodel_details);
		Intent intent=getIntent();
		brandId = intent.getStringExtra("brand_id");
		typeId = intent.getStringExtra("type_id");
		year = intent.getStringExtra("year");
		lv_car_model_details = (ListView) findViewById(R.id.lv_car_model_details);
	}

	@Override
	protected void initTitle() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("具体车型");
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_left.setText(year);
		bt_left.setVisibility(View.VISIBLE);
		bt_right = (Button) findViewById(R.id.bt_right);
		bt_right.setVisibility(View.VISIBLE);
		bt_right.setText("完成");
	}

	@Override
	protected void initData() {
		requestData();
	}

	private void requestData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type_id", typeId);
		params.addBodyParameter("year", year);
		Dialog loadingDialog = UIUtils.createLoadingDialog(this,
				R.string.loading);
		loadingDialog.show();
		HttpHelper.postData("app/selectcar/car", params,
				new HttpHelper.OnSuccessListener() {

					@Override
					public void processData(String json) {
						AutoListInfo autoListInfo = GsonTools.changeGsonToBean(
								json, AutoListInfo.class);
						// On result 0 the cast requires the parsed auto list to be an ArrayList;
						// the adapter is created only after arrayList is set, since getCount reads
						// it.
						if (autoListInfo.result == 0) {
							arrayList = (ArrayList<Auto>) autoListInfo.auto;
							mAdapter = new CarModelAdapter();
							lv_car_model_details.setAdapter(mAdapter);
						} else {
							Toast.makeText(ChooseCarModelDetailsActivity.this,
									autoListInfo.errmsg, Toast.LENGTH_SHORT).show();
						}
					}
				}, null, loadingDialog);
	}

	@Override
	protected void initClick() {
		bt_left.setOnClickListener(this);
		bt_right.setOnClickListener(this);
		lv_car_model_details.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;
		case R.id.bt_right:
			// With nothing picked, a toast asks the user to choose and no request is sent.
			if(checkedId == -1){
				Toast.makeText(this, "请选择具体车型", Toast.LENGTH_SHORT).show();
				return;
			}
			Dialog loadingDialog = UIUtils.createLoadingDialog(this,"正在保存默认车型...");
			loadingDialog.show();
			RequestParams params=new RequestParams();
			// The adapter reads arrayList directly, so mAdapter.getItem(checkedId) here and
			// arrayList.get(checkedId) in the reply refer to the same car.
			params.addBodyParameter("auto_id", ((Auto) mAdapter.getItem(checkedId)).auto_id);
			HttpHelper.postDataWithTokenUid("app/selectcar/addauto", params, new HttpHelper.OnSuccessListener() {
				
				@Override
				public void processData(String json) {
					RegisterResultInfo resultInfo = GsonTools.changeGsonToBean(json, RegisterResultInfo.class);
					if(resultInfo.result==0){
						Toast.makeText(ChooseCarModelDetailsActivity.this, "添加车型成功", Toast.LENGTH_SHORT).show();
						Auto auto = arrayList.get(checkedId);
						UserInfoUtils.saveDefaultAutoInfo(auto);
						// Saving the car through UserInfoUtils goes together with setting
						// is_default to 1.
						SharedPreferencesUtils.saveInt(UIUtils.getContext(), "is_default", 1);
						Intent intent = new Intent();
						// Broadcast before finish so that ChooseBrandActivity and
						// ChooseCarModelActivity, which both register for completeChoose, close
						// along with this screen.
						intent.setAction("completeChoose");
						sendBroadcast(intent);
						finish();
					}else{
						Toast.makeText(ChooseCarModelDetailsActivity.this, resultInfo.errmsg, Toast.LENGTH_SHORT).show();
					}
				}
			}, null, loadingDialog, this);
			break;

		default:
			break;
		}
	}

	class CarModelAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// New rows inflate the item layout and cache their two views in a ViewHolder set as
			// the tag; recycled rows just read that tag.
			if (convertView == null) {
				convertView = View.inflate(ChooseCarModelDetailsActivity.this,
						R.layout.listview_carmodel_details_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.tv_carmodel_details = (TextView) convertView
						.findViewById(R.id.tv_carmodel_details);
				holder.iv_checked = (ImageView) convertView
						.findViewById(R.id.iv_checked);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_carmodel_details.setText(arrayList.get(position).name);
			// Both states must be set on every call because views are recycled. With checkedId 2,
			// for example, only position 2 gets the titlebar color and a visible check, and a
			// recycled view last used for row 2 is reset to black with the check hidden.
			if(position == checkedId){
				holder.tv_carmodel_details.setTextColor(getResources().getColor(R.color.titlebar));
				holder.iv_checked.setVisibility(View.VISIBLE);
			}else{
				holder.tv_carmodel_details.setTextColor(Color.BLACK);
				holder.iv_checked.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}

	static class ViewHolder {
		TextView tv_carmodel_details;
		ImageView iv_checked;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the index is stored; notifyDataSetChanged makes getView repaint the visible rows
		// against the new checkedId. Rows can be clicked only once the adapter holds data, so
		// mAdapter is set by then.
		checkedId = position;
		mAdapter.notifyDataSetChanged();
	}
}
