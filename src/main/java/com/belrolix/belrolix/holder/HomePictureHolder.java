/*
 * Builds a 134 dp banner ViewPager that loops over image URLs and moves forward one page every 4
 * seconds. refreshView stores the URLs, sets an adapter with a near-endless count, starts in the
 * middle and starts the auto-advance task. The task, the touch listener and the window-attach
 * listener share isRunning: a touch pauses the task and lifting the finger resumes it, while
 * detaching stops it and reattaching restarts it. Every timed step is posted on the application's
 * shared Handler.
 */
package com.belrolix.belrolix.holder;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.belrolix.belrolix.BaseApplication;
import com.belrolix.belrolix.utils.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 抽取ViewPager 初始化代码
 */
public class HomePictureHolder extends BaseHolder<List<String>> {

	/**
	 * Shared by the task and the listeners, so start and stop are each ignored when the task is
	 * already in that state.
	 */
	private boolean isRunning = false;
	private List<String> datas;
	private ViewPager mViewPager;
	private HomePictureTask homePictureTask;

	@Override
	protected View initView() {
		mViewPager = new ViewPager(UIUtils.getContext());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(134)); // 单位是px
		mViewPager.setLayoutParams(params);
		// 离开窗口(条目移出或界面关闭)时停止轮询, 回到窗口时继续
		mViewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				// homePictureTask is set only in refreshView, so refreshView must run before the
				// pager is attached to a window.
				homePictureTask.start();
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				homePictureTask.stop();
			}
		});
		return mViewPager;
	}

	@Override
	public void refreshView(List<String> datas) {
		this.datas = datas;
		mViewPager.setAdapter(new HomePictureAdapter());
		// Starting far into the range lets the user swipe backwards as well; with 3 images the
		// start item is 30000, and 30000 % 3 = 0, so the first image shows.
		mViewPager.setCurrentItem(datas.size() * 10000);
		homePictureTask = new HomePictureTask();
		homePictureTask.start();
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					homePictureTask.stop();
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					homePictureTask.start();
					break;
				}
				// Returning false lets the pager still handle the swipe itself.
				return false;
			}
		});
	}

	class HomePictureAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// A near-endless count lets the pager loop; positions map back to images by modulo.
			// With no image there is no page.
			return datas.size() == 0 ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(UIUtils.getContext());
			// Only called when the count is above zero, so the list is non-empty here; with 3
			// images, position 30001 maps to index 1.
			int realPosition = position % datas.size();
			ImageLoader.getInstance().displayImage(datas.get(realPosition), imageView,
					UIUtils.getImageOptions());
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages leaving the pager's window are removed, so only a few image views exist at a
			// time.
			container.removeView((View) object);
		}

	}

	/**
	 * 轮询任务
	 */
	class HomePictureTask implements Runnable {

		@Override
		public void run() {
			if (isRunning) {
				BaseApplication.getHandler().removeCallbacks(this); // 提前移除,防止发送多个定时任务
				int currentItem = mViewPager.getCurrentItem();
				mViewPager.setCurrentItem(currentItem + 1, true);

				// Advances one page every 4000 ms while isRunning stays true.
				BaseApplication.getHandler().postDelayed(this, 4000);
			}
		}

		/**
		 * 开始轮询
		 */
		public void start() {
			// The guard keeps repeated start calls from queuing more than one timed run.
			if (!isRunning) {
				isRunning = true;
				BaseApplication.getHandler().postDelayed(this, 4000);
			}

		}

		/**
		 * 停止轮询
		 */
		public void stop() {
			if (isRunning) {
				isRunning = false;
				// Removing the queued run means the pager does not move again until start is
				// called.
				BaseApplication.getHandler().removeCallbacks(this);
			}
		}
	}

}
