/*
 * Kills installed apps that the user has marked as forbidden in the startup manager. onCreate
 * caches the context and system services. Each start command spawns a thread that runs
 * killProcess. killProcess walks every installed package and keeps those that hold the
 * boot-completed permission, run under an app uid and are not this app. It asks StartingManager
 * whether each of these is forbidden and kills the matches through SuUtils.
 */
package com.pelvoto.dc.ui.starting;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Process;

import com.pelvoto.dc.ui.starting.db.StartingManager;
import com.pelvoto.dc.utils.Globals;
import com.pelvoto.dc.utils.SuUtils;

import java.util.List;

public class BootService extends Service {

    private static final String BOOT_COMPLETE = "android.permission.RECEIVE_BOOT_COMPLETED";
    private Context mContext;
    private ActivityManager mActivityManager;
    private PackageManager mPackageManager;

    @Override
    public IBinder onBind(Intent intent) {
        // onBind throws, so this service can be started but not bound.
        throw new UnsupportedOperationException("Not yet implemented");

    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        mPackageManager = getPackageManager();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command repeats the full scan, so each startService call kills forbidden
        // packages again; the scan and the root shells run off the main thread.
        new Thread(new Runnable() {
            public void run() {
                killProcess();
            }
        }).start();
        return super.onStartCommand(intent, flags, startId);
    }

    private void killProcess() {
        //获取已经安装的应用程序的信息，
        try {
            // GET_UNINSTALLED_PACKAGES also lists apps that were removed but kept their data. Any
            // exception ends the rest of the scan and is only printed.
            List<ApplicationInfo> appList = mPackageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
            for (ApplicationInfo info : appList) {
                int permission = mPackageManager.checkPermission(BOOT_COMPLETE, info.packageName);
                String pkgName = info.packageName;
                // The same uid bound as the list StartingActivity builds.
                if (permission == PackageManager.PERMISSION_GRANTED
                && (info.uid >= Process.FIRST_APPLICATION_UID && !getPackageName().equals(pkgName))) {
                    Globals.log("dddddddddddddddddd:" + StartingManager.checkForbidden(mContext, pkgName) + "," +
                            "pkgName:" + pkgName);
                    // checkForbidden runs twice per package, once for the log line above and once
                    // for this decision.
                    if(StartingManager.checkForbidden(mContext, pkgName)) {
                        Globals.log("dddddddddddddd:" + pkgName);
                        SuUtils.kill(pkgName);
                    }
                }

            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }
}
