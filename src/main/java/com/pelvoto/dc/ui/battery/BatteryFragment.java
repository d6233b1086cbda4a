/*
 * Shows one of the two BatteryInfo lists owned by the host BatteryActivity, chosen by the
 * PARAMS_TYPE argument, or a tip when that list is empty. It needs the host's query to have
 * finished, because onCreate takes the list once from getBatteryInfo; it makes no request of its
 * own.
 */
package com.pelvoto.dc.ui.battery;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvoto.dc.R;
import com.pelvoto.dc.ui.battery.info.BatterySipper;
import com.pelvoto.dc.utils.GeneralFragment;

import java.util.List;

import roboguice.inject.InjectView;

public class BatteryFragment extends GeneralFragment {
	public static final String PARAMS_TYPE = "params_type";
	
	private List<BatterySipper> mAppList;
	@InjectView(R.id.battery_tip) private TextView mTipTextView;
	@InjectView(R.id.battery_list) private ListView mListView;
	private BatteryActivity mContext;
	private BatteryAdapter mBatteryAdapter;
	private boolean mSystem;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = (BatteryActivity) getActivity();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing flag defaults to true, the system list.
		mSystem = getArguments().getBoolean(PARAMS_TYPE, true);
		
		if (mSystem) {
			mAppList = mContext.getBatteryInfo().getSysList();
		} else {
			mAppList = mContext.getBatteryInfo().getSoftList();
		}
		
		mBatteryAdapter = new BatteryAdapter(mContext, mAppList, mSystem);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_battery, container, false);
	}
	
	@Override 
	public void onStart() {
		super.onStart();
		// Checked on each start, so a list emptied by close taps switches to the tip the next time
		// the fragment starts.
		if (mBatteryAdapter.isEmpty()) {
			mTipTextView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			mTipTextView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			
			// onStart runs again on every return, so the adapter is attached only once.
			if (mListView.getAdapter() == null) {
				mListView.setAdapter(mBatteryAdapter);
			}
		}
	}

	/**
	 * Data comes from the host activity, so there is nothing to build from a response.
	 */
	@Override
	public void buildComponent(Object obj) {
	}

	@Override
	public boolean isLoad() {
		return false;
	}
}
