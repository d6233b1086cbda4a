/*
 * Keeps the download bookkeeping of one process run in static collections that onCreate creates.
 * The getters return null before the Application starts and the same shared objects after it, and
 * callers read and change those objects in place.
 */
package com.pelvoto.dc;

import android.app.Application;

import com.pelvoto.dc.ui.download.DownLoadItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the downloads of this run: the list, row _id → item and row _id → package name.
 */
public class MyApplication extends Application {
	private static List<DownLoadItem> mDownLoadList;
	private static Map<Integer, DownLoadItem> mDownLoadMap;
	/**
	 * Keyed by the same row _id as mDownLoadMap, so the two maps describe the same downloads.
	 */
	private static Map<Integer, String> mDownLoadPkgName;

	@Override
	public void onCreate() {
		super.onCreate();
		mDownLoadList = new ArrayList<DownLoadItem>();
		mDownLoadMap = new HashMap<Integer, DownLoadItem>();
		mDownLoadPkgName = new HashMap<Integer, String>();
	}

	public static List<DownLoadItem> getDownLoadList() {
		return mDownLoadList;
	}

	public static Map<Integer, DownLoadItem> getDownLoadMap() {
		return mDownLoadMap;
	}

	public static Map<Integer, String> getDownLoadPkgName() {
		return mDownLoadPkgName;
	}
}
