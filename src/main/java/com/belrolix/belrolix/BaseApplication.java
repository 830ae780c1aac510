/*
 * Holds process-wide state for the app: onCreate stores the instance and a Handler in static
 * fields and initializes the shared ImageLoader with its default configuration, so getApplication,
 * getHandler and getVersionName depend on onCreate having run first. The other fields are mutable
 * slots that screens read and write directly: unread counts, the QQ login switch, share text, the
 * last push and a flag for the relogin dialog.
 */
package com.belrolix.belrolix;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.belrolix.belrolix.domain.PushInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 全局Application: 主线程Handler、版本号、消息数量、分享信息和最近一条推送
 */
public class BaseApplication extends Application {

	private static BaseApplication mApplication;
	private static Handler mHandler;

	// 是否已弹出"重新登录"对话框
	public static boolean isLoginAgainFlag = false;

	// 未读消息数量(我的消息/系统消息)
	public int mMyNum;
	public int mSysNum;

	// 是否开放QQ登录(0隐藏,1显示)
	public int is_open_qq;

	// 分享信息
	public String shareTitle;
	public String shareImageUrl;
	public String shareUrl;
	public String shareTxt;

	// 最近一条推送
	public PushInfo pushInfo;

	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = this;
		// Created inside onCreate, which runs on the main thread, so runnables posted to this
		// Handler run on the UI thread.
		mHandler = new Handler();
		// 初始化图片加载
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static BaseApplication getApplication() {
		return mApplication;
	}

	public static Handler getHandler() {
		return mHandler;
	}

	/** 获取清单文件中的版本名 */
	public static String getVersionName() {
		try {
			return mApplication.getPackageManager().getPackageInfo(mApplication.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// A failed lookup returns an empty string, so callers get either the manifest name or
			// "".
			return "";
		}
	}
}
