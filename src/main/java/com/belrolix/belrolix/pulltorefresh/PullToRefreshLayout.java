/*
 * RelativeLayout that moves its single content child with the finger and shows a text header above
 * it or a footer below it. onInterceptTouchEvent takes over a gesture once startDrag sees it, and
 * onTouchEvent then shifts all three views through setOffset. A release past the header height
 * switches to the refreshing or loading state, pins the header or footer in view and calls the
 * listener. The caller must then call refreshFinish or loadmoreFinish, which returns to STATE_INIT
 * after one second. No new drag starts until then.
 */
package com.belrolix.belrolix.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的布局。
 * XML里只放一个子View作为内容(实现Pullable时由它决定能否拉动，否则在顶部可下拉、在底部可上拉)，
 * 头部和底部在代码里加上。拉过头部的高度松手就刷新/加载，结束时调用refreshFinish/loadmoreFinish。
 */
public class PullToRefreshLayout extends RelativeLayout {

	/**
	 * Any result other than 0 is shown as a failure.
	 */
	private static final int SUCCEED = 0;

	private static final int STATE_INIT = 0;
	private static final int STATE_REFRESHING = 1;
	private static final int STATE_LOADING = 2;

	private OnRefreshListener mListener;
	private View mContentView;
	private TextView mHeadView;
	private TextView mFootView;
	/** 头部(底部)的高度，也是松手刷新的距离 */
	private int mHeadHeight;
	private int mTouchSlop;
	private int mState = STATE_INIT;
	/** 内容的偏移: 下拉为正，上拉为负 */
	private float mOffset;
	private float mDownX, mDownY, mLastY;
	private boolean mDragging;
	/** 这次拖动是下拉还是上拉 */
	private boolean mPullDown;

	public PullToRefreshLayout(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The header height is 60dp in pixels, for example 180 px at density 3.0. The footer uses
		// the same height.
		mHeadHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeadView = new TextView(context);
		mHeadView.setGravity(Gravity.CENTER);
		mHeadView.setText("下拉刷新");
		mFootView = new TextView(context);
		mFootView.setGravity(Gravity.CENTER);
		mFootView.setText("上拉加载更多");
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Read before the header and footer are added, so child 0 is the XML content. The XML must
		// give at least one child, because every later step uses this view.
		mContentView = getChildAt(0);
		// 头部在内容上方，底部在内容下方，都先移出可见区域
		LayoutParams headParams = new LayoutParams(LayoutParams.MATCH_PARENT, mHeadHeight);
		headParams.addRule(ALIGN_PARENT_TOP);
		addView(mHeadView, headParams);
		LayoutParams footParams = new LayoutParams(LayoutParams.MATCH_PARENT, mHeadHeight);
		footParams.addRule(ALIGN_PARENT_BOTTOM);
		addView(mFootView, footParams);
		setOffset(0);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 刷新结束
	 * @param result 0成功，1失败
	 */
	public void refreshFinish(int result) {
		mHeadView.setText(result == SUCCEED ? "刷新成功" : "刷新失败");
		finish();
	}

	/**
	 * 加载结束
	 * @param result 0成功，1失败
	 */
	public void loadmoreFinish(int result) {
		mFootView.setText(result == SUCCEED ? "加载成功" : "加载失败");
		finish();
	}

	/** 结果显示一秒后收回 */
	private void finish() {
		// Until this runs, the state stays refreshing or loading and startDrag refuses new drags.
		// The 1000 ms delay keeps the result text on screen.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				mState = STATE_INIT;
				mHeadView.setText("下拉刷新");
				mFootView.setText("上拉加载更多");
				setOffset(0);
			}
		}, 1000);
	}

	private void setOffset(float offset) {
		// The header and footer move with the content. With a height of 180 and an offset of 90,
		// the content moves down 90 and the header sits at -90 from its top-aligned place, so its
		// lower half shows above the content.
		mOffset = offset;
		mContentView.setTranslationY(offset);
		mHeadView.setTranslationY(offset - mHeadHeight);
		mFootView.setTranslationY(offset + mHeadHeight);
	}

	private boolean canPullDown() {
		// A Pullable child decides for itself. Otherwise the layout can pull down only when the
		// content cannot scroll further up.
		if (mContentView instanceof Pullable) {
			return ((Pullable) mContentView).canPullDown();
		}
		return !mContentView.canScrollVertically(-1);
	}

	private boolean canPullUp() {
		if (mContentView instanceof Pullable) {
			return ((Pullable) mContentView).canPullUp();
		}
		// Without Pullable, pulling up is allowed only when the content cannot scroll further
		// down.
		return !mContentView.canScrollVertically(1);
	}

	/** 竖直拖过一段距离，且内容已到顶(底)时开始拉动 */
	private boolean startDrag(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		// A drag starts only when the layout is idle, the move exceeds touch slop, it is more
		// vertical than horizontal, and the content is at the edge in that direction. With slop
		// 24, a move of dy 30 and dx 10 starts a pull-down if the content is at its top.
		if (mState == STATE_INIT && Math.abs(dy) > mTouchSlop
				&& Math.abs(dy) > Math.abs(ev.getX() - mDownX)
				&& (dy > 0 ? canPullDown() : canPullUp())) {
			mDragging = true;
			mPullDown = dy > 0;
			// Offset tracking starts from here, so the slop distance itself never moves the
			// content.
			mLastY = ev.getY();
		}
		// Also returns true for a drag that is already running.
		return mDragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// ACTION_DOWN is never intercepted, so the content still gets taps and scrolls. Once a
		// MOVE starts a drag, the content receives a cancel and the rest of the gesture comes to
		// onTouchEvent.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			return startDrag(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 内容不要这次触摸时由自己处理
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			// Returning true on DOWN keeps the rest of the gesture coming here.
			return true;
		case MotionEvent.ACTION_MOVE:
			// A drag can still start here when no child took the DOWN.
			if (!mDragging && !startDrag(ev)) {
				return true;
			}
			// 拉动的阻力: 手指移动距离的一半
			float offset = mOffset + (ev.getY() - mLastY) / 2;
			mLastY = ev.getY();
			// The offset is clamped so a pull-down never becomes a pull-up within one drag. An
			// offset of 20 with the finger moving up 60 gives 20 - 30 = -10, which is clamped to
			// 0.
			offset = mPullDown ? Math.max(0, offset) : Math.min(0, offset);
			setOffset(offset);
			if (mPullDown) {
				// The hint flips exactly at the header height, which is also the release threshold
				// used below.
				mHeadView.setText(offset >= mHeadHeight ? "释放立即刷新" : "下拉刷新");
			} else {
				mFootView.setText(-offset >= mHeadHeight ? "释放立即加载" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A gesture that never became a drag ends here without any change.
			if (!mDragging) {
				return true;
			}
			mDragging = false;
			// With a header height of 180, releasing at offset 200 starts a refresh and settles at
			// 180, while releasing at offset 150 springs back to 0 at once.
			if (mOffset >= mHeadHeight) {
				mState = STATE_REFRESHING;
				mHeadView.setText("正在刷新...");
				setOffset(mHeadHeight);
				// The refreshing state is entered even with no listener, and it lasts until
				// refreshFinish is called.
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (-mOffset >= mHeadHeight) {
				mState = STATE_LOADING;
				mFootView.setText("正在加载...");
				setOffset(-mHeadHeight);
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			} else {
				setOffset(0);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新和加载的回调
	 */
	public interface OnRefreshListener {
		/** 刷新 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/** 加载更多 */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
