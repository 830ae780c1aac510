/*
 * Lists nearby shops in a paged list and shows the same shops as markers on a map, with two icons
 * switching between the list and the map. onCreateView looks up the views, sets the map camera
 * from saved coordinates (or built-in defaults) and requests page 1 through requestShop. A
 * successful page 1 replaces shopList, and each later page is appended to it. Every success then
 * updates the paging state and redraws all markers through addLocationMarker. Location fixes
 * replace locLatlng and redraw the markers too. The adapter, the markers, item clicks and marker
 * dialogs all read the shared shopList.
 */
package com.belrolix.belrolix.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.baidu.mobstat.StatService;
import com.belrolix.belrolix.R;
import com.belrolix.belrolix.activity.StoresDetailActivity;
import com.belrolix.belrolix.domain.Shop;
import com.belrolix.belrolix.domain.SupplierInfo;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.http.HttpHelper.OnFailureListener;
import com.belrolix.belrolix.http.HttpHelper.OnSuccessListener;
import com.belrolix.belrolix.utils.BitmapHelper;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.SharedPreferencesUtils;
import com.belrolix.belrolix.utils.UIUtils;
import com.belrolix.belrolix.view.XListView;
import com.belrolix.belrolix.view.XListView.IXListViewListener;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

/**
 * Registers itself for button clicks, list paging, list item taps, the map's location source,
 * location updates and marker taps, so every callback works on the same fields below.
 */
public class NearbyStoresFragment extends Fragment implements OnClickListener, IXListViewListener,OnItemClickListener,LocationSource,AMapLocationListener,OnMarkerClickListener{
	/**
	 * 根布局
	 */
	private View mRootView;
	private EditText et_search_content;
	private Button bt_search;
	private ImageView iv_list;
	private ImageView iv_map;
	private FrameLayout fl_list;
	private Handler mHandler;
	private XListView mListView;
	private RadioButton rb_list;
	private RadioButton rb_map;
	/**
	 * 请求加载UI
	 */
	private RelativeLayout page_loading;
	/**
	 * 加载失败UI
	 */
	private RelativeLayout page_error;
	/**
	 * 重新加载button
	 */
	private Button bt_overloading;
	/**
	 * 当前的页码
	 */
	private int currentPage = 1;
	private StoresAdapter mStoresAdapter;
	/**
	 * 商店列表
	 */
	private List<Shop> shopList;
	/**
	 * View with id map; its visibility is switched against fl_list by the two toggle icons.
	 */
	private View mMapView;
	
	//地图类的变量
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Null until setUpMapIfNeeded fetches it, and kept for the life of the view.
	 */
	private AMap aMap;
	/**
	 * Set by activate and cleared by deactivate; location fixes reach the map only while it is
	 * non-null.
	 */
	private OnLocationChangedListener mListener;
	/**
	 * 加载对话框
	 */
	private Dialog loadingDialog;
	/**
	 * Sent unchanged as the length parameter of every shop request.
	 */
	private static final String DEFAULT_LENGTH = "100000";
	/**
	 * 搜索关键字
	 */
	private String mKeyWord;
	/**
	 * First read from saved preferences in setUpMapIfNeeded, then replaced by each location fix;
	 * requestShop uses it only as the fallback for the saved coordinates.
	 */
	private LatLng locLatlng;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		mRootView = inflater.inflate(R.layout.fragment_nearbystores, container,false);
		
		//找到错误界面
		page_error = (RelativeLayout) mRootView.findViewById(R.id.page_error);
		bt_overloading = (Button) mRootView.findViewById(R.id.bt_overloading);
		bt_overloading.setOnClickListener(this);
		
		// initView must run before initData, because requestShop uses page_loading, mListView and
		// locLatlng, which initView sets up.
		initView();
		initData();
		return mRootView;
	}
	
	private void initView() {
		mHandler = new Handler();
		iv_list = (ImageView) mRootView.findViewById(R.id.iv_list);
		iv_map = (ImageView) mRootView.findViewById(R.id.iv_map);
		et_search_content = (EditText) mRootView.findViewById(R.id.et_search_content);
		bt_search = (Button) mRootView.findViewById(R.id.bt_search);
		fl_list = (FrameLayout) mRootView.findViewById(R.id.fl_list);
		
		mMapView = mRootView.findViewById(R.id.map);
		
		setUpMapIfNeeded();
		//请求加载
		page_loading = (RelativeLayout) mRootView.findViewById(R.id.page_loading);
		
		mListView = (XListView) mRootView.findViewById(R.id.xlv_list);
		// Pull-up loading starts enabled; requestShop later switches it on or off by comparing the
		// loaded count with the server total.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		
		iv_map.setOnClickListener(this);
		iv_list.setOnClickListener(this);
		bt_search.setOnClickListener(this);
	}
	
	private void initData() {
		requestData();
	}
	
	/**
	 * 根据location请求店铺信息
	 * @param page 页码
	 */
	private void requestShop(final int page) {
		// Each request first hides the error page, so a reload attempt clears an earlier failure
		// view.
		page_error.setVisibility(View.GONE);
		page_loading.setVisibility(View.INVISIBLE);
		//使用Post请求
		RequestParams params = new RequestParams();
		//一页大小
		params.addBodyParameter("one_page", "20");
		// Page size is fixed at 20, so page n covers rows 20(n-1)+1 to 20n.
		params.addBodyParameter("page", page+"");
		//经度
		params.addBodyParameter("my_lng", SharedPreferencesUtils.getIndexJson(getActivity(), "last_longitude", locLatlng.longitude+""));
		//纬度
		params.addBodyParameter("my_lat", SharedPreferencesUtils.getIndexJson(getActivity(), "last_latitude", locLatlng.latitude+""));
		//搜索关键字
		params.addBodyParameter("keyword", mKeyWord);
		//长度
		params.addBodyParameter("length", DEFAULT_LENGTH);
		//发送请求
		HttpHelper.postData("app/supplier/nearby", params, new OnSuccessListener() {
			@Override
			public void processData(String json) {
				Log.i("NearbyStoresFragment", json);
				SupplierInfo supplierInfo = GsonTools.changeGsonToBean(json, SupplierInfo.class);
				// A result of 0 means success; any other value hides the loading view and toasts
				// the server's errmsg.
				if(supplierInfo.result == 0){
					//添加数据到UI界面
					if(page==1){
						fillData(supplierInfo);
					} else{
						shopList.addAll(supplierInfo.list);
						mStoresAdapter.notifyDataSetChanged();
					}
					// If no shop list exists yet, this returns early and skips the paging state,
					// the markers and the onLoad call below.
					if(shopList==null||shopList.size()==0){
						return;
					}
					// Example: total 45. After page 1, size 20 < 45, so loading stays on. After
					// page 3, size 45, so it is switched off.
					if(shopList.size()<supplierInfo.total){
						mListView.setPullLoadEnable(true);
					}else{
						mListView.setPullLoadEnable(false);
					}
					
					// The page number comes from the server response; onLoadMore asks for
					// currentPage + 1.
					currentPage = supplierInfo.page;
					Log.i("NearbyStoresFragment", "附近门店数据请求成功");
					// 同时添加店铺的覆盖物
					addLocationMarker();
					
				} else {
					page_loading.setVisibility(View.GONE);
					Toast.makeText(getActivity(), supplierInfo.errmsg, Toast.LENGTH_SHORT).show();
				}
				// Ends the list's loading state through UIUtils, with 500 passed as the delay
				// argument.
				UIUtils.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mListView.onLoad();
					}
				}, 500);
			}
		}, new OnFailureListener() {
			@Override
			public void onFailure() {
				// On failure, the error page with its reload button replaces the loading view, and
				// the list's loading state ends at once.
				page_loading.setVisibility(View.GONE);
				page_error.setVisibility(View.VISIBLE);
				mListView.onLoad();
			}
		},loadingDialog);
	}
	private void fillData(SupplierInfo supplierInfo) {
		// An empty first page only shows a toast; shopList and the current adapter stay as they
		// were.
		if(supplierInfo.list == null||supplierInfo.list.size()==0){
			Toast.makeText(getActivity(), "没有相关店铺", Toast.LENGTH_SHORT).show();
			return;
		}
		shopList = supplierInfo.list;
		//填充数据到界面
		mStoresAdapter = new StoresAdapter();
		mListView.setAdapter(mStoresAdapter);
		page_loading.setVisibility(View.INVISIBLE);
	}
	/**
	 * 设置地图
	 */
	private void setUpMapIfNeeded() {
		if (aMap == null){
			// Expects the map to be a SupportMapFragment registered in the activity's fragment
			// manager under R.id.map.
			aMap = ((SupportMapFragment) getActivity().getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			// LatLng takes latitude first; the saved values are parsed, or the defaults are used
			// when nothing was saved, and a non-numeric string would throw.
			locLatlng = new LatLng(Double.parseDouble(SharedPreferencesUtils.getIndexJson(getActivity(), "last_latitude", "30.01")),
					Double.parseDouble(SharedPreferencesUtils.getIndexJson(getActivity(), "last_longitude", "120.58")));
			// Zoom level 14, centred on the starting position.
			aMap.moveCamera(CameraUpdateFactory
					.newLatLngZoom(locLatlng , 14));
			//设置地图
			setUpMap();
		}
	}
	/**
	 * 设置其它的地图相关的东西
	 */
	private void setUpMap() {
		// 获取定位管理器
		mAMapLocationManager = LocationManagerProxy.getInstance(getActivity());
		// Makes the map call activate and deactivate on this fragment when the my-location layer
		// is switched on or off.
		aMap.setLocationSource(this);
		aMap.setMyLocationEnabled(true);
		//显示定位按钮
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		//设置覆盖物的点击监听
		aMap.setOnMarkerClickListener(this);
		
		// Replaces the default location dot with the app's icon and makes the accuracy circle's
		// fill and border transparent.
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.ic_my_location))
				.radiusFillColor(Color.TRANSPARENT)
				.strokeColor(Color.TRANSPARENT);
				aMap.setMyLocationStyle(myLocationStyle);
	}
	/**
	 * 在地图上添加以商店为覆盖物
	 */
	private void addMarkersToMap() {
		// 定位可能早于店铺数据返回
		if(shopList == null){
			return;
		}
		// Adds one marker per shop; lat and lng are strings, and a value that is not numeric makes
		// parseDouble throw.
		for(int i = 0; i < shopList.size(); i++){
			Shop shop = shopList.get(i);
			LatLng latLang = new LatLng(Double.parseDouble(shop.lat), Double.parseDouble(shop.lng));
			
			MarkerOptions markerOption = new MarkerOptions();
			markerOption.position(latLang);
			markerOption.title("店铺名:"+shop.shopname);
			markerOption.snippet("地址:"+shop.city_name+shop.area_name+shop.address);
			markerOption.draggable(false);//设置Marker不可拖动
			// Centres the icon on the shop position instead of anchoring at its bottom edge.
			markerOption.anchor(0.5f, 0.5f);
			markerOption.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.ic_shop_location));
			Marker m = aMap.addMarker(markerOption);
			// Attaches the Shop so onMarkerClick can find it; the own-location marker carries no
			// object.
			m.setObject(shopList.get(i));
		}
		
		
	}
	
	/**
	 * Clears every marker, then redraws the own-location marker and all shops, so the map always
	 * shows the full current shopList; it runs after each successful page and each location fix.
	 */
	private void addLocationMarker() {
		if(locLatlng!=null){
			aMap.clear();
			aMap.addMarker(new MarkerOptions()
					.position(locLatlng)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location)));
			addMarkersToMap();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_search:
			// The trimmed keyword is kept in mKeyWord, and every later request sends it until
			// refresh or reload resets it.
			mKeyWord = et_search_content.getText().toString().trim();
			// A new dialog is made for each search and passed on to the request, replacing the
			// previous one in the field.
			loadingDialog = UIUtils.createLoadingDialog(getActivity(), "搜索中...");
			loadingDialog.show();;
			searchShop();
			break;
		case R.id.iv_list:
			// The two icons act as a toggle: each hides itself and shows the other, along with its
			// matching view.
			mMapView.setVisibility(View.INVISIBLE);
			fl_list.setVisibility(View.VISIBLE);
			iv_map.setVisibility(View.VISIBLE);
			iv_list.setVisibility(View.INVISIBLE);
			
			break;
		case R.id.iv_map://将listview隐藏，显示地图
			//隐藏listview,显示地图
			fl_list.setVisibility(View.INVISIBLE);
			mMapView.setVisibility(View.VISIBLE);
			iv_list.setVisibility(View.VISIBLE);
			iv_map.setVisibility(View.INVISIBLE);
			break;
			//重新手动加载
		case R.id.bt_overloading:
			// Reload clears the keyword and starts again from page 1.
			mKeyWord = "";
			requestShop(1);
			break;
		default:
			break;
		}
	}
	
	private void searchShop() {
		requestShop(1);
	}
	
	private void requestData() {
		requestShop(1);
	}
	class StoresAdapter extends BaseAdapter{

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				// Rows are inflated with the application context and reused through the ViewHolder
				// kept in the tag.
				convertView = View.inflate(UIUtils.getContext(), R.layout.item_nearbystores, null);
				holder = new ViewHolder();
				holder.iv_nearbystore = (ImageView) convertView.findViewById(R.id.iv_nearbystore);
				holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
				holder.tv_store_name = (TextView) convertView.findViewById(R.id.tv_store_name);
				holder.tv_store_address = (TextView) convertView.findViewById(R.id.tv_store_address);
				holder.rb_stores = (RatingBar) convertView.findViewById(R.id.rb_stores);
				holder.tv_stores_pingfen = (TextView) convertView.findViewById(R.id.tv_stores_pingfen);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			Shop shop = shopList.get(position);
			BitmapHelper.getBitmapUtils().display(holder.iv_nearbystore, shop.pic_url);
			
			// distance is shown as it is, followed by the km unit.
			holder.tv_distance.setText(shop.distance+"km");
			holder.tv_store_name.setText(shop.shopname);
			holder.tv_store_address.setText(shop.city_name+shop.area_name+shop.address);
			// score is a string; a value that is not numeric makes parseFloat throw.
			holder.rb_stores.setRating(Float.parseFloat(shop.score));
			holder.tv_stores_pingfen.setText(shop.score);
			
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
			// The row position is used as the id.
			return position;
		}
		
	}
	static class ViewHolder{
		ImageView iv_nearbystore;
		TextView tv_distance;
		TextView tv_store_name;
		TextView tv_store_address;
		RatingBar rb_stores;//综合评分的RatingBar
		TextView tv_stores_pingfen;//综合评分，评分
	}
	@Override
	public void onRefresh() {
		// Resets the keyword and reloads page 1.
		mKeyWord = "";
		requestShop(1);
	}
	
	@Override
	public void onLoadMore() {
		requestShop(currentPage + 1);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Moves the list position down by one before indexing shopList; e.g. a tap at position 1
		// opens the shop at index 0.
		position = position - 1;
		Intent intent = new Intent(UIUtils.getContext(), StoresDetailActivity.class);
		intent.putExtra("shop_id", shopList.get(position).shop_id);
		startActivity(intent);
	}
	
	//-----------------------地图相关的方法--------------------------
	
	@Override
	public void onPause() {
		super.onPause();
	}
	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// deactivate nulls the manager, so it is created again here when location restarts.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(getActivity());
		}
		// Requests updates from the "lbs" provider with a 180000 ms minimum interval (3 minutes)
		// and a 50 m minimum distance, delivered to onLocationChanged(AMapLocation).
		mAMapLocationManager.requestLocationUpdates(
				"lbs", 180000, 50, this);
	}
	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			// Destroyed and nulled so the next activate creates a fresh manager.
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}
	/**
	 * Left empty; fixes are handled by the AMapLocation overload below.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	@Override
	public void onProviderEnabled(String provider) {
		
	}
	@Override
	public void onProviderDisabled(String provider) {
		
	}
	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (mListener != null && amapLocation != null) {
			// Only a fix with error code 0 moves the map's location dot; the stored position and
			// markers are then refreshed.
			if (amapLocation.getAMapException().getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
			}
			// The new position is not saved, so requestShop still sends the saved last_*
			// coordinates when they exist.
			locLatlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
			if(aMap!=null){
				addLocationMarker();
			}
		}
	}

	/**
	 * 当覆盖物被点击的回调函数
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// The own-location marker has no attached object, so tapping it opens no dialog.
		Object objLocation = marker.getObject();
		if(objLocation!=null) {
			Shop shopInfo = (Shop) objLocation;
			showShopDialog(shopInfo);
			
		}
		// Returning true consumes the tap, so the map skips its default marker behaviour.
		return true;
	}

	private void showShopDialog(final Shop shopInfo) {
		//首先get出布局
		View view = View.inflate(getActivity(), R.layout.dialog_shop_info, null);
		TextView tv_shop_id;
		TextView tv_shop_name;
		TextView tv_shop_time;
		TextView tv_score;//评分
		Button bt_details;//详情
		Button bt_call;//打电话
		Button bt_daohang;//导航
		RatingBar rb_evaluation;//星星
		tv_shop_id = (TextView) view.findViewById(R.id.tv_shop_id);
		tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
		tv_shop_time = (TextView) view.findViewById(R.id.tv_shop_time);
		tv_score = (TextView) view.findViewById(R.id.tv_score);
		bt_details = (Button) view.findViewById(R.id.bt_details);
		bt_call = (Button) view.findViewById(R.id.bt_call);
		bt_daohang = (Button) view.findViewById(R.id.bt_daohang);
		rb_evaluation = (RatingBar) view.findViewById(R.id.rb_evaluation);
		
		
		// Fills the dialog with the shop's id, name, hours and score; the rating bar parses score
		// as a float.
		tv_shop_id.setText("(口袋汽车NO."+shopInfo.shop_id+")");
		tv_shop_name.setText(shopInfo.shopname);
		tv_shop_time.setText("营业时间："+shopInfo.hours);
		tv_score.setText("综合评分"+shopInfo.score+"分");
		rb_evaluation.setRating(Float.parseFloat(shopInfo.score));
		
		
		// A full-width, bottom-aligned dialog that closes when touched outside.
		final Dialog dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);   
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;   
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.BOTTOM);
		
		//添加点击事件
		bt_details.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), StoresDetailActivity.class);
				intent.putExtra("shop_id", shopInfo.shop_id);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		
		bt_call.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//打开拨号界面
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+shopInfo.tel));
				startActivity(intent);
			}
		});
		
		bt_daohang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a navigation URI to the shop's coordinates for the map app package set
				// below.
				String uriStr = "androidamap://navi?sourceApplication=口袋汽车&lat="+shopInfo.lat+"&lon="
				+shopInfo.lng+"&dev=0&style=2";
				Uri uri = Uri.parse(uriStr);
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.setPackage("com.autonavi.minimap");
					startActivity(intent);
				} catch (Exception e) {
					// startActivity throws when no app can handle the intent, for example if the
					// package is not installed, and this shows a prompt instead.
					Toast.makeText(getActivity(), "请先安装高德地图", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
		// Applies the width and height set on wl above to the dialog window.
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Page statistics end when the fragment is hidden and start again when it is shown.
		if (hidden) {
			StatService.onPageEnd(getActivity(), "NearbyStoresFragment");
			System.out.println("============================求打印出来,hide");
			// Location stops while the fragment is hidden and restarts when it is shown again.
			deactivate();//停止定位
		} else {
			StatService.onPageStart(getActivity(), "NearbyStoresFragment");
			System.out.println("============================求打印出来,show");
			aMap.setMyLocationEnabled(true);// 重新开始定位
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores whether the fragment is hidden under the isHidden key before the superclass saves
		// its state.
		outState.putBoolean("isHidden", isHidden());
		super.onSaveInstanceState(outState);
	}
}
