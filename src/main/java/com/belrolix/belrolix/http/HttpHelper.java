/*
 * Sends form POST requests to the app server through one shared xUtils client and passes the raw
 * response text to the caller's success listener. The postData variants add the app version. The
 * token variants also add token and uid from shared preferences. All of them then reach
 * postDataNoVersion, which adds app_type and sends the request. A response whose result is 1002
 * clears the stored login and, only once per flag and only with an Activity context, shows a
 * dialog that leads to the login screen.
 */
package com.belrolix.belrolix.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.belrolix.belrolix.BaseApplication;
import com.belrolix.belrolix.activity.LoginActivity;
import com.belrolix.belrolix.utils.SharedPreferencesUtils;
import com.belrolix.belrolix.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {
	/**
	 * One client instance is shared by every request sent from this class.
	 */
	private static HttpUtils client = new HttpUtils();
	// 服务器地址: 系统属性 belrolix.url 可指向本机的后台
	public static final String URL = System.getProperty("belrolix.url", "http://www.pocketauto.example/");

	public static final int ONE_PAGE = 20;

	public OnSuccessListener onSuccessListener;
	public OnFailureListener onFailureListener;

	/**
	 * Adds version to the caller's RequestParams in place, so reusing the same object for another
	 * call sends version twice. With no Context passed, a 1002 response clears nothing and shows
	 * no dialog.
	 */
	public static void postData(String path, RequestParams body, OnSuccessListener onSuccessListener,
			OnFailureListener onFailureListener) {

		body.addBodyParameter("version", BaseApplication.getVersionName());
		postDataNoVersion(path, body, onSuccessListener, onFailureListener, null, null);
	}

	public static void postData(String path, RequestParams body, OnSuccessListener onSuccessListener,
			OnFailureListener onFailureListener, Dialog dialog) {

		body.addBodyParameter("version", BaseApplication.getVersionName());
		postDataNoVersion(path, body, onSuccessListener, onFailureListener, dialog, null);
	}

	public static void postDataWithTokenUid(String path, RequestParams body, OnSuccessListener onSuccessListener,
			OnFailureListener onFailureListener, Context context) {

		body.addBodyParameter("version", BaseApplication.getVersionName());
		// A missing token or uid is sent as an empty string rather than left out.
		body.addBodyParameter("token", SharedPreferencesUtils.getString(UIUtils.getContext(), "token", ""));
		body.addBodyParameter("uid", SharedPreferencesUtils.getString(UIUtils.getContext(), "uid", ""));
		postDataNoVersion(path, body, onSuccessListener, onFailureListener, null, context);
	}

	public static void postDataWithTokenUid(String path, RequestParams body, OnSuccessListener onSuccessListener,
			OnFailureListener onFailureListener, Dialog dialog, Context context) {

		body.addBodyParameter("version", BaseApplication.getVersionName());
		body.addBodyParameter("token", SharedPreferencesUtils.getString(UIUtils.getContext(), "token", ""));
		body.addBodyParameter("uid", SharedPreferencesUtils.getString(UIUtils.getContext(), "uid", ""));
		Log.i("token&uid","uid="+SharedPreferencesUtils.getString(UIUtils.getContext(), "uid", ""));
		postDataNoVersion(path, body, onSuccessListener, onFailureListener, dialog, context);
	}

	/**
	 * 提交post请求
	 * 
	 * @param path
	 * @param body
	 * @param onSuccessListener
	 */
	public static void postDataNoVersion(String path, RequestParams body, final OnSuccessListener onSuccessListener,
			final OnFailureListener onFailureListener, final Dialog dialog, final Context context) {

		// The path is appended as is, so it should not start with a slash when the base ends with
		// one, as the default does.
		String url = URL + path;
		// app_type is added on every request, whichever entry point was used.
		body.addBodyParameter("app_type", "2");
		client.send(HttpRequest.HttpMethod.POST, url, body, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				if (onFailureListener != null) {
					onFailureListener.onFailure();
				}
				// On failure the dialog is dismissed straight from the callback, after the failure
				// listener runs.
				if (dialog != null) {
					dialog.dismiss();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				try {
					JSONObject j = new JSONObject(json);
					// Example: a body of {"result":1002} takes this branch, while {"result":1} or
					// a body without result goes straight on to the success listener below.
					if (j.has("result") && j.getInt("result") == 1002) {// 需要重新登录
						if (dialog != null) {
							UIUtils.runOnUiThread(new Runnable() {
								public void run() {
									dialog.dismiss();
								}
							});
						}
						// 对话框要显示在界面上;没有界面(推送接收器、postData)时留给下一个界面的请求提示
						if (!BaseApplication.isLoginAgainFlag && context instanceof Activity) {
							// Set before the dialog is shown so that further 1002 responses do not
							// stack more dialogs; nothing in this class clears it again.
							BaseApplication.isLoginAgainFlag = true;
							// 清除本地数据,提示重新登录
							SharedPreferencesUtils.clearSharedPreferences(UIUtils.getContext());
							BaseApplication.getApplication().mMyNum = 0;
							BaseApplication.getApplication().mSysNum = 0;
							showLoginAgainDialog(context);
						}
					}
				} catch (JSONException e) {
					// A body that is not JSON is only logged, and the raw text is still passed to
					// the success listener.
					e.printStackTrace();
				}

				// A 1002 response also reaches the listener after the session is cleared. The
				// dialog is dismissed here only when a success listener was given.
				if (onSuccessListener != null) {
					if (dialog != null) {
						UIUtils.runOnUiThread(new Runnable() {
							public void run() {
								dialog.dismiss();
							}
						});
					}
					onSuccessListener.processData(responseInfo.result);
				}

			}
		});
	}

	static void showLoginAgainDialog(Context context) {
		// The builder needs an Activity context to show a window, which is why the caller checks
		// for one first.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("您的账号已在其他设备中登录,请重新登录");
		builder.setNegativeButton("重新登录", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Started from the application context, so NEW_TASK is required.
				Intent intent = new Intent(UIUtils.getContext(), LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				UIUtils.getContext().startActivity(intent);
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(true);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 设置请求成功监听事件
	 * 
	 * @param onSuccessListener
	 */
	public void setOnSuccessListener(OnSuccessListener onSuccessListener) {
		this.onSuccessListener = onSuccessListener;
	}

	/**
	 * 设置请求失败监听事件
	 * 
	 * @param onFailureListener
	 */
	public void setOnFailureListener(OnFailureListener onFailureListener) {
		this.onFailureListener = onFailureListener;
	}

	/**
	 * 请求成功的接口
	 * 
	 */
	public interface OnSuccessListener {

		public void processData(String result);
	}

	public interface OnFailureListener {
		public void onFailure();
	}
}
