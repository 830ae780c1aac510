/**
 * Stand-in for Baidu Mobstat's StatService: app statistics are not collected, so every call does
 * nothing.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Fragment fragment) {
	}

	public static void onPause(Fragment fragment) {
	}

	public static void onPageStart(Context context, String pageName) {
	}

	public static void onPageEnd(Context context, String pageName) {
	}

	public static void setSessionTimeOut(int seconds) {
	}

	public static void setOn(Context context, int flag) {
	}

	public static void setLogSenderDelayed(int seconds) {
	}

	public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval,
			boolean onlyWifi) {
	}

	public static void setDebugOn(boolean debugOn) {
	}
}
