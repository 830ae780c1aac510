/*
 * Loads the address passed in the "url" extra into a WebView with JavaScript on, under a fixed
 * title. The back button closes the screen.
 */
package com.belrolix.belrolix.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.belrolix.belrolix.R;

/**
 * 网页：在本页打开传入的url
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
	private Button bt_left;
	private WebView webview;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_webview);
		bt_left = (Button) findViewById(R.id.bt_left);
		webview = (WebView) findViewById(R.id.webview);
	}

	@Override
	protected void initTitle() {
		((TextView) findViewById(R.id.tv_title)).setText("口袋汽车");
		bt_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		webview.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本页打开
		webview.setWebViewClient(new WebViewClient());
		// The caller must supply the "url" extra. getStringExtra returns null when it is absent,
		// and there is no fallback address here.
		webview.loadUrl(getIntent().getStringExtra("url"));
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
