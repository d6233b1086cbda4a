/*
 * A started, unbound service that receives one intent per download start or resume and forwards
 * its extras to DownLoadManager, which launches the download thread. While the service is alive it
 * also listens for an install broadcast. It installs the named file only when the file's canonical
 * path lies inside the default download directory. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.pelvoto.dc.ui.download.common;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.pelvoto.dc.utils.FileUtil;
import com.pelvoto.dc.utils.Globals;

import java.io.File;
import java.io.IOException;

public class DownloadService extends Service {

	private Context mContext;

	private DownLoadManager mDownLoadManager;

	/**
	 * A sender must use exactly this action and set the extras "filename", "filesavepath" and
	 * "downloadid".
	 */
	public static final String ACTION_AUTO_INSTALL = "com.pelvoto.zhuangjibibei.ui.download.common.Install";
	public static final String EXTRA_PARAMS_ID = "ID";
	public static final String EXTRA_PARAMS_TITLE = "TITLE";
	public static final String EXTRA_PARAMS_URL = "URL";
	public static final String EXTRA_PARAMS_PROGRESS = "CURRENT_PROGRESS";
	public static final String EXTRA_PARAMS_TOTAL = "TOTAL_PROGRESS";
	public static final String EXTRA_PARAMS_GAME_ID = "GAME_ID";

	public static final int REQUEST_CODE_INSTALL = 2;//自动安装
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		IntentFilter filter = new IntentFilter(ACTION_AUTO_INSTALL);
		registerReceiver(mReceiver, filter);
		mDownLoadManager = new DownLoadManager(this);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// Missing extras fall back to -1 for the ID and 0 for the game ID and both byte
			// counts.
			int downLoadID = intent.getIntExtra(DownloadService.EXTRA_PARAMS_ID, -1);
			String url = intent.getStringExtra(DownloadService.EXTRA_PARAMS_URL);
			String title = intent.getStringExtra(DownloadService.EXTRA_PARAMS_TITLE);
			// The game ID names the saved file; start and resume intents both carry it.
			int gameID = intent.getIntExtra(DownloadService.EXTRA_PARAMS_GAME_ID, 0);
			long currentProgress = intent.getLongExtra(EXTRA_PARAMS_PROGRESS, 0);
			long totalProgress = intent.getLongExtra(EXTRA_PARAMS_TOTAL, 0);
			// No check is made here for a download already running under this ID. Each delivered
			// intent reaches the manager once.
			mDownLoadManager.notifyProgressNotification(url, title, gameID, downLoadID, currentProgress,totalProgress);
		}
		// The default return asks the system to restart the service after it is killed, possibly
		// with a null intent, which the check above skips.
		return super.onStartCommand(intent, flags, startId);
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 自动安装
			if (ACTION_AUTO_INSTALL.equals(action)) {
				String fileName = intent.getStringExtra("filename");
				String fileSavePath = intent.getStringExtra("filesavepath");
				int downLoadID = intent.getIntExtra("downloadid", 0);
				autoInstall(fileName, fileSavePath, downLoadID);
			}
		}
	};

	/**
	 * Only the save path decides whether to install; fileName and downLoadID are not read.
	 */
	private void autoInstall(String fileName, String fileSavePath, int downLoadID) {
		if (!isInDownloadDir(fileSavePath)) {
			return;
		}
		Globals.autoInstall(mContext, fileSavePath);
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before the comparison. The added separator
	 * stops a sibling such as "/sdcard/dl2" from matching the base "/sdcard/dl". A null path or an
	 * I/O failure gives false.
	 */
	private static boolean isInDownloadDir(String path) {
		if (path == null) {
			return false;
		}
		try {
			String base = new File(String.valueOf(FileUtil.getDefaultPath())).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
}
