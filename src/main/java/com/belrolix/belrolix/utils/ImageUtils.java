/*
 * Starts the camera, gallery and crop screens for a profile picture with startActivityForResult.
 * The caller matches request codes 5001, 5002 and 5003 in onActivityResult. Camera and crop
 * outputs are located through static Uri fields set before each launch, so only the latest
 * launch's location is held. The gallery choice comes back in the returned Intent instead.
 */
package com.belrolix.belrolix.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 头像图片: 拍照、相册选择、裁剪
 */
public class ImageUtils {

	public static final int GET_IMAGE_BY_CAMERA = 5001;
	public static final int GET_IMAGE_FROM_PHONE = 5002;
	public static final int CROP_IMAGE = 5003;

	// 拍照图片的保存位置
	public static Uri imageUriFromCamera;
	// 裁剪后图片的保存位置(媒体库中的Uri,可查到文件路径)
	public static Uri cropImageUri;

	/** 打开相机拍照 */
	public static void openCameraImage(Activity activity) {
		// Only a path is chosen here; the camera app writes the photo to this file.
		imageUriFromCamera = Uri.fromFile(createImageFile(activity));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
		activity.startActivityForResult(intent, GET_IMAGE_BY_CAMERA);
	}

	/** 打开相册选择图片 */
	public static void openLocalImage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, GET_IMAGE_FROM_PHONE);
	}

	/** 裁剪图片,结果写入cropImageUri */
	public static void cropImage(Activity activity, Uri srcUri) {
		// 登记到媒体库(文件路径由媒体库分配,应用不能写DATA列),裁剪完成后通过DATA列取回文件路径
		ContentValues values = new ContentValues();
		// The file itself is never created; only its timestamped name is used as the display name.
		values.put(MediaStore.Images.Media.DISPLAY_NAME, createImageFile(activity).getName());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		cropImageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(srcUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// Crops to a 1:1 aspect at 300 × 300 px. With return-data false, the image is written to
		// cropImageUri rather than returned in the result extras.
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, CROP_IMAGE);
	}

	// 应用外部存储图片目录下的新文件
	private static File createImageFile(Activity activity) {
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// Milliseconds in the name keep two calls within the same second from producing the same
		// name.
		String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date()) + ".jpg";
		return new File(dir, name);
	}
}
