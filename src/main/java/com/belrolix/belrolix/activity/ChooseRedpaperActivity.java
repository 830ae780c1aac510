/*
 * Lets the user pick at most one red packet from a list passed in through the launching intent,
 * and returns the choice as the activity result. initData reads the "redpaperList" and "urid"
 * extras and binds the adapter. The adapter marks the row whose urid equals chooseUrid and records
 * that row's position in chooseItem. A tap toggles chooseUrid and refreshes the list, so
 * chooseItem is only updated when getView redraws the matching row. The confirm button returns the
 * urid, plus the money when chooseItem is set, with result code 0.
 */
package com.belrolix.belrolix.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.Redpaper;
import com.belrolix.belrolix.utils.UIUtils;
import com.belrolix.belrolix.view.XListView;

import java.util.List;

/**
 * @Description: 车主车券
 */
public class ChooseRedpaperActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private XListView lv_redpaper;
	private RedpaperAdapter mAdapter;
	private List<Redpaper> redpaperList;
	/**
	 * Position of the checked row, or -1 for none. getView writes it when it draws the row
	 * matching chooseUrid, and the confirm button reads it.
	 */
	private int chooseItem = -1;
	/**
	 * urid of the chosen red packet. It starts from the caller's "urid" extra and becomes the
	 * empty string when the user unselects.
	 */
	private String chooseUrid;
	private Button bt_left;
	private Button bt_right;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_my_redpaper);
		lv_redpaper = (XListView) findViewById(R.id.lv_redpaper);
	}

	@Override
	protected void initTitle() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("选择红包");
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_left.setVisibility(View.VISIBLE);
		bt_right = (Button) findViewById(R.id.bt_right);
		bt_right.setVisibility(View.VISIBLE);
		bt_right.setText("确定");

	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		redpaperList = (List<Redpaper>) intent
				.getSerializableExtra("redpaperList");
		chooseUrid = intent.getStringExtra("urid");
		mAdapter = new RedpaperAdapter();
		lv_redpaper.setAdapter(mAdapter);
		// Both pulls are turned off because the whole list arrives in the intent, so there is
		// nothing to load or refresh.
		lv_redpaper.setPullLoadEnable(false);
		lv_redpaper.setPullRefreshEnable(false);
	}

	@Override
	protected void initClick() {
		lv_redpaper.setOnItemClickListener(this);
		bt_left.setOnClickListener(this);
		bt_right.setOnClickListener(this);
	}

	class RedpaperAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return redpaperList.size();
		}

		@Override
		public Object getItem(int position) {
			return redpaperList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(ChooseRedpaperActivity.this,
						R.layout.item_listview_redpaper, null);
				holder = new ViewHolder();
				holder.tv_rmb = (TextView) convertView.findViewById(R.id.tv_rmb);
				holder.tv_redpaper_money = (TextView) convertView
						.findViewById(R.id.tv_redpaper_money);
				holder.tv_isall = (TextView) convertView
						.findViewById(R.id.tv_isall);
				holder.tv_cate = (TextView) convertView
						.findViewById(R.id.tv_cate);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_shop = (TextView) convertView
						.findViewById(R.id.tv_shop);
				holder.iv_redpaper_checked = (ImageView) convertView
						.findViewById(R.id.iv_redpaper_checked);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			convertView.setEnabled(false);
			Redpaper redpaper = redpaperList.get(position);
			holder.tv_redpaper_money.setText(redpaper.money + "");
			if (redpaper.is_all == 0) {
				holder.tv_isall.setText(getResources().getString(R.string.redpaper_not_isall));
			} else {
				holder.tv_isall.setText(getResources().getString(R.string.redpaper_isall));
			}
			holder.tv_cate.setVisibility(View.GONE);
			holder.tv_shop.setVisibility(View.GONE);
			// use_endttime must hold a whole number as text, because Long.parseLong throws
			// NumberFormatException on anything else, including null.
			holder.tv_time.setText("有效期： "
					+ "至 " + UIUtils.DateFormatYMD(Long
							.parseLong(redpaper.use_endttime)));
			// The comparison is called on the item's urid, so every item needs a non-null urid.
			// After an unselect chooseUrid is "", so no row matches and every check mark stays
			// hidden.
			if (redpaper.urid.equals(chooseUrid)) {
				holder.iv_redpaper_checked.setVisibility(View.VISIBLE);
				chooseItem = position;
			} else {
				holder.iv_redpaper_checked.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

	}
    static class ViewHolder{
		TextView tv_rmb;
		TextView tv_redpaper_money;
		TextView tv_time;
		TextView tv_shop;
		TextView tv_isall;
		TextView tv_cate;
		ImageView iv_redpaper_checked;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	   // position is offset by the list header
	   if (redpaperList.get(position-1).urid.equals(chooseUrid)) {
		chooseItem = -1;
		chooseUrid="";
	  }else {
		chooseUrid = redpaperList.get(position-1).urid;
	  }
	  // Redrawing the rows moves the check mark and, through getView, updates chooseItem to the
	  // newly matching position.
	  mAdapter.notifyDataSetChanged(); 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;

		case R.id.bt_right:
			Intent data = new Intent();
			// With nothing chosen only the urid extra is sent, so the caller gets no
			// redpaper_money.
			if (chooseItem != -1) {
				data.putExtra("redpaper_money", redpaperList.get(chooseItem).money);
			}
			data.putExtra("urid",chooseUrid);
			setResult(0, data);
			finish();
			break;
		}
	}
}
