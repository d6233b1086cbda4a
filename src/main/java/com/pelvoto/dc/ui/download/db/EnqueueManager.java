/*
 * Wraps a ContentResolver to create, read, update and delete download rows through
 * DownLoadProvider's CONTENT_URI, converting DownLoadItem fields to and from columns. Single-row
 * work builds an id-suffixed URI, while lookups by package, type, game or status pass a selection
 * over the whole table. Most methods broadcast a change on CONTENT_URI, before a query or after a
 * write, so registered observers refresh. Cursors returned by the query methods belong to the
 * caller, who must close them.
 */
package com.pelvoto.dc.ui.download.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.pelvoto.dc.ui.download.DownLoadItem;

public class EnqueueManager {
	private ContentResolver mResolver;

	public EnqueueManager(ContentResolver contentResolver) {
		mResolver = contentResolver;
	}

	/**
	 * Stores the item's descriptive fields with status STATUS_RUNNING and leaves path and byte
	 * counters unset. The provider returns the insert URI with the new row id appended, so a URI
	 * ending in /7 yields 7 here.
	 */
	public Long insertDownLoad(DownLoadItem item) {
		ContentValues values = new ContentValues();
		values.put(DownLoad.COLUMN_GAME_ID, item.getGameID());
		values.put(DownLoad.COLUMN_NAME, item.getName());
		values.put(DownLoad.COLUMN_SIZE, item.getSize());
		values.put(DownLoad.COLUMN_ICON_URL, item.getIconUrl());
		values.put(DownLoad.COLUMN_PKG_NAME, item.getPkgName());
		values.put(DownLoad.COLUMN_URI, item.getUri());
		values.put(DownLoad.COLUMN_VERSION, item.getVersion());
		values.put(DownLoad.COLUMN_TYPE, item.getType());
		values.put(DownLoad.COLUMN_STATUS, DownLoad.Status.STATUS_RUNNING);
		Uri uri = mResolver.insert(DownLoadProvider.CONTENT_URI, values);
		notifyChange();
		return Long.valueOf(uri.getLastPathSegment());
	}

	public Cursor query() {
		return mResolver.query(DownLoadProvider.CONTENT_URI, null, null, null, null);
	}

	/**
	 * The id goes into the URI, so the provider's single-row branch updates only that row, and the
	 * selection is not needed.
	 */
	public int update(ContentValues values, int id) {

		Uri uri = ContentUris.withAppendedId(DownLoadProvider.CONTENT_URI, id);
		int count = mResolver.update(uri, values, null, null);
		notifyChange();
		return count;
	}

	/**
	 * True when any row matches both the package name and the type code, whatever its status.
	 */
	public boolean isDownLoaded(String pkgName, int type) {
		String selection = DownLoad.COLUMN_PKG_NAME + "=? and " + DownLoad.COLUMN_TYPE + "=?";
		Cursor cursor = mResolver.query(DownLoadProvider.CONTENT_URI, null, selection, new String[] { pkgName, type + "" }, null);
		boolean isDownLoaded = cursor != null && cursor.getCount() > 0;
		cursor.close();
		return isDownLoaded;
	}

	/**
	 * Reads only _ID, NAME, PATH and STATUS, and only from the first matching row; returns null
	 * when no row matches.
	 */
	public DownLoadItem getDownLoadItem(String pkgName, int type) {
		notifyChange();
		String selections = DownLoad.COLUMN_PKG_NAME + "=? and " + DownLoad.COLUMN_TYPE + "=?";
		Cursor cursor = mResolver.query(DownLoadProvider.CONTENT_URI, new String[] { DownLoad._ID, DownLoad.COLUMN_NAME, DownLoad.COLUMN_PATH, DownLoad.COLUMN_STATUS }, selections, new String[] { pkgName, type + "" }, null);		
		DownLoadItem item = null;
		if (cursor != null && cursor.getCount() > 0) {
			item = new DownLoadItem();
			cursor.moveToFirst();
			item.setID(cursor.getInt(cursor.getColumnIndex(DownLoad._ID)));
			item.setName(cursor.getString(cursor.getColumnIndex(DownLoad.COLUMN_NAME)));
			item.setPath(cursor.getString(cursor.getColumnIndex(DownLoad.COLUMN_PATH)));
			item.setStatus(cursor.getInt(cursor.getColumnIndex(DownLoad.COLUMN_STATUS)));
		}
		if (cursor != null)
			cursor.close();
		return item;
	}

	public DownLoadItem getDownLoadItem(int downloadID) {
		Uri uri = ContentUris.withAppendedId(DownLoadProvider.CONTENT_URI, downloadID);
		notifyChange();
		// The provider also adds _ID=? from the URI, so the same id is tested twice and the result
		// is at most one row, or null.
		Cursor cursor = mResolver.query(uri, new String[] { DownLoad._ID, DownLoad.COLUMN_NAME, DownLoad.COLUMN_PATH, DownLoad.COLUMN_STATUS,DownLoad.COLUMN_PKG_NAME }, DownLoad._ID + "=?", new String[] { downloadID + "" }, null);

		DownLoadItem item = null;
		if (cursor != null && cursor.getCount() > 0) {
			item = new DownLoadItem();
			cursor.moveToFirst();
			item.setID(cursor.getInt(cursor.getColumnIndex(DownLoad._ID)));
			item.setName(cursor.getString(cursor.getColumnIndex(DownLoad.COLUMN_NAME)));
			item.setPath(cursor.getString(cursor.getColumnIndex(DownLoad.COLUMN_PATH)));
			item.setStatus(cursor.getInt(cursor.getColumnIndex(DownLoad.COLUMN_STATUS)));
			item.setPkgName(cursor.getString(cursor.getColumnIndex(DownLoad.COLUMN_PKG_NAME)));
		}
		if (cursor != null)
			cursor.close();
		return item;
	}

	/**
	 * 查询游戏是否处于指定的下载状态
	 * 
	 * @param gameID
	 *            游戏ID
	 * @param status
	 *            下载游戏的状态
	 */
	public boolean checkDownLoadStatus(int gameID, int status) {
		// Matches status and game id together across the table. For example,
		// checkDownLoadStatus(12, STATUS_PAUSED) is true only if some row for game 12 has status
		// 2.
		notifyChange();
		Cursor cursor = mResolver.query(DownLoadProvider.CONTENT_URI, new String[] { DownLoad._ID }, DownLoad.COLUMN_STATUS + "=? and " + DownLoad.COLUMN_GAME_ID + "=?", new String[] { status + "", gameID + "" }, null);
		boolean isStatus = cursor != null && cursor.getCount() > 0;
		if (cursor != null)
			cursor.close();
		return isStatus;
	}

	public boolean checkStatus(int id, int status) {
		// The id suffix and the STATUS=? selection combine, so the result is true only if that row
		// exists and currently has the given status.
		Uri uri = ContentUris.withAppendedId(DownLoadProvider.CONTENT_URI, id);
		notifyChange();
		Cursor cursor = mResolver.query(uri, new String[] { DownLoad._ID, DownLoad.COLUMN_STATUS }, DownLoad.COLUMN_STATUS + "=?", new String[] { status + "" }, null);
		boolean isStatus = cursor != null && cursor.getCount() > 0;
		if (cursor != null)
			cursor.close();
		return isStatus;
	}

	/**
	 * 删除downLoadItem
	 * 
	 * @param downLoadID
	 *            要取消下载的ID
	 */
	public int deleteDownLoad(int downLoadID) {
		Uri uri = ContentUris.withAppendedId(DownLoadProvider.CONTENT_URI, downLoadID);
		int count = mResolver.delete(uri, null, null);
		notifyChange();
		return count;
	}

	/**
	 * Returns every column of one row; the caller must close the cursor.
	 */
	public Cursor query(int qid) {
		Uri uri = ContentUris.withAppendedId(DownLoadProvider.CONTENT_URI, qid);
		notifyChange();
		return mResolver.query(uri, null, null, null, null);
	}

	/**
	 * Counts rows whose status is not STATUS_PENDING (3); with statuses 1, 3 and 4 stored, the
	 * result is 2. Query errors are logged and yield 0.
	 */
	public int queryDownLoadCount() {
		Cursor cursor = null;
		try {
			cursor = mResolver.query(DownLoadProvider.CONTENT_URI, null, DownLoad.COLUMN_STATUS + "<>?", new String[] { DownLoad.Status.STATUS_PENDING + "" }, null);
			if (cursor != null && cursor.getCount() > 0) {
				return cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return 0;
	}

	/**
	 * Passing a null observer notifies every observer registered on CONTENT_URI.
	 */
	private void notifyChange() {
		mResolver.notifyChange(DownLoadProvider.CONTENT_URI, null);
	}
}
