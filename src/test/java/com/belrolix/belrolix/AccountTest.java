/*
 * Robolectric tests that walk through the account screens end to end. Each test starts an
 * activity, types and clicks through TestApp's helpers, then checks toasts, dialogs, the next
 * launched intent, the app's preferences, and what the server answers to direct posts. settle()
 * must run after any action whose result comes back over the network or through posted messages,
 * before that result is asserted. Robolectric records launched activities without opening them, so
 * a test takes the intent from next() and starts the following screen itself. The static
 * BaseApplication.isLoginAgainFlag is set at the start of the tests that check it.
 */
package com.belrolix.belrolix;

import static com.belrolix.belrolix.TestApp.click;
import static com.belrolix.belrolix.TestApp.settle;
import static com.belrolix.belrolix.TestApp.start;
import static com.belrolix.belrolix.TestApp.text;
import static com.belrolix.belrolix.TestApp.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.belrolix.belrolix.activity.BindingPhoneActivity;
import com.belrolix.belrolix.activity.ChangeMobileActivity;
import com.belrolix.belrolix.activity.ChangeNicknameActivity;
import com.belrolix.belrolix.activity.ChangePasswordActivity;
import com.belrolix.belrolix.activity.ChooseCityActivity;
import com.belrolix.belrolix.activity.FeedbackActivity;
import com.belrolix.belrolix.activity.HomeActivity;
import com.belrolix.belrolix.activity.LoginActivity;
import com.belrolix.belrolix.activity.MallOrderActivity;
import com.belrolix.belrolix.activity.PersonActivity;
import com.belrolix.belrolix.activity.RegisterActivity;
import com.belrolix.belrolix.activity.ResetPasswordActivity;
import com.belrolix.belrolix.activity.SystemSettingActivity;
import com.belrolix.belrolix.activity.UserAgreementActivity;
import com.belrolix.belrolix.utils.Md5Utils;
import com.belrolix.belrolix.utils.SharedPreferencesUtils;
import com.belrolix.belrolix.utils.UIUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** 账号与个人资料: 注册、登录、第三方登录、绑定手机、找回/修改密码、重新登录、资料修改、设置、反馈、分享 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@BeforeClass
	public static void server() {
		TestApp.server();
	}

	@After
	public void signOut() {
		// Resets both third-party identities a test may have set with setSignedInIdentity, so none
		// carries into the next test.
		UMServiceFactory.setSignedInIdentity(SHARE_MEDIA.WEIXIN, null, null);
		UMServiceFactory.setSignedInIdentity(SHARE_MEDIA.QQ, null, null);
	}

	// 在别处登录后, 本机的请求得到 1002: 清空本地数据, 提示重新登录
	@Test
	public void logInAgainAfterLoginElsewhere() {
		// Starts from false; the last assertion checks that it is false again after the new login.
		BaseApplication.isLoginAgainFlag = false;
		String mobile = TestApp.login();
		// Logs the same account in directly at the server, so the session the app stored from
		// TestApp.login() is the older one when the profile page makes its request.
		TestApp.post("app/login", "mobile", mobile, "password", Md5Utils.encode(TestApp.PASSWORD));
		Activity person = start(PersonActivity.class, null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的账号已在其他设备中登录,请重新登录", shadowOf(dialog).getMessage().toString());
		// Local login data is already gone while the dialog is showing, before any button is
		// pressed.
		assertFalse(isLogin());
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(LoginActivity.class.getName(), next(person).getComponent().getClassName());
		TestApp.login(mobile);
		assertTrue(isLogin());
		assertFalse(BaseApplication.isLoginAgainFlag);
	}

	// 注册: 取短信验证码, 注册后自动登录, 新用户红包
	@Test
	public void registerWithSmsCode() {
		BaseApplication.isLoginAgainFlag = true;// 之前被挤下线过
		String mobile = newMobile();
		Activity a = start(RegisterActivity.class, null);
		type(a, R.id.et_phonenumber, mobile);
		click(a, R.id.tv_get_verification_code);
		settle();
		assertEquals("验证码已经成功发送", ShadowToast.getTextOfLatestToast());
		// Once the code request settles, the button shows the countdown instead of its label.
		assertEquals("59秒后可重新发送", text(a, R.id.tv_get_verification_code));
		type(a, R.id.et_enter_password, "abc123");
		focus(a, R.id.et_enter_verification);
		// Types the code the server last issued for this mobile, as the SMS would carry it.
		type(a, R.id.et_enter_verification, TestApp.server().lastCode(mobile));
		click(a, R.id.bt_register);
		settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("恭喜您获得10元红包", shadowOf(dialog).getMessage().toString());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
		assertTrue(isLogin());
		assertEquals(mobile, pref("mobile"));
		assertFalse(BaseApplication.isLoginAgainFlag);
		// A result of 0 from a direct login with the MD5 of the typed password shows the account
		// was created with that password.
		assertTrue(TestApp.post("app/login", "mobile", mobile, "password", Md5Utils.encode("abc123"))
				.contains("\"result\":0"));
	}

	@Test
	public void registerChecksEmptyFields() {
		Activity a = start(RegisterActivity.class, null);
		// No settle is needed because both messages are asserted right after the click, so they
		// come from checks made before any request. The mobile is checked before the code.
		click(a, R.id.bt_register);
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_phonenumber, "13700000001");
		type(a, R.id.et_enter_password, "abc123");
		click(a, R.id.bt_register);
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	// 用户协议
	@Test
	public void readAgreement() {
		Activity reg = start(RegisterActivity.class, null);
		click(reg, R.id.tv_termsofservice);
		// Robolectric only records the intent, so the agreement page is started from it by hand.
		Activity a = start(UserAgreementActivity.class, next(reg));
		assertEquals("用户协议", text(a, R.id.tv_title));
		assertEquals("口袋汽车用户协议", text(a, R.id.tv_subject));
		assertTrue(text(a, R.id.tv_agreement).startsWith("一、用户在注册口袋汽车账号时"));
	}

	// 手机号 + 密码登录
	@Test
	public void logIn() {
		String mobile = TestApp.newUser();
		Activity a = start(LoginActivity.class, null);
		type(a, R.id.et_phonenumber, mobile);
		click(a, R.id.bt_login);
		// The empty-password message is asserted without settle, so it comes from a local check.
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_password, TestApp.PASSWORD);
		click(a, R.id.bt_login);
		settle();
		assertTrue(a.isFinishing());
		assertTrue(isLogin());
		assertEquals(mobile, pref("mobile"));
		// The default nickname ends with the mobile's last four digits: for 15123456789,
		// substring(7) gives 6789.
		assertEquals("口袋用户" + mobile.substring(7), pref("nickname"));
		assertFalse(pref("token").isEmpty());
	}

	// 微信登录(已绑定手机号的微信账号)
	@Test
	public void logInWithWeChat() {
		String mobile = newMobile();
		String openid = "wx" + mobile;
		// Registers an account bound to this openid directly at the server, using third_type 2,
		// the value paired with WeChat in this class.
		TestApp.post("app/register/mobilecode", "mobile", mobile);
		TestApp.post("app/register/third", "mobile", mobile, "code", TestApp.server().lastCode(mobile),
				"password", Md5Utils.encode(TestApp.PASSWORD), "third_type", "2", "third_uid", openid);
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("nickname", "微信车主");
		info.put("openid", openid);
		info.put("headimgurl", TestApp.server().getUrl() + "img/wx.png");
		// The openid here is the same third_uid registered above, and the login ends with that
		// account's mobile in preferences.
		UMServiceFactory.setSignedInIdentity(SHARE_MEDIA.WEIXIN, new Bundle(), info);
		Activity a = start(LoginActivity.class, null);
		click(a, R.id.iv_weixin);
		settle();
		assertTrue(a.isFinishing());
		assertTrue(isLogin());
		assertEquals(mobile, pref("mobile"));
	}

	// QQ 登录: 未绑定手机号的 QQ 账号转到绑定手机号
	@Test
	public void logInWithQqReachesBinding() {
		// Setting is_open_qq to 1 makes the QQ row visible, which is asserted below.
		BaseApplication.getApplication().is_open_qq = 1; // 由 app/geturl 配置
		Bundle auth = new Bundle();
		// An openid built from nanoTime has not been registered, so the login goes to binding
		// instead of signing in.
		auth.putString("openid", "qq" + System.nanoTime());
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("screen_name", "QQ车主");
		info.put("profile_image_url", TestApp.server().getUrl() + "img/qq.png");
		UMServiceFactory.setSignedInIdentity(SHARE_MEDIA.QQ, auth, info);
		Activity a = start(LoginActivity.class, null);
		assertTrue(a.findViewById(R.id.rl_qq_login).isShown());
		click(a, R.id.iv_qq);
		settle();
		Intent next = next(a);
		assertEquals(BindingPhoneActivity.class.getName(), next.getComponent().getClassName());
		// QQ is passed on as third_type 1, against 2 for WeChat elsewhere in this class.
		assertEquals("1", next.getStringExtra("third_type"));
		assertEquals(auth.getString("openid"), next.getStringExtra("third_uid"));
		assertEquals("QQ车主", next.getStringExtra("third_nickname"));
		assertFalse(isLogin());
	}

	// 第三方账号绑定手机号, 然后登录
	@Test
	public void bindMobile() {
		String mobile = newMobile();
		// Gives the binding page the same extras the QQ test shows the login page sending.
		Intent intent = new Intent().putExtra("third_type", "2").putExtra("third_uid", "wx" + mobile)
				.putExtra("third_nickname", "微信车主").putExtra("third_avatar", "");
		Activity a = start(BindingPhoneActivity.class, intent);
		assertEquals("绑定手机号", text(a, R.id.tv_title));
		type(a, R.id.et_phonenumber, mobile);
		click(a, R.id.tv_get_verification_code);
		settle();
		assertEquals("验证码已经成功发送", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_enter_password, TestApp.PASSWORD);
		focus(a, R.id.et_enter_verification);
		type(a, R.id.et_enter_verification, TestApp.server().lastCode(mobile));
		click(a, R.id.bt_binding);
		settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("恭喜您获得10元红包", shadowOf(dialog).getMessage().toString());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
		assertTrue(isLogin());
		// The nickname comes from the third_nickname extra, not from the default built from the
		// mobile.
		assertEquals("微信车主", pref("nickname"));
		assertEquals(mobile, pref("mobile"));
	}

	// 忘记密码: 短信验证码重设密码
	@Test
	public void resetPassword() {
		String mobile = TestApp.newUser();
		Activity login = start(LoginActivity.class, null);
		click(login, R.id.tv_resetpassword);
		Activity a = start(ResetPasswordActivity.class, next(login));
		type(a, R.id.et_phonenumber, mobile);
		click(a, R.id.tv_get_verification_code);
		settle();
		type(a, R.id.et_enter_verification, TestApp.server().lastCode(mobile));
		type(a, R.id.et_enter_password, "654321");
		click(a, R.id.bt_reset);
		settle();
		assertEquals("密码重置成功,请重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// The direct login with the new password succeeds, so the server stored the reset.
		assertTrue(TestApp.post("app/login", "mobile", mobile, "password", Md5Utils.encode("654321"))
				.contains("\"result\":0"));
	}

	// 修改密码 (先试一次两次新密码不一致)
	@Test
	public void changePassword() {
		String mobile = TestApp.login();
		Activity a = start(ChangePasswordActivity.class, null);
		type(a, R.id.et_old_password, TestApp.PASSWORD);
		type(a, R.id.et_new_password, "888888");
		type(a, R.id.et_confirm_password, "888889");
		click(a, R.id.bt_change);
		// The mismatch is caught locally, before any request.
		assertEquals("新密码不一致", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_confirm_password, "888888");
		click(a, R.id.bt_change);
		settle();
		assertEquals("密码修改成功,请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
		// A successful change also logs the app out and empties the stored token, while the server
		// accepts the new password.
		assertFalse(isLogin());
		assertTrue(pref("token").isEmpty());
		assertTrue(TestApp.post("app/login", "mobile", mobile, "password", Md5Utils.encode("888888"))
				.contains("\"result\":0"));
	}

	// 退出登录
	@Test
	public void logOut() {
		TestApp.login();
		// uid and token are read before logging out, because logout empties them in preferences.
		String uid = pref("uid");
		String token = pref("token");
		Activity a = start(PersonActivity.class, null);
		click(a, R.id.bt_logout);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		// The page finishes as soon as the dialog button is pressed, before the logout request
		// settles.
		assertTrue(a.isFinishing());
		settle();
		assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
		assertFalse(isLogin());
		assertTrue(pref("uid").isEmpty());
		// The old token now gets 1002 from the server, the same code as in the login-elsewhere
		// case.
		assertTrue(TestApp.post("app/account", "uid", uid, "token", token).contains("\"result\":1002"));
	}

	// 个人资料
	@Test
	public void viewProfile() {
		String mobile = TestApp.login();
		String[] auth = { "uid", pref("uid"), "token", pref("token") };
		// Gender and location are set straight at the server, so the page must show what it loads
		// rather than anything it edited itself.
		TestApp.post("app/account/editgender", auth[0], auth[1], auth[2], auth[3], "gender", "2");
		TestApp.post("app/account/editlocation", auth[0], auth[1], auth[2], auth[3], "province_id", "11",
				"city_id", "1101", "area_id", "110105");
		Activity a = start(PersonActivity.class, null);
		assertEquals("口袋用户" + mobile.substring(7), text(a, R.id.tv_nickname));
		assertEquals("女", text(a, R.id.tv_sex));
		// A birthday that was never set shows as an empty string.
		assertEquals("", text(a, R.id.tv_birthday));
		assertEquals("北京市-朝阳区", text(a, R.id.tv_location));
		assertEquals(mobile, text(a, R.id.tv_phone));
	}

	// 换头像: 从相册选图 → 裁剪 → 上传
	@Test
	public void changeAvatar() throws Exception {
		TestApp.login();
		Activity a = start(PersonActivity.class, null);
		click(a, R.id.iv_user);
		// Item 1 of the avatar dialog is the album choice; the ACTION_PICK check below confirms
		// it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		settle();
		Intent pick = next(a);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returns a picked image URI, which leads the page to start the crop intent.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = next(a);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// 裁剪程序把图片写进 EXTRA_OUTPUT 所指的媒体库文件
		Cursor c = a.getContentResolver().query(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		c.moveToFirst();
		File file = new File(c.getString(0));
		c.close();
		// These exact bytes are compared at the end with what the avatar URL serves.
		byte[] jpeg = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9 };
		// The parent directory is created first so the write below has somewhere to go.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), jpeg);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
		settle();
		assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
		String avatar = pref("avatar_big");
		assertTrue(avatar.contains("upload/avatar_"));
		// Reading back the stored avatar URL and comparing bytes shows the upload sent the cropped
		// file's content.
		assertArrayEquals(jpeg, new URL(avatar).openStream().readAllBytes());
	}

	// 改昵称
	@Test
	public void changeNickname() {
		TestApp.login();
		Activity a = start(PersonActivity.class, null);
		click(a, R.id.rl_nickname);
		Intent req = next(a);
		// A copy of the request intent starts the nickname page. Its result intent is later handed
		// back to the profile page through receiveResult, as on a real return.
		Activity n = start(ChangeNicknameActivity.class, new Intent(req));
		type(n, R.id.et_nickname, "老司机");
		click(n, R.id.bt_confirm);
		settle();
		assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(n.isFinishing());
		shadowOf(a).receiveResult(req, 0, shadowOf(n).getResultIntent());
		assertEquals("老司机", text(a, R.id.tv_nickname));
		// account() asks the server, so this confirms the nickname was saved there as well.
		assertTrue(account().contains("\"nickname\":\"老司机\""));
	}

	// 性别
	@Test
	public void setGender() {
		TestApp.login();
		Activity a = start(PersonActivity.class, null);
		click(a, R.id.rl_sex);
		// Item 1 appears as 女 on screen and is stored as gender 2 on the server.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		settle();
		assertEquals("性别修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("女", text(a, R.id.tv_sex));
		assertTrue(account().contains("\"gender\":2"));
	}

	// 生日
	@Test
	public void setBirthday() {
		TestApp.login();
		// DatePicker months count from 0, so month 4 is shown and saved as 05.
		Activity a = pickDate(R.id.rl_birthday, 1990, 4, 6);
		assertEquals("1990-05-06", text(a, R.id.tv_birthday));
		assertTrue(account().contains("\"birthday\":\"1990-05-06\""));
	}

	// 驾龄(开始驾驶的日期)
	@Test
	public void setDrivingDate() {
		TestApp.login();
		// Month 8 is September. This date is kept in preferences under driverday.
		Activity a = pickDate(R.id.rl_driving_years, 2010, 8, 1);
		assertEquals("2010-09-01", text(a, R.id.tv_driving_years));
		assertEquals("2010-09-01", pref("driverday"));
	}

	// 所在地: 省 → 市 → 区
	@Test
	public void setLocation() {
		TestApp.login();
		Activity a = start(PersonActivity.class, null);
		click(a, R.id.rl_location);
		Intent req = next(a);
		Activity c = start(ChooseCityActivity.class, new Intent(req));
		// The loop picks province, city and county, then picks a province again and fills city and
		// county once more. items holds the list index clicked at each step.
		int[] buttons = { R.id.btn_province, R.id.btn_city, R.id.btn_county, R.id.btn_province, R.id.btn_city,
				R.id.btn_county };
		int[] items = { 1, 0, 0, 0, 0, 1 };
		for (int i = 0; i < 6; i++) {
			click(c, buttons[i]);
			// Lets pending work finish before the latest dialog is read.
			settle();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(items[i]);
			if (i == 3) {// 换了省份: 之前选的市和区不再留着
				assertEquals("请点击选择", text(c, R.id.btn_city));
				assertEquals("请点击选择", text(c, R.id.btn_county));
			}
		}
		click(c, R.id.bt_right);
		settle();
		assertTrue(c.isFinishing());
		shadowOf(a).receiveResult(req, 0, shadowOf(c).getResultIntent());
		assertEquals("浙江省 杭州市 西湖区", text(a, R.id.tv_location));
		// The saved area id must be the county picked last, not one from the first province.
		assertEquals("330106", pref("area_id"));
		assertTrue(account().contains("\"area_name\":\"西湖区\""));
	}

	// 更换手机号
	@Test
	public void changeMobile() {
		String mobile = TestApp.login();
		Activity a = start(PersonActivity.class, null);
		click(a, R.id.rl_phone);
		Activity m = start(ChangeMobileActivity.class, next(a));
		// The page shows the current mobile before anything is changed.
		assertEquals(mobile, text(m, R.id.tv_phonenumber));
		String newMobile = newMobile();
		type(m, R.id.et_new_mobile, newMobile);
		click(m, R.id.tv_get_verification_code);
		settle();
		assertEquals("验证码已经成功发送", ShadowToast.getTextOfLatestToast());
		// The code typed is the one issued for the new number, not the old one.
		type(m, R.id.et_enter_verification, TestApp.server().lastCode(newMobile));
		click(m, R.id.bt_change);
		settle();
		assertEquals("更换手机号成功", ShadowToast.getTextOfLatestToast());
		assertTrue(m.isFinishing());
		assertEquals(newMobile, pref("mobile"));
		// The account now logs in with the new mobile and the unchanged password.
		assertTrue(TestApp.post("app/login", "mobile", newMobile, "password", Md5Utils.encode(TestApp.PASSWORD))
				.contains("\"result\":0"));
	}

	// 我的口袋 → 设置 → 修改密码 / 意见反馈
	@Test
	public void openSettings() {
		TestApp.login();
		HomeActivity home = start(HomeActivity.class, null);
		click(home, R.id.rl_navigation_mypocket);
		// Runs the pending fragment switch so the my-pocket views exist before they are clicked.
		home.getSupportFragmentManager().executePendingTransactions();
		// 账户数据还没返回就点订单入口
		click(home, R.id.ll_all);
		// The order page opens even though the account request has not settled yet.
		assertEquals(MallOrderActivity.class.getName(), next(home).getComponent().getClassName());
		settle();
		click(home, R.id.rl_setting);
		Intent next = next(home);
		assertEquals(SystemSettingActivity.class.getName(), next.getComponent().getClassName());
		Activity a = start(SystemSettingActivity.class, next);
		click(a, R.id.rl_change_password);
		assertEquals(ChangePasswordActivity.class.getName(), next(a).getComponent().getClassName());
		click(a, R.id.rl_feedback);
		assertEquals(FeedbackActivity.class.getName(), next(a).getComponent().getClassName());
	}

	// 意见反馈 (先试一次空内容)
	@Test
	public void sendFeedback() {
		TestApp.login();
		Activity a = start(FeedbackActivity.class, null);
		// A whitespace-only entry counts as empty.
		type(a, R.id.et_feedback, "   ");
		click(a, R.id.bt_right);
		assertEquals("您的意见不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		type(a, R.id.et_feedback, "希望增加夜间洗车门店");
		type(a, R.id.et_email, "me@example.com");
		click(a, R.id.bt_right);
		settle();
		assertEquals("谢谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	// 分享口袋汽车: 用首页取到的分享信息
	@Test
	public void shareApp() {
		start(HomeActivity.class, null);
		Activity a = start(SystemSettingActivity.class, null);
		click(a, R.id.rl_share);
		Intent chooser = next(a);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The actual send intent is carried inside the chooser under EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("口袋汽车", send.getStringExtra(Intent.EXTRA_SUBJECT));
		String txt = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(txt.startsWith("洗车、保养、轮胎"));
		assertTrue(txt.endsWith(TestApp.server().getUrl() + "page/share.html"));
	}

	// ---------- helpers ----------

	/** 点对话框的按钮 (按钮的回调经主线程的消息送达) */
	static void press(AlertDialog dialog, int which) {
		// getButton only returns a button once the dialog has been shown, which the click that
		// opened it has done.
		dialog.getButton(which).performClick();
		settle();
	}

	/** 用户点进输入框 */
	static void focus(Activity a, int id) {
		View v = a.findViewById(id);
		// Both the view's focus and the shadow activity's current focus are set, so code that asks
		// either one sees the field as focused.
		v.requestFocus();
		shadowOf(a).setCurrentFocus(v);
	}

	/** 在个人资料页点开日期行, 选定日期后按确定 */
	static Activity pickDate(int row, int year, int month, int day) {
		Activity a = start(PersonActivity.class, null);
		click(a, row);
		// Takes the latest dialog as the date picker the row opened. updateDate expects a month
		// counted from 0.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		return a;
	}

	/** 后台替身上的账户资料 (app/account) */
	static String account() {
		// The reply is compared as text, so callers check fields with contains.
		return TestApp.post("app/account", "uid", pref("uid"), "token", pref("token"));
	}

	static String newMobile() {
		// An 11-digit number starting with 15: a remainder of 123456789 gives 15123456789. The
		// number changes from call to call, so registrations rarely reuse a mobile.
		return String.valueOf(15000000000L + System.nanoTime() % 1000000000L);
	}

	static Intent next(Activity a) {
		// getNextStartedActivity removes the intent it returns, so each call sees the following
		// launch; it gives null when none is left.
		return shadowOf(a).getNextStartedActivity();
	}

	static String pref(String key) {
		// Returns an empty string for a missing key, so isEmpty() means the value is not stored.
		return SharedPreferencesUtils.getString(UIUtils.getContext(), key, "");
	}

	static boolean isLogin() {
		// Returns false when the flag was never written.
		return SharedPreferencesUtils.getBoolean(UIUtils.getContext(), "isLogin", false);
	}
}
