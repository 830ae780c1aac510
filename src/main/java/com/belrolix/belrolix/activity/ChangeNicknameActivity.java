/*
 * Shows the stored nickname for editing and sends a new one to the server when the caller allows
 * it. The caller passes isEditable and editDay as intent extras; with isEditable 0 the screen
 * shows editDay and refuses to submit. On result 0, the nickname returned by the server is saved
 * under "nickname" in SharedPreferences and handed back to the caller as "user_nickname".
 */
package com.belrolix.belrolix.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.UserInfo;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.SharedPreferencesUtils;
import com.lidroid.xutils.http.RequestParams;

/**
 * 描述：更改昵称
 */

public class ChangeNicknameActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_nickname;
	private Button bt_confirm;
	private Button bt_left;
	private TextView tv_edit_day;
	/**
	 * Edit permission from the caller: 0 blocks submitting and any other value allows it; a
	 * missing extra also yields 0.
	 */
	private int isEditable;
	/**
	 * Date text from the caller, shown when editing is blocked; it is null if the extra is absent.
	 */
	private String editDay;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_change_nickname);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		bt_confirm = (Button) findViewById(R.id.bt_confirm);
		tv_edit_day = (TextView) findViewById(R.id.tv_edit_day);
	}

	@Override
	protected void initTitle() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("修改昵称");
		// bt_left is looked up here rather than in initView, so initClick relies on initTitle
		// having run first.
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_left.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void initData() {
		//从sp中获取用户昵称
		String userNickname = SharedPreferencesUtils.getString(this, "nickname", "");
		//从上个界面接收是否能够编辑的标记
		Intent intent = getIntent();
		isEditable = intent.getIntExtra("isEditable", 0);
		editDay = intent.getStringExtra("editDay");
		et_nickname.setText(userNickname);
		et_nickname.setSelection(userNickname.length());//将光标移动到行尾
		if (isEditable == 0) {//不能编辑
			tv_edit_day.setText("昵称可以修改的日期为：" + editDay);
		}
	}

	@Override
	protected void initClick() {
		bt_left.setOnClickListener(this);
		bt_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_confirm:
			String userNickname = et_nickname.getText().toString().trim();
			if (TextUtils.isEmpty(userNickname)) {
				Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// Emptiness is checked before permission, so a blocked user who clears the field sees
			// the empty-name toast instead of the date.
			if (isEditable == 0) {
				Toast.makeText(this, "下次昵称可以修改的日期为：" + editDay, Toast.LENGTH_SHORT).show();
				return;
			}
			
			//联网发送昵称
			RequestParams params = new RequestParams();
			// token and uid are read from SharedPreferences and put in the body here because plain
			// postData is used; empty strings are sent if they are not stored.
			String token = SharedPreferencesUtils.getString(this, "token", "");
			String uid = SharedPreferencesUtils.getString(this, "uid", "");
			params.addBodyParameter("token", token);
			params.addBodyParameter("uid", uid);
			params.addBodyParameter("nickname", userNickname);

			HttpHelper.postData("app/account/editnickname", params, new HttpHelper.OnSuccessListener() {
				@Override
				public void processData(String data) {
					UserInfo userInfo = GsonTools.changeGsonToBean(data, UserInfo.class);
					// The value saved and returned is the nickname echoed in the response, not the
					// typed text, so whatever the server returns is what the app keeps.
					if (userInfo.result == 0) {
						//将最新的昵称保存到sp中
						SharedPreferencesUtils.saveString(ChangeNicknameActivity.this, "nickname", userInfo.nickname);
						//设置返回值，将新昵称返回 
						Intent intent = new Intent();
						intent.putExtra("user_nickname", userInfo.nickname);
						setResult(0, intent);
						Toast.makeText(ChangeNicknameActivity.this, "昵称修改成功", Toast.LENGTH_SHORT).show();
						//关闭页面
						finish();
					}else {
						// On failure the server's errmsg is shown and the page stays open.
						Toast.makeText(ChangeNicknameActivity.this, userInfo.errmsg, Toast.LENGTH_SHORT).show();
					}
				}
			}, null);
			break;
			
		case R.id.bt_left:
			finish();
			break;

		}

	}

}
