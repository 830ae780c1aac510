/*
 * Handles sign-in by phone and password and by QQ or WeChat authorization, then closes itself once
 * a login succeeds. Password login trims and checks both fields, hashes the password with MD5 and
 * posts it to "app/login"; on success it stores the token, member data, optional default vehicle,
 * unread count and login flag, then registers the push client id with the server. Third-party
 * login runs in two steps on the shared social controller: an OAuth callback, then a platform-info
 * request whose fields go to ThirdLogin. A broadcast receiver registered in initView and
 * unregistered in onDestroy also closes the page when another screen reports a completed login.
 */
package com.belrolix.belrolix.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.belrolix.belrolix.BaseApplication;
import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.LoginInfo;
import com.belrolix.belrolix.domain.ResultInfo;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.thirdlogin.ThirdLogin;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.Md5Utils;
import com.belrolix.belrolix.utils.MyAnimationUtils;
import com.belrolix.belrolix.utils.SharedPreferencesUtils;
import com.belrolix.belrolix.utils.UIUtils;
import com.belrolix.belrolix.utils.UserInfoUtils;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;
import java.util.Set;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "LoginActivity";
	private Button bt_left;
	private TextView tv_title;
	private TextView tv_register;
	private TextView tv_resetpassword;
	private Button bt_login;
	private EditText et_phonenumber, et_password;
	// 微信相关常量
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	private static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
	// QQ相关常量
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
	/**
	 * Created in initData, which also registers the WeChat and QQ handlers on it; doQQLogin and
	 * doWXLogin both depend on that setup.
	 */
	private UMSocialService mController;
	/**
	 * Holds the most recently parsed response from the password login request; it is replaced on
	 * every reply.
	 */
	public LoginInfo loginInfo;
	private ImageView iv_weixin;
	private ImageView iv_qq;
	private Dialog loadingDialog;
	/**
	 * The two third-party dialogs are kept in fields because each is shown from the OAuth callback
	 * and later dismissed from the nested platform-info callback.
	 */
	private Dialog jianceDialog;
	private Dialog qqJCDialog;

	@Override
	protected void initView() {
		// Every view that initClick wires up is looked up here, so initClick depends on this
		// method running first.
		setContentView(R.layout.activity_login);
		bt_left = (Button) findViewById(R.id.bt_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_resetpassword = (TextView) findViewById(R.id.tv_resetpassword);
		bt_login = (Button) findViewById(R.id.bt_login);
		rl_qq_login = (RelativeLayout) findViewById(R.id.rl_qq_login);
		iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
		iv_qq = (ImageView) findViewById(R.id.iv_qq);
		et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
		et_password = (EditText) findViewById(R.id.et_password);
		// A value of 0 hides the QQ row and 1 shows it; any other value leaves the visibility set
		// by the layout.
		if (BaseApplication.getApplication().is_open_qq == 0) {
			rl_qq_login.setVisibility(View.GONE);
		} else if (BaseApplication.getApplication().is_open_qq == 1) {
			rl_qq_login.setVisibility(View.VISIBLE);
		}
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// this activity.
		createBroadcaseReceiver();
	}

	protected void initTitle() {
		bt_left.setVisibility(View.VISIBLE);
		tv_title.setText("登录口袋汽车");
	}

	protected void initData() {
		// Both handlers below attach to the controller returned for this descriptor, which is the
		// same one the login methods call.
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");

		// 设置微信 APPID 和 AppSecret
		UMWXHandler wxHandler = new UMWXHandler(this, WX_APP_ID, WX_APP_SECRET);
		wxHandler.addToSocialSDK();

		// 添加QQ平台
		UMQQSsoHandler umQQSsoHandler = new UMQQSsoHandler(this, QQ_APP_ID,
				QQ_APP_KEY);
		umQQSsoHandler.addToSocialSDK();
	}

	@Override
	protected void initClick() {
		bt_left.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_resetpassword.setOnClickListener(this);
		bt_login.setOnClickListener(this);
		iv_weixin.setOnClickListener(this);
		iv_qq.setOnClickListener(this);
	}

	/**
	 * 收到登录完成广播后关闭当前页面
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}

	/**
	 * 注册广播
	 */
	private void createBroadcaseReceiver() {
		receiver = new MyReceiver();
		// Only broadcasts whose action is exactly "completeLogin" reach MyReceiver and close this
		// page.
		IntentFilter intentFilter = new IntentFilter("completeLogin");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in createBroadcaseReceiver; clearing the field afterwards
		// drops the reference to the receiver.
		unregisterReceiver(receiver);
		receiver = null;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Only views given this listener in initClick can reach this switch; ids without a
		// matching case are ignored.
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;
		case R.id.bt_right:
			intent = new Intent(UIUtils.getContext(), RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_register:
			intent = new Intent(UIUtils.getContext(), RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_resetpassword:
			intent = new Intent(UIUtils.getContext(), ResetPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_login:
			login();
			break;
		case R.id.iv_weixin:
			doWXLogin();
			break;
		case R.id.iv_qq:
			doQQLogin();
			break;
		}
	}

	private RelativeLayout rl_qq_login;
	private MyReceiver receiver;

	/**
	 * QQ授权
	 */
	private void doQQLogin() {
		// QQ平台授权
		mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.QQ,
				new SocializeListeners.UMAuthListener() {

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						Log.i(TAG, "授权取消");
					}

					@Override
					public void onComplete(final Bundle value, SHARE_MEDIA platform) {
						Log.i(TAG, "授权完成");
						// The dialog is created on the callback's thread but shown through
						// UIUtils.runOnUiThread, which keeps the show call on the UI thread.
						qqJCDialog = UIUtils.createLoadingDialog(
								LoginActivity.this, "第三方登录检测中...");
						UIUtils.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								qqJCDialog.show();
							}
						});
						mController.getPlatformInfo(LoginActivity.this,
								SHARE_MEDIA.QQ, new SocializeListeners.UMDataListener() {

									@Override
									public void onStart() {
										Log.i(TAG, "获取平台数据开始...");
									}

									@Override
									public void onComplete(int status,
											Map<String, Object> info) {
										// The dismiss happens before the status check, so the
										// dialog closes on both success and error.
										if (qqJCDialog != null) {
											UIUtils.runOnUiThread(new Runnable() {

												@Override
												public void run() {
													qqJCDialog.dismiss();
												}
											});
										}
										// Only status 200 with a non-null map continues to
										// ThirdLogin; anything else is only logged, and the user
										// stays on this page with no message.
										if (status == 200 && info != null) {
											StringBuilder sb = new StringBuilder();
											Set<String> keys = info.keySet();
											for (String key : keys) {
												sb.append(key
														+ "="
														+ info.get(key)
																.toString()
														+ "\r\n");
											}
											Log.d("TestData", sb.toString());
											String nickname = (String) info
													.get("screen_name");
											// The openid comes from the OAuth result Bundle, not
											// from the platform info map; value is final so this
											// nested listener can read it.
											String openId = value
													.getString("openid");
											String avatar = (String) info
													.get("profile_image_url");
											ThirdLogin tl = new ThirdLogin();
											// "1" tags the request as QQ; WeChat uses "2". The
											// last argument is passed as null.
											tl.toThirdLogin(LoginActivity.this,
													"1", nickname, openId,
													avatar, null);

										} else {
											Log.d("TestData", "发生错误：" + status);
										}
									}
								});

					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
						Log.i(TAG, "授权错误");
					}

					@Override
					public void onStart(SHARE_MEDIA platform) {
						Log.i(TAG, "授权开始");
					}
				});
	}

	/**
	 * 微信授权
	 */
	private void doWXLogin() {
		// 微信授权
		mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.WEIXIN,
				new SocializeListeners.UMAuthListener() {

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						Log.i(TAG, "授权取消");
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						Log.i(TAG, "授权完成");
						jianceDialog = UIUtils.createLoadingDialog(
								LoginActivity.this, "第三方登录检测中...");

						UIUtils.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								jianceDialog.show();
							}
						});
						mController.getPlatformInfo(LoginActivity.this,
								SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {

									@Override
									public void onStart() {
										Log.i(TAG, "获取平台数据开始...");
									}

									@Override
									public void onComplete(int status,
											Map<String, Object> info) {
										// Same order as the QQ flow: close the detection dialog
										// first, then act on the status.
										if (jianceDialog != null) {
											UIUtils.runOnUiThread(new Runnable() {

												@Override
												public void run() {
													jianceDialog.dismiss();
												}
											});
										}
										// For WeChat, nickname, openid and avatar all come from
										// the platform info map, under keys that differ from the
										// QQ ones.
										if (status == 200 && info != null) {
											String nickname = (String) info
													.get("nickname");
											String openId = (String) info
													.get("openid");
											String avatar = (String) info
													.get("headimgurl");
											ThirdLogin tl = new ThirdLogin();
											// "2" tags the request as WeChat.
											tl.toThirdLogin(LoginActivity.this,
													"2", nickname, openId,
													avatar, null);

										} else {
											Log.d("TestData", "发生错误：" + status);
										}
									}
								});
					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
						Log.i(TAG, "授权错误");
					}

					@Override
					public void onStart(SHARE_MEDIA platform) {
						Log.i(TAG, "授权开始");
					}
				});
	}

	private void login() {
		String phoneNumber = et_phonenumber.getText().toString().trim();
		String password = et_password.getText().toString().trim();
		// The phone number is checked first, so when both fields are empty only the phone field
		// shakes and only its message appears.
		if (TextUtils.isEmpty(phoneNumber)) {
			MyAnimationUtils.shake(this, et_phonenumber);
			Toast.makeText(UIUtils.getContext(), "用户名不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(password)) {
			MyAnimationUtils.shake(this, et_password);
			Toast.makeText(UIUtils.getContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// Only the MD5 hash of the trimmed password goes to toLogin; the plain text is never
			// posted.
			String encodePassword = Md5Utils.encode(password);
			toLogin(phoneNumber, encodePassword);
		}
	}

	private void toLogin(String mobile, String password) {
		// 用户登陆 方法
		// 创建等待对话框
		Dialog loadingDialog = UIUtils.createLoadingDialog(this, R.string.login);
		// This dialog is a local variable separate from the loadingDialog field; it is shown
		// before the request and passed to HttpHelper as the last argument.
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("password", password);
		HttpHelper.postData("app/login", params,
				new HttpHelper.OnSuccessListener() {

					@Override
					public void processData(String data) {
						loginInfo = GsonTools.changeGsonToBean(data,
								LoginInfo.class);
						// result 0 with nofound 0 is the only success path; result 0 with a
						// nonzero nofound shows errmsg plus a not-found note; any other result
						// shows errmsg alone.
						if (loginInfo.result == 0) {
							if (loginInfo.nofound == 0) {
								// 保存token
								SharedPreferencesUtils.saveString(
										LoginActivity.this, "token",
										loginInfo.token);
								// 保存用户信息
								UserInfoUtils
										.saveUserInfo(loginInfo.member);
								// The default vehicle is optional in the response, so it is cached
								// only when present.
								if (loginInfo.auto != null) {
									// 缓存默认车辆详情信息
									UserInfoUtils
											.saveDefaultAutoInfo(loginInfo.auto);
								}
								// 未读消息数赋值
								BaseApplication.getApplication().mMyNum = loginInfo.member.newpm;
								// 保存登陆标识
								SharedPreferencesUtils.saveBoolean(
										UIUtils.getContext(),
										"isLogin", true);
								// 设置不需要登录
								BaseApplication.isLoginAgainFlag = false;
								// The token was saved above before bindingCID runs, and finish
								// follows right after, so the page closes without waiting for the
								// binding reply.
								bindingCID();
								finish();
							} else {
								Toast.makeText(LoginActivity.this,
										loginInfo.errmsg + "  未找到用户", Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							Toast.makeText(LoginActivity.this,
									loginInfo.errmsg, Toast.LENGTH_SHORT).show();
						}
					}

				}, null, loadingDialog);
	}

	/**
	 * 绑定CID到服务端，用来推送消息
	 */
	private void bindingCID() {
		// 绑定推送CID
		if (!TextUtils.isEmpty(PushManager.getInstance().getClientid(
				LoginActivity.this))) {
			// Binding is skipped when the push SDK has no client id yet; getClientid is then
			// called a second time to fill the body.
			RequestParams params = new RequestParams();
			params.addBodyParameter("cid", PushManager.getInstance()
					.getClientid(LoginActivity.this));
			HttpHelper.postDataWithTokenUid("app/account/igetuicid", params,
					new HttpHelper.OnSuccessListener() {

						@Override
						public void processData(String data) {
							ResultInfo resultInfo = GsonTools.changeGsonToBean(
									data, ResultInfo.class);
							// The binding result is only logged; a failed binding has no effect on
							// the completed login.
							Log.i(TAG, "CID绑定结果" + resultInfo.result);
						}
					}, null, LoginActivity.this);
		}
	}

}
