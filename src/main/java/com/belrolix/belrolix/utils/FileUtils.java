/*
 * Gives the absolute path of the app's external downloads directory, and deletes a file by path,
 * returning false when File.delete removes nothing.
 */
package com.belrolix.belrolix.utils;

import android.os.Environment;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

	/** 下载目录(应用的外部存储下载目录) */
	public static String getDownloadDir() {
		File dir = UIUtils.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		return dir.getAbsolutePath();
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}
}
