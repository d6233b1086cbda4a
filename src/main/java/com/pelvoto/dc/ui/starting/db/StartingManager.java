/*
 * Stores boot-start rules in starting.db through static calls. Each call opens the database, does
 * one insert, delete or query, and closes it again, so no connection is kept between calls. A row
 * pairs a package and a name with a FORBID flag, and the check methods look for matching rows with
 * FORBID 1.
 */
package com.pelvoto.dc.ui.starting.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The apps the user forbade to start at boot.
 */
public class StartingManager {
	private static final String DATABASE_NAME = "starting.db";
	private static final String TABLE_NAME = "starting";

	/**
	 * There is no duplicate check: inserting the same package and name twice gives two rows, and
	 * delete later removes both.
	 */
	public static void insert(Context context, ContentValues values) {
		SQLiteDatabase db = open(context);
		db.insert(TABLE_NAME, null, values);
		db.close();
	}

	public static void delete(Context context, String pkg, String name) {
		SQLiteDatabase db = open(context);
		db.delete(TABLE_NAME, "PKG_NAME=? and NAME=?", new String[] { pkg, name });
		db.close();
	}

	/**
	 * True when any row of the package is forbidden, whatever its name.
	 */
	public static boolean checkForbidden(Context context, String pkg) {
		return exists(context, "PKG_NAME=? and FORBID=1", new String[] { pkg });
	}

	public static boolean checkForbidden(Context context, String pkg, String name) {
		return exists(context, "PKG_NAME=? and NAME=? and FORBID=1", new String[] { pkg, name });
	}

	private static boolean exists(Context context, String selection, String[] args) {
		SQLiteDatabase db = open(context);
		Cursor cursor = db.query(TABLE_NAME, null, selection, args, null, null, null);
		// Only whether some row matches matters, not how many.
		boolean exists = cursor.getCount() > 0;
		cursor.close();
		db.close();
		return exists;
	}

	private static SQLiteDatabase open(Context context) {
		// A new helper on every call; its onCreate makes the table the first time the file is
		// opened.
		return new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE_NAME
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, PKG_NAME TEXT, uid INTEGER, FORBID INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}
}
