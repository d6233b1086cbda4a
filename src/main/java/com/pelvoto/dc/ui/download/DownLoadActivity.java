/*
 * Lists the queued downloads and keeps their progress current. onCreate reads every row the
 * EnqueueManager query returns into DownLoadItem objects, putting each object both in the
 * adapter's list and in MyApplication's shared map and list keyed by _id. After that, a
 * ContentObserver on the provider and a connectivity receiver, registered in onStart and removed
 * in onStop, re-query and copy only the changing columns into the map's items before notifying the
 * adapter. Because the list and the map hold the same objects, updating the map entries is what
 * changes the visible rows.
 */
package com.pelvoto.dc.ui.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvoto.dc.MyApplication;
import com.pelvoto.dc.R;
import com.pelvoto.dc.ui.download.common.StringUtil;
import com.pelvoto.dc.ui.download.db.DownLoadProvider;
import com.pelvoto.dc.ui.download.db.EnqueueManager;
import com.pelvoto.dc.utils.BaseActivity;
import com.pelvoto.dc.utils.Globals;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class DownLoadActivity extends BaseActivity {
    @InjectView(R.id.download_list)
    private ListView mListView;
    private List<DownLoadItem> mDownLoadAppList;
    private EnqueueManager mDownLoadEnqueue;
    private DownLoadAppAdapter mAppAdapter;
    public static final int REQUEST_CODE_UNINSTALL = 1001;
    /**
     * Built at field initialisation, so its no-argument Handler binds to the thread constructing
     * the activity, the main thread, and onChange runs there, where notifying the adapter is
     * allowed.
     */
    private DownLoadContentObserver mContentObserver = new DownLoadContentObserver();
    private static final String RECEIVER_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    private int mWidth;
    private int mHeight;
    /**
     * A connectivity change triggers the same re-read of the changing columns as a provider
     * change.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (RECEIVER_ACTION.equals(action)) {
                mContentObserver.handleChangeData();
            }
        }
    };

    @Override
    protected void onStart() {
        // notifyForDescendants is true, so a change to any URI under CONTENT_URI, not just the
        // root, calls onChange.
        getContentResolver().registerContentObserver(DownLoadProvider.CONTENT_URI, true, mContentObserver);
        IntentFilter filter = new IntentFilter();
        filter.addAction(RECEIVER_ACTION);
        registerReceiver(mReceiver, filter);
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_layout);
        setupView();
        initData();
    }

    private void setupView() {
        ((TextView) findViewById(R.id.common_title_tv)).setText("下载管理");
        findViewById(R.id.common_title_rl).setBackgroundColor(getResources().getColor(R.color.bg_app));
    }

    private void initData() {
        // Icons are shown 40 dp square, converted to pixels for this screen's density; the adapter
        // passes these sizes to Picasso's resize.
        mWidth = mHeight = Globals.dip2px(mContext, 40);
        mDownLoadEnqueue = new EnqueueManager(getContentResolver());
        mDownLoadAppList = new ArrayList<DownLoadItem>();
        // The adapter keeps a reference to this same list, so filling it later and calling
        // notifyDataSetChanged is enough to show rows.
        mAppAdapter = new DownLoadAppAdapter(this, mDownLoadAppList, mDownLoadEnqueue, mWidth, mHeight);
        mListView.setAdapter(mAppAdapter);
        queryDownLoadData();
    }

    private void queryDownLoadData() {
        Cursor cursor = mDownLoadEnqueue.query();
        // A null or empty result leaves the list empty and skips the adapter notification; a
        // non-null cursor is still closed.
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null)
                cursor.close();
            return;
        }
        // Each lookup throws IllegalArgumentException if the provider's projection lacks the
        // column, so the full load fails rather than reading the wrong field.
        int columnID = cursor.getColumnIndexOrThrow("_id");
        int columnName = cursor.getColumnIndexOrThrow("NAME");
        int columnGameID = cursor.getColumnIndexOrThrow("GAME_ID");
        int columnPkg = cursor.getColumnIndexOrThrow("PKG_NAME");
        int columnIconUrl = cursor.getColumnIndexOrThrow("ICONURL");
        int columnSize = cursor.getColumnIndexOrThrow("SIZE");
        int columnVersion = cursor.getColumnIndexOrThrow("VERSION");
        int columnPath = cursor.getColumnIndexOrThrow("PATH");
        int columnUri = cursor.getColumnIndexOrThrow("URI");
        int columnStatus = cursor.getColumnIndexOrThrow("STATUS");
        int columnType = cursor.getColumnIndexOrThrow("TYPE");
        int columnCurrentByte = cursor.getColumnIndexOrThrow("CURRENT_BUTE");
        int columnTotalByte = cursor.getColumnIndexOrThrow("TOTAL_BYTE");
        while (cursor.moveToNext()) {
            DownLoadItem di = new DownLoadItem();
            di.setID(cursor.getInt(columnID));
            di.setName(cursor.getString(columnName));
            di.setGameID(cursor.getInt(columnGameID));
            di.setPkgName(cursor.getString(columnPkg));
            di.setIconUrl(cursor.getString(columnIconUrl));

            di.setSize(cursor.getString(columnSize));
            di.setVersion(cursor.getString(columnVersion));
            di.setPath(cursor.getString(columnPath));
            di.setUri(cursor.getString(columnUri));

            di.setStatus(cursor.getInt(columnStatus));
            di.setType(cursor.getInt(columnType));
            di.setCurrentByte(cursor.getLong(columnCurrentByte));
            di.setTotalByte(cursor.getLong(columnTotalByte));
            long currentByte = di.getCurrentByte();
            long totalByte = di.getTotalByte();
            // Progress is derived from the two byte counts here, not read from the provider, and
            // is recomputed the same way on each refresh.
            int progress = StringUtil.getProgressValue(totalByte, currentByte);
            di.setProgress(progress);
            mDownLoadAppList.add(di);

            // The same object goes into the local list and the shared map, so an update through
            // the map also shows in this list. It replaces the item the map held for its _id, in
            // the shared list too.
            MyApplication.getDownLoadList().remove(MyApplication.getDownLoadMap().put(di.getID(), di));
            MyApplication.getDownLoadList().add(di);

        }
        cursor.close();
        mAppAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        // onStart registers them again, and onResume refreshes what changed meanwhile.
        getContentResolver().unregisterContentObserver(mContentObserver);
        unregisterReceiver(mReceiver);
        super.onStop();
    }

    @Override
    protected void onResume() {
        // This also runs on first launch, right after onCreate's full load and onStart, re-reading
        // the same rows once more.
        mContentObserver.handleChangeData();
        super.onResume();
    }

    private class DownLoadContentObserver extends ContentObserver {

        public DownLoadContentObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            handleChangeData();
        }

        /**
         * 刷新界面以及MyApplication 里面的数据
         */
        private void handleChangeData() {
            Cursor cursor = mDownLoadEnqueue.query();
            if (cursor == null || cursor.getCount() <= 0) {
                if (cursor != null)
                    cursor.close();
                return;
            }
            /**
             * 变化的字段有：PATH、URI,CURRENT_BYTE,TOTAL_BYTE,STATUS
             */
            int columnID = cursor.getColumnIndex("_id");
            int columnPath = cursor.getColumnIndexOrThrow("PATH");
            int columnUri = cursor.getColumnIndexOrThrow("URI");
            int columnCurrentByte = cursor.getColumnIndexOrThrow("CURRENT_BUTE");
            int columnTotalByte = cursor.getColumnIndexOrThrow("TOTAL_BYTE");
            int columnStatus = cursor.getColumnIndexOrThrow("STATUS");
            // Only items already in the shared map are updated in place; a cursor row whose _id
            // has no map entry is skipped, so this refresh never adds or removes rows in the list.
            while (cursor.moveToNext()) {
                Integer downLoadID = cursor.getInt(columnID);
                DownLoadItem di = MyApplication.getDownLoadMap().get(downLoadID);
                if (di != null) {
                    // Only the five columns that change during a download are copied; name, icon,
                    // package and the other fixed fields keep the values from the full load.
                    di.setPath(cursor.getString(columnPath));
                    di.setUri(cursor.getString(columnUri));
                    di.setCurrentByte(cursor.getLong(columnCurrentByte));
                    di.setTotalByte(cursor.getLong(columnTotalByte));
                    di.setStatus(cursor.getInt(columnStatus));
                    long currentByte = di.getCurrentByte();
                    long totalByte = di.getTotalByte();
                    int progress = StringUtil.getProgressValue(totalByte, currentByte);
                    di.setProgress(progress);
                }
            }
            cursor.close();
            // getView reads status and progress from the map entries just updated, so redrawing is
            // enough to show them.
            mAppAdapter.notifyDataSetChanged();
        }
    }
}
