/**
 * Stand-in for Umeng social's UMServiceFactory. Sign-in with QQ/WeChat is not rebuilt: the
 * user cancels, unless a test has set a signed-in identity for the platform with
 * setSignedInIdentity; then sign-in completes with its auth values and getPlatformInfo answers
 * 200 with its user info. Callbacks run on the main thread.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {

	/** 未授权 */
	private static final int ST_CODE_SDK_NO_OAUTH = -101;
	private static final int ST_CODE_SUCCESSED = 200;

	private static final Map<SHARE_MEDIA, Bundle> sAuthValues = new HashMap<SHARE_MEDIA, Bundle>();
	private static final Map<SHARE_MEDIA, Map<String, Object>> sPlatformInfos = new HashMap<SHARE_MEDIA, Map<String, Object>>();

	/**
	 * Test hook: the identity the platform signs in as (QQ: authValues "openid", platformInfo
	 * "screen_name", "profile_image_url"; WeChat: platformInfo "nickname", "openid",
	 * "headimgurl"). A null authValues signs the platform out again.
	 */
	public static synchronized void setSignedInIdentity(SHARE_MEDIA platform, Bundle authValues,
			Map<String, Object> platformInfo) {
		if (authValues == null) {
			sAuthValues.remove(platform);
			sPlatformInfos.remove(platform);
		} else {
			sAuthValues.put(platform, authValues);
			sPlatformInfos.put(platform, platformInfo);
		}
	}

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService() {

			@Override
			public void doOauthVerify(Context context, final SHARE_MEDIA platform,
					final SocializeListeners.UMAuthListener listener) {
				final Bundle value;
				synchronized (UMServiceFactory.class) {
					value = sAuthValues.get(platform);
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onStart(platform);
						if (value == null) {
							listener.onCancel(platform);
						} else {
							listener.onComplete(new Bundle(value), platform);
						}
					}
				});
			}

			@Override
			public void getPlatformInfo(Context context, SHARE_MEDIA platform,
					final SocializeListeners.UMDataListener listener) {
				final Map<String, Object> info;
				synchronized (UMServiceFactory.class) {
					info = sAuthValues.containsKey(platform) ? sPlatformInfos.get(platform) : null;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onStart();
						if (info == null) {
							listener.onComplete(ST_CODE_SDK_NO_OAUTH, null);
						} else {
							listener.onComplete(ST_CODE_SUCCESSED, new HashMap<String, Object>(info));
						}
					}
				});
			}
		};
	}
}
