/*
 * ScrollView that stretches the first child of its inner layout when the user drags down at the
 * top and snaps it back on release. With parallax on, that child also moves at half the scroll
 * speed. setHeaderLayoutParams has to be called before any touch, because it finds the header and
 * records its resting height. onTouchEvent grows the header by half the finger movement and never
 * shrinks it below that resting height.
 */
package com.belrolix.belrolix.pulltozoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 下拉放大头部的ScrollView。
 * XML里放一个竖直的LinearLayout，它的第一个子View是头部(里面铺满一张centerCrop的图片)，其余是内容。
 * 在顶部下拉时头部变高，图片随之放大，松手后恢复原来的高度。
 */
public class PullToZoomScrollViewEx extends ScrollView {

	private View mHeaderView;
	/** 头部原来的高度 */
	private int mHeaderHeight;
	/** 滚动时头部是否以一半的速度移动 */
	private boolean mParallax = true;
	/**
	 * -1 means there is no previous finger position. It is set on DOWN and cleared on UP or
	 * CANCEL.
	 */
	private float mLastY = -1;

	public PullToZoomScrollViewEx(Context context) {
		super(context);
	}

	public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置头部的大小
	 */
	public void setHeaderLayoutParams(LinearLayout.LayoutParams layoutParams) {
		mHeaderView = ((ViewGroup) getChildAt(0)).getChildAt(0);
		mHeaderView.setLayoutParams(layoutParams);
		// The height must be an exact pixel size. MATCH_PARENT and WRAP_CONTENT are negative
		// constants and would be stored as the resting height.
		mHeaderHeight = layoutParams.height;
	}

	public void setParallax(boolean isParallax) {
		mParallax = isParallax;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mParallax && mHeaderView != null) {
			// With parallax on, scrolling 100 px moves the header down 50 px inside the content,
			// so it appears to scroll at half speed.
			mHeaderView.setTranslationY(t / 2f);
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		lp.height = height;
		mHeaderView.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Handles a MOVE that arrives with no DOWN recorded here; the first such move then has
			// a delta of 0.
			if (mLastY == -1) {
				mLastY = ev.getY();
			}
			float deltaY = ev.getY() - mLastY;
			mLastY = ev.getY();
			int height = mHeaderView.getLayoutParams().height;
			// The stretch also continues while the header is still taller than its resting height,
			// so pushing back up shrinks it before the view scrolls.
			if (getScrollY() == 0 && (deltaY > 0 || height > mHeaderHeight)) {
				// 在顶部下拉: 放大头部(阻力一半)
				setHeaderHeight(Math.max(mHeaderHeight, (int) (height + deltaY / 2)));
				// With a resting height of 300, a current height of 300 and the finger moving down
				// 40, the header becomes 320. Consuming the event stops the ScrollView from
				// scrolling meanwhile.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mHeaderView.getLayoutParams().height > mHeaderHeight) {
				// The header snaps back to its resting height at once, with no animation.
				setHeaderHeight(mHeaderHeight);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
