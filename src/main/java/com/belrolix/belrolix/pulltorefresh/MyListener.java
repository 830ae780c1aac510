/*
 * Refresh listener that only simulates work: a pull-down shows a toast and ends the refresh one
 * second later, and a pull-up ends loading at once.
 */
package com.belrolix.belrolix.pulltorefresh;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belrolix.belrolix.utils.UIUtils;

public class MyListener implements PullToRefreshLayout.OnRefreshListener {

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		Toast.makeText(UIUtils.getContext(), "下拉刷新啦", Toast.LENGTH_SHORT).show();
		// The Handler binds to the calling thread's Looper, so onRefresh must run on a thread that
		// has one, such as the UI thread.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {

				pullToRefreshLayout.refreshFinish(0);
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		pullToRefreshLayout.loadmoreFinish(0);
	}

}
