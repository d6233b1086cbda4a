/*
 * Background service that listens for battery-change broadcasts while it exists and refreshes two
 * status-bar notifications according to two stored boolean settings. One notification shows the
 * battery percent and the used-memory percent. The other is posted when used memory reaches 90
 * percent and cleared when it falls below. The receiver is registered in onCreate and unregistered
 * in onDestroy, so it lives exactly as long as the service. Each broadcast calls notifyBattery and
 * notifyTotal, which read memory through the injected ActivityManager and post through the
 * injected NotificationManager under fixed ids 10001 and 10002, so a new post replaces the earlier
 * one.
 */
package com.pelvoto.dc.ui;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.google.inject.Inject;
import com.pelvoto.dc.R;
import com.pelvoto.dc.ui.fast.FastActivity;
import com.pelvoto.dc.utils.DataUtils;
import com.pelvoto.dc.utils.Globals;

import roboguice.service.RoboService;

public class BatteryService extends RoboService {

	@Inject
	private NotificationManager mNotificationManager;
	@Inject
	private ActivityManager mActivityManager;
	
	/**
	 * Set to the service itself in onCreate; the receiver and both notify methods read it, so they
	 * must not run before onCreate.
	 */
	private Context mContext;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is only started, as MainActivity
		// does.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		// This broadcast is sticky, so the receiver gets the current battery state right after
		// registration and both notifications are built at start without waiting for a change.
		registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				
				if (DataUtils.getInstance(mContext).getBoolean("settings_battery")){
					int level = intent.getIntExtra("level", 0);
					int scale = intent.getIntExtra("scale", 0);
					// Integer division scales level to a whole percent, e.g. level 45 of scale 50
					// gives 4500 / 50 = 90.
					int percent = level * 100 / scale;
					notifyBattery(percent);
				}
				if (DataUtils.getInstance(mContext).getBoolean("settings_memory")){
					notifyTotal();
				}
			}
		}
	};
	
	/**
	 * 电量通知栏
	 */
	public void notifyBattery(int percent) {
		boolean flag = DataUtils.getInstance(mContext).getBoolean("settings_battery");
		if(!flag) return;

		// The small icon is looked up by a name built from the percent, e.g. b_90 at 90 percent.
		Notification notification = Globals.createNotification(mContext, Globals.getDrawableId(mContext, "b_" + percent), "", "");

		String batteryStatus = "剩余电量：" + percent + "%";
		notification.contentView.setTextViewText(R.id.status_bar_battery, batteryStatus);
		// Used memory as a percent of total; multiplying by 100L before dividing keeps the math in
		// long and avoids truncating to 0, e.g. total 2000 and available 500 give 1500 * 100 /
		// 2000 = 75.
		String memoryStatus = "已用内存：" + (Globals.getTotalMemory(mActivityManager) - Globals.getAvailMemory(mActivityManager)) * 100L
				/ Globals.getTotalMemory(mActivityManager) + "%";
		notification.contentView.setTextViewText(R.id.status_bar_memory, memoryStatus);
		// Reusing id 10001 replaces the previous battery notification instead of stacking a new
		// one on every broadcast.
		mNotificationManager.notify(10001, notification);
	}
	/**
	 * 内存占用过高通知栏
	 */
	public void notifyTotal() {
		long memory = (Globals.getTotalMemory(mActivityManager) - Globals.getAvailMemory(mActivityManager)) * 100L
				/ Globals.getTotalMemory(mActivityManager);
		// At 90 percent or more the warning is posted; below that any earlier warning with id
		// 10002 is cancelled, so it disappears once memory drops.
		if (memory >= 90) {
			Notification notification = new Notification();
			notification.icon = R.drawable.small_icon;
			notification.tickerText = " ";
			RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.total_statusbar);
			notification.contentView = contentView;
			Intent notificationIntent = new Intent(mContext, FastActivity.class);
			// Tapping the warning opens FastActivity; FLAG_UPDATE_CURRENT reuses an existing
			// matching PendingIntent and refreshes its extras.
			notification.contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			mNotificationManager.notify(10002, notification);
		} else {
			mNotificationManager.cancel(10002);
		}
	}
}
