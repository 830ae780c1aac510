package com.belrolix.belrolix.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amap.api.location.LocationManagerProxy;
import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.igexin.sdk.PushManager;
import com.belrolix.belrolix.BaseApplication;
import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.ConfigurationInfo;
import com.belrolix.belrolix.domain.NewMessageNum;
import com.belrolix.belrolix.domain.PushInfo;
import com.belrolix.belrolix.domain.ShareInfo;
import com.belrolix.belrolix.fragment.HomeFragment;
import com.belrolix.belrolix.fragment.MyPocketFragment;
import com.belrolix.belrolix.fragment.NearbyStoresFragment;
import com.belrolix.belrolix.fragment.NewPocketMallFragment;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.utils.FileUtils;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.LocationUtils;
import com.belrolix.belrolix.utils.SharedPreferencesUtils;
import com.belrolix.belrolix.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends FragmentActivity implements View.OnClickListener {

	private LinearLayout ll_top;

	private FrameLayout fl_content;
	public RadioButton rb_navigation_home;
	public RadioButton rb_navigation_nearbystore;
	public RadioButton rb_navigation_pocketmall;
	public RadioButton rb_navigation_mypocket;
	private RelativeLayout rl_navigation_mypocket;
	private ImageView iv_red_remind_mypocket;
	private ArrayList<Fragment> mFragments;
	private FragmentManager fm;
	
	private ProgressDialog updateDialog;
	private LocationManagerProxy mLocationManagerProxy;

	private AlertDialog mLoginDialog;
	private Timer mTimer;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 不恢复旧的fragment, 下面的initData每次都会添加新的
		super.onCreate(null);
		setContentView(R.layout.activity_home);
		PushManager.getInstance().initialize(this.getApplicationContext());
		initBaiduTongji();
		LocationUtils.requestLocationData(this);
		initView();
		initData();
		requestData();
		requestShareInfo();
		// Set when launched from a notification. "wallet", "msg" and "order" open the matching
		// screen, and "order" passes push.id as "oid". Any other type opens nothing and stays on
		// this screen.
		Bundle bundle = getIntent().getBundleExtra("PushBundle");
		if (bundle != null) {
			// 这种方式点击后通过推送跳转至指定activity
			PushInfo push = (PushInfo) bundle.getSerializable("PushInfo");
			Intent intent = null;
			if ("wallet".equals(push.type)) {
				// 跳转至钱包
				intent = new Intent();
				intent.setClass(this, MyPocketWalletActivity.class);
			} else if ("msg".equals(push.type)) {
				// 跳转至消息中心
				intent = new Intent();
				intent.setClass(this, MessageCenterActivity.class);
			} else if ("order".equals(push.type)) {
				// 跳转至订单详情
				intent = new Intent();
				intent.setClass(this, OrderDetailsActivity.class);
				intent.putExtra("oid", push.id);
			}
			if (intent != null) {
				startActivity(intent);
			}
		}
	}
	
	/**
	 * 请求服务器的配置信息数据
	 */
	private void requestData() {
		HttpHelper.postData("app/geturl", new RequestParams(),
				new HttpHelper.OnSuccessListener() {
					@Override
					public void processData(String content) {
						processConfigurationData(content);
					}},
				null);
	}
	
	/**
	 * 请求分享信息
	 */
	private void requestShareInfo() {
		HttpHelper.postData("app/geturl/shareinfo", new RequestParams(),
				new HttpHelper.OnSuccessListener() {
					@Override
					public void processData(String content) {
						Log.i("SystemSettingActivity", content);
						ShareInfo mInfo = GsonTools.changeGsonToBean(content, ShareInfo.class);
						// Share fields are copied into the application only on result 0. A failed
						// request leaves them unchanged.
						if(mInfo.result == 0) {
							BaseApplication.getApplication().shareTitle = mInfo.share.title;
							BaseApplication.getApplication().shareImageUrl = mInfo.share.images;
							BaseApplication.getApplication().shareUrl = mInfo.share.newsurl;
							BaseApplication.getApplication().shareTxt = mInfo.share.txt;
						}
					}},
			new HttpHelper.OnFailureListener() {
				@Override
				public void onFailure() {
				}
			});
	}
	
	private void processConfigurationData(String content) {
		ConfigurationInfo configurationInfo = GsonTools.changeGsonToBean(content, ConfigurationInfo.class);
		Log.i("HomeActivity", content);
		// Only a result of 0 applies the QQ flag and runs the version check; other results are
		// ignored.
		if(configurationInfo.result == 0) {
			BaseApplication.getApplication().is_open_qq = configurationInfo.is_open_qq;
			//检查版本
			checkVersion(configurationInfo.version);
		}
	}
	
	/**
	 * 检查版本
	 */
	private void checkVersion(final ConfigurationInfo.Version versionInfo) {
		// Any difference from the installed version name opens the dialog, not only a newer server
		// version.
		if(!BaseApplication.getVersionName().equals(versionInfo.version_now)) {
			//弹出新版本提示
			showUpdateDialog(versionInfo);
		}
	}
	
	/**
	 * 版本更新对话框
	 */
	private void showUpdateDialog(final ConfigurationInfo.Version versionInfo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(UIUtils.getResource().getString(R.string.update_title));
		// "[|]" matches a literal '|', so "a|b" becomes the message "a\nb\n".
		String[] txtArray = versionInfo.version_txt.split("[|]");
		StringBuffer txtData = new StringBuffer();
		for (int i = 0; i < txtArray.length; i++) {
			txtData.append(txtArray[i]);
			txtData.append("\n");
		}
		builder.setMessage(txtData.toString());
		
		// For a forced update the dialog cannot be cancelled and has no "later" button. Back
		// dismisses it and finishes this activity.
		if(versionInfo.version_force == 1){
			builder.setCancelable(false);
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						finish();
					}
					return false;
				}
			});
		} else {
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("下次再说吧", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		builder.setPositiveButton("立刻升级", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Toast.makeText(getApplicationContext(), "开始下载", Toast.LENGTH_SHORT).show();
					
					updateDialog = new ProgressDialog(HomeActivity.this);//创建一个进度条
					updateDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					updateDialog.setMax(100);
					updateDialog.setTitle("下载中");
					updateDialog.show();
					
					String[] urlInfos = versionInfo.version_down.split("[/]");
					String fileName = urlInfos[urlInfos.length - 1];
					// The target name is fixed, and any earlier file of that name is deleted so
					// the download starts fresh.
					String target = FileUtils.getDownloadDir() + File.separator + "belrolix.apk";
					File fileUpdate = new File(target);
					if(fileUpdate.exists()) {
						FileUtils.deleteFile(target);
					}
					
					HttpUtils httpUtils = new HttpUtils();
					httpUtils.download(versionInfo.version_down, target, true, true, new RequestCallBack<File>() {
						@Override
						public void onLoading(long total, long current, boolean isUploading) {
							// Percent for the 0..100 bar, e.g. 512 of 2048 bytes gives 25.
							// Multiplying before dividing keeps the integer result from dropping
							// to 0.
							int progress = (int) ((current * 100) / total);
							updateDialog.setProgress(progress);
						}
						@Override
						public void onSuccess(ResponseInfo<File> response) {
							updateDialog.dismiss();
							Toast.makeText(getApplicationContext(), "下载成功", Toast.LENGTH_SHORT).show();
							installApk(response.result);
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							updateDialog.dismiss();
							Toast.makeText(getApplicationContext(), "下载失败了", Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					Toast.makeText(getApplicationContext(), "SD卡不可用", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		builder.show();
	}
	
	private void installApk(File apkFile) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// The package-archive MIME type hands the downloaded file to the system installer.
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	private void initView() {
		ll_top = (LinearLayout) findViewById(R.id.ll_top);
		fl_content = (FrameLayout) findViewById(R.id.fl_content);
		rb_navigation_home = (RadioButton) findViewById(R.id.rb_navigation_home);
		rb_navigation_nearbystore = (RadioButton) findViewById(R.id.rb_navigation_nearbystore);
		rb_navigation_pocketmall = (RadioButton) findViewById(R.id.rb_navigation_pocketmall);
		rb_navigation_mypocket = (RadioButton) findViewById(R.id.rb_navigation_mypocket);
		rl_navigation_mypocket = (RelativeLayout) findViewById(R.id.rl_navigation_mypocket);
		iv_red_remind_mypocket = (ImageView) findViewById(R.id.iv_red_remind_mypocket);
		rb_navigation_home.setOnClickListener(this);
		rb_navigation_nearbystore.setOnClickListener(this);
		rb_navigation_pocketmall.setOnClickListener(this);
		rl_navigation_mypocket.setOnClickListener(this);
	}

	private void initData() {
		mFragments = new ArrayList<Fragment>();
		Fragment frag_home = new HomeFragment();
		Fragment frag_store = new NearbyStoresFragment();
		Fragment frag_mall = new NewPocketMallFragment();
		Fragment frag_pocket = new MyPocketFragment();
		
		mFragments.add(frag_home);
		mFragments.add(frag_store);
		mFragments.add(frag_mall);
		mFragments.add(frag_pocket);

		fm = getSupportFragmentManager();
		if (!mFragments.get(0).isAdded()) {
			fm.beginTransaction().add(R.id.fl_content, mFragments.get(0))
					.commit();
		}
		// Only home is visible at start. Nearby stores is added already hidden, and the other two
		// wait for showFragment.
		fm.beginTransaction().add(R.id.fl_content, frag_store).hide(frag_store).commit();
		rb_navigation_home.setChecked(true);
		getNewMessage();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_navigation_home:
			showFragment(mFragments.get(0));
			rb_navigation_home.setChecked(true);
			rb_navigation_mypocket.setChecked(false);
			rb_navigation_nearbystore.setChecked(false);
			rb_navigation_pocketmall.setChecked(false);
			break;
		case R.id.rb_navigation_nearbystore:
			showFragment(mFragments.get(1));
			rb_navigation_nearbystore.setChecked(true);
			rb_navigation_mypocket.setChecked(false);
			rb_navigation_pocketmall.setChecked(false);
			rb_navigation_home.setChecked(false);
			break;
		case R.id.rb_navigation_pocketmall: 
			showFragment(mFragments.get(2));
			rb_navigation_pocketmall.setChecked(true);
			rb_navigation_home.setChecked(false);
			rb_navigation_nearbystore.setChecked(false);
			rb_navigation_mypocket.setChecked(false);
			break;
		// The my-pocket tab switches only when UIUtils.checkedLogin() passes, and opening it
		// clears the red dot.
		case R.id.rl_navigation_mypocket:
			if (UIUtils.checkedLogin()) {
				showFragment(mFragments.get(3));
				rb_navigation_mypocket.setChecked(true);
				rb_navigation_home.setChecked(false);
				rb_navigation_nearbystore.setChecked(false);
				rb_navigation_pocketmall.setChecked(false);
				iv_red_remind_mypocket.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}
	}
	
	private void showLoginDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("您还没有登录,请先登录");
		// "登录" sits on the negative button and "取消" on the positive one.
		builder.setNegativeButton("登录", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 跳转到登录界面
				Intent intent = new Intent(UIUtils.getContext(),
						LoginActivity.class);
				startActivity(intent);
			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(true);
		mLoginDialog = builder.create();
		mLoginDialog.show();
	}
	
	/**
	 * 判断用户是否已经登录
	 */
	private boolean isUserLogin() {
		// Reads the "isLogin" flag, which is false if it was never stored.
		return SharedPreferencesUtils.getBoolean(UIUtils.getContext(), "isLogin",false);
	}
	
	/**
	 * 展示fragment
	 */
	public void showFragment(Fragment showFragment) {
		// The mall and my-pocket fragments are not added in initData, so the first time either is
		// shown it is added here.
		if (!showFragment.isAdded()) {
			fm.beginTransaction()
					.add(R.id.fl_content, showFragment)
					.commit();
		}
		// Three separate transactions are committed in order: add if needed, hide all four, then
		// show the target. This leaves the target as the only visible tab.
		fm.beginTransaction().hide(mFragments.get(0))
				.hide(mFragments.get(1)).hide(mFragments.get(2))
				.hide(mFragments.get(3)).commit();
		fm.beginTransaction().show(showFragment).commit();
	}
	
	/**
	 * 获取新消息
	 */
	private void getNewMessage() {
		//初始化计时器
		mTimer = new Timer();
		TimerTask mTimerTask = new TimerTask() {
			//定时请求新消息
			@Override
			public void run() {
				//判断该用户是否登录
				if(isUserLogin()) {
					RequestParams params = new RequestParams();
					HttpHelper.postDataWithTokenUid("app/msg/getnew", params, new HttpHelper.OnSuccessListener() {
						@Override
						public void processData(String content) {
							NewMessageNum resultMessage = GsonTools.changeGsonToBean(content, NewMessageNum.class);
							if (resultMessage.result == 0) {
								BaseApplication.getApplication().mMyNum = resultMessage.my_num;
								BaseApplication.getApplication().mSysNum = resultMessage.sys_num;
							}
						}}, null, HomeActivity.this);
				}
			}
		};
		// The first check runs at once, then every 180000 ms (3 minutes). The task runs on the
		// timer's own thread and only stores the counts in the application. It never touches
		// views; the red dot is updated in onResume.
		mTimer.schedule(mTimerTask, 0, 180000);
	}
	
	private long touchTime = 0;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// touchTime starts at 0, so the first Back press always shows the hint. A second press
			// within 1500 ms finishes the activity. Back is always consumed here.
			if (System.currentTimeMillis() - touchTime > 1500) {
				Toast.makeText(this, "再按一次退出应用~", Toast.LENGTH_SHORT).show();
				touchTime = System.currentTimeMillis();
			} else {
				finish();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * The index follows the order in initData: 0 home, 1 nearby stores, 2 mall, 3 my pocket.
	 */
	public Fragment getFragmentByIndex(int index) {
		return mFragments.get(index);
	}
	
	/**
	 * 百度统计
	 */
	private void initBaiduTongji() {
		StatService.setSessionTimeOut(5);
		StatService.setOn(this, 1);
		StatService.setLogSenderDelayed(0);
		StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1,true);
		StatService.setDebugOn(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The red dot is refreshed on every resume. It is hidden when logged out or when the
		// request fails, and shown when either count is non-zero.
		if (SharedPreferencesUtils.getBoolean(this, "isLogin",false)) {
			requestNewMessageNumber();
		} else {
			iv_red_remind_mypocket.setVisibility(View.INVISIBLE);
		}
		StatService.onResume(this);
	}
	
	private void requestNewMessageNumber() {
		RequestParams params = new RequestParams();
		HttpHelper.postDataWithTokenUid("app/msg/getnew", params, new HttpHelper.OnSuccessListener() {
			@Override
			public void processData(String content) {
				Log.i("MyPocketFragment", content);
				NewMessageNum resultMessage = GsonTools.changeGsonToBean(content, NewMessageNum.class);
				if (resultMessage.result == 0) {
					BaseApplication.getApplication().mMyNum = resultMessage.my_num;
					BaseApplication.getApplication().mSysNum = resultMessage.sys_num;
					if (BaseApplication.getApplication().mMyNum == 0 &&
							BaseApplication.getApplication().mSysNum == 0) {
						iv_red_remind_mypocket.setVisibility(View.INVISIBLE);
					} else {
						iv_red_remind_mypocket.setVisibility(View.VISIBLE);
					}
				}
			}
		}, new HttpHelper.OnFailureListener() {
			@Override
			public void onFailure() {
				iv_red_remind_mypocket.setVisibility(View.INVISIBLE);
			}
		}, this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer started in getNewMessage stops the polling when the activity goes
		// away.
		super.onDestroy();
		// 停止定时请求新消息
		mTimer.cancel();
	}
}
