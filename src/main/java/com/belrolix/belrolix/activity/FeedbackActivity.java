/*
 * Collects feedback text and an optional email address, and posts them to the app/report endpoint
 * when the right title button is tapped. initView looks up the views that initTitle and initClick
 * then use, so initView must run before either. onClick checks the feedback and hands it to
 * sendFeedback, whose response listener closes the screen on success or shows the server's error
 * message.
 */
package com.belrolix.belrolix.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.RegisterResultInfo;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.UIUtils;
import com.lidroid.xutils.http.RequestParams;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	TextView tv_title;
	Button bt_left;
	private Button bt_right;
	private EditText et_feedback;
	private EditText et_mail;
	private ImageView iv_call;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_feedback);
		tv_title = (TextView) findViewById(R.id.tv_title);
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_right = (Button) findViewById(R.id.bt_right);
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		et_mail = (EditText) findViewById(R.id.et_email);
	}

	@Override
	protected void initTitle() {
		tv_title.setText("意见反馈");
		bt_left.setVisibility(View.VISIBLE);
		bt_right.setVisibility(View.VISIBLE);
		bt_right.setText("提交");
	}

	@Override
	protected void initClick() {
		bt_left.setOnClickListener(this);
		bt_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;
		case R.id.bt_right:
			// Trimmed before the emptiness check, so input made only of spaces counts as empty and
			// no request is sent.
			String feedback = et_feedback.getText().toString().trim();
			if (TextUtils.isEmpty(feedback)) {
				Toast.makeText(UIUtils.getContext(), "您的意见不能为空", Toast.LENGTH_SHORT)
						.show();
			} else {
				// The email is trimmed but not checked; an empty string is sent as is.
				String mail = et_mail.getText().toString().trim();
				sendFeedback(feedback, mail);
			}
			break;
		default:
			break;
		}
	}

	private void sendFeedback(String content, String email) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("content", content);
		params.addBodyParameter("email", email);
		HttpHelper.postDataWithTokenUid("app/report", params,
				new HttpHelper.OnSuccessListener() {

					@Override
					public void processData(String json) {
						// The reply is parsed into RegisterResultInfo only for its result code and
						// errmsg; a result of 0 means the report was accepted.
						RegisterResultInfo regResultInfo = GsonTools
								.changeGsonToBean(json,
										RegisterResultInfo.class);
						if (regResultInfo.result == 0) {
							// On success the screen closes and a thank-you toast is shown; any
							// other code leaves the typed text in place so the user can submit
							// again.
							finish();
							Toast.makeText(FeedbackActivity.this, "谢谢您的反馈",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(FeedbackActivity.this,
									regResultInfo.errmsg, Toast.LENGTH_SHORT)
									.show();
						}
					}
				}, null, this);
	}
}
