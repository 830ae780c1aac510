/*
 * Checks whether any of up to 100 running tasks has a base activity from the given package. Tasks
 * without a base activity are skipped, and false means none matched.
 */
package com.belrolix.belrolix.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 系统相关工具
 */
public class SystemUtils {

	/** 应用是否还有界面在运行(任务栈中有该应用的Activity) */
	public static boolean isAppAlive(Context context, String packageName) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo task : tasks) {
			if (task.baseActivity != null && packageName.equals(task.baseActivity.getPackageName())) {
				return true;
			}
		}
		return false;
	}
}
