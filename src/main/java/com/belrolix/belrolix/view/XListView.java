/*
 * Adds a pull-down header and a load-more footer to a ListView, keeping its state in a few flags
 * and in the header text's layout height. onTouchEvent grows the header by half the finger's
 * movement while the list is at its top. On release it either snaps the header to the refresh
 * height and calls onRefresh, or collapses it. The footer calls onLoadMore when tapped or when
 * scrolling stops with it in view. Both paths set a busy flag that only onLoad clears, so the
 * owner must call onLoad once its data has arrived.
 */
package com.belrolix.belrolix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、加载更多的ListView。
 * 第0行是头部(显示下拉刷新的状态)，所以条目的点击位置要减1；
 * setPullLoadEnable(true)后底部显示"查看更多"，点击它或滑到底部时加载更多。
 */
public class XListView extends ListView {

	private IXListViewListener mListener;
	/** 头部文字，它的高度就是头部露出的高度 */
	private TextView mHeaderText;
	/** 底部"查看更多" */
	private TextView mFooterText;
	/** 松手刷新的高度 */
	private int mRefreshHeight;
	/**
	 * -1 marks that no press position has been recorded since the last release.
	 */
	private float mLastY = -1;
	/** 这次触摸拉出了头部 */
	private boolean mPulling;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad;
	private boolean mRefreshing;
	private boolean mLoading;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 60dp in pixels (120px at density 2). It is the release threshold, the header height kept
		// while refreshing, and the footer's height.
		mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		// 头部: 不可点击，开始时高度为0
		LinearLayout header = new LinearLayout(context);
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		mHeaderText.setText("下拉刷新");
		header.addView(mHeaderText, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Passing false makes the header unselectable, so it is never clicked as an item.
		addHeaderView(header, null, false);
		// 底部: 加载更多，开始时隐藏
		LinearLayout footer = new LinearLayout(context);
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setText("查看更多");
		mFooterText.setVisibility(View.GONE);
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(mFooterText, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mRefreshHeight));
		addFooterView(footer, null, false);
		// 滑动停在最后一行时加载更多
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the header and footer, so the last position is the footer row.
				// This fires only once scrolling has come to rest with the footer visible.
				if (scrollState == SCROLL_STATE_IDLE && mEnablePullLoad
						&& getLastVisiblePosition() == getCount() - 1) {
					startLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/**
	 * 停止刷新和加载更多
	 */
	public void onLoad() {
		mRefreshing = false;
		mLoading = false;
		mHeaderText.setText("下拉刷新");
		setHeaderHeight(0);
		mFooterText.setText("查看更多");
	}

	private void startLoadMore() {
		// Further taps or scroll stops are ignored until onLoad clears the flag. The flag is set
		// even when no listener is registered.
		if (mLoading) {
			return;
		}
		mLoading = true;
		mFooterText.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return mHeaderText.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderText.getLayoutParams();
		// Negative heights are clamped to 0, so pushing the header back past its start just leaves
		// it hidden.
		lp.height = Math.max(0, height);
		mHeaderText.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A move can arrive with no recorded press. Taking its own position as the start keeps
			// the first delta at 0 instead of jumping.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Once the header is out, moves in either direction resize it and are consumed. So an
			// upward drag shrinks the header to 0 before the list scrolls again.
			if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉，拉出头部(阻力一半)
				setHeaderHeight((int) (getHeaderHeight() + deltaY / 2));
				mHeaderText.setText(getHeaderHeight() > mRefreshHeight ? "松开刷新" : "下拉刷新");
				mPulling = true;
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// While a refresh is running, a release leaves the header at the refresh height.
			if (!mRefreshing && getHeaderHeight() > 0) {
				if (getHeaderHeight() > mRefreshHeight) {
					mRefreshing = true;
					mHeaderText.setText("正在刷新...");
					setHeaderHeight(mRefreshHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			if (mPulling) {
				// 拉头部的手势不算点击条目
				mPulling = false;
				// Turning the release into a cancel keeps the ListView from treating the end of a
				// pull as a tap on the item under the finger.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
