/*
 * Screen for rating an order and writing a review. initData reads the order ids from the launching
 * intent. The submit button rejects empty text, then posts oid, an optional ogid, the score and
 * the content to app/order/pingjia through HttpHelper.postDataWithTokenUid while a loading dialog
 * shows. On result 0 a success toast appears and the screen closes; otherwise the server's errmsg
 * is toasted and the user can edit and submit again.
 */
package com.belrolix.belrolix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.RegisterResultInfo;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.UIUtils;
import com.lidroid.xutils.http.RequestParams;

/**
 * 发表评价：给订单打分并写评价内容
 */
public class WriteEvaluationActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_title;
	private Button bt_left;
	private Button bt_right;
	private RatingBar rb_score;
	private EditText et_content;

	/**
	 * oid is always sent. ogid is sent only when the intent carried it.
	 */
	private String oid;
	private String ogid;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_write_evaluation);
		tv_title = (TextView) findViewById(R.id.tv_title);
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_right = (Button) findViewById(R.id.bt_right);
		rb_score = (RatingBar) findViewById(R.id.rb_score);
		et_content = (EditText) findViewById(R.id.et_content);
	}

	@Override
	protected void initTitle() {
		tv_title.setText("发表评价");
		bt_left.setVisibility(View.VISIBLE);
		bt_right.setVisibility(View.VISIBLE);
		bt_right.setText("提交");
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		oid = intent.getStringExtra("oid");
		// 从订单列表进入时没有ogid
		ogid = intent.getStringExtra("ogid");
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
			// The text is trimmed, so whitespace-only content counts as empty and is rejected
			// before any request is made.
			String content = et_content.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(this, "评价内容不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// The cast drops fractions: a rating of 3.5 stars is sent as 3.
			sendEvaluation((int) rb_score.getRating(), content);
			break;
		}
	}

	private void sendEvaluation(int score, String content) {
		Dialog dialog = UIUtils.createLoadingDialog(this, "正在提交评价...");
		dialog.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("oid", oid);
		// When ogid is absent the parameter is left out entirely rather than sent empty.
		if (ogid != null) {
			params.addBodyParameter("ogid", ogid);
		}
		// The score goes in the body as a decimal string, for example 4 becomes "4".
		params.addBodyParameter("score", score + "");
		params.addBodyParameter("content", content);
		// The dialog and this activity go to the helper; this class never dismisses the dialog
		// itself.
		HttpHelper.postDataWithTokenUid("app/order/pingjia", params,
				new HttpHelper.OnSuccessListener() {

					@Override
					public void processData(String json) {
						RegisterResultInfo resultInfo = GsonTools.changeGsonToBean(json,
								RegisterResultInfo.class);
						if (resultInfo.result == 0) {
							Toast.makeText(WriteEvaluationActivity.this, "评价成功",
									Toast.LENGTH_SHORT).show();
							// The screen closes only on success, so after a failure the typed text
							// stays for another try.
							finish();
						} else {
							Toast.makeText(WriteEvaluationActivity.this,
									resultInfo.errmsg, Toast.LENGTH_SHORT).show();
						}
					}
				}, null, dialog, this);
	}
}
