/*
 * Binds a saved-car row: the default tick, the brand/model/year title, the name and the logo. The
 * data comes through the refreshView(Auto, int) overload. The GarageInfo override leaves the views
 * as they are. The list and adapter are only stored by the constructor.
 */
package com.belrolix.belrolix.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.adapter.MyBaseAdapter;
import com.belrolix.belrolix.domain.Auto;
import com.belrolix.belrolix.domain.GarageInfo;
import com.belrolix.belrolix.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyGarageListHolder extends BaseHolder<GarageInfo> implements View.OnClickListener {
	@ViewInject(R.id.iv_carlogo)
	private ImageView iv_carlogo;
	
	@ViewInject(R.id.tv_mycar)
	private TextView tv_mycar;
	
	@ViewInject(R.id.tv_mycar_information)
	private TextView tv_mycar_information;
	
	@ViewInject(R.id.tv_checked)
	private TextView tv_checked;
	
	private int position;
	private List datas;
	private MyBaseAdapter mAdapter;
	
	private String test;
	
	public MyGarageListHolder(List datas,MyBaseAdapter mAdapter){
		this.datas = datas;
		this.mAdapter = mAdapter;
	}

	@Override
	protected View initView() {
		View view = View.inflate(UIUtils.getContext(), R.layout.item_mygarage_list, null);
		ViewUtils.inject(this,view);
				
		return view;
		
	}

	@Override
	public void refreshView(GarageInfo t) {
		
		
	}
	
	/**
	 * The position is remembered on each bind. The tick uses INVISIBLE rather than GONE, so the
	 * row keeps the same width whether or not the car is the default.
	 */
	public void refreshView(Auto auto, int position) {
		
		this.position = position;
		
		if (auto.is_default == 1) {
			tv_checked.setVisibility(View.VISIBLE);
			
		} else {
			tv_checked.setVisibility(View.INVISIBLE);
		}
		
		// Brand and type are joined with no space between them. For example, brand_name "B",
		// type_name "T" and year 2015 give "BT 2015款".
		tv_mycar.setText(auto.brand_name + auto.type_name + " " + auto.year + "款");
		tv_mycar_information.setText(auto.name);
		
		// The logo is loaded through the universal image loader, using the shared options from
		// UIUtils.
		ImageLoader.getInstance().displayImage(auto.logo, iv_carlogo, UIUtils.getImageOptions());
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_checked:
		
			
			break;
			
			}
	}

}
