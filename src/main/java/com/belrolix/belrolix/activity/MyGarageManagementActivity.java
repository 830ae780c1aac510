/*
 * Lets the user delete cars from the garage list loaded by MyGarageActivity. It uses that
 * activity's static garageList as its own list, so a removal here changes the same list object
 * until the garage screen fetches again on resume. Each row shows brand, type, year, name and
 * logo, plus a delete icon. Tapping the icon opens a confirm dialog, which posts the car's auto_id
 * and removes the car and refreshes the rows only when the server replies with result 0. Both
 * title buttons just close the screen.
 */
package com.belrolix.belrolix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.belrolix.belrolix.domain.Auto;
import com.belrolix.belrolix.domain.DelAutoInfo;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.UIUtils;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyGarageManagementActivity extends BaseActivity implements View.OnClickListener {

	private Button bt_left;
	private Button bt_right;
	private ListView lv_mygarage;
	public List<Auto> mGarageList;
	private MyGarageAdapter mMyGarageAdapter;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_mygarage);
		lv_mygarage = (ListView) findViewById(R.id.lv_mygarage);
		// Only the reference is copied, so this field and MyGarageActivity.garageList are the same
		// list. It is null if the garage screen never got a successful reply.
		mGarageList = MyGarageActivity.garageList;

		mMyGarageAdapter = new MyGarageAdapter();
		lv_mygarage.setAdapter(mMyGarageAdapter);
	}

	@Override
	protected void initTitle() {
		((TextView) findViewById(R.id.tv_title)).setText("车型管理");
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_left.setVisibility(View.VISIBLE);

		bt_right = (Button) findViewById(R.id.bt_right);
		bt_right.setText("完成");
		bt_right.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initClick() {
		bt_left.setOnClickListener(this);
		bt_right.setOnClickListener(this);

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
			finish();
			break;
		default:
			break;
		}
	}

	class MyGarageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list gives zero rows, so the screen still opens, empty, when no garage data
			// was loaded.
			return mGarageList == null ? 0 : mGarageList.size();
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Views are recycled. A row is inflated and its holder built only when no old view is
			// passed in; otherwise the holder is taken from the view's tag.
			if (convertView == null) {
				convertView = View.inflate(MyGarageManagementActivity.this,
						R.layout.item_delete_mygarage_list, null);
				holder = new ViewHolder();
				holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
				holder.iv_carlogo = (ImageView) convertView.findViewById(R.id.iv_carlogo);
				holder.tv_mycar = (TextView) convertView.findViewById(R.id.tv_mycar);
				holder.tv_mycar_information = (TextView) convertView
						.findViewById(R.id.tv_mycar_information);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 填充数值
			Auto garageInfo = mGarageList.get(position);
			// With brand "A", type "B" and year 2015, the title reads "AB 2015款", because brand
			// and type are joined with no space.
			holder.tv_mycar.setText(garageInfo.brand_name + garageInfo.type_name + " "
					+ garageInfo.year + "款");
			holder.tv_mycar_information.setText(garageInfo.name);
			ImageLoader.getInstance().displayImage(garageInfo.logo, holder.iv_carlogo,
					UIUtils.getImageOptions());

			// The listener is set on every bind, because a recycled view would otherwise keep the
			// position of the row it showed before.
			holder.iv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDeleteCarDialog(position);
				}
			});

			return convertView;
		}

		@Override
		public Object getItem(int position) {
			return mGarageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}

	/**
	 * Caches the four child views of one row, so findViewById runs only when the row is first
	 * inflated.
	 */
	static class ViewHolder {
		ImageView iv_delete;
		ImageView iv_carlogo;
		TextView tv_mycar;
		TextView tv_mycar_information;
	}

	/**
	 * 删除车型对话框
	 */
	private void showDeleteCarDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(MyGarageManagementActivity.this);
		builder.setMessage("是否删除该车型?");
		// The negative button, labeled 确定, is the one that sends the delete. The positive button,
		// labeled 取消, only closes the dialog.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				RequestParams params = new RequestParams();
				// The car is read when the user confirms, using the position captured when the
				// row was bound, and the reply removes that same car.
				final Auto auto = mGarageList.get(position);
				params.addBodyParameter("auto_id", auto.auto_id);
				HttpHelper.postDataWithTokenUid("app/selectcar/delauto", params,
						new HttpHelper.OnSuccessListener() {

							@Override
							public void processData(String json) {
								Log.i("MyGarageManagementActivity", json);
								DelAutoInfo resultInfo = GsonTools.changeGsonToBean(json,
										DelAutoInfo.class);
								if (resultInfo.result == 0) {
									// The car is removed only after the server reports success.
									mGarageList.remove(auto);
									// The car is removed by object, not by index, so the first
									// element equal to auto is dropped. The notify then redraws
									// the rows from the shorter list.
									mMyGarageAdapter.notifyDataSetChanged();
								} else {
									Toast.makeText(MyGarageManagementActivity.this,
											resultInfo.errmsg, Toast.LENGTH_SHORT).show();
								}
							}
						}, null, MyGarageManagementActivity.this);
				// The dialog closes right after the request is sent, without waiting for the
				// reply.
				dialog.dismiss();

			}

		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// Back or a tap outside the dialog also closes it without deleting.
		builder.setCancelable(true);

		AlertDialog dialog = builder.create();
		dialog.show();
	}

}
