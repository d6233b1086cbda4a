/*
 * Declares the column names and code values of the download_info table that DownLoadProvider
 * serves and EnqueueManager reads and writes. The _ID key comes from BaseColumns. Status codes are
 * stored in the STATUS column and Type codes in the TYPE column.
 */
package com.pelvoto.dc.ui.download.db;

import android.provider.BaseColumns;

public class DownLoad implements BaseColumns {
	public static final String TABLE_NAME = "download_info";
	public static final String COLUMN_NAME = "NAME";
	public static final String COLUMN_VERSION = "VERSION";
	public static final String COLUMN_TOTAL_BYTE = "TOTAL_BYTE";
	public static final String COLUMN_STATUS = "STATUS";
	public static final String COLUMN_SIZE = "SIZE";
	public static final String COLUMN_CURRENT_BYTE = "CURRENT_BUTE";
	public static final String COLUMN_ICON_URL = "ICONURL";
	public static final String COLUMN_GAME_ID = "GAME_ID";
	public static final String COLUMN_PATH = "PATH";
	public static final String COLUMN_TYPE = "TYPE";
	public static final String COLUMN_PKG_NAME = "PKG_NAME";
	public static final String COLUMN_URI = "URI";
	/**
	 * Values written to the STATUS column: EnqueueManager stores STATUS_RUNNING on insert and
	 * counts every row whose status is not STATUS_PENDING.
	 */
	public static class Status {
		public static final int STATUS_DELETED = -2;
		public static final int STATUS_FAILED = -1;
		public static final int STATUS_RUNNING = 1;
		public static final int STATUS_PAUSED = 2;
		public static final int STATUS_PENDING = 3;
		public static final int STATUS_SUCCESSFUL = 4;
	}

	public static class Type {
		public static final int TYPE_APK = 1;
		public static final int TYPE_PKG = 2;
	}

	/**
	 * True only for STATUS_SUCCESSFUL (4), so a row in STATUS_PAUSED (2) gives false.
	 */
	public static boolean isCompleted(int status) {
		return status == Status.STATUS_SUCCESSFUL;
	}
}
