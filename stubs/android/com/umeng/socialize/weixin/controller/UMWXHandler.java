/**
 * Stand-in for Umeng social's WeChat handler: WeChat sign-in is answered by UMSocialService, so
 * adding the platform needs nothing more.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	/**
	 * Does nothing here; Umeng's registers the WeChat handler.
	 */
	public void addToSocialSDK() {
	}
}
