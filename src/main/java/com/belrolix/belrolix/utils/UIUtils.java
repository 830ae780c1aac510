/*
 * Static helpers shared across the app, all built on the application context from BaseApplication.
 * They cover main-thread posting, a loading dialog built in code, dp to px conversion, image
 * loader options, a ListView height fix, formatting of second-based dates and a login gate. None
 * of them keeps state of its own.
 */
package com.belrolix.belrolix.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolix.belrolix.BaseApplication;
import com.belrolix.belrolix.activity.LoginActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * UI相关的工具方法
 */
public class UIUtils {

	public static Context getContext() {
		return BaseApplication.getApplication();
	}

	public static Resources getResource() {
		return getContext().getResources();
	}

	/** 加载布局 */
	public static View createView(int layoutId) {
		return View.inflate(getContext(), layoutId, null);
	}

	/** 在主线程执行 */
	public static void runOnUiThread(Runnable runnable) {
		// On the main thread, the runnable runs at once, before this call returns. From any other
		// thread it is posted to the application handler and runs later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			BaseApplication.getHandler().post(runnable);
		}
	}

	/** 延时在主线程执行 */
	public static void runOnUiThread(Runnable runnable, long delayMillis) {
		// Always posts, even when already on the main thread.
		BaseApplication.getHandler().postDelayed(runnable, delayMillis);
	}

	public static Dialog createLoadingDialog(Context context, int msgId) {
		return createLoadingDialog(context, context.getString(msgId));
	}

	/** 加载中对话框: 进度圈 + 提示文字 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// A 16 dp padding, converted to pixels by dip2px.
		int padding = dip2px(16);
		layout.setPadding(padding, padding, padding, padding);

		ProgressBar progressBar = new ProgressBar(context);
		layout.addView(progressBar, new LinearLayout.LayoutParams(dip2px(40), dip2px(40)));

		TextView tv_msg = new TextView(context);
		tv_msg.setText(msg);
		tv_msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv_msg.setPadding(dip2px(12), 0, 0, 0);
		layout.addView(tv_msg);

		Dialog loadingDialog = new Dialog(context);
		// requestWindowFeature must come before setContentView, or Android throws.
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Outside touches do not close the dialog, but the back key still can, because it stays
		// cancelable.
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(layout);
		return loadingDialog;
	}

	public static int dip2px(int dip) {
		float density = getResource().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 15 dp at density 1.5 gives 22.5 + 0.5 = 23, and
		// 16 dp at 2.0 gives 32.
		return (int) (dip * density + 0.5f);
	}

	public static DisplayImageOptions getImageOptions() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/** 圆形头像 */
	public static DisplayImageOptions getCircleImageOptions() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new CircleBitmapDisplayer())
				.build();
	}

	/** 按所有条目的高度设置ListView的高度(ListView放在ScrollView中时用) */
	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Total is the rows plus count - 1 dividers: three 50 px rows with a 1 px divider give
		// 152. The list must already have layout params.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/** 服务器时间(秒) -> yyyy-MM-dd */
	public static String DateFormatYMD(long time) {
		// Server times are in seconds. Multiplying the long by 1000 gives milliseconds, which are
		// formatted in the device's time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time * 1000));
	}

	/** 服务器时间(秒) -> yyyy-MM-dd HH:mm:ss */
	public static String DateFormatYMDHms(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time * 1000));
	}

	/** 是否已登录,未登录时提示并打开登录界面 */
	public static boolean checkedLogin() {
		// Reads the same "isLogin" flag that ThirdLogin sets after a successful login.
		if (SharedPreferencesUtils.getBoolean(getContext(), "isLogin", false)) {
			return true;
		}
		Toast.makeText(getContext(), "您还没有登录,请先登录", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(getContext(), LoginActivity.class);
		// NEW_TASK is needed because the activity is started from the application context, not
		// from an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
		return false;
	}
}
