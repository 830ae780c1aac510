/*
 * Changes the account password and then forces a fresh login. The three password fields are
 * checked for emptiness in order, and the two new entries must match. Both the old and new
 * passwords are passed through Md5Utils.encode before toChangePassword posts them with
 * HttpHelper.postDataWithTokenUid. On result 0 the user is marked logged out, LoginActivity is
 * started, SharedPreferences are cleared through SharedPreferencesUtils and this page finishes;
 * otherwise the server's errmsg is shown.
 */
package com.belrolix.belrolix.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.ResultInfo;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.sortlistview.ClearEditText;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.Md5Utils;
import com.belrolix.belrolix.utils.MyAnimationUtils;
import com.belrolix.belrolix.utils.SharedPreferencesUtils;
import com.belrolix.belrolix.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * The fields below are filled by ViewUtils.inject in initView from these view IDs and stay
	 * null until then.
	 */
	@ViewInject(R.id.bt_left)
	private Button bt_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.et_old_password)
	private ClearEditText et_old_password;
	@ViewInject(R.id.et_new_password)
	private ClearEditText et_new_password;
	@ViewInject(R.id.et_confirm_password)
	private ClearEditText et_confirm_password;
	@ViewInject(R.id.bt_change)
	private Button bt_change;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_change_password);
		
		// This call must follow setContentView, because the injected IDs are looked up in the
		// layout that setContentView sets.
		ViewUtils.inject(this);//注入view 和 事件
	}

	@Override
	protected void initTitle() {
		bt_left.setVisibility(View.VISIBLE);
		tv_title.setText("修改密码");
		// The back button's listener is set here and the submit button's in initClick; onClick
		// handles both.
		bt_left.setOnClickListener(this);
	}
	
	@Override
	protected void initData() {
		super.initData();
		
	}

	@Override
	protected void initClick() {
		bt_change.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_change:
			// All three inputs are trimmed, so "abc " and "abc" count as equal, and the spaces
			// never reach the encoded value.
			String oldPwd = et_old_password.getText().toString().trim();
			String newPwd = et_new_password.getText().toString().trim();
			String confirmPwd = et_confirm_password.getText().toString().trim();
			
			if (TextUtils.isEmpty(oldPwd)) {
				Toast.makeText(UIUtils.getContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
				MyAnimationUtils.shake(UIUtils.getContext(), et_old_password);
				return;
			}
			if (TextUtils.isEmpty(newPwd)) {
				Toast.makeText(UIUtils.getContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
				MyAnimationUtils.shake(UIUtils.getContext(), et_new_password);
				return;
			}
			if (TextUtils.isEmpty(confirmPwd)) {
				Toast.makeText(UIUtils.getContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
				MyAnimationUtils.shake(UIUtils.getContext(), et_confirm_password);
				return;
			}			
			// Compared after trimming and before encoding; a mismatch shows a toast but shakes no
			// field.
			if (!newPwd.equals(confirmPwd)) {
				Toast.makeText(this, "新密码不一致", Toast.LENGTH_SHORT).show();
				return;
			}
			// Only the encoded forms leave this method; the confirmation value is used solely for
			// the match check.
			String encodeOldPwd = Md5Utils.encode(oldPwd);
			String encodeNewPwd = Md5Utils.encode(newPwd);
			
			toChangePassword(encodeOldPwd,encodeNewPwd);
			break;
			
		case R.id.bt_left:
			finish();
			break;
		}
	}
	
	/**
	 * 联网修改密码
	 * @param encodeOldPwd  旧密码
	 * @param encodeNewPwd  新密码
	 */
	private void toChangePassword(String encodeOldPwd, String encodeNewPwd) {
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("passwordold", encodeOldPwd);
		params.addBodyParameter("password", encodeNewPwd);
		
		HttpHelper.postDataWithTokenUid("app/account/edit_password",params, new HttpHelper.OnSuccessListener() {
			
			@Override
			public void processData(String data) {
				ResultInfo resultInfo = GsonTools.changeGsonToBean(data, ResultInfo.class);
				
				if (resultInfo.result == 0) {
					//记录已经修改密码，退出到登录页重新登录
					SharedPreferencesUtils.saveBoolean(UIUtils.getContext(), "isLogin", false);
					Toast.makeText(ChangePasswordActivity.this, "密码修改成功,请重新登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
					startActivity(intent);
					//清空共享参数
					SharedPreferencesUtils.clearSharedPreferences(ChangePasswordActivity.this);
					finish();
				}else {
					// On failure nothing is cleared, and the user stays on this page to retry.
					Toast.makeText(ChangePasswordActivity.this, resultInfo.errmsg, Toast.LENGTH_SHORT).show();
				}
			}
		}, null, this);
		
	}
	
	
}//end of class
