/*
 * Queues a game for download and hands it to DownloadService. startDownload copies a Game into a
 * DownLoadItem, and download runs checks for network, storage and duplicates before it writes a
 * queue row through EnqueueManager. It then starts the service with intent extras and records the
 * item in three MyApplication collections. resumeDownload skips the checks and the queue and
 * restarts the service for an existing download ID with its byte counts. The context and
 * EnqueueManager are static and set by getInstance, so getInstance must run before any other
 * method.
 */
package com.pelvoto.dc.ui.download;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelvoto.dc.MyApplication;
import com.pelvoto.dc.entity.Game;
import com.pelvoto.dc.ui.download.common.DownloadService;
import com.pelvoto.dc.ui.download.db.EnqueueManager;
import com.pelvoto.dc.utils.FileUtil;
import com.pelvoto.dc.utils.Globals;

public class DownLoadHelper {
	/**
	 * Replaced on every getInstance call, so toasts and service starts use whichever context was
	 * passed most recently.
	 */
	private static Context mContext;
	private static EnqueueManager  mEnqueueManager;
	private static DownLoadHelper mHelper;
	
	private DownLoadHelper(Context context) {
		
	}
	
	/**
	 * The EnqueueManager is built only on the first call, from that first context's
	 * ContentResolver, and later calls reuse it.
	 */
	public static DownLoadHelper getInstance(Context context) {
		mContext = context;
		if (mHelper == null) {
			mHelper = new DownLoadHelper(context);
			if(mEnqueueManager==null){
				mEnqueueManager = new EnqueueManager(context.getContentResolver());
			}
		}
		return mHelper;
	}
	/**
	 * An empty download URL ends here with a toast, so no queue row is written and no service is
	 * started.
	 */
	public void startDownload(Game model){
		if(TextUtils.isEmpty(model.getDownloadUrl())){
			Toast.makeText(mContext, "该游戏无法下载，请联系客服人员", Toast.LENGTH_LONG).show();
			return;
		}
		DownLoadItem di = new DownLoadItem();
		di.setGameID(model.getID());
		di.setName(model.getName());
		di.setPkgName(model.getProductID());
		di.setIconUrl(model.getIconUrl());
		di.setSize(model.getFileSize());
		di.setUri(model.getDownloadUrl());
		di.setVersion(model.getVersion());
		// The type and the package name together are the key that download() checks for
		// duplicates.
		di.setType(1);
		download(di);
	}
	/**
	 * 恢复断点下载/暂停下载
	 * @param downloadID
	 * @param gameID
	 * @param title
	 * @param uri
	 * @param current
	 * @param total
	 */
	public void resumeDownload(int downloadID,int gameID,String title,String uri,long current,long total){
		// The game ID names the file, so the download continues the game's own file.
		Intent intent = new Intent(mContext,DownloadService.class);
		intent.putExtra(ID,downloadID);
		intent.putExtra(DownloadService.EXTRA_PARAMS_GAME_ID,gameID);
		intent.putExtra(TITLE, title);
		intent.putExtra(URL, uri);
		// The byte counts go to DownloadService, which passes them on to DownLoadThread. The start
		// path in download() leaves them out, so the service reads 0 for both.
		intent.putExtra(PROGRESS,current);
		intent.putExtra(TOTAL,total);
		mContext.startService(intent);
	}
	public void download(DownLoadItem item){
		// The checks run in order: network, storage, then queue. The first failure shows a toast
		// and returns before any row is inserted.
		if (!FileUtil.isHaveNet(mContext)) {
			Toast.makeText(mContext, "无网络连接，请检查网络",Toast.LENGTH_SHORT).show();
			return ;
		}
		//检查SDCard是否
    	if (!FileUtil.isHasSdcard()) {
			Toast.makeText(mContext, "外部存储空间不可用，请检查后再试", Toast.LENGTH_LONG).show();
			return ;
		}
    	if(mEnqueueManager.isDownLoaded(item.getPkgName(), item.getType())){
    		Toast.makeText(mContext, item.getName() + " 已在下载队列中", Toast.LENGTH_LONG).show();
    		return;
    	}
    	try {
			// The insert result is turned into a string and parsed. Anything that does not parse
			// as an int throws, and the catch below only prints it, so no service starts.
			Integer downLoadID = Integer.valueOf(mEnqueueManager.insertDownLoad(item) + "");
			Globals.log("downLoadID:"+downLoadID+"url:"+item.getUri());
			// -1 from the insert means no row was added, and in that case nothing is started or
			// recorded.
			if(downLoadID != -1){
				Intent intent = new Intent(mContext, DownloadService.class);
				intent.putExtra(ID,downLoadID);
				intent.putExtra(DownloadService.EXTRA_PARAMS_GAME_ID,item.getGameID());
				intent.putExtra(TITLE, item.getName());
				intent.putExtra(URL, item.getUri());
				mContext.startService(intent);
				// Shown once the row is in and its service started, never for a failed insert.
				Toast.makeText(mContext, item.getName() + " 已加入下载队列", Toast.LENGTH_LONG).show();
				// All three collections are updated only after the service start, and two of them
				// are keyed by the new download ID.
				MyApplication.getDownLoadList().add(item);
				MyApplication.getDownLoadPkgName().put(downLoadID, item.getPkgName());
				MyApplication.getDownLoadMap().put(downLoadID, item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * These values match DownloadService's EXTRA_PARAMS_ID, TITLE, URL, CURRENT_PROGRESS and
	 * TOTAL_PROGRESS. If one side changes alone, the service reads its defaults.
	 */
	private static final String ID = "ID";
	private static final String TITLE = "TITLE";
	private static final String URL = "URL";
	private static final String PROGRESS = "CURRENT_PROGRESS";
	private static final String TOTAL = "TOTAL_PROGRESS";
}
