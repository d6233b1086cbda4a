/*
 * Backs the process list with the same List of AppInfo that FastActivity fills, so the activity's
 * edits to that list appear after notifyDataSetChanged. Each row's checkbox reflects its entry's
 * kill flag. selectItem flips the flag, and getKillProcess collects the flagged entries for the
 * activity to end.
 */
package com.pelvoto.dc.ui.fast;

import android.app.ActivityManager;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 记录内存占用程序的Adapter
 */
public class FastAdapter extends BaseAdapter {
	private List<AppInfo> mMemoryList;
	private LayoutInflater mInflater;
	private ActivityManager mActivityManager;

	public FastAdapter(List<AppInfo> memoryList, ActivityManager activityManager, Context activity) {
		super();
		this.mInflater = LayoutInflater.from(activity);
		this.mMemoryList = memoryList;
		this.mActivityManager = activityManager;
	}

	@Override
	public int getCount() {
		return mMemoryList.size();
	}

	@Override
	public AppInfo getItem(int position) {
		return mMemoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when entries are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are recycled: a view is inflated and its child views cached in a ViewHolder tag
		// only when no convertView is supplied.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_fast, null);
			viewHolder = new ViewHolder();
			viewHolder.mLogoImageView = (ImageView) convertView.findViewById(R.id.app_logo);
			viewHolder.mNameTextView = (TextView) convertView.findViewById(R.id.app_name);
			viewHolder.mSizeTextView = (TextView) convertView.findViewById(R.id.app_size);
			viewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.app_checked);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final AppInfo a = mMemoryList.get(position);
		viewHolder.mLogoImageView.setImageDrawable(a.getDrawable());
		viewHolder.mNameTextView.setText(a.getName());
		viewHolder.mSizeTextView.setText(a.getMemSize());
		// The checkbox is set from the flag on every bind, so a recycled row does not keep a
		// previous entry's state.
		viewHolder.mCheckBox.setChecked(a.isKill());
		return convertView;
	}

	class ViewHolder {
		TextView mNameTextView;
		TextView mSizeTextView;
		ImageView mLogoImageView;
		CheckBox mCheckBox;
	}

	/**
	 * 从适配器中得到需要杀死的进程
	 */
	public List<AppInfo> getKillProcess() {
		// Returns a new list in display order, so the caller can remove these entries from the
		// shared list without disturbing this iteration. The list is empty when nothing is ticked.
		List<AppInfo> list = new ArrayList<AppInfo>();
		for (int i = 0; i < mMemoryList.size(); i++) {
			AppInfo item = mMemoryList.get(i);
			if (item.isKill()) {
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * 切换Checkbox选中状态
	 * 
	 * @param position
	 */
	public void selectItem(int position) {
		AppInfo am = mMemoryList.get(position);
		am.setKill(!am.isKill());
		// Puts back the same object whose flag was just changed in place; the following redraw
		// updates its checkbox.
		mMemoryList.set(position, am);
		notifyDataSetChanged();
	}

}
