/*
 * Creates the download table the first time download.db is opened. getInstance makes a new helper
 * on each call, so callers get separate helper objects over the same file.
 */
package com.pelvoto.dc.ui.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database behind DownLoadProvider.
 */
public class DownLoadDataBase {
	private static final String DATABASE_NAME = "download.db";
	private static final int DATABASE_VERSION = 1;

	public static DatabaseHelper getInstance(Context context) {
		return new DatabaseHelper(context);
	}

	public static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// One row per download: an autoincrement _id, then columns for name, version, byte
			// counts, status, size text, icon URL, game id, path, type, package and URI.
			db.execSQL("CREATE TABLE " + DownLoad.TABLE_NAME + " (" + DownLoad._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ DownLoad.COLUMN_NAME + " TEXT, " + DownLoad.COLUMN_VERSION + " TEXT, " + DownLoad.COLUMN_TOTAL_BYTE + " INTEGER, "
					+ DownLoad.COLUMN_STATUS + " INTEGER, " + DownLoad.COLUMN_SIZE + " TEXT, " + DownLoad.COLUMN_CURRENT_BYTE + " INTEGER, "
					+ DownLoad.COLUMN_ICON_URL + " TEXT, " + DownLoad.COLUMN_GAME_ID + " INTEGER, " + DownLoad.COLUMN_PATH + " TEXT, "
					+ DownLoad.COLUMN_TYPE + " INTEGER, " + DownLoad.COLUMN_PKG_NAME + " TEXT, " + DownLoad.COLUMN_URI + " TEXT)");
		}

		/**
		 * With the version fixed at 1 this is never called, so the table keeps its first schema.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
