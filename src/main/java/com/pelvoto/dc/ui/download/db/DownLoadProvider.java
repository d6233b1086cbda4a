/*
 * Exposes the download_info table through a ContentProvider, routing each URI through a
 * UriMatcher. The bare table path addresses all rows, and the table path plus a numeric id
 * addresses one row. Each operation opens the database through the helper obtained in onCreate, so
 * onCreate must run before any call. Unmatched URIs give a null cursor, a null type, or a count of
 * -1 from delete and update, while insert writes to the table whatever URI it receives.
 */
package com.pelvoto.dc.ui.download.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class DownLoadProvider extends ContentProvider {
	private static final String AUTHORITY = "com.pelvoto.battery.ui.download.db";
	/**
	 * Clients such as EnqueueManager build every URI from this base, appending a row id for
	 * single-row access.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY+ "/"+DownLoad.TABLE_NAME);
	private static final String CONTENT_TYPE = "vnd.android.cursor.dir/download_info";
	private static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/download_info";
	private static final int CODE_DOWNLOAD = 1;
	private static final int CODE_DOWNLOADS = 2;
	/**
	 * Maps the table path to CODE_DOWNLOADS, or to CODE_DOWNLOAD when one numeric segment follows
	 * it; anything else gives NO_MATCH.
	 */
	private static final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private DownLoadDataBase.DatabaseHelper mDBHelper;
	static {
		mUriMatcher.addURI(AUTHORITY, DownLoad.TABLE_NAME, CODE_DOWNLOADS);
		mUriMatcher.addURI(AUTHORITY, DownLoad.TABLE_NAME + "/#",CODE_DOWNLOAD);
	}
	private Context mContext;

	@Override
	public boolean onCreate() {
		mContext = getContext();
		mDBHelper = DownLoadDataBase.getInstance(mContext);
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		int match = mUriMatcher.match(uri);
		switch (match) {
		// For a single-row URI, the id parsed from the path filters the rows, together with the
		// caller's selection and arguments.
		case CODE_DOWNLOAD: {
			// For a URI ending in /5, parseId returns 5. The clause becomes the caller's selection
			// ANDed with _ID=?, with "5" appended after the caller's arguments, so a selection
			// STATUS=? with ["1"] runs with ["1","5"].
			long id = ContentUris.parseId(uri);
			cursor = mDBHelper.getReadableDatabase().query(
					DownLoad.TABLE_NAME,
					null, // 查询所有字段
					DatabaseUtils.concatenateWhere(selection, DownLoad._ID + "=?"),// where条件
					DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { id + "" }),// where options
					null, null, sortOrder);
			break;
		}
		case CODE_DOWNLOADS: {
			cursor = mDBHelper.getReadableDatabase().query(
					DownLoad.TABLE_NAME,
					null, // 查询所有字段
					selection,// where条件
					selectionArgs,// where options
					null, null, sortOrder);
			break;
		}
		default:
			break;
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		int match = mUriMatcher.match(uri);
		String type = null;
		switch (match) {
		case CODE_DOWNLOAD:
			type = CONTENT_TYPE_ITEM;
			break;
		case CODE_DOWNLOADS:

			type = CONTENT_TYPE;
			break;
		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		// Insert does not consult the matcher. rowid is -1 if SQLite rejects the row, and it is
		// appended to the incoming URI either way.
		long rowid = db.insert(DownLoad.TABLE_NAME, null, values);
		return ContentUris.withAppendedId(uri, rowid);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int match = mUriMatcher.match(uri);
		int count = -1;
		switch (match) {
		// The single-row path deletes by id alone and does not use the passed selection.
		case CODE_DOWNLOAD:
			long id = ContentUris.parseId(uri);
			String whereClause = DownLoad._ID + "=?";// 删除的条件
			String[] whereArgs = { id + "" };// 删除的条件参数
			count = mDBHelper.getWritableDatabase().delete(
					DownLoad.TABLE_NAME, whereClause, whereArgs);
			break;
		// The whole-table path removes every row; selection and selectionArgs are not used here.
		case CODE_DOWNLOADS:
			count = mDBHelper.getWritableDatabase().delete(
					DownLoad.TABLE_NAME, null, null);
			break;
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int match = mUriMatcher.match(uri);
		int count = -1;
		switch (match) {
		case CODE_DOWNLOAD:
			long id = ContentUris.parseId(uri);
			String whereClause = DownLoad._ID + "=?";// 更新的条件
			String[] whereArgs = { id + "" };// 更新的条件参数
			count = mDBHelper.getWritableDatabase().update(
					DownLoad.TABLE_NAME, values, whereClause, whereArgs);
			break;
		// Unlike delete, the whole-table update applies the caller's selection, so a null
		// selection updates every row.
		case CODE_DOWNLOADS:

			count = mDBHelper.getWritableDatabase().update(
					DownLoad.TABLE_NAME, values, selection, selectionArgs);

			break;
		}

		return count;
	}
}
