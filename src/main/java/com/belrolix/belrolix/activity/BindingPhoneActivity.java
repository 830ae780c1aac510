/*
 * Lets a user who signed in through a third-party account link a phone number to that account. The
 * phone is checked with the server when its field loses focus. A verification code is requested
 * with a 60-second resend countdown, and the bind request combines the phone, the code, the MD5 of
 * the password and the third-party identity from the launch intent. Views and intent extras are
 * read in initView, and the title and click setup depend on them. A receiver for the
 * "completeLogin" broadcast closes the page, and onDestroy unregisters it and cancels the pending
 * countdown task.
 */
package com.belrolix.belrolix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.belrolix.belrolix.domain.RegisterResultInfo;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.sortlistview.ClearEditText;
import com.belrolix.belrolix.thirdlogin.ThirdLogin;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.Md5Utils;
import com.belrolix.belrolix.utils.MyAnimationUtils;
import com.belrolix.belrolix.utils.UIUtils;
import com.lidroid.xutils.http.RequestParams;

public class BindingPhoneActivity extends BaseActivity implements View.OnClickListener {

	private Button bt_left;
	private TextView tv_title;
	private TextView tv_get_verification_code;
	/**
	 * The four third-party fields come from intent extras, and getStringExtra gives null for any
	 * extra that is absent; they are passed unchanged into the bind request and to ThirdLogin.
	 */
	private String thirdType;
	private String thirdNickName;
	private String thirdUid;
	private String avatarUrl;
	private ClearEditText et_phonenumber;
	private EditText et_enter_verification;
	private EditText et_enter_password;
	private Button bt_binding;
	private static final int RETRY_INTERVAL = 60; // 获取验证码的间隔时间
	private MyReceiver receiver;
	/**
	 * Seconds left before another code can be requested; the countdown task decrements it and sets
	 * it back to RETRY_INTERVAL when it reaches zero, so the next countdown starts again from 60.
	 */
	private int time = RETRY_INTERVAL;
	private Runnable countDownTask;// 倒计时任务,关闭页面时移除

	@Override
	protected void initView() {
		setContentView(R.layout.activity_binding_phone);
		bt_left = (Button) findViewById(R.id.bt_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_get_verification_code = (TextView) findViewById(R.id.tv_get_verification_code);
		et_phonenumber = (ClearEditText) findViewById(R.id.et_phonenumber);
		et_enter_verification = (EditText) findViewById(R.id.et_enter_verification);
		et_enter_password = (EditText) findViewById(R.id.et_enter_password);
		bt_binding = (Button) findViewById(R.id.bt_binding);
		Intent intent = getIntent();
		thirdType = intent.getStringExtra("third_type");
		thirdNickName = intent.getStringExtra("third_nickname");
		thirdUid = intent.getStringExtra("third_uid");
		avatarUrl = intent.getStringExtra("third_avatar");
		// The server check runs only when the field loses focus holding non-blank text after
		// trimming, so leaving it empty sends no request.
		et_phonenumber.setOnLostFocusListener(new ClearEditText.OnLostFocusListener() {

			@Override
			public void onLostFocusListener(View v) {
				String phoneNumber = ((EditText) v).getText().toString().trim();
				if (!TextUtils.isEmpty(phoneNumber)) {
					checkMobile(phoneNumber);
				}
			}
		});
		// Registered here and unregistered in onDestroy; the two calls must stay paired, because
		// unregisterReceiver throws for a receiver that was never registered.
		createBroadcaseReceiver();
	}

	// 对输入的手机号码进行检查
	private void checkMobile(String phoneNumber) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", phoneNumber);
		HttpHelper.postDataNoVersion("app/register/mobilecheck", params,
				new HttpHelper.OnSuccessListener() {

					@Override
					public void processData(String json) {
						RegisterResultInfo resultInfo = GsonTools
								.changeGsonToBean(json,
										RegisterResultInfo.class);
						// A non-zero result means the server rejected the number, so its errmsg is
						// shown and the field shakes; zero only reports that the number is
						// available and does not gate the bind button.
						if (resultInfo.result != 0) {
							Toast.makeText(BindingPhoneActivity.this,
									resultInfo.errmsg, Toast.LENGTH_SHORT)
									.show();
							MyAnimationUtils.shake(BindingPhoneActivity.this,
									et_phonenumber);
						} else {
							Toast.makeText(BindingPhoneActivity.this, "该手机号码可用",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, null, null, this);
	}

	@Override
	protected void initTitle() {
		// Relies on initView having already assigned bt_left and tv_title.
		bt_left.setVisibility(View.VISIBLE);
		tv_title.setText("绑定手机号");
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void initClick() {
		bt_left.setOnClickListener(this);
		tv_get_verification_code.setOnClickListener(this);
		bt_binding.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_verification_code:
			getVerificationCode();
			break;
		case R.id.bt_binding:
			// Fields are checked in the order phone, password, code, and the first empty one ends
			// the click with a toast and a shake. The password is hashed before the code is
			// checked, so only the MD5 string reaches confirmBinding.
			String phonenumber = et_phonenumber.getText().toString().trim();
			if (TextUtils.isEmpty(phonenumber)) {
				Toast.makeText(UIUtils.getContext(), "手机号不能为空",
						Toast.LENGTH_SHORT).show();
				MyAnimationUtils.shake(UIUtils.getContext(), et_phonenumber);
				break;
			}
			String password = et_enter_password.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(UIUtils.getContext(), "密码不能为空",
						Toast.LENGTH_SHORT).show();
				MyAnimationUtils.shake(UIUtils.getContext(), et_enter_password);
				break;
			}
			String passwordCode = Md5Utils.encode(password);
			String verification = et_enter_verification.getText().toString()
					.trim();
			if (TextUtils.isEmpty(verification)) {
				Toast.makeText(UIUtils.getContext(), "验证码不能为空",
						Toast.LENGTH_SHORT).show();
				MyAnimationUtils.shake(UIUtils.getContext(),
						et_enter_verification);
				break;
			}
			confirmBinding(phonenumber, passwordCode, verification);
			break;
		case R.id.bt_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 点击确定后在此进行绑定操作
	 * 
	 * @param mobile
	 * @param password
	 * @param code
	 */
	private void confirmBinding(String mobile, String password, String code) {
		// All seven values go to "app/register/third" as body parameters. On result 0 the keyboard
		// is hidden and ThirdLogin continues the sign-in with the same third-party values plus the
		// response's redpaper. Otherwise the server's errmsg is appended to a failure toast, and a
		// transport failure shows that toast without a message.
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("code", code);
		params.addBodyParameter("password", password);
		params.addBodyParameter("third_type", thirdType);
		params.addBodyParameter("third_uid", thirdUid);
		params.addBodyParameter("third_nickname", thirdNickName);
		params.addBodyParameter("third_avatar", avatarUrl);
		HttpHelper.postData("app/register/third", params,
				new HttpHelper.OnSuccessListener() {

					@Override
					public void processData(String json) {
						Log.i("BindingPhoneActivity", json);
						RegisterResultInfo resultInfo = GsonTools
								.changeGsonToBean(json,
										RegisterResultInfo.class);
						if (resultInfo.result == 0) {
							hideInputMethod();
							new ThirdLogin().toThirdLogin(BindingPhoneActivity.this, thirdType, thirdNickName, thirdUid, avatarUrl, resultInfo.redpaper);
						} else {
							Toast.makeText(BindingPhoneActivity.this,
									"绑定手机号失败" + resultInfo.errmsg, Toast.LENGTH_SHORT)
									.show();
						}
					}
				}, new HttpHelper.OnFailureListener() {

					@Override
					public void onFailure() {
						Toast.makeText(BindingPhoneActivity.this, "绑定手机号失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void getVerificationCode() {
		// The phone is sent as typed, with no emptiness check here; the push client id is added
		// only when the SDK returns a non-empty one.
		String phonenumber = et_phonenumber.getText().toString().trim();
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", phonenumber);
		String cid = PushManager.getInstance().getClientid(this);// 获取推送的clientid并设置
		if (!TextUtils.isEmpty(cid)) {
			params.addBodyParameter("cid", cid);
		}
		HttpHelper.postDataNoVersion("app/register/mobilecode", params,
				new HttpHelper.OnSuccessListener() {

					@Override
					public void processData(String json) {
						RegisterResultInfo resultInfo = GsonTools
								.changeGsonToBean(json,
										RegisterResultInfo.class);
						// The countdown starts only after the server confirms the code was sent,
						// so a failed request leaves the button enabled for an immediate retry.
						if (resultInfo.result == 0) {
							Toast.makeText(UIUtils.getContext(), "验证码已经成功发送",
									Toast.LENGTH_SHORT).show();
							countDown();
						} else {
							Toast.makeText(UIUtils.getContext(),
									"验证码获取失败:" + resultInfo.errmsg,
									Toast.LENGTH_SHORT).show();
						}
					}
				}, null, null, this);
	}

	/**
	 * 倒计时
	 * 
	 */
	private void countDown() {
		// 倒计时已在进行(按钮已禁用)时不再开始第二个
		if (!tv_get_verification_code.isEnabled()) {
			return;
		}
		// Disabling the view both blocks further taps and marks the countdown as running for the
		// guard above.
		tv_get_verification_code.setEnabled(false);
		countDownTask = new Runnable() {

			@Override
			public void run() {
				// Trace: time starts at 60, and the first tick after 1 s makes it 59 and shows
				// "59秒后可重新发送". Ticks repeat each second until the sixtieth, when time hits 0, the
				// view is re-enabled with "重新获取验证码" and time returns to 60.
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
					// 每隔1s，重新执行run()方法
					UIUtils.runOnUiThread(this, 1000);
				}
			}
		};
		// The first tick is also delayed by 1 s. The same Runnable instance reposts itself, which
		// lets onDestroy cancel the chain with a single removeCallbacks on countDownTask.
		UIUtils.runOnUiThread(countDownTask, 1000);
	}

	private void createBroadcaseReceiver() {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter("completeLogin");
		registerReceiver(receiver, filter);
	}

	/**
	 * 关闭输入法
	 */
	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		receiver = null;
		// 关闭页面时停止倒计时
		BaseApplication.getHandler().removeCallbacks(countDownTask);
	}

	/**
	 * Any broadcast matching the "completeLogin" filter closes this page, whatever extras it
	 * carries.
	 */
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}

	}
}
