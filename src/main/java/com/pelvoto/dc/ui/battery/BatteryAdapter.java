/*
 * Binds power-usage entries to rows that show an icon, a name and a share of total usage, with a
 * close button on non-system rows. Rows are recycled through a ViewHolder kept in the view tag. On
 * a rooted device a close tap kills the entry's package through SuUtils and drops the row from the
 * same list the adapter reads; without root it opens RootDialog instead.
 */
package com.pelvoto.dc.ui.battery;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvoto.dc.R;
import com.pelvoto.dc.ui.battery.info.BatterySipper;
import com.pelvoto.dc.utils.Globals;
import com.pelvoto.dc.utils.SuUtils;

import java.util.List;

public class BatteryAdapter extends BaseAdapter {
	class ViewHolder {
		ImageView mLogoImageView;
		TextView mNameTextView;
		Button mButton;
		TextView mMsgTextView;
	}
	
	private Context mContext;
	private LayoutInflater mInflater;
	private List<BatterySipper> mInfo;
	private boolean mSystem;
	
	public BatteryAdapter(Context context, List<BatterySipper> list, boolean isSystem) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mInfo = list;
		mSystem = isSystem;
	}

	@Override
	public int getCount() {
		return mInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view already carries its holder, so only new views pay for the findViewById
		// calls.
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_battery, null);
			holder = new ViewHolder();
			holder.mLogoImageView = (ImageView) convertView.findViewById(R.id.battery_logo);
			holder.mNameTextView = (TextView) convertView.findViewById(R.id.battery_name);
			holder.mButton = (Button) convertView.findViewById(R.id.battery_close);
			holder.mMsgTextView = (TextView) convertView.findViewById(R.id.battery_percent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final BatterySipper info = mInfo.get(position);
		Globals.log("ddddddddddddd:" + info.getDefaultPackageName());
		holder.mLogoImageView.setImageDrawable(info.getIcon());
		holder.mNameTextView.setText(info.getName());
		holder.mMsgTextView.setText(format(info.getPercentOfTotal()));
		// System rows hide the button. The listener is rebound on every call, so a recycled view
		// acts on its current entry.
		if (mSystem) {
			holder.mButton.setVisibility(View.GONE);
		} else {
			holder.mButton.setVisibility(View.VISIBLE);
			holder.mButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Globals.isRoot()) {
						try {
							// Entries with no package name are left in place; an exception from
							// kill also leaves the row.
							if (!TextUtils.isEmpty(info.getDefaultPackageName())) {
								SuUtils.kill(info.getDefaultPackageName());
								// Removes by the position captured when this row was bound, then
								// redraws.
								mInfo.remove(position);
								notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					} else {
						new RootDialog(mContext).show();
					}
				}
			});
		}
		
		return convertView;
	}
	
	/**
	 * Two decimals followed by a literal percent sign, e.g. 3.14159 becomes "3.14%".
	 */
	private String format(double size) {
		return String.format("%1$.2f%%", size);
	}

}
