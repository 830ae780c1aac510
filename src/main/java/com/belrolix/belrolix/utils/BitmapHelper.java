/*
 * Keeps one BitmapUtils, created on the first request with the application context and returned on
 * every later call.
 */
package com.belrolix.belrolix.utils;

import com.lidroid.xutils.BitmapUtils;

/**
 * 共享的BitmapUtils
 */
public class BitmapHelper {

	private static BitmapUtils bitmapUtils;

	public static BitmapUtils getBitmapUtils() {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(UIUtils.getContext());
		}
		return bitmapUtils;
	}
}
