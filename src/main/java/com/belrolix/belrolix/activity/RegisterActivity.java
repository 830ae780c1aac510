/*
 * Registers a user by phone number, SMS code and password, then logs the new user in at once.
 * Leaving the phone field asks the server whether the number is free, and the code button requests
 * an SMS code and starts a countdown that keeps the button disabled. The register button checks
 * the inputs in order, hashes the password with MD5 and posts it. On success it calls toLogin with
 * the same hash and broadcasts "completeLogin". The login response saves the token, the user data
 * and the login flags, and binds the push client id. registerResultInfo is shared between the two
 * steps because the login callback reads the red-packet amount from the registration response.
 */
package com.belrolix.belrolix.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.belrolix.belrolix.BaseApplication;
import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.LoginInfo;
import com.belrolix.belrolix.domain.RegisterResultInfo;
import com.belrolix.belrolix.domain.ResultInfo;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.sortlistview.ClearEditText;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.Md5Utils;
import com.belrolix.belrolix.utils.MyAnimationUtils;
import com.belrolix.belrolix.utils.SharedPreferencesUtils;
import com.belrolix.belrolix.utils.UIUtils;
import com.belrolix.belrolix.utils.UserInfoUtils;
import com.lidroid.xutils.http.RequestParams;

/**
 * 用户注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Number of countdown ticks; each tick is scheduled 1000 ms after the last, so the code button
	 * stays disabled for about 60 seconds.
	 */
	private static final int RETRY_INTERVAL = 60;
	private TextView tv_termsofservice;
	private TextView tv_get_verification_code;
	private EditText et_enter_password;
	private ClearEditText et_phonenumber;
	private EditText et_enter_verification;
	private Button bt_register;
	private EditText et_confirm_password;
	/**
	 * Kept as a field because toLogin's callback later reads redpaper from this registration
	 * response.
	 */
	private RegisterResultInfo registerResultInfo;
	/**
	 * Shared by all ticks of the countdown, and set back to RETRY_INTERVAL when it reaches 0 so
	 * the next countdown starts full.
	 */
	private int time = RETRY_INTERVAL;
	private Runnable countDownTask;// 倒计时任务,关闭页面时移除
	private Button bt_left;
	private TextView tv_title;
	private Button bt_right;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_register);
		bt_left = (Button) findViewById(R.id.bt_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		bt_right = (Button) findViewById(R.id.bt_right);
		tv_termsofservice = (TextView) findViewById(R.id.tv_termsofservice);
		tv_get_verification_code = (TextView) findViewById(R.id.tv_get_verification_code);
		et_phonenumber = (ClearEditText) findViewById(R.id.et_phonenumber);
		et_enter_verification = (EditText) findViewById(R.id.et_enter_verification);
		et_enter_password = (EditText) findViewById(R.id.et_enter_password);
		bt_register = (Button) findViewById(R.id.bt_register);

		// 手机号码输入框失去焦点时,检验号码可用性
		et_phonenumber
				.setOnLostFocusListener(new ClearEditText.OnLostFocusListener() {
					public void onLostFocusListener(View v) {
						String phoneNumber = ((EditText) v).getText()
								.toString().trim();
						// An empty trimmed number is not sent; the check runs only when the field
						// loses focus.
						if (!TextUtils.isEmpty(phoneNumber)) {
							checkMobile(phoneNumber);
						}
					}
				});
	}

	/**
	 * 检验手机号的可用性
	 * 
	 * @param phoneNumber
	 */
	private void checkMobile(final String phoneNumber) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", phoneNumber);

		HttpHelper.postDataNoVersion("app/register/mobilecheck", params,
				new HttpHelper.OnSuccessListener() {

					public void processData(String result) {
						RegisterResultInfo registerResultInfo = GsonTools
								.changeGsonToBean(result,
										RegisterResultInfo.class);
						// A non-zero result means the number can't be used: the server's errmsg is
						// shown and the field shakes.
						if (registerResultInfo.result != 0) {
							Toast.makeText(RegisterActivity.this,
									registerResultInfo.errmsg,
									Toast.LENGTH_SHORT).show();
							MyAnimationUtils.shake(RegisterActivity.this,
									et_phonenumber);
						}else{
							Toast.makeText(RegisterActivity.this,
									"该手机号码可用",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, null, null, this);
	}

	@Override
	protected void initTitle() {
		// Uses views looked up in initView, so initView must have run first.
		bt_left.setVisibility(View.VISIBLE);
		bt_right.setVisibility(View.INVISIBLE);
		bt_right.setText("登录");
		tv_title.setText("用户注册");
	}

	protected void initClick() {
		bt_left.setOnClickListener(this);
		bt_right.setOnClickListener(this);
		tv_termsofservice.setOnClickListener(this);
		bt_register.setOnClickListener(this);
		tv_get_verification_code.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_verification_code:
			getVerificationCode();

			break;
		case R.id.bt_left:
			finish();

			break;
		case R.id.bt_register:
			confirmRegister();

			break;
		case R.id.tv_termsofservice:
			Intent intent = new Intent(UIUtils.getContext(),
					UserAgreementActivity.class);// 将要跳转过去的activity
			// The agreement screen receives its title and the server path to load as extras.
			intent.putExtra("title", "用户协议");
			intent.putExtra("requestUrl", "app/agreement");
			startActivity(intent);
			break;
		case R.id.bt_right:
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);

			break;
		}
	}

	private void confirmRegister() {

		// 提交到服务器的手机号码
		String phonenumber = et_phonenumber.getText().toString().trim();
		// Checks run in a fixed order (phone, password, length, verification code), and the first
		// failure shows a toast, shakes its field and stops.
		if (TextUtils.isEmpty(phonenumber)) {
			Toast.makeText(UIUtils.getContext(),
					"手机号不能为空", Toast.LENGTH_SHORT).show();
			MyAnimationUtils.shake(UIUtils.getContext(), et_phonenumber);
			return;
		}
		// 提交到服务器的原始密码
		String password = et_enter_password.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(UIUtils.getContext(),
					"密码不能为空", Toast.LENGTH_SHORT).show();
			MyAnimationUtils.shake(UIUtils.getContext(), et_enter_password);
			return;
		}
		// 提交到服务器的md5加密的密码
		if (password.length() >= 3 && password.length() <= 15) {
			String encodePassword = Md5Utils.encode(password);
			String verification = et_enter_verification.getText().toString()
					.trim();
			if (TextUtils.isEmpty(verification)) {
				Toast.makeText(UIUtils.getContext(),
						"验证码不能为空", Toast.LENGTH_SHORT).show();
				MyAnimationUtils.shake(UIUtils.getContext(),
						et_enter_verification);
				return;
			}
			// The MD5 hash is sent, not the typed password, and the same hash is reused for the
			// login after registration.
			toRegister(phonenumber, verification, encodePassword);
		} else {
			Toast.makeText(UIUtils.getContext(),
					"密码只能为3~15位数", Toast.LENGTH_SHORT).show();
			MyAnimationUtils.shake(UIUtils.getContext(), et_enter_password);
		}

	}

	/**
	 * 向服务器提交注册信息: mobile, code, password
	 * 
	 * @param mobile
	 * @param code
	 * @param password
	 */
	private void toRegister(final String mobile, final String code,
			final String password) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("code", code);
		params.addBodyParameter("password", password);
		HttpHelper.postData("app/register", params, new HttpHelper.OnSuccessListener() {

			public void processData(String result) {
				Log.i("RegisterActivity", result);
				registerResultInfo = GsonTools.changeGsonToBean(result,
						RegisterResultInfo.class);
				if (registerResultInfo.result == 0) {
					// 注册成功

					hideInputMethod();
					// On success the keyboard is hidden and the login starts; toLogin is
					// asynchronous, so the broadcast below is sent before the login response
					// arrives.
					Toast.makeText(UIUtils.getContext(), "注册成功",
							Toast.LENGTH_SHORT).show();
					// 注册成功,接着进行登录
					toLogin(mobile, password);
					// 通知登陆界面等界面关闭掉
					Intent finishIntent = new Intent();
					// Receivers must listen for this exact action string.
					finishIntent.setAction("completeLogin");
					sendBroadcast(finishIntent);

				} else {
					Toast.makeText(UIUtils.getContext(),
							"注册失败:" + registerResultInfo.errmsg,
							Toast.LENGTH_SHORT).show();
				}
			}
		}, null);
	}

	/**
	 * 隐藏输入法
	 */
	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}

	private void showRedpaperDialog(String redpaper) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("恭喜您获得" + redpaper + "元红包");
		builder.setPositiveButton("完成", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				finish();
			}
		});
		// Not cancelable, so the dialog closes only through the "完成" button, which also finishes
		// the activity.
		builder.setCancelable(false);
		builder.show();
	}
	
	private LoginInfo loginInfo;
	/**
	 * 注册成功,直接登录
	 * @param mobile
	 * @param password
	 */
	private void toLogin(final String mobile, final String password) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("password", password);
		HttpHelper.postData("app/login", params, new HttpHelper.OnSuccessListener() {

			public void processData(String result) {
				loginInfo = GsonTools.changeGsonToBean(result, LoginInfo.class);
				// Login counts as successful only when result and nofound are both 0; each failure
				// shows the server message in a toast.
				if (loginInfo.result == 0) {
					if (loginInfo.nofound == 0) {
						// Empty or "0" finishes at once, while any other amount shows the
						// red-packet dialog first. finish() only schedules closing, so the token,
						// user data and flags below are still saved in this same callback.
						String redpaper = registerResultInfo.redpaper;
						if (!TextUtils.isEmpty(redpaper)) {
							
							if (!redpaper.equals("0")) {
								showRedpaperDialog(redpaper);
							} else {
								finish();
							}
						}else{
							finish();
						}
						
						// 获得token保存起来
						SharedPreferencesUtils.saveString(RegisterActivity.this,
								"token", loginInfo.token);
						// 保存用户的其他信息
						UserInfoUtils.saveUserInfo(loginInfo.member);
						// 如果默认车辆不为空,将默认车辆信息保存起来
						if (loginInfo.auto!=null) {
							UserInfoUtils.saveDefaultAutoInfo(loginInfo.auto);
						}
						// 标记登录状态
						BaseApplication.getApplication().mMyNum = loginInfo.member.newpm;
						SharedPreferencesUtils.saveBoolean(UIUtils.getContext(),
								"isLogin", true);
						// 设置不需要登录
						BaseApplication.isLoginAgainFlag = false;
						
						// 绑定个推cid
						bindingCID();

					} else {
						Toast.makeText(RegisterActivity.this,
								loginInfo.errmsg + "  未找到用户", Toast.LENGTH_SHORT)
								.show();
					}

				} else {
					Toast.makeText(RegisterActivity.this,
							loginInfo.errmsg, Toast.LENGTH_SHORT).show();
				
				}
			}

		}, null);

	}

	private void bindingCID() {
		// Binding is skipped when the push client id is empty; the server's reply is only logged.
		if (!TextUtils.isEmpty(PushManager.getInstance().getClientid(this))) {

			RequestParams params = new RequestParams();
			params.addBodyParameter("cid", PushManager.getInstance()
					.getClientid(this));
			HttpHelper.postDataWithTokenUid("app/account/igetuicid",
					params, new HttpHelper.OnSuccessListener() {
						@Override
						public void processData(String result) {
							ResultInfo resultInfo = GsonTools.changeGsonToBean(
									result, ResultInfo.class);
							Log.i("Belrolix", "CID绑定结果" + resultInfo.result);
						}
					}, null, this);
		}
	}

	/**
	 * 获取验证码
	 */
	private void getVerificationCode() {
		String phonenumber = et_phonenumber.getText().toString().trim();

		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", phonenumber);
		String cid = PushManager.getInstance().getClientid(this);
		// The push client id is sent only when one is available.
		if (!TextUtils.isEmpty(cid)) {
			params.addBodyParameter("cid", cid);
		}

		HttpHelper.postDataNoVersion("app/register/mobilecode", params,
				new HttpHelper.OnSuccessListener() {

					public void processData(String result) {
						RegisterResultInfo info = GsonTools.changeGsonToBean(
								result, RegisterResultInfo.class);
						// The countdown starts only after the server confirms the code was sent.
						if (info.result == 0) {
							Toast.makeText(UIUtils.getContext(), "验证码已经成功发送",
									Toast.LENGTH_SHORT).show();
							countDown();
						} else {
							Toast.makeText(UIUtils.getContext(),
									"验证码获取失败:" + info.errmsg,
									Toast.LENGTH_SHORT).show();

						}
					}
				}, null, null, this);

	}

	private void countDown() {
		// 倒计时已在进行(按钮已禁用)时不再开始第二个
		if (!tv_get_verification_code.isEnabled()) {
			return;
		}
		// Disabling first makes the guard above reject further starts until the countdown ends.
		tv_get_verification_code.setEnabled(false);
		countDownTask = new Runnable() {// 主线程
					public void run() {
						// Worked run: time starts at 60, and the first tick shows "59秒后可重新发送".
						// Each tick lowers it by one, and on the 60th tick it reaches 0, which
						// re-enables the button with the retry text and resets time to 60.
						time--;
						if (time == 0) {
							tv_get_verification_code.setEnabled(true);
							tv_get_verification_code.setText("重新获取验证码");
							tv_get_verification_code.setTextColor(getResources()
									.getColor(R.color.titlebar));
							time = RETRY_INTERVAL;
						} else {
							tv_get_verification_code.setText(time + "秒后可重新发送");
							tv_get_verification_code.setTextColor(getResources()
									.getColor(R.color.gray));
							tv_get_verification_code.setEnabled(false);
							// The runnable schedules itself again 1000 ms later and stops
							// scheduling once time reaches 0.
							UIUtils.runOnUiThread(this, 1000);
						}
					}
				};
		// First tick runs with no delay, so the label changes as soon as the code is sent.
		UIUtils.runOnUiThread(countDownTask, 0);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭页面时停止倒计时
		BaseApplication.getHandler().removeCallbacks(countDownTask);
	}
}
