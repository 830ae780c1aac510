/*
 * Template for screens: onCreate calls initView, initTitle, initData and initClick in that order,
 * so a subclass must set its layout and find its views in initView before the later hooks use
 * them. initTitle and initData default to no-ops, and onResume and onPause report page visits to
 * StatService.
 */
package com.belrolix.belrolix.activity;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.mobstat.StatService;

/**
 * 界面基类: onCreate中依次调用 initView → initTitle → initData → initClick
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initTitle();
		initData();
		initClick();
	}

	// 加载布局,查找控件
	protected abstract void initView();

	// 设置标题
	protected void initTitle() {
	}

	// 初始化数据
	protected void initData() {
	}

	// 设置点击事件
	protected abstract void initClick();

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);// 百度统计
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
