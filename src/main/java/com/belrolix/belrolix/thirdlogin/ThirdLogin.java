/*
 * Logs a user in with a third-party account by posting the account's type, id, nickname and avatar
 * to "app/login" and routing on the reply. An unbound account goes to BindingPhoneActivity with
 * the same four values. A successful login stores the token, member, optional default car, unread
 * count and login flags, then registers the push client id. It ends in completeLogin, either
 * directly or after a red-packet dialog. Any other reply shows the server's error message.
 */
package com.belrolix.belrolix.thirdlogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.belrolix.belrolix.BaseApplication;
import com.belrolix.belrolix.R;
import com.belrolix.belrolix.activity.BindingPhoneActivity;
import com.belrolix.belrolix.domain.LoginInfo;
import com.belrolix.belrolix.domain.ResultInfo;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.SharedPreferencesUtils;
import com.belrolix.belrolix.utils.UIUtils;
import com.belrolix.belrolix.utils.UserInfoUtils;
import com.lidroid.xutils.http.RequestParams;

/**
 * 第三方登录(QQ "1", 微信 "2"): 未绑定手机号的账号转到绑定手机号页面
 */
public class ThirdLogin {

	private static final String TAG = "ThirdLogin";

	/**
	 * redpaper is not sent to the server; it only decides whether the reward dialog appears.
	 */
	public void toThirdLogin(final Activity activity, final String thirdType,
			final String nickname, final String thirdUid,
			final String avatarUrl, final String redpaper) {
		// The dialog is handed to HttpHelper together with the request.
		Dialog loadingDialog = UIUtils.createLoadingDialog(activity, R.string.login);
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("third_type", thirdType);
		params.addBodyParameter("third_uid", thirdUid);
		params.addBodyParameter("third_nickname", nickname);
		params.addBodyParameter("third_avatar", avatarUrl);
		HttpHelper.postData("app/login", params,
				new HttpHelper.OnSuccessListener() {

					@Override
					public void processData(String data) {
						Log.i(TAG, data);
						LoginInfo loginInfo = GsonTools.changeGsonToBean(data,
								LoginInfo.class);
						// nofound is checked before result, so an unbound account goes to binding
						// even when result is 0.
						if (loginInfo.nofound != 0) {
							// 还没有绑定手机号,去绑定
							Intent intent = new Intent(activity,
									BindingPhoneActivity.class);
							// The extra keys use the same names as the request fields.
							intent.putExtra("third_type", thirdType);
							intent.putExtra("third_uid", thirdUid);
							intent.putExtra("third_nickname", nickname);
							intent.putExtra("third_avatar", avatarUrl);
							activity.startActivity(intent);
						} else if (loginInfo.result == 0) {
							// 保存token
							SharedPreferencesUtils.saveString(activity,
									"token", loginInfo.token);
							// 保存用户信息
							UserInfoUtils.saveUserInfo(loginInfo.member);
							if (loginInfo.auto != null) {
								// 缓存默认车辆详情信息
								UserInfoUtils.saveDefaultAutoInfo(loginInfo.auto);
							}
							// 未读消息数赋值
							BaseApplication.getApplication().mMyNum = loginInfo.member.newpm;
							// 保存登陆标识
							SharedPreferencesUtils.saveBoolean(
									UIUtils.getContext(), "isLogin", true);
							// 设置不需要登录
							BaseApplication.isLoginAgainFlag = false;
							// This runs only after the token and member have been saved.
							bindingCID(activity);
							// An empty value or "0" means no reward. For example, "5" shows
							// "恭喜您获得5元红包" before finishing.
							if (!TextUtils.isEmpty(redpaper) && !redpaper.equals("0")) {
								// 登录页和绑定页收到广播就关闭,所以红包对话框点完成后再发广播
								showRedpaperDialog(activity, redpaper);
							} else {
								completeLogin(activity);
							}
						} else {
							Toast.makeText(activity, loginInfo.errmsg,
									Toast.LENGTH_SHORT).show();
						}
					}
				}, null, loadingDialog);
	}

	/**
	 * 通知登录页、绑定页等关闭,并关闭当前页面
	 */
	private void completeLogin(Activity activity) {
		Intent finishIntent = new Intent();
		// Receivers registered for the action "completeLogin" get this broadcast, and then the
		// calling activity finishes.
		finishIntent.setAction("completeLogin");
		activity.sendBroadcast(finishIntent);
		activity.finish();
	}

	private void showRedpaperDialog(final Activity activity, String redpaper) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("恭喜您获得" + redpaper + "元红包");
		builder.setPositiveButton("完成", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				completeLogin(activity);
			}
		});
		// The dialog is not cancelable, so the back key cannot close it and completeLogin runs
		// only from the button.
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * 绑定CID到服务端，用来推送消息
	 */
	private void bindingCID(Activity activity) {
		// Nothing is sent until a push client id exists. The id is read again for the request.
		if (!TextUtils.isEmpty(PushManager.getInstance().getClientid(activity))) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("cid", PushManager.getInstance()
					.getClientid(activity));
			HttpHelper.postDataWithTokenUid("app/account/igetuicid", params,
					new HttpHelper.OnSuccessListener() {

						@Override
						public void processData(String data) {
							ResultInfo resultInfo = GsonTools.changeGsonToBean(
									data, ResultInfo.class);
							// The result is only logged, and the login goes ahead whatever it
							// says.
							Log.i(TAG, "CID绑定结果" + resultInfo.result);
						}
					}, null, activity);
		}
	}
}
