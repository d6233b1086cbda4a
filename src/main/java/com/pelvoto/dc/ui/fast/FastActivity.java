/*
 * Lists running user processes with their memory use, lets the user tick which to end, ends the
 * ticked ones on a button press, and then redraws the memory figures. A worker thread builds the
 * process list and hands it to mHandler, which copies it into mAppList on the main thread. The
 * adapter shares that same list, so changes to mAppList followed by notifyDataSetChanged update
 * the view. refreshMemory and handler message 1 together animate the used-memory percentage one
 * step per message.
 */
package com.pelvoto.dc.ui.fast;

import android.app.ActivityManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.pelvoto.dc.R;
import com.pelvoto.dc.entity.AppInfo;
import com.pelvoto.dc.ui.view.CircleProgress;
import com.pelvoto.dc.ui.view.MyListView;
import com.pelvoto.dc.utils.BaseActivity;
import com.pelvoto.dc.utils.Globals;
import com.pelvoto.dc.utils.SuUtils;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 一键加速界面
 */
public class FastActivity extends BaseActivity {

	@Inject
	private ActivityManager mActivityManager;
	private PackageManager mPackageManager;
	private List<AppInfo> mAppList;
	private FastAdapter mAdapter;
	@InjectView(R.id.fast_list)
	private MyListView mListView;
	@InjectView(R.id.fast_percent_cp)
	private CircleProgress mCircleProgress;
	@InjectView(R.id.fast_used)
	private TextView mUsedTextView;
	@InjectView(R.id.fast_using)
	private TextView mUsingTextView;
	@InjectView(R.id.fast_percent)
	private TextView mPercentTextView;
	@InjectView(R.id.fast_memory_tip)
	private TextView mMemoryTextView;
	@InjectView(R.id.fast_scroll)
	private ScrollView mScrollView;
	@InjectView(R.id.btn_fast)
	private Button mFastButton;
	/**
	 * mPercent is the target used-memory percentage; mDrawPercent is the value shown so far,
	 * raised by one per handler message.
	 */
	private int mPercent;
	private int mDrawPercent;
	/**
	 * Guards the kill loop so that a press arriving while it runs returns early; it is set back to
	 * true when the loop ends.
	 */
	private boolean isFinish = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fast);
		mPackageManager = this.getPackageManager();
		buildComponent();

	}

	private void buildComponent() {
		setTitleStr("手机加速");
		setTitleBackground(R.color.bg_fast);
		mAppList = new ArrayList<AppInfo>();
		// The process scan runs on a worker thread into a list of its own; handler message 0 puts
		// it into mAppList, the list instance the adapter built below holds, on the main thread.
		queryProcessList();
		refreshMemory();
		mAdapter = new FastAdapter(mAppList, mActivityManager, this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mAdapter.selectItem(position);
			}
		});
		mFastButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public synchronized void onClick(View view) {
				// Holds the entries whose kill flag is set. Each entry's whole package list is
				// ended, not only its first package. Afterwards, message 0 with no object
				// refreshes the list and toggles the empty-state text without replacing the data.
				final List<AppInfo> list = mAdapter.getKillProcess();
				if (list == null || list.isEmpty()) {
					Globals.showToast(mContext, "已经是最佳状态了哦");
					return;
				}
				if (isFinish) {
					isFinish = false;
				} else {
					return;
				}
				int size = list.size();
				for (int i = 0; i < size; i++) {
					final AppInfo am = list.get(i);
					for (final String pkg : am.getPkgList()) {
						mActivityManager.killBackgroundProcesses(pkg);
						SuUtils.kill(pkg);
					}
				}
				isFinish = true;
				// Removes the ended entries from the list the adapter shows; the toast count comes
				// from the ticked list.
				mAppList.removeAll(list);
				mAdapter.notifyDataSetChanged();
				mHandler.sendEmptyMessage(0);
				Globals.showToast(mContext, "共结束了" + list.size() + "个后台软件");
				refreshMemory();
			}
		});
	}

	private void refreshMemory() {
		int color = getResources().getColor(R.color.memory_text);
		String memoryAvail = Globals.getAvailMemory(mActivityManager) + "MB" + "\n" + "可用内存";
		// The span starts just after "MB", so only the line break and the label take the
		// memory_text color; in "512MB\n可用内存" it runs from index 5 to the end.
		mUsingTextView.setText(Globals.setSpannableColor(memoryAvail, memoryAvail.indexOf("MB") + 2, memoryAvail.length(), color));
		// Used memory is total minus available, in the same units Globals returns and labelled
		// "MB".
		long used = Globals.getTotalMemory(mActivityManager) - Globals.getAvailMemory(mActivityManager);
		String memoryTotal = used + "MB" + "\n" + "已用内存";
		mUsedTextView.setText(Globals.setSpannableColor(memoryTotal, memoryTotal.indexOf("MB") + 2, memoryTotal.length(), color));
		mCircleProgress.setTotalProgress((int) Globals.getTotalMemory(mActivityManager), (int) used);
		mCircleProgress.startDraw();
		// For example, 1500 used of 3000 total gives 0.5 * 100 = 50; the float cast keeps integer
		// division from producing 0.
		mPercent = (int) ((float) used / Globals.getTotalMemory(mActivityManager) * 100); // 算出已用内存百分比
		mDrawPercent = 0; // 已绘制的百分比
		// Message 1 then counts mDrawPercent up toward mPercent.
		mHandler.sendEmptyMessage(1);
	}

	private void queryProcessList() {
		new Thread(new Runnable() {
			public void run() {
				List<AppInfo> appList = new ArrayList<AppInfo>();
				List<ActivityManager.RunningAppProcessInfo> processInfos = mActivityManager.getRunningAppProcesses();
				for (ActivityManager.RunningAppProcessInfo info : processInfos) {
					int[] pids = new int[] { info.pid };
					// dalvikPrivateDirty is in kilobytes, so integer division by 1024 gives whole
					// megabytes; 2047 KB gives 1 MB.
					Debug.MemoryInfo[] memoryInfo = mActivityManager.getProcessMemoryInfo(pids);
					// 获得该进程占用的内存
					int memSize = memoryInfo[0].dalvikPrivateDirty / 1024;
					// 判断是否是用户进程
					if (info.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE && info.uid > Process.FIRST_APPLICATION_UID) {
						// Only processes with importance at or above IMPORTANCE_SERVICE (higher
						// values mean less important) and a uid above FIRST_APPLICATION_UID reach
						// here, and each one starts out ticked for ending.
						final AppInfo am = new AppInfo();
						am.setKill(true);
						am.setMemSize(memSize + "MB");
						String[] pkgList = info.pkgList;
						if (pkgList != null) {
							// The first package names the entry, and this app's own process is
							// skipped by continue. If the package is not found, or pkgList is
							// null, the entry is still added with only its memory size and kill
							// flag set.
							try {
								// 过滤自己
								if (getPackageName().equals(pkgList[0]))
									continue;
								final PackageInfo pinfo = mPackageManager.getPackageInfo(pkgList[0], 0);
								am.setAppIcon(pinfo.applicationInfo.labelRes);
								am.setName(pinfo.applicationInfo.loadLabel(mPackageManager) + "");
								am.setPkgName(pkgList[0]);
								am.setDrawable(pinfo.applicationInfo.loadIcon(mPackageManager));
								am.setPkgList(pkgList);
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
						}
						appList.add(am);
					}
				}
				// Hands the finished list to the main thread, so this thread never touches
				// mAppList.
				mHandler.obtainMessage(0, appList).sendToTarget();
			}
		}).start();

	}

	/**
	 * Created during activity construction, so the Handler is bound to the looper of the thread
	 * that constructs the activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// A null obj, as sent after ending processes, keeps the current list and only
				// refreshes the view.
				if (msg.obj != null) {
					mAppList.clear();
					mAppList.addAll((List<AppInfo>) msg.obj);
				}
				mAdapter.notifyDataSetChanged();
				mScrollView.scrollTo(0, 0);
				// With no entries, the list is hidden and the memory tip is shown in its place.
				if (mAdapter.getCount() > 0) {
					mListView.setVisibility(View.VISIBLE);
					mMemoryTextView.setVisibility(View.GONE);
				} else {
					mListView.setVisibility(View.GONE);
					mMemoryTextView.setVisibility(View.VISIBLE);
				}

				break;
			case 1:
				// Each message adds one point and posts the next, so reaching 50% takes 50
				// messages. The chain stops once mDrawPercent equals mPercent.
				if (mDrawPercent < mPercent) { // 可画并未画完
					mDrawPercent++;
					mPercentTextView.setText(mDrawPercent + "%\n" + "已用内存");
					mHandler.sendEmptyMessage(1);
				}
				break;
			}
		}

	};

}
