/*
 * Handles a tap on a push notification by opening the screen that the push type names. It reads
 * the PushInfo that PushReceiver stored on the application just before posting the notification.
 * When the app process is alive, it starts the home screen with the target screen on top.
 * Otherwise it launches the app's launcher activity and passes the PushInfo along in a bundle.
 */
package com.belrolix.belrolix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.belrolix.belrolix.BaseApplication;
import com.belrolix.belrolix.activity.HomeActivity;
import com.belrolix.belrolix.activity.MessageCenterActivity;
import com.belrolix.belrolix.activity.MyPocketWalletActivity;
import com.belrolix.belrolix.activity.OrderDetailsActivity;
import com.belrolix.belrolix.domain.PushInfo;
import com.belrolix.belrolix.utils.SystemUtils;

public class NotificationReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {

		PushInfo pushInfo = BaseApplication.getApplication().pushInfo;
		if (pushInfo == null) {
			// 进程重启后内存中的推送信息已丢失,只打开首页
			pushInfo = new PushInfo();
		}
		Log.i("NotificationReceiver", ""+pushInfo);
		if (SystemUtils.isAppAlive(context, "com.belrolix.belrolix")) {
			Intent i = new Intent(context,HomeActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Intent intentNotification = null;
			if("wallet".equals(pushInfo.type)){
				intentNotification = new Intent();
				intentNotification.setClass(context, MyPocketWalletActivity.class);
			}else if("msg".equals(pushInfo.type)){
				intentNotification = new Intent();
				intentNotification.setClass(context, MessageCenterActivity.class);
			}else if("order".equals(pushInfo.type)){
				intentNotification = new Intent();
				intentNotification.setClass(context, OrderDetailsActivity.class);
				intentNotification.putExtra("oid", pushInfo.id);
			}
			// 未知的推送类型只打开首页
			Intent[] intents = intentNotification == null ? new Intent[] { i } : new Intent[] { i, intentNotification };
			context.startActivities(intents);
		} else {
			PackageManager packageManager = context.getPackageManager();
			Intent launchIntent = packageManager.getLaunchIntentForPackage("com.belrolix.belrolix");
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			Bundle b = new Bundle();
			// PushInfo is the key inside the bundle stored under PushBundle, and the launched
			// activity must read it with the same keys.
			b.putSerializable("PushInfo", pushInfo);
			launchIntent.putExtra("PushBundle", b);
			context.startActivity(launchIntent);
		}

	}
}
