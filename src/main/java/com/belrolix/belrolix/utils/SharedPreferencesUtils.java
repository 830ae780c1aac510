/*
 * Typed get and save helpers over one private preferences file. Keys written elsewhere, such as
 * "token", "isLogin" and "last_longitude", all live in this same file.
 */
package com.belrolix.belrolix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置的读写,所有数据存在同一个文件"config"中
 */
public class SharedPreferencesUtils {

	private static final String NAME = "config";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void saveString(Context context, String key, String value) {
		// commit writes to disk synchronously on the calling thread, and its boolean result is
		// ignored.
		getSp(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		// defValue is returned when the key has never been saved.
		return getSp(context).getString(key, defValue);
	}

	public static void saveInt(Context context, String key, int value) {
		getSp(context).edit().putInt(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return getSp(context).getInt(key, defValue);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getSp(context).getBoolean(key, defValue);
	}

	/** 读取首页/定位等保存的字符串数据,与getString读同一份数据 */
	public static String getIndexJson(Context context, String key, String defValue) {
		// Reads the same file and key as getString; only the name differs.
		return getString(context, key, defValue);
	}

	/** 清除所有本地数据(退出登录) */
	public static void clearSharedPreferences(Context context) {
		// Removes every key in the file, including "token" and "isLogin", so checkedLogin then
		// treats the user as logged out.
		getSp(context).edit().clear().commit();
	}
}
