/*
 * Static helpers used across the app: logging and toasts, unit and memory conversions, text spans,
 * resource lookup, a root check, the ongoing status-bar notification, package install and the
 * update check. checkUpdate posts the installed version name and compares the answer with
 * compareVersion. On a newer version it shows a dialog whose update button downloads the new
 * package and opens its installer. When the caller is a BaseActivity, its waiting dialog is
 * dismissed once the answer comes.
 */
package com.pelvoto.dc.utils;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.pelvoto.dc.R;
import com.pelvoto.dc.baidu.DownloadThread;
import com.pelvoto.dc.entity.Upgrade;
import com.pelvoto.dc.ui.MainActivity;
import com.pelvoto.dc.utils.net.RequestListener;
import com.pelvoto.dc.utils.net.RequestTask;

import java.io.File;

public class Globals {
	private static final String TAG = "pelvoto";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 11 dp at density 1.5 is 16.5,
		// giving 17.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 总内存, MB
	 */
	public static long getTotalMemory(ActivityManager am) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		// totalMem is in bytes; the two integer divisions give whole MB, rounded down.
		return info.totalMem / 1024 / 1024;
	}

	/**
	 * 可用内存, MB
	 */
	public static long getAvailMemory(ActivityManager am) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return info.availMem / 1024 / 1024;
	}

	/**
	 * Sets start..end apart in size; size counts thirds of the text's own size.
	 */
	public static SpannableString setSpannableStr(String text, int start, int end, int size) {
		SpannableString str = new SpannableString(text);
		// A size of 3 keeps the text's size, 6 doubles it and 2 makes it two thirds.
		str.setSpan(new RelativeSizeSpan(size / 3f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return str;
	}

	public static SpannableString setSpannableColor(String text, int start, int end, int color) {
		SpannableString str = new SpannableString(text);
		str.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return str;
	}

	public static int getDrawableId(Context context, String name) {
		// Looks the drawable up by name at run time and returns 0 when there is none.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/**
	 * True when the first su binary found in the folders of PATH can be run.
	 */
	public static boolean isRoot() {
		String path = System.getenv("PATH");
		if (path != null) {
			// Goes through the PATH folders in order; only the first su found is tested.
			for (String dir : path.split(":")) {
				File su = new File(dir, "su");
				if (su.exists()) {
					return su.canExecute();
				}
			}
		}
		return false;
	}

	/**
	 * 通知栏: battery_statusbar with the given icon, opening the app
	 */
	@SuppressWarnings("deprecation")
	public static Notification createNotification(Context context, int icon, String title, String text) {
		Notification notification = new Notification();
		notification.icon = icon;
		notification.tickerText = title;
		// Ongoing, so the user cannot swipe it away.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.contentView = new RemoteViews(context.getPackageName(), R.layout.battery_statusbar);
		Intent intent = new Intent(context, MainActivity.class);
		// Request code 0 with FLAG_UPDATE_CURRENT means every such notification shares one
		// PendingIntent.
		notification.contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return notification;
	}

	/**
	 * 打开安装界面
	 */
	public static void autoInstall(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// Needed because context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 检查更新; type 1 (from settings) tells when the app is up to date.
	 */
	public static void checkUpdate(final Context context, final int type) {
		// The installed version name, or 0 when the package can't be read, so any server version
		// above 0 counts as newer.
		final String version = getVersionName(context);
		RequestParams params = new RequestParams();
		params.add("version", version);
		RequestTask.doPost("http://data.example/api.ashx?action=getupgrade", Upgrade.class, params, new RequestListener() {
			@Override
			public void onSuccess(Object obj) {
				// Dismisses first, so the waiting dialog closes whatever the answer.
				endWaiting(context);
				Upgrade upgrade = (Upgrade) obj;
				// Only a strictly newer version opens the dialog; an equal or older one falls
				// through to the up-to-date toast for type 1.
				if (upgrade != null && compareVersion(upgrade.getVersion(), version) > 0) {
					showUpdateDialog(context, upgrade);
				} else if (type == 1) {
					showToast(context, "已经是最新版本了");
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				endWaiting(context);
				// Checks with any type other than 1 fail silently.
				if (type == 1) {
					showToast(context, errorMsg);
				}
			}
		});
	}

	private static void endWaiting(Context context) {
		// Only BaseActivity has the waiting dialog; other contexts skip this.
		if (context instanceof BaseActivity) {
			((BaseActivity) context).dismiss();
		}
	}

	private static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "0";
		}
	}

	/**
	 * Compares dotted versions number by number: 1.10 is newer than 1.9.
	 */
	static int compareVersion(String a, String b) {
		// String.valueOf turns null into the text null, whose part then parses as 0; the split is
		// on literal dots.
		String[] x = String.valueOf(a).split("\\.");
		String[] y = String.valueOf(b).split("\\.");
		// Missing parts count as 0, so 1.2 equals 1.2.0; the result is the first difference, e.g.
		// 2.0 against 1.9.9 gives 1.
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int diff = number(x, i) - number(y, i);
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	private static int number(String[] parts, int i) {
		try {
			// A part that is not a plain number, like 2-beta, counts as 0.
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static void showUpdateDialog(final Context context, final Upgrade upgrade) {
		final Dialog dialog = new Dialog(context, R.style.dialog_style);
		dialog.setContentView(R.layout.dialog_update);
		((TextView) dialog.findViewById(R.id.dialog_content)).setText(upgrade.getUpdateInfo());
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showToast(context, "正在下载...");
				// Bound to the main looper, so the installer opens on the main thread whatever
				// thread calls finish.
				final Handler handler = new Handler(Looper.getMainLooper());
				// The start and download callbacks are left empty; only the finished file's path
				// is used.
				new DownloadThread(upgrade.getNewVerDownload(), new DownloadThread.OnDownloadListener() {
					@Override
					public void start(int size) {
					}

					@Override
					public void download(int progress) {
					}

					@Override
					public void finish(final String path) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								autoInstall(context, path);
							}
						});
					}
				}).start();
			}
		});
		dialog.show();
	}
}
