/*
 * Small helpers for size formatting, network and external storage checks, and the public Downloads
 * folder path.
 */
package com.pelvoto.dc.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.pelvoto.dc.ui.download.common.StorageUtil;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtil {

	/**
	 * 格式化文件大小, e.g. 1536 gives 1.50KB
	 */
	public static String formatFileSize(long size) {
		DecimalFormat format = new DecimalFormat("0.00");
		// Below 1024 the plain byte count is shown with no decimals; at the other end, 3145728
		// gives 3.00MB.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return format.format(size / 1024d) + "KB";
		}
		return format.format(size / (1024d * 1024d)) + "MB";
	}

	public static boolean isHaveNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as no network.
		return info != null && info.isConnected();
	}

	public static boolean isHasSdcard() {
		return StorageUtil.isExternalStorageAvailable();
	}

	/**
	 * 下载目录, created when missing
	 */
	public static String getDefaultPath() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// mkdirs does nothing when the folder already exists.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
