/*
 * Shows a power-usage ranking on two pager pages, installed apps and system entries. onCreate
 * starts a background thread that fills BatteryInfo and shows a dialog; when the thread finishes
 * it messages mHandler, which builds both BatteryFragments and dismisses the dialog. The fragments
 * read their lists from getBatteryInfo when they are created, so they are added only after the
 * query is done. The two radio buttons and the pager drive each other: a tap selects a page, and a
 * swipe clicks the matching button.
 */
package com.pelvoto.dc.ui.battery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.pelvoto.dc.R;
import com.pelvoto.dc.ui.app.FragmentViewPagerAdapter;
import com.pelvoto.dc.ui.battery.info.BatteryInfo;
import com.pelvoto.dc.utils.BaseActivity;
import com.pelvoto.dc.utils.GeneralFragment;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class BatteryActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	@InjectView(R.id.battery_soft) private RadioButton mSoftRadioButton;
	@InjectView(R.id.battery_system) private RadioButton mSystemRadioButton;
	@InjectView(R.id.battery_view_pager) private ViewPager mViewPager;
	
	private BatteryInfo mBatteryInfo;
	private List<GeneralFragment> mFragmentList;

	/**
	 * Created with the activity on the main thread, so setupFragment runs on the UI thread after
	 * the worker posts its message.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setupFragment();
			dismiss();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_battery);
		setTitleStr("耗电排行");
		setTitleBackground(R.color.bg_battery);
		buildComponent();
		showDialog();
		
	}
	
	private void buildComponent() {
		mBatteryInfo = new BatteryInfo(mContext);
		mBatteryInfo.setMinPercentOfTotal(.01);
		querySoft();
	}

	private void setupFragment() {
		mFragmentList = new ArrayList<GeneralFragment>();
		mSoftRadioButton.setOnClickListener(this);
		mSystemRadioButton.setOnClickListener(this);
		// Listeners are attached here rather than in onCreate, so the buttons do nothing until the
		// pager has its adapter.
		mViewPager.setOnPageChangeListener(this);
		
		BatteryFragment softFragment = new BatteryFragment();
		Bundle soft = new Bundle();
		// false selects the installed-app list in BatteryFragment, and true selects the system
		// list.
		soft.putBoolean(BatteryFragment.PARAMS_TYPE, false);
		softFragment.setArguments(soft);
		mFragmentList.add(softFragment);
		
		BatteryFragment systemFragment = new BatteryFragment();
		Bundle sys = new Bundle();
		sys.putBoolean(BatteryFragment.PARAMS_TYPE, true);
		systemFragment.setArguments(sys);
		mFragmentList.add(systemFragment);
		
		mViewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), mFragmentList));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.battery_soft: mViewPager.setCurrentItem(0);	break;
			case R.id.battery_system: mViewPager.setCurrentItem(1);	break;
			default: break;
		}
	}

	private void querySoft() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread; the empty message is sent only after the list has been
				// filled.
				mBatteryInfo.shuntBatteryList();
				mHandler.sendEmptyMessage(0);
			}
		}).start();
	}
	
	public BatteryInfo getBatteryInfo() {
		return mBatteryInfo;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// performClick checks the button and calls onClick, which sets the same page again,
		// keeping the checked button in step with swipes.
		if (position == 0) {
			mSoftRadioButton.performClick();
		} else if (position == 1) {
			mSystemRadioButton.performClick();
		}
	}

}
