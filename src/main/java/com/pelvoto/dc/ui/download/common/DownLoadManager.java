/*
 * Turns a request from the service into a running DownLoadThread paired with a progress
 * notification. The target file is the default download directory plus the game ID and ".apk". On
 * Ice Cream Sandwich and later, the thread gets a NotificationCompat builder that opens
 * DownLoadActivity. On older versions it gets a Notification with a custom layout built by
 * getNotification. The NotificationManager is fetched once and reused, while the URL and title
 * fields are overwritten on every call.
 */
package com.pelvoto.dc.ui.download.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.pelvoto.dc.R;
import com.pelvoto.dc.ui.download.DownLoadActivity;
import com.pelvoto.dc.utils.FileUtil;

public class DownLoadManager {

	private Context mContext;
	private NotificationManager mNotificationManager;
	/**
	 * Overwritten on every request. Each thread gets the values current at its own start.
	 */
	private String mUrl;
	private String mTitle;

	public DownLoadManager(Context context) {
		this.mContext = context;
	}

	public void notifyProgressNotification(String downloadUrl, String title,int gameID,int downloadID, 
			long progress,long total) {
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		this.mUrl = downloadUrl;
		this.mTitle = title;
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
		String fileDir = FileUtil.getDefaultPath();
		// For example, game ID 42 gives "<default path>/42.apk", so a resume for the same game
		// writes to the same file.
		String savePath = fileDir + "/" + gameID + ".apk";
		// 通过消息目录没有获取sdcard下面的目录时，显示点击跳转至市场的消息
		if (TextUtils.isEmpty(savePath)) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://details?id="+ mContext.getPackageName()));
			builder.setContentIntent(PendingIntent.getActivity(mContext,0, i, PendingIntent.FLAG_UPDATE_CURRENT));
			builder.setContentText("您的SD卡不可用,建议到市场更新本程序");
			builder.setContentTitle("更新提示");
			setNotificationIcon(mContext, gameID, builder);
			mNotificationManager.notify(downloadID, builder.build());
		}
		// 有sdcard的情况下
		else {
			// The boolean argument tells the thread which form it got: true with a builder to
			// update, false with a ready-made Notification.
			if(Utils.hasIceCreamSandwich()){
				Intent intent = new Intent(mContext,DownLoadActivity.class);
				PendingIntent pi = PendingIntent.getActivity(mContext, 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
				builder.setContentIntent(pi);
				builder.setContentTitle(mTitle).setContentText("下载进度：");
				setNotificationIcon(mContext, gameID, builder);
				// The notification ID is the download ID, so concurrent downloads show separate
				// entries.
				new DownLoadThread(mContext, mUrl, savePath, mTitle, true, mNotificationManager,builder, downloadID, progress,total).start();
			}else{
				new DownLoadThread(mContext, mUrl, savePath, mTitle, false,mNotificationManager, downloadID, progress,total,getNotification(mContext, mTitle, gameID)).start();
			}
		}
	}

	/**
	 * 设置Notification左侧图标
	 */
	private static void setNotificationIcon(Context context,int gameID,
			NotificationCompat.Builder builder) {
		// The large icon is decoded from resources again on every call.
		builder.setLargeIcon(BitmapFactory.decodeResource(
				          context.getResources(), R.drawable.small_icon));
		builder.setSmallIcon(R.drawable.download);
	}
	@SuppressWarnings("deprecation")
	public Notification getNotification(Context context, String tickerText,int gameID) {
		// FLAG_ONGOING_EVENT keeps the user from clearing the entry while it shows.
		Notification notification = new Notification(R.drawable.download,"下载提醒", java.lang.System.currentTimeMillis());
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.contentView = new RemoteViews(context.getPackageName(),R.layout.notification_progress_layout);
		// The bar runs from 0 to 100, so updates to it must be percentages, not byte counts.
		notification.contentView.setProgressBar(R.id.notification_progress_layout_pb, 100, 0, false);
		notification.contentView.setTextViewText(R.id.notification_progress_layout_tv_title, tickerText);
		Intent intent = new Intent(context, DownLoadActivity.class);
		// NEW_TASK is required because the activity may be started from outside any activity
		// context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		notification.contentIntent = PendingIntent.getActivity(context, 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return notification;
	}
}
