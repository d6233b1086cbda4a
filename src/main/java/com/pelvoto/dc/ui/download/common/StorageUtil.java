/*
 * Reports whether external storage is mounted with read and write access.
 */
package com.pelvoto.dc.ui.download.common;

import android.os.Environment;

public class StorageUtil {

	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
