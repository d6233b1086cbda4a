/*
 * Binds each download item to a row with icon, name, progress, byte counts, a status control and a
 * delete control. Status values come from MyApplication's shared map entry for the row's _id
 * rather than from the list item. Clicking the status control installs a finished file, or flips
 * STATUS between 1 and 2, writes it through EnqueueManager and then resumes through DownLoadHelper
 * or broadcasts a pause. Clicking delete confirms through DeleteDialog, then deletes the provider
 * row, drops the item from the shared collections, removes the file and broadcasts the deletion.
 */
package com.pelvoto.dc.ui.download;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelvoto.dc.MyApplication;
import com.pelvoto.dc.R;
import com.pelvoto.dc.ui.download.db.EnqueueManager;
import com.pelvoto.dc.utils.BaseActivity;
import com.pelvoto.dc.utils.FileUtil;
import com.pelvoto.dc.utils.Globals;

import java.io.File;
import java.util.List;

@SuppressLint("NewApi")
public class DownLoadAppAdapter extends BaseAdapter {
    private BaseActivity mContext;
    private List<DownLoadItem> mDownLoadList;
    private LayoutInflater mInflater;
    private EnqueueManager mDownLoadEnqueue;
    /**
     * Game ID of the most recently deleted item, 0 until the first delete; read through
     * getDeletedItem.
     */
    private int mDeleteID;
    /**
     * Pixel size passed to Picasso's resize for each icon.
     */
    private int mWidth;
    private int mHeight;

    public DownLoadAppAdapter(BaseActivity context, List<DownLoadItem> list, EnqueueManager em, int width, int height) {
        this.mContext = context;
        // Kept by reference: the activity fills this list, and removeItem here removes from it
        // too.
        this.mDownLoadList = list;
        this.mDownLoadEnqueue = em;
        this.mInflater = LayoutInflater.from(this.mContext);
        this.mWidth = width;
        this.mHeight = height;
    }

    @Override
    public int getCount() {
        return mDownLoadList.size();
    }

    @Override
    public DownLoadItem getItem(int position) {
        return mDownLoadList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the ID, so it is not the download's _id and shifts when an
        // earlier row is deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownLoadHolder holder = null;
        // Views are found once per inflated row and cached in a DownLoadHolder tag; recycled rows
        // reuse them, so each bind must overwrite what a previous item set.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.download_item, null);

            holder = new DownLoadHolder();
            holder.mPercentTextView = (TextView) convertView.findViewById(R.id.tv_percent);
            holder.mIconImageView = (ImageView) convertView.findViewById(R.id.iv_app);
            holder.mNameTextView = (TextView) convertView.findViewById(R.id.tv_appname);

            holder.mSizeTextView = (TextView) convertView.findViewById(R.id.tv_allsize);
            holder.mDownLoadSizeTextView = (TextView) convertView.findViewById(R.id.tv_downsize);
            holder.mDownLoadLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_download);
            holder.mStatusImageView = (ImageView) convertView.findViewById(R.id.iv_play);
            holder.mStatusTextView = (TextView) convertView.findViewById(R.id.tv_play);

            holder.mDeleteLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_delete);
            holder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.pb_download);
            convertView.setTag(holder);
        } else {
            holder = (DownLoadHolder) convertView.getTag();
        }

        final DownLoadItem item = mDownLoadList.get(position);
        // The icon URL is loaded only when the item has a non-empty version; otherwise the default
        // logo is set directly. Picasso shows the logo while loading and scales to mWidth by
        // mHeight.
        if (TextUtils.isEmpty(item.getVersion())) {
            holder.mIconImageView.setImageResource(R.drawable.logo);
        } else {
            Picasso.with(mContext).load(item.getIconUrl()).placeholder(R.drawable.logo).resize(mWidth, mHeight)
                    .into(holder.mIconImageView);

        }
        holder.mNameTextView.setText(item.getName());

        // Status is read from the shared map entry, not from the list item. A row with no map
        // entry skips all status binding and gets no click handlers, not even a recycled row's.
        final DownLoadItem progressItem = MyApplication.getDownLoadMap().get(item.getID());
        holder.mDownLoadLinearLayout.setOnClickListener(null);
        holder.mDeleteLinearLayout.setOnClickListener(null);
        if (progressItem != null) {
            // Status 1 shows the pause control and 2 the download control, matching the toggle
            // below; 3 and 4 show the install image. Other values match no case and leave the
            // recycled row's texts and images unchanged.
            switch (progressItem.getStatus()) {
                // This toast is raised on every bind of a failed row, so each list refresh repeats
                // it; the percent text reads 0 while the bar keeps the stored progress.
                case -1:
                    // 获取不到进度以及下载速度，并提醒用户
                    Globals.showToast(mContext, "下载 " + progressItem.getName() + " 失败，检查您的网络是否链接");
                    holder.mPercentTextView.setText(0 + " %");
                    holder.mProgressBar.setProgress(progressItem.getProgress());
                    break;
                case 1:
                    Globals.log("download:::::::" + "1" + ":" + progressItem.getProgress());
                    holder.mPercentTextView.setText(progressItem.getProgress() + "%");
                    holder.mDownLoadSizeTextView.setText(FileUtil.formatFileSize(progressItem.getCurrentByte()));
                    holder.mSizeTextView.setText("/" + FileUtil.formatFileSize(progressItem.getTotalByte()));
                    holder.mProgressBar.setProgress(progressItem.getProgress());
                    holder.mStatusImageView.setImageResource(R.drawable.stop_btn);
                    holder.mStatusTextView.setText("暂停");
                    break;
                case 2:
                    Globals.log("download:::::::" + "2");
                    holder.mPercentTextView.setText(progressItem.getProgress() + "%");
                    holder.mDownLoadSizeTextView.setText(FileUtil.formatFileSize(progressItem.getCurrentByte()));
                    holder.mSizeTextView.setText("/" + FileUtil.formatFileSize(progressItem.getTotalByte()));
                    holder.mProgressBar.setProgress(progressItem.getProgress());
                    holder.mStatusImageView.setImageResource(R.drawable.play_btn);
                    holder.mStatusTextView.setText("下载");
                    break;
                case 3:
                    Globals.log("download:::::::" + "3");
                    holder.mPercentTextView.setText(progressItem.getProgress() + "%");
                    holder.mDownLoadSizeTextView.setText(FileUtil.formatFileSize(progressItem.getCurrentByte()));
                    holder.mSizeTextView.setText("/" + FileUtil.formatFileSize(progressItem.getTotalByte()));
                    holder.mProgressBar.setProgress(progressItem.getProgress());
                    holder.mStatusImageView.setImageResource(R.drawable.down_install_press);
                    // The label depends on the list item's type; for a type other than 1 or 2 it
                    // is left as it was.
                    if (item.getType() == 1) {
                        holder.mStatusTextView.setText("安装");
                    } else if (item.getType() == 2) {
                        holder.mStatusTextView.setText("重解");
                    }
                    break;
                // Status 4 sets no status text and, being the last case, needs no break.
                case 4:
                    Globals.log("download:::::::" + "4" + ":" + progressItem.getProgress());
                    holder.mPercentTextView.setText(progressItem.getProgress() + "%");
                    holder.mDownLoadSizeTextView.setText(FileUtil.formatFileSize(progressItem.getCurrentByte()));
                    holder.mSizeTextView.setText("/" + FileUtil.formatFileSize(progressItem.getTotalByte()));
                    holder.mProgressBar.setProgress(progressItem.getProgress());
                    holder.mStatusImageView.setImageResource(R.drawable.down_install_press);
            }
            // Captured as finals so the click handler can switch this row's control at once,
            // before the redraw below rebinds it.
            final TextView statusTextView = holder.mStatusTextView;
            final ImageView statusImageView = holder.mStatusImageView;
            holder.mDownLoadLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String msg = "";
                    int status = 0;
                    // A finished download (3) only installs the file if it still exists; STATUS is
                    // not written and no broadcast is sent.
                    if (progressItem.getStatus() == 3) {
                        File file = new File(progressItem.getPath());
                        if (file.exists()) {
                            installApk(progressItem.getPath(), progressItem.getPkgName());
                        } else {
                            Globals.showToast(mContext, "文件已被删除，请重新下载");
                        }
                    } else {
                        // For a status other than 1 or 2, status stays 0: STATUS 0 is written and,
                        // on success, a pause broadcast (2) follows with an empty toast.
                        switch (progressItem.getStatus()) {
                            case 1:
                                status = 2;
                                msg = progressItem.getName() + "  " + "已暂停下载";
                                statusImageView.setImageResource(R.drawable.play_btn);
                                statusTextView.setText("下载");
                                break;
                            case 2:
                                status = 1;
                                msg = progressItem.getName() + "  " + "已重新下载";
                                statusImageView.setImageResource(R.drawable.stop_btn);
                                statusTextView.setText("暂停");
                                break;
                        }
                        // Both objects are set because the list item and the map entry may differ;
                        // the activity puts one object in both, in which case this is a single
                        // update.
                        progressItem.setStatus(status);
                        item.setStatus(status);
                        ContentValues values = new ContentValues();
                        values.put("STATUS", status);
                        // update returns the number of rows changed; with 0, the in-memory status
                        // and the row's controls are already switched but no toast, resume or
                        // broadcast follows.
                        int count = mDownLoadEnqueue.update(values, progressItem.getID());
                        if (count > 0) {
                            Globals.showToast(mContext, msg);
                            if (status == 1) {
                                // Resuming goes through DownLoadHelper; pausing is only announced
                                // by a broadcast with status 2 and the download ID.
                                resumeDownLoad(progressItem);
                            } else {
                                sendStatusBroadcast(2, progressItem.getID());
                            }
                        }
                    }
                    // Invalidating and then notifying makes the list rebind its rows, so each row
                    // reflects the new status from the map.
                    notifyDataSetInvalidated();
                    notifyDataSetChanged();
                }

            });

            holder.mDeleteLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DeleteDialog(mContext).setContentTextView(progressItem.getName()).setOnDeleteListener(
                            new DeleteDialog.OnDeleteListener() {
                                @Override
                                public void onDelete(DeleteDialog dialog) {
                                    // Any count of 0 or more passes, so the cleanup below also
                                    // runs when no row was deleted.
                                    int deleteCount = mDownLoadEnqueue.deleteDownLoad(progressItem.getID());
                                    if (deleteCount >= 0) {
                                        Globals.log("delete success...");
                                        // Records the game ID, not the download _id, for
                                        // getDeletedItem.
                                        mDeleteID = progressItem.getGameID();// 记录被删除的游戏
                                        removeItem(progressItem);
                                        notifyDataSetInvalidated();
                                        notifyDataSetChanged();
                                        // A null or empty path skips deleting the file.
                                        if (!TextUtils.isEmpty(progressItem.getPath())) {
                                            File file = new File(progressItem.getPath());
                                            if (file.exists()) {
                                                file.delete();
                                            }
                                        }
                                        // Broadcast status -2 carries the ID of the download just
                                        // deleted.
                                        sendStatusBroadcast(-2, progressItem.getID());
                                    }
                                }
                            }).show();
                }
            });
        }
        return convertView;
    }

    /**
     * 返回当前删除的游戏ID
     */
    public int getDeletedItem() {
        return this.mDeleteID;
    }

    /**
     * Resumes from the stored byte offset when the partial file is still on disk. If the file is
     * gone, the provider row is deleted and, only if a row was actually removed, a fresh download
     * of the whole item is started.
     */
    private void resumeDownLoad(final DownLoadItem progressItem) {
        File file = new File(progressItem.getPath());
        if (file.exists()) {
            DownLoadHelper.getInstance(mContext).resumeDownload(progressItem.getID(), progressItem.getGameID(), progressItem.getName(),
                    progressItem.getUri(), progressItem.getCurrentByte(), progressItem.getTotalByte());
        } else {
            // 文件被删除了，顺手删除缓存的数据库
            Globals.showToast(mContext, "缓存文件已被删除，请重新下载");
            int rows = mDownLoadEnqueue.deleteDownLoad(progressItem.getID());
            if (rows > 0) {
                DownLoadHelper.getInstance(mContext).download(progressItem);
            }
        }
    }

    /**
     * Removes the item from the adapter's list, which is the activity's list, and from
     * MyApplication's map and package-name collection keyed by its _id.
     */
    private void removeItem(DownLoadItem item) {
        mDownLoadList.remove(item);
        if (MyApplication.getDownLoadMap().containsKey(item.getID())) {
            MyApplication.getDownLoadMap().remove(Integer.valueOf(item.getID()));
            MyApplication.getDownLoadPkgName().remove(Integer.valueOf(item.getID()));
        }
    }

    /**
     * Installs through Globals.autoInstall using the file path only.
     */
    private void installApk(String apkPath, String pkgName) {
        Globals.autoInstall(mContext,apkPath);
    }

    /**
     * Caches a row's child views so getView finds them only when the row is first inflated.
     */
    class DownLoadHolder {
        TextView mPercentTextView;
        ImageView mIconImageView;
        TextView mNameTextView;
        TextView mSizeTextView;
        TextView mDownLoadSizeTextView;
        ImageView mStatusImageView;
        TextView mStatusTextView;
        ProgressBar mProgressBar;
        LinearLayout mDeleteLinearLayout;
        LinearLayout mDownLoadLinearLayout;
    }

    /**
     * Sends action RECEIVER_THREAD carrying the download ID and a status: 2 for a pause and -2 for
     * a delete, as used in this adapter.
     */
    private void sendStatusBroadcast(int status, int downLoadID) {
        Intent intent = new Intent("RECEIVER_THREAD");
        intent.putExtra("receiver_downloadid", downLoadID);
        intent.putExtra("receiver_status", status);
        mContext.sendBroadcast(intent);
    }
}
