/*
 * Shows an agreement page whose title comes from the "title" extra and whose subject and body are
 * fetched by posting empty parameters to the "requestUrl" extra. A loading dialog is shown before
 * the request and handed to HttpHelper.postData. The success callback parses the reply into
 * AgreementInfo and either fills the two text views or toasts the server's errmsg.
 */
package com.belrolix.belrolix.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.AgreementInfo;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.UIUtils;
import com.lidroid.xutils.http.RequestParams;

/**
 * 协议页面: 标题和请求地址由 extras "title"、"requestUrl" 传入
 */
public class UserAgreementActivity extends BaseActivity implements View.OnClickListener {

	private Button bt_left;
	private TextView tv_title;
	private TextView tv_subject;
	private TextView tv_agreement;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_user_agreement);
		bt_left = (Button) findViewById(R.id.bt_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_subject = (TextView) findViewById(R.id.tv_subject);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
	}

	@Override
	protected void initTitle() {
		bt_left.setVisibility(View.VISIBLE);
		tv_title.setText(getIntent().getStringExtra("title"));
	}

	@Override
	protected void initData() {
		Dialog loadingDialog = UIUtils.createLoadingDialog(this, "拼命加载中...");
		loadingDialog.show();
		// The same intent supplies both the title and the address, so a caller must set both
		// extras. This class never dismisses the loading dialog itself; closing it is left to
		// postData, which receives it.
		HttpHelper.postData(getIntent().getStringExtra("requestUrl"), new RequestParams(),
				new HttpHelper.OnSuccessListener() {

					@Override
					public void processData(String result) {
						AgreementInfo agreementInfo = GsonTools.changeGsonToBean(result,
								AgreementInfo.class);
						// Only result 0 counts as success. Any other value shows errmsg and leaves
						// the subject and body views empty.
						if (agreementInfo.result == 0) {
							tv_subject.setText(agreementInfo.subject);
							tv_agreement.setText(agreementInfo.agreement);
						} else {
							Toast.makeText(UserAgreementActivity.this, agreementInfo.errmsg,
									Toast.LENGTH_SHORT).show();
						}
					}
				}, null, loadingDialog);
	}

	@Override
	protected void initClick() {
		bt_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;
		}
	}
}
