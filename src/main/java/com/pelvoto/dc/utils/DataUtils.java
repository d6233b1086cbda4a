/*
 * Reads and writes boolean settings in the private settings preferences file, where unknown keys
 * read as false. Each getInstance returns a new wrapper over the same file.
 */
package com.pelvoto.dc.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings (settings_battery, settings_memory).
 */
public class DataUtils {
	private static final String PREFERENCES_NAME = "settings";
	private SharedPreferences mPreferences;

	private DataUtils(Context context) {
		mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static DataUtils getInstance(Context context) {
		return new DataUtils(context);
	}

	public boolean getBoolean(String key) {
		return mPreferences.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		// commit writes synchronously before returning.
		mPreferences.edit().putBoolean(key, value).commit();
	}
}
