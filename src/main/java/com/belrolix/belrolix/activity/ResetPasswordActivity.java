/*
 * Resets a forgotten password in two steps. getVerificationCode posts the phone number, plus the
 * PushManager client id when there is one, to request an SMS code; on success it starts a
 * 60-second countdown that disables the resend label. confirmReset checks the phone, the password
 * length (3 to 15) and the code in that order, hashes the password with Md5Utils, and posts the
 * mobile, code and hash; success finishes the screen. The countdown runnable is kept in
 * countDownTask so onDestroy can remove it from BaseApplication's Handler.
 */
package com.belrolix.belrolix.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.belrolix.belrolix.BaseApplication;
import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.RegisterResultInfo;
import com.belrolix.belrolix.domain.ResultInfo;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.Md5Utils;
import com.belrolix.belrolix.utils.MyAnimationUtils;
import com.belrolix.belrolix.utils.UIUtils;
import com.lidroid.xutils.http.RequestParams;

/**
 * 忘记密码: 手机号 + 短信验证码 + 新密码
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Countdown length in seconds; time goes back to this value when a countdown ends.
	 */
	private static final int RETRY_INTERVAL = 60;
	private Button bt_left;
	private TextView tv_title;
	private EditText et_phonenumber;
	private EditText et_enter_verification;
	private EditText et_enter_password;
	private TextView tv_get_verification_code;
	private Button bt_reset;
	/**
	 * Seconds left in the current countdown; each tick lowers it by one.
	 */
	private int time = RETRY_INTERVAL;
	private Runnable countDownTask;// 倒计时任务,关闭页面时移除

	@Override
	protected void initView() {
		setContentView(R.layout.activity_reset_password);
		bt_left = (Button) findViewById(R.id.bt_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
		et_enter_verification = (EditText) findViewById(R.id.et_enter_verification);
		et_enter_password = (EditText) findViewById(R.id.et_enter_password);
		tv_get_verification_code = (TextView) findViewById(R.id.tv_get_verification_code);
		bt_reset = (Button) findViewById(R.id.bt_reset);
	}

	@Override
	protected void initTitle() {
		bt_left.setVisibility(View.VISIBLE);
		tv_title.setText("忘记密码");
	}

	@Override
	protected void initClick() {
		bt_left.setOnClickListener(this);
		tv_get_verification_code.setOnClickListener(this);
		bt_reset.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;
		case R.id.tv_get_verification_code:
			getVerificationCode();
			break;
		case R.id.bt_reset:
			confirmReset();
			break;
		}
	}

	private void confirmReset() {
		String phonenumber = et_phonenumber.getText().toString().trim();
		// Checks run in order: empty phone, empty password, password length, empty code. The first
		// failure toasts, shakes that field and stops.
		if (TextUtils.isEmpty(phonenumber)) {
			Toast.makeText(UIUtils.getContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
			MyAnimationUtils.shake(UIUtils.getContext(), et_phonenumber);
			return;
		}
		String password = et_enter_password.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(UIUtils.getContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
			MyAnimationUtils.shake(UIUtils.getContext(), et_enter_password);
			return;
		}
		// Length is counted after trimming: "ab" and any 16-character password are rejected, while
		// "abc" is accepted.
		if (password.length() >= 3 && password.length() <= 15) {
			// 提交到服务器的md5加密的密码
			String encodePassword = Md5Utils.encode(password);
			String verification = et_enter_verification.getText().toString().trim();
			if (TextUtils.isEmpty(verification)) {
				Toast.makeText(UIUtils.getContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
				MyAnimationUtils.shake(UIUtils.getContext(), et_enter_verification);
				return;
			}
			toResetPassword(phonenumber, verification, encodePassword);
		} else {
			Toast.makeText(UIUtils.getContext(), "密码只能为3~15位数", Toast.LENGTH_SHORT).show();
			MyAnimationUtils.shake(UIUtils.getContext(), et_enter_password);
		}
	}

	/**
	 * 提交新密码: mobile, code, password
	 */
	private void toResetPassword(String mobile, String code, String password) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("code", code);
		params.addBodyParameter("password", password);
		HttpHelper.postData("app/register/resetpassword", params, new HttpHelper.OnSuccessListener() {

			@Override
			public void processData(String result) {
				ResultInfo resultInfo = GsonTools.changeGsonToBean(result, ResultInfo.class);
				// A result of 0 means success; anything else shows errmsg and leaves the screen
				// open.
				if (resultInfo.result == 0) {
					Toast.makeText(UIUtils.getContext(), "密码重置成功,请重新登录", Toast.LENGTH_SHORT).show();
					// 回到登录页
					finish();
				} else {
					Toast.makeText(ResetPasswordActivity.this, "密码重置失败:" + resultInfo.errmsg,
							Toast.LENGTH_SHORT).show();
				}
			}
		}, null);
	}

	/**
	 * 获取验证码
	 */
	private void getVerificationCode() {
		String phonenumber = et_phonenumber.getText().toString().trim();
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", phonenumber);
		// The client id is added only when it is non-empty, so the field is left out rather than
		// sent blank.
		String cid = PushManager.getInstance().getClientid(this);
		if (!TextUtils.isEmpty(cid)) {
			params.addBodyParameter("cid", cid);
		}
		HttpHelper.postDataNoVersion("app/register/mobilecode", params,
				new HttpHelper.OnSuccessListener() {

					public void processData(String result) {
						RegisterResultInfo info = GsonTools.changeGsonToBean(
								result, RegisterResultInfo.class);
						// The countdown starts only on success, so a failed request leaves the
						// label clickable for an immediate retry.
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
		tv_get_verification_code.setEnabled(false);
		// The first run is posted with no delay and each later run after 1000 ms. Starting from
		// 60, the first run shows 59; the 60th run, 59 seconds in, takes time to 0, re-enables the
		// label and resets time to 60.
		countDownTask = new Runnable() {// 主线程
					public void run() {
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
							// Inside the anonymous Runnable, this is the runnable itself, so the
							// same task is posted again for the next second.
							UIUtils.runOnUiThread(this, 1000);
						}
					}
				};
		UIUtils.runOnUiThread(countDownTask, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭页面时停止倒计时
		BaseApplication.getHandler().removeCallbacks(countDownTask);
	}
}
