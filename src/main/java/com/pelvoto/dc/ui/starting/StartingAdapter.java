/*
 * Adapts the AppInfo rows of the startup manager screen and lets each row's checkbox switch an app
 * between forbidden and allowed. getView reuses recycled rows through ViewHolder. On each bind it
 * reads the forbidden state from StartingManager and sets the icon, name, checkbox and status text
 * from it. A checkbox click either deletes the app's record or inserts one with FORBID set to 1.
 * It then refreshes the list, so getView reads the stored state again.
 */
package com.pelvoto.dc.ui.starting;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvoto.dc.R;
import com.pelvoto.dc.entity.AppInfo;
import com.pelvoto.dc.ui.starting.db.StartingManager;
import com.pelvoto.dc.utils.Globals;

import java.util.List;

public class StartingAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The list passed in is kept by reference; its owner fills it and calls notifyDataSetChanged.
     */
    private List<AppInfo> mAppList;

    public StartingAdapter(Context context, List<AppInfo> appList) {
        this.mContext = context;
        this.mAppList = appList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mAppList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAppList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_starting, null);
            holder = new ViewHolder();
            holder.mLogoImageView = (ImageView) convertView.findViewById(R.id.app_logo);
            holder.mNameTextView = (TextView) convertView.findViewById(R.id.app_name);
            holder.mSizeTextView = (TextView) convertView.findViewById(R.id.app_size);
            holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.app_checked);
            holder.mMsgTextView = (TextView) convertView.findViewById(R.id.app_msg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AppInfo appInfo = mAppList.get(position);
        // The state is read from storage on every bind rather than kept in AppInfo, so a recycled
        // row shows its current item's state.
        final boolean isForbidden = StartingManager.checkForbidden(mContext, appInfo.getPkgName(), appInfo.getName());
        holder.mLogoImageView.setImageDrawable(appInfo.getDrawable());
        holder.mNameTextView.setText(appInfo.getName());
        holder.mCheckBox.setChecked(isForbidden);
        if(isForbidden) {
            holder.mMsgTextView.setText("已禁用");
        } else {
            holder.mMsgTextView.setText("开机自启/后台自启");
        }
        // A new listener replaces the previous item's listener on each bind, and it captures this
        // bind's appInfo and isForbidden. For example, clicking an unchecked row inserts NAME,
        // PKG_NAME, uid and FORBID=1 and checks the box; the next bind reads the row as forbidden
        // and shows 已禁用.
        holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                if(isForbidden) {
                    StartingManager.delete(mContext, appInfo.getPkgName(), appInfo.getName());
                    cb.setChecked(false);
                } else {
                    Globals.log("ddddddddddddd:" + "uid:" + appInfo.getUid() + "," + appInfo.getPkgName());
                    ContentValues values = new ContentValues();
                    values.put("NAME", appInfo.getName());
                    values.put("PKG_NAME", appInfo.getPkgName());
                    values.put("uid", appInfo.getUid());
                    values.put("FORBID", 1);
                    StartingManager.insert(mContext, values);
                    cb.setChecked(true);
                }
                StartingAdapter.this.notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class ViewHolder{
        public ImageView mLogoImageView;
        public TextView mNameTextView;
        public TextView mSizeTextView;
        public CheckBox mCheckBox;
        public TextView mMsgTextView;
    }
}
