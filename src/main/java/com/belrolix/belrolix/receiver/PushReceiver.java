/*
 * Receives push SDK broadcasts, each identified by the action code in its extras. Pass-through
 * payloads are acknowledged, kept in a static log and turned into a system notification whose tap
 * is routed by NotificationReceiver. A new client id is uploaded to the server with token and uid,
 * but only while the user is logged in.
 */
package com.belrolix.belrolix.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.belrolix.belrolix.BaseApplication;
import com.belrolix.belrolix.R;
import com.belrolix.belrolix.activity.MessageCenterActivity;
import com.belrolix.belrolix.activity.MyPocketWalletActivity;
import com.belrolix.belrolix.activity.OrderDetailsActivity;
import com.belrolix.belrolix.domain.PushInfo;
import com.belrolix.belrolix.domain.ResultInfo;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.SharedPreferencesUtils;
import com.belrolix.belrolix.utils.UIUtils;
import com.lidroid.xutils.http.RequestParams;

public class PushReceiver extends BroadcastReceiver {
	private static final String TAG = "BelrolixPushReceiver";
	/**
	 * Shared by every receiver instance; each payload is appended with a trailing newline and kept
	 * for the life of the process.
	 */
	public static StringBuilder payloadData = new StringBuilder();
	private Context context;
	
	@Override
	public void onReceive(Context context, Intent intent) {

		// Stored so that getPendingIntent, which takes no Context, can build intents; it is only
		// set once onReceive has run.
		this.context = context;
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "onReceive() action=" + bundle.getInt("action"));

		switch (bundle.getInt("action")) {

		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(
					context, taskid, messageid, 90001);
			System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

			if (payload != null) {
				// Decoded with the platform default charset.
				String data = new String(payload);

				Log.e(TAG, "receiver payload : " + data);
				payloadData.append(data);
				payloadData.append("\n");
				showNotification(context,data);
			}

			break;

		case 10002:
			// 获取ClientID(CID)
			// 已登录时将CID上传到服务器，与当前用户帐号关联
			String cid = bundle.getString("clientid");
			Log.i(TAG, "cid" +cid);
			if (SharedPreferencesUtils.getBoolean(UIUtils.getContext(), "isLogin", false)) {
				RequestParams params = new RequestParams();
				params.addBodyParameter("cid", cid);
				// With no failure listener, a failed upload is not reported, and the bind result
				// on success is only logged.
				HttpHelper.postDataWithTokenUid("app/account/igetuicid", params, new HttpHelper.OnSuccessListener() {

					@Override
					public void processData(String result) {
						ResultInfo resultInfo = GsonTools.changeGsonToBean(result, ResultInfo.class);
						Log.i("PushReceiver","CID绑定结果" + resultInfo.result);
					}
				}, null,context);
			}
			break;

		default:
			break;
		}
	}


	
	private void showNotification(Context context,String data) {
		// 获取到系统的通知服务
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService
				(Context.NOTIFICATION_SERVICE);
		// 创建一个通知构造器对象
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context);
		Log.i(TAG,"json:"+data);
		// The payload must be JSON matching PushInfo. Its msg becomes the notification text, and
		// its type later picks the screen.
		PushInfo pushInfo = GsonTools.changeGsonToBean(data, PushInfo.class);
		Log.i(TAG,"pushInfo:"+pushInfo);
		// 拟定一个通知内容
		mBuilder.setContentTitle("口袋汽车").setContentText(pushInfo.msg)
				.setTicker("口袋汽车有通知来啦").setAutoCancel(true)// 点击后让通知消失
				.setWhen(System.currentTimeMillis())// 设置通知时间
				.setPriority(NotificationCompat.PRIORITY_DEFAULT)
				// 设置该通知优先级
				.setOngoing(false)
				.setSmallIcon(R.drawable.icon)// 小图标
				.setDefaults(
						Notification.DEFAULT_SOUND);

		Intent intent = new Intent("com.belrolix.belrolix.Notification_Click");
		// Stored before the notification is posted so NotificationReceiver finds it on a tap. A
		// later push overwrites it, so a tap always routes by the newest push.
		BaseApplication.getApplication().pushInfo = pushInfo;
		// Request code 0 and no extras mean every push reuses an equivalent broadcast; the routing
		// data travels through the application field instead.
		PendingIntent mPI = PendingIntent.getBroadcast(context, 0, intent, 0);
		mBuilder.setContentIntent(mPI);
		Notification notification = mBuilder.build();
		// The fixed id 100 makes each push replace the previous notification rather than add
		// another.
		mNotificationManager.notify(100, notification);
		// 点击通知时发送广播，由NotificationReceiver处理
	}

	/**
	 * Maps the push type to the wallet, message centre or order details screen, giving order
	 * details the order id as oid. It then wraps the intent so the screen can be started from
	 * outside an activity.
	 */
	private PendingIntent getPendingIntent(PushInfo pushInfo) {
		Intent intent = null;
		if("wallet".equals(pushInfo.type)){
			intent = new Intent();
			intent.setClass(context, MyPocketWalletActivity.class);
		}else if("msg".equals(pushInfo.type)){
			intent = new Intent();
			intent.setClass(context, MessageCenterActivity.class);
		}else if("order".equals(pushInfo.type)){
			intent = new Intent();
			intent.setClass(context, OrderDetailsActivity.class);
			intent.putExtra("oid", pushInfo.id);
		}
		
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent pendingIntent = PendingIntent
				.getActivity(context, 0, intent, 0);
		return pendingIntent;
	}
}
