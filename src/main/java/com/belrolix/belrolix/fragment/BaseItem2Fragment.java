/*
 * Base fragment that inflates a layout chosen by the subclass, creates an XListView in code, and
 * places that list in the layout's fl_content frame. It forwards the list's refresh and load-more
 * callbacks to two abstract hooks. Subclasses must set rootViewId and xListViewAdapter before
 * onCreateView runs, because both are read there. Pull-to-refresh and pull-to-load are both
 * switched on when the list is built. The two public toggles can change them later, but only after
 * the view exists, because xListView stays null until then.
 */
package com.belrolix.belrolix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.utils.UIUtils;
import com.belrolix.belrolix.view.XListView;

public abstract class BaseItem2Fragment extends Fragment implements
		XListView.IXListViewListener {
	// 子类在视图创建前设好根布局和列表的适配器
	protected int rootViewId;

	private View mRootView;
	private int xListViewId;
	protected ListAdapter xListViewAdapter;
	private XListView xListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(rootViewId, null);
		initView();
		return mRootView;
	}

	private void initView() {

		// The local variable shadows the field but holds the same list, since initXListView
		// assigns the field and then returns it.
		XListView xListView = initXListView(xListViewId,xListViewAdapter);
		FrameLayout fl_content = (FrameLayout) mRootView
				.findViewById(R.id.fl_content);
		fl_content.addView(xListView);
	}

	private XListView initXListView(int xListViewId, ListAdapter adapter) {
		xListView = new XListView(UIUtils.getContext());
		// Without this listener, onRefresh and onLoadMore would never reach the subclass hooks.
		xListView.setXListViewListener(this);
		// These toggles work here only because the field was assigned two lines above.
		isXListViewPullLoadEnable(true);
		isXListViewPullRefreshEnable(true);
		xListView.setAdapter(adapter);
		return xListView;
	}
	
	public void isXListViewPullLoadEnable(boolean isPullLoadEnable) {
		xListView.setPullLoadEnable(isPullLoadEnable);
	}
	
	public void isXListViewPullRefreshEnable(boolean isPullRefreshEnable) {
		xListView.setPullRefreshEnable(isPullRefreshEnable);
	}

	@Override
	public void onRefresh() {
		onMyRefresh();
	}

	@Override
	public void onLoadMore() {
		onMyLoadMore();
	}

	protected abstract void onMyLoadMore();
	protected abstract void onMyRefresh();
}
