/*
 * Lists the installed apps that may start themselves at boot, so the user can mark them through
 * StartingAdapter. onCreate binds an empty list to the adapter. queryApplication then shows a
 * dialog and scans the packages on a worker thread, with the same filter as BootService. mHandler
 * receives the finished list, appends it to the adapter's list, refreshes the view and dismisses
 * the dialog.
 */
package com.pelvoto.dc.ui.starting;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.widget.ListView;

import com.pelvoto.dc.R;
import com.pelvoto.dc.entity.AppInfo;
import com.pelvoto.dc.utils.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class StartingActivity extends BaseActivity {

    private static final String BOOT_COMPLETE = "android.permission.RECEIVE_BOOT_COMPLETED";
    @InjectView(R.id.start_app)
    private ListView mListView;
    private StartingAdapter mAdapter;
    private PackageManager mPackageManager;
    private List<AppInfo> mAppList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starting);
        setTitleStr("启动管理");
        setTitleBackground(R.color.bg_power);
        mPackageManager = getPackageManager();
        buildComponent();
    }

    private void buildComponent() {
        // This is the adapter's backing list; it is filled in place later, so the adapter never
        // needs replacing.
        mAppList = new ArrayList<AppInfo>();
        mAdapter = new StartingAdapter(mContext, mAppList);
        mListView.setAdapter(mAdapter);
        queryApplication();
    }

    private void queryApplication() {
        showDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<AppInfo> list = new ArrayList<AppInfo>();
                //获取已经安装的应用程序的信息，
                List<ApplicationInfo> apps = mPackageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
                for (ApplicationInfo info : apps) {
                    int permission = mPackageManager.checkPermission(BOOT_COMPLETE, info.packageName);
                    String pkgName = info.packageName;
                    // An app is listed only if it holds the boot-completed permission, runs under
                    // a uid at or above Process.FIRST_APPLICATION_UID (10000), and is not this
                    // app; system uids below that bound are skipped.
                    if (permission == PackageManager.PERMISSION_GRANTED
                            && (info.uid >= Process.FIRST_APPLICATION_UID && !getPackageName().equals(pkgName))) {
                        AppInfo appInfo = new AppInfo();
                        appInfo.setName(info.loadLabel(mPackageManager) + "");
                        appInfo.setDrawable(info.loadIcon(mPackageManager));
                        appInfo.setPkgName(pkgName);
                        appInfo.setAppIcon(info.labelRes);
                        appInfo.setUid(info.uid);
                        list.add(appInfo);
                    }
                }

                // The list is built off the UI thread and passed whole in the message, so mAppList
                // is changed only in handleMessage.
                Message msg = new Message();
                msg.obj = list;
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mAppList.addAll((List<AppInfo>) msg.obj);
            mAdapter.notifyDataSetChanged();
            dismiss();
        }
    };

}
