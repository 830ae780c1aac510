/*
 * Settings screen that opens the change-password or feedback screen, or shares the app through the
 * system chooser. initTitle and initClick use the views that initView looks up, so initView has to
 * run before them.
 */
package com.belrolix.belrolix.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrolix.belrolix.BaseApplication;
import com.belrolix.belrolix.R;
import com.belrolix.belrolix.utils.UIUtils;

/**
 * 系统设置: 修改密码、意见反馈、分享口袋汽车
 */
public class SystemSettingActivity extends BaseActivity implements View.OnClickListener {

	private Button bt_left;
	private TextView tv_title;
	private RelativeLayout rl_change_password;
	private RelativeLayout rl_feedback;
	private RelativeLayout rl_share;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_system_setting);
		bt_left = (Button) findViewById(R.id.bt_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_change_password = (RelativeLayout) findViewById(R.id.rl_change_password);
		rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
		rl_share = (RelativeLayout) findViewById(R.id.rl_share);
	}

	@Override
	protected void initTitle() {
		bt_left.setVisibility(View.VISIBLE);
		tv_title.setText("设置");
	}

	@Override
	protected void initClick() {
		bt_left.setOnClickListener(this);
		rl_change_password.setOnClickListener(this);
		rl_feedback.setOnClickListener(this);
		rl_share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every clickable view shares this one listener, so the view id picks the action; any
		// other id falls through and does nothing.
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;
		case R.id.rl_change_password:// 修改密码
			startActivity(new Intent(UIUtils.getContext(), ChangePasswordActivity.class));
			break;
		case R.id.rl_feedback:// 意见反馈
			startActivity(new Intent(UIUtils.getContext(), FeedbackActivity.class));
			break;
		case R.id.rl_share:// 分享口袋汽车
			share();
			break;
		}
	}

	/**
	 * 用首页取到的分享信息分享应用
	 */
	private void share() {
		// The share title, text and link are read from the application object at click time, so
		// whatever values it holds then are sent.
		BaseApplication app = BaseApplication.getApplication();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, app.shareTitle);
		// Text and link are joined by one space: text "A" and url "B" give "A B".
		intent.putExtra(Intent.EXTRA_TEXT, app.shareTxt + " " + app.shareUrl);
		// Wrapping the intent in a chooser makes the system show the app list every time instead
		// of using a remembered default.
		startActivity(Intent.createChooser(intent, "分享到"));
	}
}
