/*
 * Builds the home screen: on view creation it injects views and posts one request for index info,
 * then fills a looping image carousel, up to three recommendation cards and a navigation grid from
 * the parsed reply. Pull-to-refresh sends the same request and reports the outcome back to the
 * refresh layout. Taps on the carousel, cards and grid all go through toType, which either starts
 * an activity or switches the hosting HomeActivity to another tab. Carousel state (resIds,
 * currentPage, myIndex, mLastPoint, the timer) is shared by initViewPager, the pager adapter, the
 * page listener, the timer task and setCurrentItem. The car card is redrawn from shared
 * preferences on every resume.
 */
package com.belrolix.belrolix.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.belrolix.belrolix.R;
import com.belrolix.belrolix.activity.ChooseBrandActivity;
import com.belrolix.belrolix.activity.DetectionActivity;
import com.belrolix.belrolix.activity.GoodsDetailActivity;
import com.belrolix.belrolix.activity.HomeActivity;
import com.belrolix.belrolix.activity.MallGoodsActivity;
import com.belrolix.belrolix.activity.MyGarageActivity;
import com.belrolix.belrolix.activity.StoresDetailActivity;
import com.belrolix.belrolix.activity.VehicleRescueActivity;
import com.belrolix.belrolix.activity.WebViewActivity;
import com.belrolix.belrolix.domain.IndexInfo;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.pulltorefresh.PullToRefreshLayout;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.SharedPreferencesUtils;
import com.belrolix.belrolix.utils.UIUtils;
import com.belrolix.belrolix.view.MyViewPager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** 首页 */
public class HomeFragment extends Fragment implements OnClickListener {
	@ViewInject(R.id.iv_carlogo)
	private ImageView iv_carlogo;
	@ViewInject(R.id.bt_dingwei)
	private Button bt_dingwei;
	@ViewInject(R.id.fl_car)
	private FrameLayout fl_car;
	@ViewInject(R.id.ll_point)
	private LinearLayout ll_point;
	@ViewInject(R.id.bt_detection)
	private TextView bt_detection;
	@ViewInject(R.id.viewpager_home)
	private MyViewPager viewpager_home;
	/**
	 * Created only in setViewPager, so a non-null value also tells onHiddenChanged that the
	 * carousel has been built and resIds is set.
	 */
	private UIUtils uiUtils;
	/**
	 * Replaced by a new list on each response; the pager adapter, setCurrentItem and the page
	 * listener all read it.
	 */
	private List<String> resIds;// 轮播图片地址
	/**
	 * Raw pager page index, including the mirror page at each end, so it ranges over
	 * 0..resIds.size()+1 and page 1 is the first image.
	 */
	private int currentPage = 1;// 第1页（有值的显示）
	private TimerTask mTask;
	private Timer mTimer;
	/**
	 * True between startTask and stopTask; the scroll-state listener checks it so a drag stops the
	 * timer once and settling restarts it only when stopped.
	 */
	private boolean isTaskRun;// 是否轮播图开启的标识
	/**
	 * Read by the adapter at tap time, so a later setOnclickViewPagerItem call takes effect on
	 * pages already built.
	 */
	private OnClickViewPagerItem onclickViewPagerItem;
	// 爱车信息布局
	@ViewInject(R.id.rl_carinformation_remind)
	private RelativeLayout rl_carinformation_remind;
	@ViewInject(R.id.tv_mycar)
	private TextView tv_mycar;
	@ViewInject(R.id.ll_carinformation)
	private LinearLayout ll_carinformation;
	@ViewInject(R.id.tv_mycar_information)
	private TextView tv_mycar_information;

	// 推荐
	@ViewInject(R.id.rl_left_tuijian)
	private RelativeLayout rl_left_tuijian;
	@ViewInject(R.id.iv_left_tuijian)
	private ImageView iv_left_tuijian;
	@ViewInject(R.id.tv_left_rmb)
	private TextView tv_left_rmb;
	@ViewInject(R.id.tv_left_price)
	private TextView tv_left_price;
	@ViewInject(R.id.tv_left_title)
	private TextView tv_left_title;
	@ViewInject(R.id.tv_left_txt)
	private TextView tv_left_txt;
	@ViewInject(R.id.rl_right1_tuijian)
	private RelativeLayout rl_right1_tuijian;
	@ViewInject(R.id.iv_right1_tuijian)
	private ImageView iv_right1_tuijian;
	@ViewInject(R.id.tv_right1_rmb)
	private TextView tv_right1_rmb;
	@ViewInject(R.id.tv_right1_price)
	private TextView tv_right1_price;
	@ViewInject(R.id.tv_right1_title)
	private TextView tv_right1_title;
	@ViewInject(R.id.tv_right1_txt)
	private TextView tv_right1_txt;
	@ViewInject(R.id.rl_right2_tuijian)
	private RelativeLayout rl_right2_tuijian;
	@ViewInject(R.id.iv_right2_tuijian)
	private ImageView iv_right2_tuijian;
	@ViewInject(R.id.tv_right2_rmb)
	private TextView tv_right2_rmb;
	@ViewInject(R.id.tv_right2_price)
	private TextView tv_right2_price;
	@ViewInject(R.id.tv_right2_title)
	private TextView tv_right2_title;
	@ViewInject(R.id.tv_right2_txt)
	private TextView tv_right2_txt;

	@ViewInject(R.id.gv_home)
	private GridView gv_home;
	@ViewInject(R.id.bt_send)
	private Button bt_send;
	@ViewInject(R.id.tv_mycar_txt)
	private TextView tv_mycar_txt;// 车型选择

	private View mRootView;
	private List<ImageView> imageViews;
	private ViewPager viewPager;
	private List datas;
	/**
	 * Kept so refreshIndexInfo can end the pull-down animation from its callbacks.
	 */
	private PullToRefreshLayout refresh_view;
	private RefreshListener refreshListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_home, container, false);
		// initView must come first: it injects the annotated fields that the request callbacks
		// later write into.
		initView();
		initData();
		return mRootView;
	}

	@Override
	public void onResume() {
		// Re-read on every resume so the card reflects preference values changed while another
		// screen was in front.
		super.onResume();
		// 获取车型信息
		setUserDefaultAutoInfo();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 停止轮播的定时器
		stopTask();
	}

	/**
	 * 获取用户车型信息
	 */
	private void setUserDefaultAutoInfo() {
		// Car details show only when isLogin is true and is_default equals 1; every other case
		// shows the reminder layout. INVISIBLE rather than GONE keeps the layout's space reserved.
		if (SharedPreferencesUtils.getBoolean(getActivity(), "isLogin", false)) {
			if (SharedPreferencesUtils.getInt(getActivity(), "is_default", 0) == 1) {
				rl_carinformation_remind.setVisibility(View.INVISIBLE);
				ll_carinformation.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						SharedPreferencesUtils.getString(getActivity(),
								"default_logo", ""), iv_carlogo,
						UIUtils.getImageOptions());
				// Joins brand, type and year with single spaces and a year suffix, e.g. "A B
				// 2015款"; missing keys become empty strings, leaving only the spaces and suffix.
				tv_mycar.setText(SharedPreferencesUtils
						.getString(getActivity(), "default_brand_name", "")
						+ " "
						+ SharedPreferencesUtils.getString(getActivity(),
								"default_type_name", "")
						+ " "
						+ SharedPreferencesUtils.getString(getActivity(),
								"default_year", "") + "款");
				tv_mycar_information.setText("车型名称："
						+ SharedPreferencesUtils.getString(getActivity(),
								"default_name", ""));
			} else {
				ll_carinformation.setVisibility(View.INVISIBLE);
				rl_carinformation_remind.setVisibility(View.VISIBLE);
			}

		} else {
			ll_carinformation.setVisibility(View.INVISIBLE);
			rl_carinformation_remind.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		// 注入View
		ViewUtils.inject(this, mRootView);
		// 设置所有的可点击区域为点击事件
		rl_carinformation_remind.setOnClickListener(this);
		bt_dingwei.setOnClickListener(this);
		bt_detection.setOnClickListener(this);
		bt_send.setOnClickListener(this);
		// 刷新控件
		refresh_view = (PullToRefreshLayout) this.mRootView
				.findViewById(R.id.refresh_view);
		refreshListener = new RefreshListener();
		refresh_view.setOnRefreshListener(refreshListener);

		tv_mycar_txt.setOnClickListener(this);

	}

	private void initData() {
		// 对数据进行请求
		requestIndexInfo();
	}

	/** 请求首页信息（轮播、推荐、首页的导航模块） */
	private void requestIndexInfo() {
		// 1.创建请求对象
		HttpUtils httpUtils = new HttpUtils();
		// 2.设置请求参数
		RequestParams params = new RequestParams();
		// refreshIndexInfo sends the same URL and body parameters; a change here has to be made
		// there too.
		params.addBodyParameter("app_type", "2");
		params.addBodyParameter("version", "1.0");
		// 3.开始请求
		String url = HttpHelper.URL + "app/geturl/indexinfo";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String message) {
				Toast.makeText(getActivity(), "网络异常,请检查您的网络",
						Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				Log.i("IndexInfo", result.result);
				// A result of 0 means success; any other value shows the server's errmsg instead
				// of touching the screen.
				IndexInfo indexInfo = GsonTools.changeGsonToBean(result.result,
						IndexInfo.class);
				if (indexInfo.result == 0) {// 请求成功
					// 设置viewpager
					setViewPager(indexInfo.top_pic);
					// 设置推荐
					setTuiJian(indexInfo);
					// 设置GridView
					setGridView(indexInfo);
				} else {// 请求错误
					Toast.makeText(getActivity(), indexInfo.errmsg,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 重新刷新数据
	 */
	private void refreshIndexInfo() {
		// 1.创建请求对象
		HttpUtils httpUtils = new HttpUtils();
		// 2.设置请求参数
		RequestParams params = new RequestParams();
		params.addBodyParameter("app_type", "2");
		params.addBodyParameter("version", "1.0");
		// 3.开始请求
		String url = HttpHelper.URL + "app/geturl/indexinfo";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String message) {
				Toast.makeText(getActivity(), "网络异常,请检查您的网络",
						Toast.LENGTH_SHORT).show();
				// The refresh layout is told the outcome: 1 on both failure paths, 0 only when the
				// reply parsed with result 0.
				refresh_view.refreshFinish(1);

			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				Log.i("IndexInfo", result.result);
				IndexInfo indexInfo = GsonTools.changeGsonToBean(result.result,
						IndexInfo.class);
				// Same rendering order as requestIndexInfo, followed by ending the refresh
				// animation.
				if (indexInfo.result == 0) {// 请求成功
					// 设置viewpager
					setViewPager(indexInfo.top_pic);
					// 设置推荐
					setTuiJian(indexInfo);
					// 设置GridView
					setGridView(indexInfo);
					refresh_view.refreshFinish(0);
				} else {// 请求错误
					Toast.makeText(getActivity(), indexInfo.errmsg,
							Toast.LENGTH_SHORT).show();
					refresh_view.refreshFinish(1);
				}
			}
		});
	}

	/** 显示首页的轮播图 */
	private void setViewPager(List<IndexInfo.TopPic> topPics) {
		// Created lazily on the first carousel build; its non-null state is what onHiddenChanged
		// tests before touching the timer.
		if (uiUtils == null) {
			uiUtils = new UIUtils();
		}
		// 需要加载的图片地址
		resIds = new ArrayList<String>();
		if (topPics != null && topPics.size() != 0) {// 有头标题数据
			for (int i = 0; i < topPics.size(); i++) {
				resIds.add(topPics.get(i).images);
			}
		}
		// The callback receives a real image index (0..size-1), so it indexes topPics directly; 6
		// is the auto-advance interval in seconds.
		initViewPager(resIds, ll_point, new OnClickViewPagerItem() {
			@Override
			public void clickToDo(int position) {
				IndexInfo.TopPic topPic = topPics.get(position);// 顶部图片的数据对象
				toType(topPic.newsurl, topPic.item_type, topPic.item_id,
						topPic.title);

			}
		}, 6);
	}

	/**
	 * 设置首页导航网格
	 */
	private void setGridView(IndexInfo indexInfo) {
		// Captured by the adapter below, which reads it for count, items and views each time the
		// grid asks.
		final List<IndexInfo.Navigation> nav = indexInfo.nav;
		gv_home.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Inflates a fresh item view on each call and binds title, image and a tap that
				// passes this entry's link fields to toType.
				final IndexInfo.Navigation navigation = nav.get(position);
				View gridViewItem = View.inflate(UIUtils.getContext(),
						R.layout.item_gridview_home, null);
				ImageView iv_gridview = (ImageView) gridViewItem
						.findViewById(R.id.civ);
				TextView tv_item_title = (TextView) gridViewItem
						.findViewById(R.id.tv_item_title);
				tv_item_title.setText(navigation.title);
				ImageLoader.getInstance().displayImage(navigation.images,
						iv_gridview, UIUtils.getImageOptions());
				gridViewItem.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						toType(navigation.newsurl, navigation.item_type,
								navigation.item_id, navigation.title);// 跳转
					}
				});

				return gridViewItem;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return nav.get(position);
			}

			@Override
			public int getCount() {
				return nav.size();
			}
		});
	}

	/** 设置推荐 */
	private void setTuiJian(IndexInfo indexInfo) {
		// The left card uses only the first tui1 entry; when tui1 is null or empty the card keeps
		// whatever visibility it already had.
		if (indexInfo.tui1 != null && indexInfo.tui1.size() != 0) {
			rl_left_tuijian.setVisibility(View.VISIBLE);
			// tui1
			final IndexInfo.TuiJian leftTui = indexInfo.tui1.get(0);
			ImageLoader.getInstance().displayImage(leftTui.images,
					iv_left_tuijian, UIUtils.getImageOptions());
			// A price of exactly "0" hides both the currency sign and the amount; any other string
			// is shown as given.
			if (leftTui.price.equals("0")) {// 价格等于0
				tv_left_rmb.setVisibility(View.INVISIBLE);
				tv_left_price.setVisibility(View.INVISIBLE);
			} else {
				tv_left_rmb.setVisibility(View.VISIBLE);
				tv_left_price.setVisibility(View.VISIBLE);
				tv_left_price.setText(leftTui.price);
			}
			tv_left_title.setText(leftTui.title);
			tv_left_txt.setText(leftTui.txt);
			rl_left_tuijian.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toType(leftTui.newsurl, leftTui.item_type, leftTui.item_id,
							leftTui.title);
				}
			});
		}
		// Entry 0 of tui2 fills the first right card; entry 1 fills the second right card only
		// when the list has exactly two entries, so a list of three leaves the second card
		// unfilled.
		if (indexInfo.tui2 != null && indexInfo.tui2.size() != 0) {
			// tui2
			final IndexInfo.TuiJian rightTui1 = indexInfo.tui2.get(0);
			if (indexInfo.tui2.size() == 2) {
				final IndexInfo.TuiJian rightTui2 = indexInfo.tui2.get(1);
				if (rightTui2 != null) {
					rl_right2_tuijian.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(rightTui2.images,
							iv_right2_tuijian, UIUtils.getImageOptions());
					if (rightTui2.price.equals("0")) {// 价格等于0
						tv_right2_rmb.setVisibility(View.INVISIBLE);
						tv_right2_price.setVisibility(View.INVISIBLE);
					} else {
						tv_right2_rmb.setVisibility(View.VISIBLE);
						tv_right2_price.setVisibility(View.VISIBLE);
						tv_right2_price.setText(rightTui2.price);
					}
					tv_right2_title.setText(rightTui2.title);
					tv_right2_txt.setText(rightTui2.txt);
					rl_right2_tuijian.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							toType(rightTui2.newsurl, rightTui2.item_type,
									rightTui2.item_id, rightTui2.title);
						}
					});
				}
			}
			if (rightTui1 != null) {
				rl_right1_tuijian.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(rightTui1.images,
						iv_right1_tuijian, UIUtils.getImageOptions());
				if (rightTui1.price.equals("0")) {// 价格等于0
					tv_right1_rmb.setVisibility(View.INVISIBLE);
					tv_right1_price.setVisibility(View.INVISIBLE);
				} else {
					tv_right1_rmb.setVisibility(View.VISIBLE);
					tv_right1_price.setVisibility(View.VISIBLE);
					tv_right1_price.setText(rightTui1.price);
				}
				tv_right1_title.setText(rightTui1.title);
				tv_right1_txt.setText(rightTui1.txt);
				rl_right1_tuijian.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						toType(rightTui1.newsurl, rightTui1.item_type,
								rightTui1.item_id, rightTui1.title);
					}
				});
			}
		}
	}

	/** 跳转到美容商城 */
	private void showBeautyMall() {
		// Requires the host to be HomeActivity with a NewPocketMallFragment at index 2; the casts
		// fail otherwise.
		HomeActivity homeActivity = (HomeActivity) getActivity();
		NewPocketMallFragment fragment = (NewPocketMallFragment) homeActivity
				.getFragmentByIndex(2);
		homeActivity.showFragment(fragment);
		// 设置切换按钮为 口袋商城
		homeActivity.rb_navigation_nearbystore.setChecked(false);
		homeActivity.rb_navigation_mypocket.setChecked(false);
		homeActivity.rb_navigation_pocketmall.setChecked(true);
		homeActivity.rb_navigation_home.setChecked(false);
		//显示口袋商城的第一个item项
		fragment.showFirstItem();
	}

	/**
	 * 跳转到附近页面
	 */
	private void showNearby() {
		// 显示附近页面
		HomeActivity homeActivity = (HomeActivity) getActivity();
		// Index 1 is the nearby-store tab; the radio buttons below are updated to match it.
		Fragment fragmentByIndex = homeActivity.getFragmentByIndex(1);
		homeActivity.showFragment(fragmentByIndex);
		// 设置切换按钮为 附近门店
		homeActivity.rb_navigation_nearbystore.setChecked(true);
		homeActivity.rb_navigation_mypocket.setChecked(false);
		homeActivity.rb_navigation_pocketmall.setChecked(false);
		homeActivity.rb_navigation_home.setChecked(false);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; only the views given this fragment as listener in
		// initView reach here.
		switch (v.getId()) {
		case R.id.bt_detection:// 车况检测
			Intent intent = new Intent(UIUtils.getContext(),
					DetectionActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_gone:// 隐藏
			fl_car.setVisibility(View.GONE);
			break;
		case R.id.bt_send:// 客服电话
			showKefuDialog();
			break;
		case R.id.bt_dingwei:// 定位
			// 定位目前只支持绍兴市
			Toast.makeText(UIUtils.getContext(), "目前只支持绍兴地区",
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.rl_carinformation_remind:// 选择车型
			// Opens brand selection only when checkedLogin returns true; otherwise nothing is
			// started here.
			if (UIUtils.checkedLogin()) {
				Intent carintent = new Intent(UIUtils.getContext(),
						ChooseBrandActivity.class);
				startActivity(carintent);
			}
			break;
		case R.id.tv_mycar_txt:
			Intent intent2 = new Intent(UIUtils.getContext(),
					MyGarageActivity.class);
			startActivity(intent2);
		default:
			break;
		}
	}

	/** 客服电话对话框 */
	private void showKefuDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The number comes from a string resource and is shown in the message and used in the dial
		// URI.
		builder.setMessage("是否呼叫客服:"
				+ getResources().getString(R.string.customerservice_number));
		// The negative button carries the confirm label and dials; the positive one carries the
		// cancel label and only dismisses.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call itself.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:"
								+ getResources().getString(
										R.string.customerservice_number)));
				startActivity(intent);
				dialog.dismiss();
			}
		});

		builder.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		// Lets the back key or an outside tap dismiss the dialog too.
		builder.setCancelable(true);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 关于轮播、推荐和导航的跳转链接
	 */
	private void toType(String newsurl, String type, String itemId, String title) {
		Intent intent = null;
		if (!TextUtils.isEmpty(type)) {// 类型存在
			if (TYPE_GOODS.equals(type)) {// 商品详细
				intent = new Intent(getActivity(), GoodsDetailActivity.class);
				intent.putExtra("gid", itemId);
			} else if (TYPE_BEAUTY.equals(type) || TYPE_REPAIR.equals(type)
					|| TYPE_TIRE.equals(type)) {// 商城商品列表
				intent = new Intent(getActivity(), MallGoodsActivity.class);
				intent.putExtra("catid", itemId);
				intent.putExtra("cate_name", title);
			} else if (TYPE_DETECTION.equals(type)) {// 车况检测
				intent = new Intent(getActivity(), DetectionActivity.class);
			} else if (TYPE_RESCUE.equals(type)) {// 车辆救援
				intent = new Intent(getActivity(), VehicleRescueActivity.class);
			}else if (TYPE_SHOP.equals(type)) {// 门店详情
				intent = new Intent(getActivity(), StoresDetailActivity.class);
				// E.g. type "shop" with itemId "12" starts the store detail screen with shop_id
				// "12".
				intent.putExtra("shop_id", itemId);
			} else if (TYPE_NEARBY.equals(type)) {// 附近
				// Tab switches return early because they show a fragment in the host instead of
				// starting an activity.
				showNearby();
				return;
			} else if (TYPE_MALL.equals(type)) {// 美容商城
				showBeautyMall();
				return;
			}
		} else {// 类型不存在
			if (!TextUtils.isEmpty(newsurl)) {// 新的连接地址存在（直接跳到URL指定的页面）
				intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", newsurl);
			}
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	// 类型的常量
	private static final String TYPE_GOODS = "goods";
	private static final String TYPE_DETECTION = "detection";
	private static final String TYPE_BEAUTY = "beauty";
	private static final String TYPE_REPAIR = "repair";
	private static final String TYPE_TIRE = "tire";
	private static final String TYPE_RESCUE = "rerscue";
	private static final String TYPE_SHOP = "shop";
	private static final String TYPE_NEARBY = "nearby";// 附近
	private static final String TYPE_MALL = "mall";// 美容商城

	/**
	 * HomeFragment的状态发生变化
	 * 
	 * @param hidden
	 *            true为不显示状态,false为显示状态
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Runs when the host shows or hides this fragment: reports page end or start to
		// StatService and stops or restarts the carousel timer.
		super.onHiddenChanged(hidden);
		if (hidden) {
			StatService.onPageEnd(getActivity(), "HomeFragment");
			System.out
					.println("======================HomeFragment onPageEnd");
			if (uiUtils != null) {
				stopTask();
				System.out.println("首页轮播stop");
			}
		} else {
			StatService.onPageStart(getActivity(), "HomeFragment");
			System.out
					.println("======================HomeFragment onPageStart");
			// Restarts only when the carousel has been built and has more than one image, matching
			// the rule in initViewPager.
			if (uiUtils != null && resIds.size() > 1) {
				startTask();
				System.out.println("首页轮播start");
			}
		}
	}

	/**
	 * 保存Fragment当前状态
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Records the hidden state under "isHidden" before the base class saves the rest.
		outState.putBoolean("isHidden", isHidden());
		super.onSaveInstanceState(outState);
	}

	// ************创建一个接口
	public interface OnClickViewPagerItem {
		/**
		 * Receives the index into the image list, not the raw pager page.
		 */
		void clickToDo(int position);
	}

	// **************ViewPager******************
	// 当前初始化显示得点的位置
	private int mLastPoint = 0;// 切换的点的标号
	private int myIndex = 0;// 点的位置（某一个position）
	// mSeconds自动切换的时间设置
	private int mSeconds = 6;
	/**
	 * @param resIds
	 *            加载的图片地址
	 * @param ll_point
	 *            点布局的对象
	 * @param listener
	 *            点击Viewpager监听器，
	 * @param seconds
	 *            自动切换的时间
	 */
	public void initViewPager(final List<String> resIds, LinearLayout ll_point,
			OnClickViewPagerItem listener, int seconds) {
		// 时长
		mSeconds = seconds;
		onclickViewPagerItem = listener;
		// 清除所有点布局
		ll_point.removeAllViews();
		// 图片变少后原来的位置已不存在, 从第一张开始
		if (myIndex >= resIds.size()) {
			myIndex = 0;
			mLastPoint = 0;
			currentPage = 1;
		}
		imageViews = new ArrayList<ImageView>();
		// 按图片个数动态生成点
		for (int i = 0; i < resIds.size(); i++) {
			// 创建一个ImageView
			ImageView point = new ImageView(getActivity());
			point.setImageResource(R.drawable.point_normal);
			// 线性布局的参数
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			// myIndex is kept across reloads, so after a refresh the highlighted dot stays on the
			// image last shown while that image still exists.
			if (i == myIndex) {// 正常显示颜色的点
				point.setEnabled(true);
				point.setImageResource(R.drawable.point_pressed);
				// The selected dot gets a 6dp left margin and the others 10dp.
				params.leftMargin = UIUtils.dip2px(6);

			} else {
				params.leftMargin = UIUtils.dip2px(10);
				point.setEnabled(false);
			}
			point.setLayoutParams(params);
			ll_point.addView(point);
		}
		MyViewpagerAdapter mViewpagerAdapter = new MyViewpagerAdapter();
		// A new adapter per build makes the pager re-read getCount from the new list.
		viewpager_home.setAdapter(mViewpagerAdapter);
		viewpager_home
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					// 页面的选择
					@Override
					public void onPageSelected(int position) {
						// 位置的标号
						myIndex = position % (resIds.size() + 2) - 1;
						if (myIndex == -1) {
							myIndex = resIds.size() - 1;
						}
						if (myIndex == resIds.size()) {
							myIndex = 0;
						}

						// Dot drawables are swapped only when the image index changed, so
						// reselecting the same image leaves them alone.
						if (mLastPoint != myIndex) {// 该位置有效
							ll_point.getChildAt(myIndex).setEnabled(true);
							((ImageView) ll_point.getChildAt(myIndex))
									.setImageResource(R.drawable.point_pressed);
							ll_point.getChildAt(mLastPoint).setEnabled(false);
							((ImageView) ll_point.getChildAt(mLastPoint))
									.setImageResource(R.drawable.point_normal);
						}
						mLastPoint = myIndex;
						// Stores the raw page, which may be a mirror page (0 or size+1);
						// setCurrentItem later moves it to the real twin.
						currentPage = position;
					}

					// 页面的滚动
					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {

					}

					// 页面滚动的状态state为：0,1和2
					@Override
					public void onPageScrollStateChanged(int state) {
						// 停止滚动
						if (state == ViewPager.SCROLL_STATE_IDLE && !isTaskRun) {
							// Once scrolling settles after a drag, jumps without animation from a
							// mirror page to its twin, then restarts the timer.
							setCurrentItem();
							startTask();
						} else if (state == ViewPager.SCROLL_STATE_DRAGGING && isTaskRun) {// 正在拖动
							stopTask();
						}

					}

				});
		// 定时自动切换图片
		setCurrentItem();
		// With one image or none the timer is not started.
		if (resIds.size() >1 ) {// 多于一张图片时自动轮播
			startTask();// 开启任务
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			setCurrentItem();
		}
	};

	// 定时器，启动任务（定时切换图片）
	public void startTask() {
		// 取消之前仍在运行的定时器
		if (mTimer != null) {
			// A cancelled Timer cannot schedule again, so the old one is cancelled and a new one
			// made; otherwise two timers would both advance pages.
			mTimer.cancel();
		}
		isTaskRun = true;
		mTimer = new Timer();
		mTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's own thread: it advances the page number and leaves the pager
				// change to mHandler.
				currentPage++;
				mHandler.sendEmptyMessage(0);
			}
		};
		// First advance after mSeconds, then every mSeconds; with 6 that is every 6000 ms.
		mTimer.schedule(mTask, mSeconds * 1000, mSeconds * 1000);// 每隔多长时间执行

	}

	// 取消任务
	public void stopTask() {
		// The flag is cleared even when no timer exists yet.
		isTaskRun = false;
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	// 设置跳转的位置，首尾的额外页循环到对应的实际页
	public void setCurrentItem() {
		// E.g. three images: page 0 becomes 3 and page 4 becomes 1, so the timer and settle paths
		// never rest on a mirror page.
		if (currentPage == 0) {
			currentPage = resIds.size();
		}
		if (currentPage == resIds.size() + 1) {
			currentPage = 1;
		}
		// Passing false makes the jump instant, hiding the wrap from the mirror page.
		viewpager_home.setCurrentItem(currentPage, false);
	}

	/**
	 * 点击ViewPager后的执行事件
	 */
	public void setOnclickViewPagerItem(
			OnClickViewPagerItem onclickViewPagerItem) {
		// Replaces the listener the adapter calls when an image is tapped.
		this.onclickViewPagerItem = onclickViewPagerItem;
	}

	// ------------设置ViewPage的适配器-----------------------
	class MyViewpagerAdapter extends PagerAdapter {
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the ImageView itself, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public int getCount() {
			// The two extra pages are the mirror pages at each end. This count must match the
			// mapping in instantiateItem and onPageSelected. With no image there is no page.
			return resIds.size() == 0 ? 0 : resIds.size() + 2;
		}

		// 消除
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 标志着位置
			int index = position % (resIds.size() + 2) - 1;
			if (index == -1) {
				index = resIds.size() - 1;
			}
			if (index == resIds.size()) {
				index = 0;
			}
			ImageView iv_viewpager = new ImageView(getActivity());
			iv_viewpager.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(resIds.get(index),
					iv_viewpager, UIUtils.getImageOptions());// 设置显示图片
			iv_viewpager.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("ViewPager", "图片被点击");
					if (onclickViewPagerItem != null) {
						// Reports myIndex, the image last chosen through onPageSelected, to the
						// listener.
						onclickViewPagerItem.clickToDo(myIndex);
					}

				}
			});
			// The view is added and returned as its own key, which isViewFromObject compares
			// against.
			container.addView(iv_viewpager);
			return iv_viewpager;
		}
	}

	/**
	 * 实现下拉刷新和上拉加载
	 */
	public class RefreshListener implements PullToRefreshLayout.OnRefreshListener {

		public RefreshListener() {
		}

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Both callbacks of refreshIndexInfo end the refresh animation, on success and on
			// failure.
			refreshIndexInfo();
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// Pulling up is answered at once with 0 since the home data has no further pages to
			// load.
			pullToRefreshLayout.loadmoreFinish(0);

		}

	}

}
