/*
 * Shows the user's account page, with sign-in state, order counts, message and red-packet badges,
 * and links to the related screens. onCreateView inflates the layout, fills the annotated view
 * fields, sizes the zooming header, creates six badge views and routes every click to onClick.
 * Each onResume reads the login flag from shared preferences. When logged in, it shows the
 * nickname and background and sends three independent requests whose callbacks update the badges;
 * when logged out, it zeroes the badges and clears the background. The member field keeps the last
 * account counts, which onClick copies into the order-screen intents, and hide/show changes are
 * reported to StatService as page start and end.
 */
package com.belrolix.belrolix.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.jauker.widget.BadgeView;
import com.belrolix.belrolix.BaseApplication;
import com.belrolix.belrolix.R;
import com.belrolix.belrolix.activity.CarPlanActivity;
import com.belrolix.belrolix.activity.ChooseBrandActivity;
import com.belrolix.belrolix.activity.CustomOrderActivity;
import com.belrolix.belrolix.activity.LoginActivity;
import com.belrolix.belrolix.activity.MallOrderActivity;
import com.belrolix.belrolix.activity.MessageCenterActivity;
import com.belrolix.belrolix.activity.MyGarageActivity;
import com.belrolix.belrolix.activity.MyPocketWalletActivity;
import com.belrolix.belrolix.activity.MyRedpaperActivity;
import com.belrolix.belrolix.activity.PersonActivity;
import com.belrolix.belrolix.activity.RecommendOrderActivity;
import com.belrolix.belrolix.activity.SetMileageActivity;
import com.belrolix.belrolix.activity.SystemSettingActivity;
import com.belrolix.belrolix.domain.AccountInfo;
import com.belrolix.belrolix.domain.CarPlanList;
import com.belrolix.belrolix.domain.NewMessageNum;
import com.belrolix.belrolix.domain.RedpaperList;
import com.belrolix.belrolix.domain.UserInfo;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.http.HttpHelper.OnFailureListener;
import com.belrolix.belrolix.http.HttpHelper.OnSuccessListener;
import com.belrolix.belrolix.pulltozoomview.PullToZoomScrollViewEx;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.SharedPreferencesUtils;
import com.belrolix.belrolix.utils.UIUtils;
import com.belrolix.belrolix.utils.UserInfoUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;

/**
 * 我的口袋Fragment
 * 
 */
public class MyPocketFragment extends Fragment implements OnClickListener{
	private View mView;
	@ViewInject(R.id.rl_customorder)
	private RelativeLayout rl_customorder;// 定制订单
	@ViewInject(R.id.rl_mywallet)
	private RelativeLayout rl_mywallet;// 我的钱包
	@ViewInject(R.id.rl_redpaper)
	private RelativeLayout rl_redpaper;// 我的红包
	@ViewInject(R.id.rl_mygarage)
	private RelativeLayout rl_mygarage;// 我的车库
	@ViewInject(R.id.rl_setting)
	private RelativeLayout rl_setting;// 系统设置
	@ViewInject(R.id.ll_for_payment)
	private LinearLayout ll_for_payment;// 待付款
	@ViewInject(R.id.ll_for_service)
	private LinearLayout ll_for_service;// 待服务
	@ViewInject(R.id.ll_for_evaluate)
	private LinearLayout ll_for_evaluate;// 待评价
	@ViewInject(R.id.ll_all)
	private LinearLayout ll_all;// 全部
	@ViewInject(R.id.iv_to_pay)
	private ImageView iv_to_pay;// 待付款
	@ViewInject(R.id.iv_to_service)
	private ImageView iv_to_service;// 待服务
	@ViewInject(R.id.iv_to_evaluate)
	private ImageView iv_to_evaluate;// 待评价
	@ViewInject(R.id.iv_all)
	private ImageView iv_all;// 全部
	@ViewInject(R.id.rl_recommendorder)
	private RelativeLayout rl_recommendorder;// 推荐订单
	@ViewInject(R.id.iv_user_head)
	private ImageView iv_user_head;// 头像
	@ViewInject(R.id.tv_login)
	private TextView tv_login;// 登录
	@ViewInject(R.id.tv_not_login)
	private TextView tv_not_login;// 未登录
	@ViewInject(R.id.rl_mypocket_background)
	private RelativeLayout rl_mypocket_background;// 我的口袋背景
	@ViewInject(R.id.iv_login_more)
	private ImageView iv_login_more;// 查看用户信息
	@ViewInject(R.id.rl_car_plan)
	private RelativeLayout rl_car_plan;// 养车计划
	@ViewInject(R.id.rl_message)
	private RelativeLayout rl_message;// 消息中心
	/**
	 * Created in initView and attached to a target view only later, in showBadgeView or a request
	 * callback; onResume relies on them already existing when it resets their counts.
	 */
	private BadgeView allBadgeView;
	private BadgeView payBadgeView;
	private BadgeView serviceBadgeView;
	private BadgeView evaluateBadgeView;
	private BadgeView messageBadgeView;
	private BadgeView redpaperBadgeView;
	@ViewInject(R.id.iv_top_background)
	private ImageView iv_top_background;// 将要设置成背景图片的view
	/**
	 * Replaced as a whole when the account request succeeds; onClick reads its three counts at
	 * click time, so a tap before the response carries this initial object's values.
	 */
	private UserInfo member = new UserInfo();// 账户数据返回前,订单数量都为0
	@ViewInject(R.id.iv_message_icon)
	private ImageView iv_message_icon;// 消息图标
	@ViewInject(R.id.iv_message_remind_red)
	private ImageView iv_message_remind_red;// 消息小红点提示
	@ViewInject(R.id.iv_redpocket_icon)
	private ImageView iv_redpocket_icon;// 我的红包
	
	/**
	 * The inflated view is the only thing the rest of the fragment works from.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 加载布局
		mView = inflater.inflate(R.layout.fragment_mypocket, container, false);
		// Must run before anything touches an injected field or badge view, since they are null
		// until it does; onResume runs after this and uses them.
		initView();// 初始化View
		requestData();// 请求网络资源
		return mView;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// 保存状态
		outState.putBoolean("isHidden",isHidden());
		super.onSaveInstanceState(outState);
	}

	/**
	 * 请求网络资源
	 */
	private void requestData() {
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
	}

	@Override
	public void onResume() {
		// A missing "isLogin" key falls back to false, so a fresh install takes the logged-out
		// branch.
		if(SharedPreferencesUtils.getBoolean(UIUtils.getContext(), "isLogin", false)){
			// 已经登录
			tv_not_login.setVisibility(View.INVISIBLE);// 设置未登录提示不可见
			tv_login.setVisibility(View.VISIBLE);// 设置登录提示可见
			tv_login.setText(SharedPreferencesUtils.getString(getActivity(), "nickname", ""));// 将tv_login上的文字显示为nickname
			iv_login_more.setVisibility(View.VISIBLE);// 设置查看用户个人信息可见
			rl_mypocket_background.setClickable(true);// 将背景设置为可点击
			
			// The cached URL avoids a network call on every resume; requestBgImg saves the URL
			// once fetched, so only the first resume with an empty cache goes to the server.
			String bg_img = SharedPreferencesUtils.getString(getActivity(), "bg_img", "");// 从本地获取背景图
			iv_top_background.setVisibility(View.VISIBLE);// 设置要设置为背景的view可见
			if(TextUtils.isEmpty(bg_img)){
				// 如果从本地获取bg_img为空,则重新去网络获取
				requestBgImg();
			}else{
				ImageLoader.getInstance().displayImage(bg_img, iv_top_background, UIUtils.getImageOptions());
			}
			// The three requests are asynchronous and independent; each badge changes whenever its
			// own callback arrives, in any order, and a failed request leaves that badge as it
			// was.
			requestUserInfoData();// 请求用户数据
			requestNewMessageNumber();// 请求消息数量
			requestRedpaperNumber();// 请求红包数量
		}else{
			// 没有登录
			tv_not_login.setVisibility(View.VISIBLE);// 设置未登录提示可见
			rl_mypocket_background.setClickable(false);// 将背景设置为不可点击
			iv_login_more.setVisibility(View.INVISIBLE);// 设置查看用户个人信息不可见
			tv_login.setVisibility(View.INVISIBLE);// 设置登录提示不可见
			Log.i("MyPocketFragment", "进行红点提示隐藏");
			// 隐藏红点提示
			showBadgeView(iv_all, 0, allBadgeView);// 全部
			showBadgeView(iv_to_pay, 0, payBadgeView);// 待付款
			showBadgeView(iv_to_service, 0, serviceBadgeView);// 待服务
			showBadgeView(iv_to_evaluate, 0, evaluateBadgeView);// 待评价
			redpaperBadgeView.setBadgeCount(0);// 设置红包红点气泡数字
			messageBadgeView.setBadgeCount(0);// 设置消息中心红点气泡
			// Dropping the image and filling with the title bar colour keeps the previous user's
			// background from showing while logged out.
			iv_top_background.setImageDrawable(null);// 清除之前显示的背景图
			iv_top_background.setBackgroundColor(getResources().getColor(R.color.titlebar));// 设置背景颜色为titlebar颜色
		}
		// Runs in both branches, so the avatar is refreshed from the local cache whether or not
		// the user is logged in.
		String userImg = SharedPreferencesUtils.getString(getActivity(), "avatar_big", "");// 从本地获取userImg
		ImageLoader.getInstance().displayImage(userImg, iv_user_head, UIUtils.getCircleImageOptions());// 设置圆形头像
		super.onResume();
	}
	
	/**
	 * Posts to the same "app/account" endpoint as requestUserInfoData but uses only bg_img: on
	 * result 0 it stores the URL locally and shows it, while any other result or a failure changes
	 * nothing.
	 */
	private void requestBgImg() {
		RequestParams params = new RequestParams();
		HttpHelper.postDataWithTokenUid("app/account", params, new OnSuccessListener() {
			@Override
			public void processData(String json) {
				Log.i("MyPocketFragment_bg_img", json);
				AccountInfo bgImgInfo = GsonTools.changeGsonToBean(json, AccountInfo.class);
				if(bgImgInfo.result == 0){
					// 服务器请求数据成功,保存bg_img数据到本地
					UserInfoUtils.saveBgImg(bgImgInfo.bg_img);// 保存bg_img到本地
					ImageLoader.getInstance().displayImage(bgImgInfo.bg_img, iv_top_background, UIUtils.getImageOptions());// 设置背景图
				}
			}
		}, new OnFailureListener(){
			@Override
			public void onFailure() {
				
			}}, getActivity());
	}

	/**
	 * 请求红包数量
	 */
	private void requestRedpaperNumber() {
		// Posts empty parameters to "app/redpaper"; only result 0 touches the badge, which is then
		// attached to the red-packet icon with 7 sp text and given the returned total.
		RequestParams params = new RequestParams();
		HttpHelper.postDataWithTokenUid("app/redpaper", params , new OnSuccessListener() {
			@Override
			public void processData(String json) {
				// 处理json数据
				RedpaperList redList = GsonTools.changeGsonToBean(json, RedpaperList.class);
				if(redList.result == 0){
					redpaperBadgeView.setTargetView(iv_redpocket_icon);// 设置气泡显示在iv_redpocket_icon上
					redpaperBadgeView.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);// 设置气泡显示位置为上右方
					redpaperBadgeView.setTextSize(7);// 设置气泡数字文字大小为7sp
					redpaperBadgeView.setBadgeCount(redList.total);// 设置气泡数字
				}
			}
		}, new OnFailureListener() {
			
			@Override
			public void onFailure() {
				
			}
		}, getActivity());
	}
	/**
	 * 请求消息数量
	 */
	private void requestNewMessageNumber() {
		// Posts to "app/msg/getnew"; only result 0 updates anything, and other results or failures
		// leave the badge and the application fields unchanged.
		RequestParams params = new RequestParams();
		HttpHelper.postDataWithTokenUid("app/msg/getnew", params, new OnSuccessListener() {
			@Override
			public void processData(String json) {
				// 处理json数据
				Log.i("MyPocketFragment", json);
				NewMessageNum messageNum = GsonTools.changeGsonToBean(json, NewMessageNum.class);// 将json数据转换成对象
				if(messageNum.result == 0){
					// The two counts are stored on the application object as well as shown here,
					// so other screens can read them; the badge shows their sum, for example
					// my_num 2 and sys_num 3 give 5.
					BaseApplication.getApplication().mMyNum = messageNum.my_num;// 设置新消息数量
					BaseApplication.getApplication().mSysNum = messageNum.sys_num;// 设置新消息数量
					messageBadgeView.setTargetView(iv_message_icon);// 设置气泡显示在iv_message_icon上
					messageBadgeView.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);// 设置气泡显示位置为上右方
					messageBadgeView.setTextSize(7);// 设置气泡数字文字大小为7sp
					messageBadgeView.setBadgeCount(BaseApplication.getApplication().mMyNum + BaseApplication.getApplication().mSysNum);// 设置气泡数字
				}
			}
		}, new OnFailureListener() {
			
			@Override
			public void onFailure() {
				
			}
		}, getActivity());
	}

	/**
	 * 请求用户数据
	 */
	private void requestUserInfoData() {
		// Fetches the account and, on result 0, replaces member and refreshes the four order
		// badges; any other result only logs errmsg, leaving member and the badges as they were.
		RequestParams params = new RequestParams();
		HttpHelper.postDataWithTokenUid("app/account", params, new OnSuccessListener() {
			@Override
			public void processData(String json) {
				// 处理服务器json返回的数据
				AccountInfo accountInfo = GsonTools.changeGsonToBean(json, AccountInfo.class);
				if(accountInfo.result == 0){
					// 服务器响应有数据
					member = accountInfo.member;
					// 显示红点提示
					showBadgeView(iv_all, member.num_order_0 + member.num_order_1 + member.num_order_2, allBadgeView);// 全部
					showBadgeView(iv_to_pay, member.num_order_0, payBadgeView);// 待付款
					showBadgeView(iv_to_service, member.num_order_1, serviceBadgeView);// 待服务
					showBadgeView(iv_to_evaluate, member.num_order_2, evaluateBadgeView);// 待评价
				}else{
					Log.e("MyPocketFragment", accountInfo.errmsg);
				}
			}
		}, null, getActivity());
	}

	/**
	 * 显示气泡View
	 * @param targetView 将气泡显示在该view上
	 * @param orderNum 气泡数字
	 * @param badgeView 气泡View
	 */
	private void showBadgeView(View targetView, int orderNum, BadgeView badgeView) {
		// The badge is re-targeted on every call, so the same method serves both first attachment
		// and later updates; order badges use 8 sp text, while the message and red-packet badges
		// use 7 sp.
		badgeView.setTargetView(targetView);// 设置气泡显示在targetView上
		badgeView.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);// 设置气泡显示位置
		badgeView.setTextSize(8);// 设置气泡数字文字大小为8sp
		badgeView.setBadgeCount(orderNum);// 设置气泡数字
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// Fills each @ViewInject field by looking up its id in mView; initClick below would fail
		// on null fields if this did not run first.
		ViewUtils.inject(this, mView);
		PullToZoomScrollViewEx scrollview_zoom = (PullToZoomScrollViewEx) mView.findViewById(R.id.scrollview_zoom);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int screenHeight = displayMetrics.heightPixels;
		int screenWidth = displayMetrics.widthPixels;
		// Header is full screen width and one third of the screen height, for example a 1920 px
		// tall screen gives a 640 px header.
		LinearLayout.LayoutParams headerParams = new
		LinearLayout.LayoutParams(screenWidth ,
		(int) (screenHeight / 3.0F));
		scrollview_zoom.setHeaderLayoutParams(headerParams);
		// Turns off the parallax effect on the header as the view scrolls.
		scrollview_zoom.setParallax(false);
		
		// Each badge gets its own instance because a badge can be attached to only one target at a
		// time.
		allBadgeView = new BadgeView(getActivity());// 创建气泡View
		payBadgeView = new BadgeView(getActivity());// 创建气泡View
		serviceBadgeView = new BadgeView(getActivity());// 创建气泡View
		evaluateBadgeView = new BadgeView(getActivity());// 创建气泡View
		messageBadgeView = new BadgeView(getActivity());// 创建气泡View
		redpaperBadgeView = new BadgeView(getActivity());// 创建气泡View
		
		// 初始化点击
		initClick();
	}

	/**
	 * 初始化点击
	 */
	private void initClick() {
		// Every clickable area shares this fragment as its listener, and onClick tells them apart
		// by view id.
		ll_all.setOnClickListener(this);
		ll_for_payment.setOnClickListener(this);
		ll_for_service.setOnClickListener(this);
		ll_for_evaluate.setOnClickListener(this);
		rl_recommendorder.setOnClickListener(this);
		rl_customorder.setOnClickListener(this);
		rl_mywallet.setOnClickListener(this);
		rl_mygarage.setOnClickListener(this);
		rl_message.setOnClickListener(this);
		rl_setting.setOnClickListener(this);
		tv_not_login.setOnClickListener(this);
		rl_mypocket_background.setOnClickListener(this);
		rl_car_plan.setOnClickListener(this);//养车计划
		rl_redpaper.setOnClickListener(this);//  红包
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ll_all:// 点击全部
			// The four order cases differ only in order_state (0 all, 1 awaiting payment, 2
			// awaiting service, 3 awaiting review); each also passes the three current counts from
			// member, and the intent is started only when UIUtils.checkedLogin returns true.
			if(UIUtils.checkedLogin()){
				// 已经登录
				Intent intent = new Intent(UIUtils.getContext(), MallOrderActivity.class);
				intent.putExtra("order_state", 0);//0表示全部订单
				intent.putExtra("num_order_0", member.num_order_0);
				intent.putExtra("num_order_1", member.num_order_1);
				intent.putExtra("num_order_2", member.num_order_2);
				startActivity(intent);
			}
			break;
		case R.id.ll_for_payment:// 待付款
			if(UIUtils.checkedLogin()){
				// 已经登录
				Intent intent = new Intent(UIUtils.getContext(), MallOrderActivity.class);
				intent.putExtra("order_state", 1);//1表示待付款
				intent.putExtra("num_order_0", member.num_order_0);
				intent.putExtra("num_order_1", member.num_order_1);
				intent.putExtra("num_order_2", member.num_order_2);
				startActivity(intent);
			}
			break;
		case R.id.ll_for_service:// 待服务
			if(UIUtils.checkedLogin()){
				// 已经登录
				Intent intent = new Intent(UIUtils.getContext(), MallOrderActivity.class);
				intent.putExtra("order_state", 2);//2表示待服务
				intent.putExtra("num_order_0", member.num_order_0);
				intent.putExtra("num_order_1", member.num_order_1);
				intent.putExtra("num_order_2", member.num_order_2);
				startActivity(intent);
			}
			break;
		case R.id.ll_for_evaluate:// 待评价
			if(UIUtils.checkedLogin()){
				// 已经登录
				Intent intent = new Intent(UIUtils.getContext(), MallOrderActivity.class);
				intent.putExtra("order_state", 3);//3表示待评价
				intent.putExtra("num_order_0", member.num_order_0);
				intent.putExtra("num_order_1", member.num_order_1);
				intent.putExtra("num_order_2", member.num_order_2);
				startActivity(intent);
			}
			break;
		// Recommended and custom orders open without a login check, unlike the wallet, red-packet,
		// message, garage, plan and settings entries below.
		case R.id.rl_recommendorder:// 点击推荐订单
			Intent intent = new Intent(UIUtils.getContext(), RecommendOrderActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_customorder:// 点击定制订单
			Intent intent2 = new Intent(UIUtils.getContext(), CustomOrderActivity.class);
			startActivity(intent2);
			break;
		case R.id.rl_mywallet:// 点击我的钱包
			if(UIUtils.checkedLogin()){
				// 已经登录
				Intent intent3 = new Intent(UIUtils.getContext(), MyPocketWalletActivity.class);
				startActivity(intent3);
			}
			break;
		case R.id.rl_redpaper:// 点击我的红包
			if(UIUtils.checkedLogin()){//已经登录
				Intent intent11 = new Intent(UIUtils.getContext(), MyRedpaperActivity.class);
				startActivity(intent11);
			}
			break;
		case R.id.rl_message:// 点击消息中心
			if(UIUtils.checkedLogin()){
				// 已经登录
				Intent intent4 = new Intent(UIUtils.getContext(), MessageCenterActivity.class);
				startActivity(intent4);
			}
			break;
		case R.id.rl_mygarage:// 点击我的车库
			if(UIUtils.checkedLogin()){
				// 已经登录
				Intent intent5 = new Intent(UIUtils.getContext(), MyGarageActivity.class);
				startActivity(intent5);
			}
			break;
		case R.id.rl_car_plan:// 点击养车计划
			// Opens no screen directly: requestCarPlanData picks the destination from the server's
			// answer.
			if(UIUtils.checkedLogin()){
				// 已经登录
				requestCarPlanData();
			}
			break;
		case R.id.rl_setting:// 点击系统设置
			if(UIUtils.checkedLogin()){
				// 已经登录
				Intent intent6 = new Intent(UIUtils.getContext(), SystemSettingActivity.class);
				startActivity(intent6);
			}
			break;
		// No login check here because onResume makes the background clickable only when logged in.
		case R.id.rl_mypocket_background:// 点击我的口袋背景(头像和名字)
			Intent intent7 = new Intent(UIUtils.getContext(), PersonActivity.class);
			startActivity(intent7);
			break;
		// Only reachable while logged out, since onResume hides this text after login.
		case R.id.tv_not_login:// 点击去登录
			Intent intent8 = new Intent(UIUtils.getContext(), LoginActivity.class);
			startActivity(intent8);
			break;
		}
	}

	/**
	 * 请求养车计划的数据
	 */
	private void requestCarPlanData() {
		// The dialog is shown before the request and passed to HttpHelper along with it.
		Dialog loadingDialog = UIUtils.createLoadingDialog(getActivity(), "拼命加载中...");
		loadingDialog.show();
		HttpHelper.postDataWithTokenUid("app/plan", new RequestParams(), new OnSuccessListener() {
			@Override
			public void processData(String json) {
				Log.i("养车计划", json);
				CarPlanList carPlanListInfo = GsonTools.changeGsonToBean(json, CarPlanList.class);
				// Result 0 opens the plan screen with the plan list as a Serializable extra; 1
				// opens brand selection and 2 opens mileage entry, each with the server's errmsg
				// as a toast; any other result opens nothing.
				if(carPlanListInfo.result == 0){
					Intent intent10 = new Intent(UIUtils.getContext(), CarPlanActivity.class);
					intent10.putExtra("carPlanList", (Serializable) carPlanListInfo.plan);
					MyPocketFragment.this.startActivity(intent10);
				}else if(carPlanListInfo.result == 1){
					Intent setBrandIntent = new Intent(getActivity(), ChooseBrandActivity.class);
					startActivity(setBrandIntent);
					Toast.makeText(getActivity(), carPlanListInfo.errmsg, Toast.LENGTH_SHORT).show();
				}else if(carPlanListInfo.result == 2){
					Intent setMileageIntent = new Intent(getActivity(), SetMileageActivity.class);
					startActivity(setMileageIntent);
					Toast.makeText(getActivity(), carPlanListInfo.errmsg, Toast.LENGTH_SHORT).show();
				}
			}
		}, null ,loadingDialog, getActivity());
	}
	
	/**
	 * 当页面隐藏显示改变时调用
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Pairs StatService page-end and page-start calls with the fragment being hidden and shown
		// inside its host, so page time is counted only while it is visible.
		if(hidden){
			StatService.onPageEnd(getActivity(), "MyPocketFragment");
		}else{
			StatService.onPageStart(getActivity(), "MyPocketFragment");
		}
	}
}
