/*
 * Shows the shops that offer a service and lets the user choose one to return to the calling
 * screen. initData reads the intent extras and calls requestShopsData. That method posts the goods
 * id, the last saved location, the login credentials when logged in and an optional reservation
 * day to "app/goods/getmap". A result of 0 stores the shop list, and fillData binds the adapter
 * and row listener; any other result shows the server's errmsg. A row tap stores its position in
 * chooseItem, and the confirm button returns that shop's discount, name and id with result code 0.
 */
package com.belrolix.belrolix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.NearbyShopList;
import com.belrolix.belrolix.domain.Shop;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.SharedPreferencesUtils;
import com.belrolix.belrolix.utils.UIUtils;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @Description: 选择前往的服务店铺
 */
public class ChooseShopActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Kept as a field so requestShopsData can read the "reserve_day" extra after initData has run.
	 */
	private Intent intent;
	private String gid;
	private String my_lng;
	private String my_lat;
	private Button bt_left;
	private Button bt_right;
	private ListView lv_shops;
	private List<Shop> shopList;
	private String uid;
	private String token;
	private int is_reserve;
	private String reserve_day;
	private String[] mDiscountShopArrays;
	/**
	 * Position of the tapped shop row, or -1 while nothing is chosen. Confirming with -1 only
	 * shows a toast and keeps the screen open.
	 */
	private int chooseItem=-1;
	private StoresAdapter storesAdapter;
	@Override
	protected void initView() {
		setContentView(R.layout.activity_choose_shop);
		lv_shops = (ListView) findViewById(R.id.lv_shops);
	}

	@Override
	protected void initTitle() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("选择店铺");
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_left.setVisibility(View.VISIBLE);
		bt_right = (Button) findViewById(R.id.bt_right);
		bt_right.setText("确定");
		bt_right.setVisibility(View.VISIBLE);
	}
	@Override
	protected void initData() {
		intent = getIntent();
		gid = intent.getStringExtra("gid");
		my_lng = intent.getStringExtra("my_lng");
		my_lat = intent.getStringExtra("my_lat");
		is_reserve = intent.getIntExtra("is_reserve", 0);
		mDiscountShopArrays = intent.getStringArrayExtra("mDiscountShopArrays");
		requestShopsData();
		
	}
	/**
	 * 
	 * @Title: requestShopsData   
	 * @Description: 请求店铺列表 
	 */
	private void requestShopsData() {
		final Dialog loadingDialog= UIUtils.createLoadingDialog(ChooseShopActivity.this, R.string.dialog_loading);
		loadingDialog.show();
		RequestParams params= new RequestParams();
		params.addBodyParameter("gid", gid);
		// The coordinates come from the last location saved in shared preferences, and an empty
		// string is sent when none was saved.
		params.addBodyParameter("my_lng", SharedPreferencesUtils.getIndexJson(ChooseShopActivity.this, "last_longitude", ""));
		params.addBodyParameter("my_lat", SharedPreferencesUtils.getIndexJson(ChooseShopActivity.this, "last_latitude", ""));
		boolean isLogin = SharedPreferencesUtils.getBoolean(ChooseShopActivity.this, "isLogin", false);
		// uid and token are only added for a logged-in user, so a guest request carries neither
		// field.
		if (isLogin) {
			 params.addBodyParameter("uid", SharedPreferencesUtils.getString(ChooseShopActivity.this, "uid", ""));
			 params.addBodyParameter("token", SharedPreferencesUtils.getString(ChooseShopActivity.this, "token", ""));
		}
		// When the extra is missing or empty, reserve_day stays null and the parameter is left out
		// of the request.
		if (!TextUtils.isEmpty(intent.getStringExtra("reserve_day"))) {
			reserve_day = intent.getStringExtra("reserve_day");
			params.addBodyParameter("reserve_day", reserve_day);
		}
		Log.i("选择店铺请求参数", "reserve_day="+reserve_day+"&gid="+gid+ "&my_lng="
		+ SharedPreferencesUtils.getString(ChooseShopActivity.this, "last_longitude", "") + "&my_lat="
				+ SharedPreferencesUtils.getString(ChooseShopActivity.this, "last_latitude", "") + "&uid="
		+ SharedPreferencesUtils.getString(ChooseShopActivity.this, "uid", ""));
		HttpHelper.postData("app/goods/getmap", params,
				new HttpHelper.OnSuccessListener() {
					
					@Override
					public void processData(String jsonContent) {
			           Log.i("选择店铺", jsonContent);
			           NearbyShopList nearbyShopList= GsonTools.changeGsonToBean(jsonContent, NearbyShopList.class);
			           // A result of 0 counts as success. Only then is shopList filled, so after a
			           // failed request no adapter or row listener is set up.
			           if (nearbyShopList.result==0) {
			        	   shopList = nearbyShopList.shop;
			        	   fillData();
			           }else{
			        	   Toast.makeText(ChooseShopActivity.this, nearbyShopList.errmsg, Toast.LENGTH_SHORT).show();
					  }
					}

					
				}, null, loadingDialog);
	}
	/**
	 * 
	 * @Title: fillData   
	 * @Description: 加载数据 
	 */
	private void fillData() {
		// Called only after shopList has been set, because getCount, getView and isEnabled read it
		// directly.
		storesAdapter = new StoresAdapter();
		lv_shops.setAdapter(storesAdapter);
		// The row listener is attached here rather than in initClick, so onItemClick can never run
		// before storesAdapter exists.
		lv_shops.setOnItemClickListener(this);	
	}	
	@Override
	protected void initClick() {
		bt_left.setOnClickListener(this);
		bt_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;
		case R.id.bt_right:
			if(chooseItem==-1){
				Toast.makeText(this, "请选择服务店铺", Toast.LENGTH_SHORT).show();	
				return;
			}
		    Intent data= new Intent();
		    data.putExtra("discount", shopList.get(chooseItem).discount);
		    data.putExtra("shop_name", shopList.get(chooseItem).shopname);
		    data.putExtra("shop_id", shopList.get(chooseItem).shop_id);
		    setResult(0, data);
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The plain ListView has no header, so the position indexes shopList directly. Rows
		// refused by isEnabled never reach this method.
		this.chooseItem=position;	
		storesAdapter.notifyDataSetChanged();
	}
	/**
	 *
	 * @ClassName: StoresAdapter
	 * @Description: 附近店铺适配器
	 */
	class StoresAdapter extends BaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(UIUtils.getContext(), R.layout.item_choose_stores, null);
				holder = new ViewHolder();
				holder.iv_nearbystore = (ImageView) convertView.findViewById(R.id.iv_nearbystore);
				holder.iv_choosed = (ImageView) convertView.findViewById(R.id.iv_choosed);
				holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
				holder.tv_store_name = (TextView) convertView.findViewById(R.id.tv_store_name);
				holder.tv_youhui = (TextView) convertView.findViewById(R.id.tv_youhui);
				holder.tv_store_address = (TextView) convertView.findViewById(R.id.tv_store_address);
				holder.rb_stores = (RatingBar) convertView.findViewById(R.id.rb_stores);
				holder.tv_stores_pingfen = (TextView) convertView.findViewById(R.id.tv_stores_pingfen);
				holder.tv_yuyue_max = (TextView) convertView.findViewById(R.id.tv_yuyue_max);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Shop shop = shopList.get(position);
			// The image is loaded through Universal Image Loader from pic_url, using the display
			// options UIUtils supplies.
			ImageLoader.getInstance().displayImage(shop.pic_url, holder.iv_nearbystore, UIUtils.getImageOptions());
			holder.tv_distance.setText(shop.distance + "km");
			holder.tv_store_name.setText(shop.shopname);
			holder.tv_store_address.setText(shop.city_name+shop.area_name+shop.address);
			// score must be numeric text, because Float.parseFloat throws on anything else. The
			// same string is also shown as the rating text.
			holder.rb_stores.setRating(Float.parseFloat(shop.score));
			holder.tv_stores_pingfen.setText(shop.score);
			// An empty or null discount shows the fallback text; any other value is shown after a
			// yuan sign.
			if (TextUtils.isEmpty(shop.discount)) {
				holder.tv_youhui.setText("无");
			} else {
				holder.tv_youhui.setText("￥"+shop.discount);
			}
			// A c_max of 1 shows the label and 0 hides it. Any other value leaves whatever
			// visibility the recycled row already had.
			if (shop.c_max == 0) {
				holder.tv_yuyue_max.setVisibility(View.INVISIBLE);
			}else if (shop.c_max == 1) {
				holder.tv_yuyue_max.setVisibility(View.VISIBLE);
			}
			// The check icon follows chooseItem, so a tap followed by notifyDataSetChanged moves
			// it to the new row.
			if (position==chooseItem) {
				holder.iv_choosed.setBackgroundResource(R.drawable.ic_shop_checked);
			}else{
				holder.iv_choosed.setBackgroundResource(R.drawable.ic_shop_normal_check);
			}
			return convertView;
		}

		@Override
		public int getCount() {
			return shopList.size();
		}

		@Override
		public Object getItem(int position) {
			return shopList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			Shop shop = shopList.get(position);
			// Shops with c_max or is_m equal to 1 are disabled, so they cannot be tapped and never
			// become chooseItem.
			if (shop.c_max==1||shop.is_m==1) {
				return false;
			}
			return true;
		}
		
	}
	static class ViewHolder {
		ImageView iv_nearbystore;
		TextView tv_distance;
		TextView tv_store_name;
		TextView tv_store_address;
		RatingBar rb_stores;
		TextView tv_stores_pingfen;
		TextView tv_yuyue_max;
		TextView tv_youhui;
		ImageView iv_choosed;
		
	}
}
