/**
 * Stand-in for Umeng social's QQ handler: QQ sign-in is answered by UMSocialService, so adding
 * the platform needs nothing more.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	/**
	 * Does nothing here; Umeng's registers the QQ handler.
	 */
	public void addToSocialSDK() {
	}
}
