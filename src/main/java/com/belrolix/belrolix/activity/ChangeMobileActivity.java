/*
 * Lets a signed-in user replace the phone number stored under "mobile" in SharedPreferences. The
 * user types a new number and requests a code for it through getVerificationCode, then submits the
 * number and code through confirmChange and toChangeMobile. Both requests go through
 * HttpHelper.postDataWithTokenUid and treat result 0 as success. A successful code request starts
 * a 60-second countdown that disables the request link until it ends, and onDestroy cancels the
 * pending tick. A successful change writes the new number back to SharedPreferences and returns it
 * to the caller under "new_mobile".
 */
package com.belrolix.belrolix.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolix.belrolix.BaseApplication;
import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.RegisterResultInfo;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.MyAnimationUtils;
import com.belrolix.belrolix.utils.SharedPreferencesUtils;
import com.belrolix.belrolix.utils.UIUtils;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.socialize.utils.Log;

/**
 * 描述：更换手机号
 */
public class ChangeMobileActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_title;
	private Button bt_left;
	private TextView tv_get_verification_code;
	private TextView tv_phonenumber;
	private EditText et_enter_verification;
	private EditText et_new_mobile;
	private Button bt_change;
	/**
	 * Seconds the user must wait between code requests; time counts down from this value and is
	 * reset to it when the countdown ends.
	 */
	private static final int RETRY_INTERVAL = 60;
	private int time = RETRY_INTERVAL;
	/**
	 * Stays null until the first successful code request calls countDown.
	 */
	private Runnable countDownTask;// 倒计时任务,关闭页面时移除
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_changemobile);
		bt_left = (Button) findViewById(R.id.bt_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_get_verification_code = (TextView) findViewById(R.id.tv_get_verification_code);
		tv_phonenumber = (TextView) findViewById(R.id.tv_phonenumber);
		et_enter_verification = (EditText) findViewById(R.id.et_enter_verification);
		et_new_mobile = (EditText) findViewById(R.id.et_new_mobile);
		bt_change = (Button) findViewById(R.id.bt_change);
		
		// Shows the currently stored number; it is only checked for emptiness before submitting
		// and is never sent to the server.
		tv_phonenumber.setText(SharedPreferencesUtils.getString(this, "mobile", ""));
	}

	@Override
	protected void initTitle() {
		 bt_left.setVisibility(View.VISIBLE);
		 tv_title.setText("更换手机号");
	}

	@Override
	protected void initClick() {
		bt_left.setOnClickListener(this);
		bt_change.setOnClickListener(this);
		tv_get_verification_code.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_verification_code://获取验证码
			getVerificationCode();
			break;
		case R.id.bt_change://确认提交
			confirmChange();
			break;
		case R.id.bt_left://左上角返回按钮
			finish();
			break;
		}
	}
	/**
	 * 确认更改
	 */
	private void confirmChange() {
		// Fields are checked in screen order, and the first empty one is shaken and stops the
		// submit, so each tap shows at most one toast.
		String phonenumber = tv_phonenumber.getText().toString().trim();
		if (TextUtils.isEmpty(phonenumber)) {
			Toast.makeText(UIUtils.getContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
			 //抖动手机输入框
			 MyAnimationUtils.shake(UIUtils.getContext(), tv_phonenumber);
			 return;
		}
		String verification = et_enter_verification.getText().toString().trim();
		if (TextUtils.isEmpty(verification)) {
			Toast.makeText(UIUtils.getContext(), "验证不能为空", Toast.LENGTH_SHORT).show();
			// 抖动验证码输入框
			MyAnimationUtils.shake(UIUtils.getContext(), et_enter_verification);
			return;
		}
		String new_mobile = et_new_mobile.getText().toString().trim();
		if (TextUtils.isEmpty(new_mobile)) {
			Toast.makeText(UIUtils.getContext(), "新手机号不能为空", Toast.LENGTH_SHORT).show();
			// 抖动新手机号码输入框
			MyAnimationUtils.shake(UIUtils.getContext(), et_new_mobile);
			return;
		}
		
		//联网更改手机号
		toChangeMobile(new_mobile,verification);
	}
	/**
	 * 联网更改手机号
	 */
	private void toChangeMobile(final String phonenumber, String verification) {
		// The typed new number goes in "mobile" together with the typed code; the current number
		// shown on screen is not sent.
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", phonenumber);
		params.addBodyParameter("code", verification);
		
		HttpHelper.postDataWithTokenUid("app/account/editemobile", params, new HttpHelper.OnSuccessListener() {
			@Override
			public void processData(String data) {
				Log.i("ChangeMobile", data);
				RegisterResultInfo resultInfo = GsonTools.changeGsonToBean(data, RegisterResultInfo.class);
				
				// On success the stored number is overwritten before finishing, so later reads of
				// "mobile" from SharedPreferences see the new value; the caller gets result code 0
				// with the number in "new_mobile".
				if (resultInfo.result == 0) {
					Toast.makeText(UIUtils.getContext(), "更换手机号成功", Toast.LENGTH_SHORT).show();
					//保存手机号
					SharedPreferencesUtils.saveString(ChangeMobileActivity.this, "mobile", phonenumber);
					//设置返回值
					setResult(0, new Intent().putExtra("new_mobile", phonenumber));
					//关闭页面
					finish();
				}else {
					// On failure the server's errmsg is shown and the page stays open, so the user
					// can correct the code or number.
					Toast.makeText(UIUtils.getContext(), resultInfo.errmsg, Toast.LENGTH_SHORT).show();
				}
			}
		}, null, this);
		
	}

	/**
	 * 获取验证码
	 */
	private void getVerificationCode() {
		// The code is requested for the new number typed in et_new_mobile, not the stored one
		// shown in tv_phonenumber.
		String phonenumber = et_new_mobile.getText().toString().trim();
		if (TextUtils.isEmpty(phonenumber)) {
			Toast.makeText(UIUtils.getContext(), "新手机号不能为空", Toast.LENGTH_SHORT).show();
			//抖动手机号码输入框
			MyAnimationUtils.shake(UIUtils.getContext(), et_new_mobile);
			return;
		}
		//创建参数集合
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", phonenumber);
		
		HttpHelper.postDataWithTokenUid("app/account/mobilecode", params, new HttpHelper.OnSuccessListener() {
			@Override
			public void processData(String data) {
				RegisterResultInfo resultInfo = GsonTools.changeGsonToBean(data, RegisterResultInfo.class);
				// The countdown starts only after the server reports success, so a failed request
				// leaves the link enabled for another try.
				if (resultInfo.result == 0) {
					//倒计时验证码获取
					countDown();
					Toast.makeText(UIUtils.getContext(), "验证码已经成功发送", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(UIUtils.getContext(), "验证码获取失败:" + resultInfo.errmsg, Toast.LENGTH_SHORT).show();
				}
			}
		}, null, this);
		
	}
	/**
	 * 倒计时获取验证码
	 */
	private void countDown() {
		// 倒计时已在进行(按钮已禁用)时不再开始第二个
		if (!tv_get_verification_code.isEnabled()) {
			return;
		}
		tv_get_verification_code.setEnabled(false);
		countDownTask = new Runnable() {
			
			@Override
			public void run() {
				// Each tick runs one second after the previous one. Starting from 60, the first
				// tick shows "59秒后可重新发送". The 60th tick reaches 0, re-enables the link, restores
				// the title-bar color and resets time to 60 for the next request.
				time--;
				if (time == 0) {
					tv_get_verification_code.setEnabled(true);
					tv_get_verification_code.setText("重新获取验证码");
					tv_get_verification_code.setTextColor(getResources().getColor(R.color.titlebar));
					time = RETRY_INTERVAL;
				}else {
					tv_get_verification_code.setText(time + "秒后可重新发送");
					tv_get_verification_code.setTextColor(getResources().getColor(R.color.gray));
					tv_get_verification_code.setEnabled(false);
					// Reposts this same runnable for the next tick; the 0 branch does not repost,
					// which ends the chain.
					UIUtils.runOnUiThread(this, 1000);
				}
			}
		};
		UIUtils.runOnUiThread(countDownTask, 1000);
	}

	@Override
	protected void onDestroy() {
		// removeCallbacks matches by Runnable identity, which is why each tick reposts this rather
		// than a new object: the instance held in countDownTask is the one that gets removed.
		super.onDestroy();
		// 关闭页面时停止倒计时
		BaseApplication.getHandler().removeCallbacks(countDownTask);
	}

}
