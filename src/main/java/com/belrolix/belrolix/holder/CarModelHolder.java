/*
 * Shows one vendor's name above a grid of its car models; tapping a model opens
 * ChooseCarTypeActivity with the brand and that model's car_id. initView inflates the row and lets
 * xUtils fill the annotated fields. Binding happens only in the three-argument refreshView,
 * because the one-argument override does nothing.
 */
package com.belrolix.belrolix.holder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.activity.ChooseCarTypeActivity;
import com.belrolix.belrolix.domain.VenderInfo;
import com.belrolix.belrolix.utils.UIUtils;
import com.belrolix.belrolix.view.MyGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 车型展示项
 */
public class CarModelHolder extends BaseHolder<VenderInfo> {

	@ViewInject(R.id.tv_carmodel)
	private TextView tv_carmodel;

	@ViewInject(R.id.gv_carmodels)
	private MyGridView gv_carmodels;

	@Override
	protected View initView() {
		View view = View.inflate(UIUtils.getContext(),
				R.layout.listview_carmodel, null);
		// This fills the @ViewInject fields from the inflated view, so it has to run before
		// refreshView touches them.
		ViewUtils.inject(this, view);
		return view;
	}

	public void refreshView(VenderInfo venderInfo, final String carBrand,
			Activity activity) {
		final String venderName = venderInfo.name;
		// The car list must not be null, since the adapter calls size() on it.
		final List<VenderInfo.Car> venderType = venderInfo.car;
		tv_carmodel.setText(venderName);
		CarModelAdapter carModelAdapter = new CarModelAdapter(venderType);
		gv_carmodels.setAdapter(carModelAdapter);// 给车型列表填充数据
		gv_carmodels.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped grid position indexes the same list the adapter shows, so position
				// maps straight to that model.
				String car_id = venderType.get(position).car_id;
				Intent chooseCarTypeIntent = new Intent(UIUtils.getContext(),
						ChooseCarTypeActivity.class);
				chooseCarTypeIntent.putExtra("car_brand", carBrand);
				chooseCarTypeIntent.putExtra("car_id", car_id);
				// The activity is started from the application context rather than an Activity,
				// and Android requires the new-task flag for that.
				chooseCarTypeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				UIUtils.getContext().startActivity(chooseCarTypeIntent);
			}
		});
	}

	@Override
	public void refreshView(VenderInfo t) {

	}

	class CarModelAdapter extends BaseAdapter {
		private List<VenderInfo.Car> venderType;

		public CarModelAdapter(List<VenderInfo.Car> venderType) {
			this.venderType = venderType;
		}

		@Override
		public int getCount() {
			return venderType.size();
		}

		@Override
		public Object getItem(int position) {
			return venderType.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each cell is inflated afresh and shows only the model's name.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(UIUtils.getContext(),
					R.layout.item_gridview_carmodel, null);
			TextView tv_carmodel_details = (TextView) view
					.findViewById(R.id.tv_carmodel_details);
			tv_carmodel_details.setText(venderType.get(position).name);
			return view;
		}
	}
}
