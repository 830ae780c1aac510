/**
 * Stand-in for Getui's PushManager (the push service is not rebuilt). initialize gives this
 * process a client id and, like the service, delivers it to the app's push receiver as a
 * broadcast with action "com.igexin.sdk.action." + package name and extras action=10002,
 * clientid.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {

	private static PushManager sInstance;
	private String mClientId;

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (sInstance == null) {
			sInstance = new PushManager();
		}
		return sInstance;
	}

	public void initialize(Context context) {
		if (mClientId == null) {
			mClientId = UUID.randomUUID().toString().replace("-", "");
		}
		Intent intent = new Intent("com.igexin.sdk.action." + context.getPackageName());
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", mClientId);
		context.sendBroadcast(intent);
	}

	/** 未初始化时为null */
	public String getClientid(Context context) {
		return mClientId;
	}

	/** 回执 */
	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		return true;
	}
}
