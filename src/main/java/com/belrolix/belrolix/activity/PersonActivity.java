/*
 * Shows the user's profile and sends each edit to the server. On start, fillData fills the views
 * from values cached in SharedPreferences. onResume then fetches the account, saves it back to
 * those preferences and calls fillData again. Gender, birthday and driving date are chosen in
 * dialogs, posted right away, and on a result of 0 written both to preferences and to their text
 * view. Nickname, city and phone are edited in other activities, and their answers come back
 * through onActivityResult. The avatar goes from an ImageUtils camera or gallery pick, to a crop,
 * to uploadImage, and then the account is fetched again.
 */
package com.belrolix.belrolix.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.AccountInfo;
import com.belrolix.belrolix.domain.RegisterResultInfo;
import com.belrolix.belrolix.domain.UserInfo;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.ImageUtils;
import com.belrolix.belrolix.utils.SharedPreferencesUtils;
import com.belrolix.belrolix.utils.UIUtils;
import com.belrolix.belrolix.utils.UserInfoUtils;
import com.belrolix.belrolix.view.MyDatePickerDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Calendar;

public class PersonActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for ChangeNicknameActivity; onActivityResult reads the new name from its
	 * "user_nickname" extra.
	 */
	private static final int CHANGE_NICKNAME_CODE = 0;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.iv_user)
	private ImageView iv_user;
	@ViewInject(R.id.rl_nickname)
	private RelativeLayout rl_nickname;
	@ViewInject(R.id.rl_sex)
	private RelativeLayout rl_sex;
	@ViewInject(R.id.rl_birthday)
	private RelativeLayout rl_birthday;
	@ViewInject(R.id.rl_driving_years)
	private RelativeLayout rl_driving_years;
	@ViewInject(R.id.rl_location)
	private RelativeLayout rl_location;
	@ViewInject(R.id.rl_phone)
	private RelativeLayout rl_phone;
	@ViewInject(R.id.bt_logout)
	private Button bt_logout;
	@ViewInject(R.id.tv_sex)
	private TextView tv_sex;
	@ViewInject(R.id.tv_driving_years)
	private TextView tv_driving_years;
	@ViewInject(R.id.tv_birthday)
	private TextView tv_birthday;
	@ViewInject(R.id.tv_location)
	private TextView tv_location;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.tv_nickname)
	private TextView tv_nickname;
	@ViewInject(R.id.rl_person_background)
	private RelativeLayout rl_person_background;
	
	@ViewInject(R.id.iv_person_background)
	private ImageView iv_person_background;
	/**
	 * Dialog labels ordered so that list index = stored gender code - 1 (index 0 is code 1, index
	 * 1 is code 2); the gender dialog and its success handler both rely on this mapping.
	 */
	private String[] sexArray = new String[]{"男","女"};
	
	private int mScreenWidth;

	private int mScreenHeight;

	private AccountInfo accountInfo;

	/**
	 * Copied from accountInfo.edit by fillData and forwarded to ChangeNicknameActivity; it keeps
	 * its default 0 until the first account response has been parsed.
	 */
	private int isEditable;

	/**
	 * Copied from accountInfo.edit_day alongside isEditable and forwarded to the nickname screen
	 * as "editDay"; null until the account response arrives.
	 */
	private String editDay;

	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int GALLERY_REQUEST_CODE = 2;
	private static final int CROP_REQUEST_CODE = 3;
	/**
	 * Request code for ChooseCityActivity, whose result carries a three-element location array.
	 */
	private static final int CHOOSE_CITY_REQUEST_CODE = 4;
	private static final int BACKGROUND_CAMERA_REQUEST_CODE = 5;
	private static final int BACKGROUND_GALLERY_REQUEST_CODE = 6;
	private static final int BACKGROUND_CROP_REQUEST_CODE = 7;
	/**
	 * Request code for ChangeMobileActivity; onActivityResult has no branch for it, so the phone
	 * text is refreshed by the account request in onResume.
	 */
	private static final int CHANGE_MOBILE_REQUEST_CODE = 8;
	@Override
	protected void initView() {
		setContentView(R.layout.activity_person);
		ViewUtils.inject(this);
		// The header background is sized to the full display width and one third of its height,
		// e.g. a 1920 px tall display gives a 640 px header.
		DisplayMetrics homeDm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(homeDm);
		int height = homeDm.heightPixels;
		int width = homeDm.widthPixels;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, (int) (height / 3f));
		rl_person_background.setLayoutParams(layoutParams);
	}

	@Override
	protected void initData() {
		// Shows cached values at once, before any network reply; accountInfo is still null here,
		// so the edit flags are left unchanged.
		fillData();

		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, including after the nickname, city and phone
		// activities close, so the views pick up server-side changes.
		requestUserInfoData();
	}

	private void requestUserInfoData() {
		RequestParams params = new RequestParams();
		HttpHelper.postDataWithTokenUid("app/account", params,
				new HttpHelper.OnSuccessListener() {

					@Override
					public void processData(String resultData) {
						System.out.println("===============================" + resultData);
						Log.i("个人资料",resultData);
						// The parsed object is kept in the field before the result check, so that
						// fillData can read its edit flags.
						accountInfo = GsonTools.changeGsonToBean(resultData,
								AccountInfo.class);
						// A result of 0 means success: the member data and background URL are
						// saved to preferences first, because fillData reads only from preferences
						// and not from accountInfo's fields.
						if (accountInfo.result == 0) {
							UserInfoUtils.saveUserInfo(accountInfo.member);
							UserInfoUtils.saveBgImg(accountInfo.bg_img);
							fillData();
						} else {
							Toast.makeText(PersonActivity.this,
									accountInfo.errmsg + "错误码:"
											+ accountInfo.result,
									Toast.LENGTH_SHORT).show();
						}
					}
				}, null, this);
	}

	private void fillData() {
		// Every value below comes from SharedPreferences with an empty or 0 default, so a fresh
		// install shows blank fields and no images.
		String bgImg = SharedPreferencesUtils.getString(this, "bg_img", "");
		ImageLoader.getInstance().displayImage(bgImg, iv_person_background, UIUtils.getImageOptions());
		String userImg = SharedPreferencesUtils
				.getString(this, "avatar_big", "");
		ImageLoader.getInstance().displayImage(userImg, iv_user,
				UIUtils.getCircleImageOptions());
		String nickname = SharedPreferencesUtils.getString(this, "nickname",
				"");
		tv_nickname.setText(nickname);
		if (accountInfo != null) {
			isEditable = accountInfo.edit;
			editDay = accountInfo.edit_day;	
		}
		
		// Code 0 means no gender is set and shows nothing; any value other than 0, 1 or 2 leaves
		// the current text as it is.
		int gender = SharedPreferencesUtils.getInt(this, "gender", 0);
		switch (gender) {
		case 0:
			tv_sex.setText("");
			break;
		case 1:
			tv_sex.setText("男");
			break;
		case 2:
			tv_sex.setText("女");
			break;
		}

		String drivingYears = SharedPreferencesUtils.getString(this, "driverday", "");

		// The server uses "0000-00-00" for an unset date; it is shown as empty instead.
		if("0000-00-00".equals(drivingYears)){
			tv_driving_years.setText("");
		}else{
			tv_driving_years.setText(drivingYears);
		}

		String birthday = SharedPreferencesUtils.getString(this, "birthday", "");
		if("0000-00-00".equals(birthday)){
			tv_birthday.setText("");
		}else{
			tv_birthday.setText(birthday);
		}

		// Builds "province-city-county", dropping the city when it equals the province: province
		// "A", city "A", county "B" gives "A-B". With nothing cached, all three are "" and the
		// text becomes "-".
		StringBuffer sb = new StringBuffer();
		String province = SharedPreferencesUtils
				.getString(this, "province_name", "");
		String city = SharedPreferencesUtils.getString(this, "city_name", "");
		String county = SharedPreferencesUtils.getString(this, "area_name", "");
		sb.append(province);
		if (!province.equals(city)) {
			sb.append("-" + city);
		}
		sb.append("-" + county);
		tv_location.setText(sb.toString());
		sb.delete(0, sb.length());

		tv_phone.setText(SharedPreferencesUtils.getString(this, "mobile", ""));
	}

	@Override
	protected void initClick() {
		iv_back.setOnClickListener(this);
		iv_user.setOnClickListener(this);
		rl_nickname.setOnClickListener(this);
		rl_sex.setOnClickListener(this);
		rl_birthday.setOnClickListener(this);
		rl_driving_years.setOnClickListener(this);
		rl_location.setOnClickListener(this);
		rl_phone.setOnClickListener(this);
		bt_logout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Sends each click to its dialog or sub-activity according to the clicked view's id.
		switch (v.getId()) {
		case R.id.iv_person_background:
			showChangeBackgroudDialog();
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_user:
			showChangeUserHeadDialog();
			break;
		case R.id.rl_nickname:
			// The edit permission and day from the last account response go with the request, so
			// the nickname screen can decide whether a change is allowed.
			Intent intent = new Intent(this, ChangeNicknameActivity.class);
			intent.putExtra("isEditable", isEditable);
			intent.putExtra("editDay", editDay);
			startActivityForResult(intent, CHANGE_NICKNAME_CODE);
			break;
		case R.id.rl_sex://弹出对话框，选择性别
			showChangeSexDialog();
			break;
		case R.id.rl_birthday:
			showBirthdayDialog();
			break;
		case R.id.rl_location:
			Intent cityIntent = new Intent(this, ChooseCityActivity.class);
			startActivityForResult(cityIntent, CHOOSE_CITY_REQUEST_CODE);
			break;
		case R.id.rl_driving_years:
			showChangeDrivingYearsDialog();
			break;
		case R.id.rl_phone:
		    Intent mobileIntent = new Intent(this,ChangeMobileActivity.class);
		    startActivityForResult(mobileIntent, CHANGE_MOBILE_REQUEST_CODE);
			break;
		case R.id.bt_logout:
			showLogoutDialog();
			break;
		}
	}

	/**
	 * Item 0 starts the system camera and item 1 a gallery picker for any image type; their
	 * results return under the background request codes.
	 */
	private void showChangeBackgroudDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("修改背景");
		builder.setItems(new String[]{"拍照","从相册中选择一张图片"}, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(cameraIntent, BACKGROUND_CAMERA_REQUEST_CODE);
					break;
				case 1:
					Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
					galleryIntent.setType("image/*");
					startActivityForResult(galleryIntent, BACKGROUND_GALLERY_REQUEST_CODE);
					break;
				}
				dialog.dismiss();
			}
		});
		builder.setCancelable(true);
		builder.show();
	}

	// 显示生日对话框
	private void showBirthdayDialog() {
		// Shows a date picker on today's date. The picker reports a 0-based month, so 1 is added,
		// and fields are not zero-padded: month index 2 and day 7 end the string in "-3-7".
		MyDatePickerDialog birthdayDialog = new MyDatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						final String theBirthday = String.format("%d-%d-%d",
								year, monthOfYear + 1, dayOfMonth);
						// 把生日提交到服务器
						RequestParams params = new RequestParams();
						params.addBodyParameter("birthday", theBirthday);
						HttpHelper.postDataWithTokenUid(
								"app/account/editbirthday", params,
								new HttpHelper.OnSuccessListener() {

									@Override
									public void processData(String resultData) {
										UserInfo userInfo = GsonTools
												.changeGsonToBean(resultData,
														UserInfo.class);
										// Stores and shows the birthday the server sends back, not
										// the locally formatted string, so preferences match the
										// server's format.
										if (userInfo.result == 0) {
											SharedPreferencesUtils.saveString(
													PersonActivity.this,
													"birthday",
													userInfo.birthday);
											tv_birthday
													.setText(userInfo.birthday);
										} else {
											Toast.makeText(PersonActivity.this,
													userInfo.errmsg,
													Toast.LENGTH_SHORT).show();
										}
									}
								}, null, PersonActivity.this);
					}
				}, Calendar.getInstance().get(Calendar.YEAR), Calendar
						.getInstance().get(Calendar.MONTH), Calendar
						.getInstance().get(Calendar.DAY_OF_MONTH));
		birthdayDialog.show();
	}

	private void showLogoutDialog() {
		// 新建一个AlertDialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否退出");
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The login flag is cleared at once, before the server answers, so the user counts
				// as logged out even if the request fails.
				SharedPreferencesUtils.saveBoolean(UIUtils.getContext(), "isLogin", false);
				RequestParams params = new RequestParams();
				// Token and uid are read from preferences here, before the success handler wipes
				// all preferences.
				params.addBodyParameter("token", SharedPreferencesUtils.getString(
						PersonActivity.this, "token", ""));
				params.addBodyParameter("uid", SharedPreferencesUtils.getString(PersonActivity.this,
						"uid", ""));
				// Unlike the other requests, this one passes no activity argument to HttpHelper.
				HttpHelper.postData("app/logout", params,new HttpHelper.OnSuccessListener() {
					
					@Override
					public void processData(String resultData) {
						RegisterResultInfo resultInfo = GsonTools.changeGsonToBean(resultData, RegisterResultInfo.class);
						if(resultInfo.result==0){
							Toast.makeText(PersonActivity.this, "退出登录成功", Toast.LENGTH_SHORT).show();
							Intent  loginIntent = new Intent(PersonActivity.this,LoginActivity.class);
							PersonActivity.this.startActivity(loginIntent);
							// Preferences are cleared only after a successful logout reply; on
							// failure the cached profile stays, but isLogin is already false.
							SharedPreferencesUtils.clearSharedPreferences(PersonActivity.this);
						}else{
							Toast.makeText(PersonActivity.this, resultInfo.errmsg, Toast.LENGTH_SHORT).show();
						}
					}
				},null);
				// Closes the screen right after the request is posted without waiting for the
				// reply; the callback still uses PersonActivity.this to start LoginActivity later.
				finish();
			}
		});
		// "确定" is the negative button and runs the logout; "取消" is the positive button and only
		// dismisses.
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(true);
		AlertDialog logoutDialog = builder.create();
		logoutDialog.show();

	}

	private void showChangeDrivingYearsDialog() {
		// Works like the birthday dialog, posting to the driving-date endpoint and caching under
		// "driverday", the key fillData reads.
		MyDatePickerDialog driverdayDialog = new MyDatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						final String driverday = String.format("%d-%d-%d",
								year, monthOfYear + 1, dayOfMonth);
						// 把驾龄提交到服务器
						RequestParams params = new RequestParams();
						params.addBodyParameter("driverday", driverday);
						HttpHelper.postDataWithTokenUid(
								"app/account/editdriverday", params,
								new HttpHelper.OnSuccessListener() {

									@Override
									public void processData(String resultData) {
										UserInfo userInfo = GsonTools
												.changeGsonToBean(resultData,
														UserInfo.class);
										if (userInfo.result == 0) {
											SharedPreferencesUtils.saveString(
													PersonActivity.this,
													"driverday",
													userInfo.driverday);
											tv_driving_years
													.setText(userInfo.driverday);
										} else {
											Toast.makeText(PersonActivity.this,
													userInfo.errmsg,
													Toast.LENGTH_SHORT).show();
										}
									}
								}, null, PersonActivity.this);
					}
				}, Calendar.getInstance().get(Calendar.YEAR), Calendar
						.getInstance().get(Calendar.MONTH), Calendar
						.getInstance().get(Calendar.DAY_OF_MONTH));
		driverdayDialog.show();
	}

	/**
	 * ImageUtils starts the camera or gallery; the result comes back to onActivityResult under the
	 * ImageUtils request codes, which begins the crop-and-upload chain.
	 */
	private void showChangeUserHeadDialog() {
		String title = "修改头像";
		String[] items = { "拍照", "从相册中选择" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setItems(
				items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:
							ImageUtils.openCameraImage(PersonActivity.this);
							break;
						case 1:
							ImageUtils.openLocalImage(PersonActivity.this);
							break;
						}
					}
				}).setNegativeButton("返回", null);
		builder.show();
	}
	private void showChangeSexDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择性别");
		// Turns the stored gender code into the item to pre-check: 0 becomes -1 (nothing checked),
		// 1 becomes 0 and 2 becomes 1. Any other code also stays -1.
		int genderId = SharedPreferencesUtils.getInt(this, "gender", 0);
		int sexId = -1;
		switch (genderId) {
		case 0:
			sexId = -1;
			break;
		case 1:
			sexId = 0;
			break;
		case 2:
			sexId = 1;
			break;
		}
		builder.setSingleChoiceItems(sexArray, sexId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				RequestParams params = new RequestParams();
				// Turns the tapped index back into a gender code: tapping "女" (index 1) sends "2".
				params.addBodyParameter("gender", (which+1)+"");
				HttpHelper.postDataWithTokenUid("app/account/editgender", params, new HttpHelper.OnSuccessListener() {
					
					@Override
					public void processData(String resultData) {
						Log.i("PersonActivity",resultData);
						UserInfo userInfo = GsonTools.changeGsonToBean(resultData, UserInfo.class);
						if(userInfo.result==0){
							// Preferences and label change only when the server returns a nonzero
							// gender; a zero gender with result 0 changes nothing and shows no
							// message.
							if(userInfo.gender!=0){
								SharedPreferencesUtils.saveInt(PersonActivity.this, "gender",userInfo.gender);
								tv_sex.setText(sexArray[(userInfo.gender-1)]);
								Toast.makeText(PersonActivity.this, "性别修改成功", Toast.LENGTH_SHORT).show();;
							}
						}else{
							Toast.makeText(PersonActivity.this, userInfo.errmsg, Toast.LENGTH_SHORT).show();
						}
					}
				}, null, PersonActivity.this);
				// The dialog closes as soon as the request is sent; the label updates later, when
				// the reply arrives.
				dialog.dismiss();
			}
		});
		builder.setCancelable(true);
		builder.show();
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches test data for null rather than checking resultCode, so a cancelled sub-activity
		// that returns no Intent is ignored.
		if (requestCode == CHANGE_NICKNAME_CODE) {
			if (data != null) {
				String nickname = data.getStringExtra("user_nickname");
				tv_nickname.setText(nickname);
			}
		} else if (requestCode == ImageUtils.GET_IMAGE_BY_CAMERA) {
			// 拍照返回，去裁剪照片
			if (data != null) {
				// A camera result is cropped from the URI ImageUtils holds, not from the returned
				// Intent, but the Intent must still be non-null.
				if (null != ImageUtils.imageUriFromCamera) {
					ImageUtils.cropImage(this,
							ImageUtils.imageUriFromCamera);
				}
			}
		}else if(requestCode == ImageUtils.GET_IMAGE_FROM_PHONE){
			// 从相册选择返回
			if (data != null) {
				// A gallery pick supplies its image as the Intent's data URI, which is passed
				// straight to the crop step.
				if (data.getData() != null) {
					ImageUtils.cropImage(this, data.getData());
				}
			}
		}else if(requestCode == ImageUtils.CROP_IMAGE){
			// 裁剪完成，上传头像
			if (ImageUtils.cropImageUri != null) {
                try {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor actualimagecursor = managedQuery(ImageUtils.cropImageUri, proj, null, null, null);
                    int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    actualimagecursor.moveToFirst();
                    String img_path = actualimagecursor.getString(actual_image_column_index);
                    File file = new File(img_path);
                    
                    this.uploadImage(file);
                    
                    Log.i("ImageFile",file.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
			}
		}else if(requestCode == CHOOSE_CITY_REQUEST_CODE){
			if(data!=null){
				//获取地址信息
				String[] userLocation = data.getStringArrayExtra("user_location");
				StringBuffer sb = new StringBuffer();
				String province = userLocation[0];
				String city = userLocation[1];
				String county = userLocation[2];
				sb.append(province);
				if (!province.equals(city)) {
					sb.append(" " + city);
				}
				sb.append(" " + county);
				tv_location.setText(sb.toString());
				sb.delete(0, sb.length());
			}
		}
	}

	/**
	 * Shows a loading dialog and hands it to HttpHelper with the request, then sends the file as
	 * the "avatar_url" body part. On success it fetches the account again, so the new "avatar_big"
	 * URL is cached and shown through fillData.
	 */
	private void uploadImage(final File file) throws FileNotFoundException {
		final Dialog loadingDialog = UIUtils.createLoadingDialog(this, R.string.dialog_uploadimg);
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("avatar_url",file);
		HttpHelper.postDataWithTokenUid("app/account/editavatar", params, new HttpHelper.OnSuccessListener() {
			
			@Override
			public void processData(String resultData) {
				RegisterResultInfo resultInfo = GsonTools.changeGsonToBean(resultData, RegisterResultInfo.class);
				if(resultInfo.result == 0){
					Toast.makeText(PersonActivity.this, "头像上传成功", Toast.LENGTH_SHORT).show();
					requestUserInfoData();
				}else{
					Toast.makeText(PersonActivity.this, "头像上传失败"+resultInfo.errmsg, Toast.LENGTH_SHORT).show();
				}
			}
		}, null, loadingDialog, this);
	}
}
