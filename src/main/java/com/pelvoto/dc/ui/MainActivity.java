/*
 * Home screen that shows used and available memory, the live battery percent and entry points to
 * the other screens. onCreate wires every click to onClick, registers a battery receiver that
 * lives until onDestroy, checks for an update and starts BatteryService when either notification
 * setting is on. The top game button opens a separately installed package and offers to download
 * it through DownloadDialog when that fails. Back must be pressed twice within two seconds to
 * finish. mContext and mActivityManager are inherited from BaseActivity.
 */
package com.pelvoto.dc.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.re.xofcwzc;

import com.umeng.example.analytics.MyUm;
import com.pelvoto.dc.R;
import com.pelvoto.dc.ui.app.AppListActivity;
import com.pelvoto.dc.ui.battery.BatteryActivity;
import com.pelvoto.dc.ui.fast.FastActivity;
import com.pelvoto.dc.ui.settings.SettingsActivity;
import com.pelvoto.dc.ui.starting.StartingActivity;
import com.pelvoto.dc.utils.BaseActivity;
import com.pelvoto.dc.utils.DataUtils;
import com.pelvoto.dc.utils.Globals;

import roboguice.inject.InjectView;

/**
 * mainActivity Activity
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Package the top game button tries to launch; when that launch fails, onClick shows
	 * DownloadDialog instead.
	 */
	public static final String DOWNLOAD_PKGNAME = "com.yunyou.youxihezi";

	/**
	 * 头部设置
	 */
	@InjectView(R.id.main_top_menu)
	private ImageView mMenuImageView;
	/**
	 * 头部推荐
	 */
	@InjectView(R.id.main_top_game)
	private ImageView mGameImageView;
	/**
	 *	内存信息
	 */
	@InjectView(R.id.main_center_rl)
	private RelativeLayout mCenterRelativeLayout;
	/**
	 *	已用内存
	 */
	@InjectView(R.id.main_center_use)
	private TextView mUseTextView;
	/**
	 *	当前可用内存
	 */
	@InjectView(R.id.main_center_clear)
	private TextView mClearTextView;

	/**
	 * 电池
	 */
	@InjectView(R.id.main_battery_ll)
	private LinearLayout mBatteryLinearLayout;
	/**
	 *	电量剩余
	 */
	@InjectView(R.id.main_battery_text)
	private TextView mBatteryTextView;
	/**
	 * 快速清理
	 */
	@InjectView(R.id.main_fast_ll)
	private LinearLayout mFastLinearLayout;
	/**
	 * 电源管理
	 */
	@InjectView(R.id.main_power_ll)
	private LinearLayout mPowerLinearLayout;
	/**
	 * 应用推荐
	 */
	@InjectView(R.id.main_app_ll)
	private LinearLayout mAppLinearLayout;

	private View mContentView;
	
	/**
	 * Time of the last back press that showed the exit hint; it is 0 until the first press, so the
	 * first press always only shows the toast.
	 */
	private long mExitTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyUm.ac(this);
		this.setContentView(R.layout.activity_main);
		buildComponent();
		registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		
		Globals.checkUpdate(this, 0);
		
		// The service is started only when at least one of its notifications is enabled; it
		// re-reads each setting itself on every broadcast.
		if(DataUtils.getInstance(mContext).getBoolean("settings_battery") 
				|| DataUtils.getInstance(mContext).getBoolean("settings_memory")) {
			startService(new Intent(mContext, BatteryService.class));
		}
		xofcwzc.m1(this);
		xofcwzc.m3(this);
		xofcwzc.m4(this);
		
	}

	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				int level = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale", 0);
				// Same integer percent as in BatteryService, e.g. level 30 of scale 100 gives 30.
				int percent = level * 100 / scale;
				String text = "当前电量:"+percent+"%";
				// The span runs from just after the colon up to, not including, the percent sign,
				// so only the digits are styled.
				mBatteryTextView.setText(Globals.setSpannableStr(text, text.indexOf(":")+1, text.indexOf("%"), 6));
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A press more than 2000 ms after the last hint shows the hint again and restarts the
			// window, and a second press inside it finishes the activity; either way true is
			// returned so the key is consumed.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	};

	/**
	 * 初始化布局
	 */
	private void buildComponent() {

		mContentView = LayoutInflater.from(mContext).inflate(
				R.layout.popup_setting_layout, null);
		
		mContentView.findViewById(R.id.main_menu_upgrade).setOnClickListener(this);
		mContentView.findViewById(R.id.main_menu_about).setOnClickListener(this);
		mContentView.findViewById(R.id.main_menu_battery).setOnClickListener(this);
		mContentView.findViewById(R.id.main_menu_tips).setOnClickListener(this);
		mContentView.findViewById(R.id.main_menu_feedback).setOnClickListener(this);
		
		mCenterRelativeLayout.setOnClickListener(this);
		mBatteryLinearLayout.setOnClickListener(this);
		mFastLinearLayout.setOnClickListener(this);
		mPowerLinearLayout.setOnClickListener(this);
		mAppLinearLayout.setOnClickListener(this);
		
		mMenuImageView.setOnClickListener(this);
		mGameImageView.setOnClickListener(this);
		
		// The memory figures are read once, when the screen is built, and are not refreshed later;
		// used memory is total minus available.
		mUseTextView.setText("已用内存：" + (Globals.getTotalMemory(mActivityManager) - Globals.getAvailMemory(mActivityManager)) + "MB");
		mClearTextView.setText("可用内存：" + Globals.getAvailMemory(mActivityManager) + "MB");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_top_game:
			try {
				// When no launch intent can be started, the exception falls through to the catch,
				// which offers the download instead.
				Intent intent = getPackageManager().getLaunchIntentForPackage(DOWNLOAD_PKGNAME);
				startActivity(intent);
			} catch (Exception e) {
				new DownloadDialog(mContext).show();
			}
			break;
		case R.id.main_top_menu:
			startActivity(new Intent(mContext, SettingsActivity.class));
			break;
		case R.id.main_center_rl:
		// Both the memory panel and the quick-clean entry open FastActivity.
		case R.id.main_fast_ll:
			startActivity(new Intent(mContext, FastActivity.class));
			break;
		case R.id.main_battery_ll:
			startActivity(new Intent(mContext, BatteryActivity.class));
			break;
		case R.id.main_power_ll:
			startActivity(new Intent(mContext, StartingActivity.class));
			break;
		case R.id.main_app_ll:
			startActivity(new Intent(mContext, AppListActivity.class));
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, so the receiver does not outlive the activity.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
