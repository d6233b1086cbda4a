/*
 * Runs one download on its own thread. run marks the provider row as running, and transfer streams
 * the URL into the file starting from the saved byte count. Each change of the whole percent goes
 * both to the row and to the progress notification. The receiver registered in the constructor is
 * only unregistered at the end of run, so every constructed instance has to be started. A pause or
 * delete broadcast takes effect between reads; a finished file is announced with an auto-install
 * broadcast, and any exception marks the row failed.
 */
package com.pelvoto.dc.ui.download.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;

import com.pelvoto.dc.R;
import com.pelvoto.dc.ui.download.db.DownLoad;
import com.pelvoto.dc.ui.download.db.EnqueueManager;
import com.pelvoto.dc.utils.Globals;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into savePath from the given byte count, keeping its provider row and its
 * progress notification current; a "RECEIVER_THREAD" broadcast for its id pauses (2) or deletes (-2) it.
 */
public class DownLoadThread extends Thread {
	/**
	 * Bytes read per loop turn; the stop flag is checked once per buffer.
	 */
	private static final int BUFFER_SIZE = 8 * 1024;
	/** DownLoadAppAdapter shows status 3 as a finished file to install. */
	private static final int STATUS_FINISHED = 3;

	private Context mContext;
	private String mUrl;
	private String mSavePath;
	private String mTitle;
	/**
	 * True sends progress through mBuilder; false sends it through mNotification's custom progress
	 * bar.
	 */
	private boolean mIsBuilder;
	private NotificationManager mNotificationManager;
	private NotificationCompat.Builder mBuilder;
	private Notification mNotification;
	private int mDownloadID;
	private long mCurrentByte;
	private long mTotalByte;
	private EnqueueManager mEnqueueManager;
	/**
	 * Written by the receiver on the main thread and read by the download loop, hence volatile; 0
	 * means keep going.
	 */
	private volatile int mStopStatus;

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every thread hears every RECEIVER_THREAD broadcast, so the id extra picks out this
			// one; a broadcast without that extra reads as -1.
			if (intent.getIntExtra("receiver_downloadid", -1) == mDownloadID) {
				mStopStatus = intent.getIntExtra("receiver_status", 0);
			}
		}
	};

	public DownLoadThread(Context context, String url, String savePath, String title, boolean isBuilder,
			NotificationManager nm, NotificationCompat.Builder builder, int downloadID, long progress, long total) {
		mContext = context;
		mUrl = url;
		mSavePath = savePath;
		mTitle = title;
		mIsBuilder = isBuilder;
		mNotificationManager = nm;
		mBuilder = builder;
		mDownloadID = downloadID;
		mCurrentByte = progress;
		mTotalByte = total;
		mEnqueueManager = new EnqueueManager(context.getContentResolver());
		context.registerReceiver(mReceiver, new IntentFilter("RECEIVER_THREAD"));
	}

	/**
	 * Notification mode: the builder is null here, so callers must pass isBuilder false.
	 */
	public DownLoadThread(Context context, String url, String savePath, String title, boolean isBuilder,
			NotificationManager nm, int downloadID, long progress, long total, Notification notification) {
		this(context, url, savePath, title, isBuilder, nm, null, downloadID, progress, total);
		mNotification = notification;
	}

	@Override
	public void run() {
		// Saves path and URI with the running status before any byte moves, so the row shows the
		// download as started even if the connection then fails.
		ContentValues values = new ContentValues();
		values.put(DownLoad.COLUMN_PATH, mSavePath);
		values.put(DownLoad.COLUMN_URI, mUrl);
		values.put(DownLoad.COLUMN_STATUS, DownLoad.Status.STATUS_RUNNING);
		mEnqueueManager.update(values, mDownloadID);
		try {
			transfer();
		} catch (Exception e) {
			Globals.log("download failed: " + e);
			updateStatus(DownLoad.Status.STATUS_FAILED);
			mNotificationManager.cancel(mDownloadID);
		}
		// Reached after success, stop and failure alike, because transfer's exceptions are caught
		// above.
		mContext.unregisterReceiver(mReceiver);
	}

	private void transfer() throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
		// When resuming, ask only for the bytes after those already saved.
		if (mCurrentByte > 0) {
			connection.setRequestProperty("Range", "bytes=" + mCurrentByte + "-");
		}
		// getResponseCode sends the request, so the Range header has to be set before this call.
		if (mCurrentByte > 0 && connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
			// the server sends the whole file: start again from the first byte
			mCurrentByte = 0;
		}
		// The content length counts only the bytes still to come: resuming at 1000 with 4000 sent
		// gives a total of 5000.
		mTotalByte = mCurrentByte + connection.getContentLength();
		InputStream in = connection.getInputStream();
		RandomAccessFile out = new RandomAccessFile(mSavePath, "rw");
		// bytes past the resume point (an older or longer file of this name) are not this download's
		out.setLength(mCurrentByte);
		out.seek(mCurrentByte);
		byte[] buffer = new byte[BUFFER_SIZE];
		int len;
		int percent = -1;
		try {
			// The stop flag is checked before each read, so a pause or delete takes effect within
			// one buffer.
			while (mStopStatus == 0 && (len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				mCurrentByte += len;
				int now = StringUtil.getProgressValue(mTotalByte, mCurrentByte);
				// The provider and notification are updated only when the percent changes, not on
				// every buffer.
				if (now != percent) {
					percent = now;
					updateProgress(percent);
				}
			}
		} finally {
			out.close();
			in.close();
			connection.disconnect();
		}
		if (mStopStatus != 0) {
			// paused (2) or deleted (-2): the row keeps the bytes written so far, the notification goes
			if (mStopStatus == DownLoad.Status.STATUS_PAUSED) {
				updateStatus(DownLoad.Status.STATUS_PAUSED);
			}
			mNotificationManager.cancel(mDownloadID);
			return;
		}
		// On completion: status 3, the notification is removed, then the install broadcast carries
		// the title, path and id.
		updateStatus(STATUS_FINISHED);
		mNotificationManager.cancel(mDownloadID);
		Intent intent = new Intent(DownloadService.ACTION_AUTO_INSTALL);
		intent.putExtra("filename", mTitle);
		intent.putExtra("filesavepath", mSavePath);
		intent.putExtra("downloadid", mDownloadID);
		mContext.sendBroadcast(intent);
	}

	/**
	 * Stores both byte counts in the row, then refreshes whichever notification style this thread
	 * uses.
	 */
	private void updateProgress(int percent) {
		ContentValues values = new ContentValues();
		values.put(DownLoad.COLUMN_CURRENT_BYTE, mCurrentByte);
		values.put(DownLoad.COLUMN_TOTAL_BYTE, mTotalByte);
		mEnqueueManager.update(values, mDownloadID);
		if (mIsBuilder) {
			mBuilder.setProgress(100, percent, false).setContentText("下载进度：" + percent + "%");
			mNotificationManager.notify(mDownloadID, mBuilder.build());
		} else {
			mNotification.contentView.setProgressBar(R.id.notification_progress_layout_pb, 100, percent, false);
			mNotificationManager.notify(mDownloadID, mNotification);
		}
	}

	private void updateStatus(int status) {
		ContentValues values = new ContentValues();
		values.put(DownLoad.COLUMN_STATUS, status);
		mEnqueueManager.update(values, mDownloadID);
	}
}
