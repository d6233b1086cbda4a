/*
 * Builds two ranked lists of battery drains from the system's battery usage stats.
 * shuntBatteryList turns each uid consumer into a BatterySipper, adds one sipper per hardware
 * component from the device-wide aggregate, and splits them into app uids and everything else.
 * Both lists are measured against one shared total, and fill drops any sipper below
 * mMinPercentOfTotal before sorting. The two list objects are reused and cleared on each call, so
 * holders of getSoftList or getSysList see the new contents.
 */
package com.pelvoto.dc.ui.battery.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.BatteryConsumer;
import android.os.BatteryStatsManager;
import android.os.BatteryUsageStats;
import android.os.Process;
import android.os.UidBatteryConsumer;

import com.pelvoto.dc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The device's battery usage, split into apps (soft) and the rest (system).
 */
public class BatteryInfo {
	/**
	 * Uid whose consumer gets the media server label instead of a package lookup.
	 */
	private static final int UID_MEDIASERVER = 1013;
	/** hardware drains: power component, label, icon */
	private static final int[][] HARDWARE = {
			{ BatteryConsumer.POWER_COMPONENT_SCREEN, R.string.power_screen, R.drawable.ic_settings_display },
			{ BatteryConsumer.POWER_COMPONENT_WIFI, R.string.power_wifi, R.drawable.battery_wifi },
			{ BatteryConsumer.POWER_COMPONENT_BLUETOOTH, R.string.power_bluetooth, R.drawable.ic_settings_bluetooth },
			{ BatteryConsumer.POWER_COMPONENT_MOBILE_RADIO, R.string.power_cell, R.drawable.ic_settings_cell_standby },
			{ BatteryConsumer.POWER_COMPONENT_PHONE, R.string.power_phone, R.drawable.battery_phone },
			{ BatteryConsumer.POWER_COMPONENT_IDLE, R.string.power_idle, R.drawable.ic_settings_phone_idle } };

	private Context mContext;
	private PackageManager mPackageManager;
	/**
	 * Starts at 0, so by default every sipper is kept; percents are on a 0 to 100 scale.
	 */
	private double mMinPercentOfTotal;
	private List<BatterySipper> mSoftList = new ArrayList<BatterySipper>();
	private List<BatterySipper> mSysList = new ArrayList<BatterySipper>();

	public BatteryInfo(Context context) {
		mContext = context;
		mPackageManager = context.getPackageManager();
	}

	public void setMinPercentOfTotal(double minPercentOfTotal) {
		mMinPercentOfTotal = minPercentOfTotal;
	}

	public List<BatterySipper> getSoftList() {
		return mSoftList;
	}

	public List<BatterySipper> getSysList() {
		return mSysList;
	}

	/**
	 * Reads the usage and fills both lists, each sorted by percent, high first.
	 */
	public void shuntBatteryList() {
		BatteryUsageStats stats = mContext.getSystemService(BatteryStatsManager.class).getBatteryUsageStats();
		List<BatterySipper> apps = new ArrayList<BatterySipper>();
		List<BatterySipper> system = new ArrayList<BatterySipper>();
		for (UidBatteryConsumer consumer : stats.getUidBatteryConsumers()) {
			// Uids below Process.FIRST_APPLICATION_UID, such as root and system services, go to
			// the system list; the rest are apps.
			int uid = consumer.getUid();
			BatterySipper sipper = uidSipper(uid, consumer.getConsumedPower());
			(uid >= Process.FIRST_APPLICATION_UID ? apps : system).add(sipper);
		}
		BatteryConsumer device = stats.getAggregateBatteryConsumer(BatteryUsageStats.AGGREGATE_BATTERY_CONSUMER_SCOPE_DEVICE);
		// Each row gives the power component to read, the label string and the icon, and every
		// hardware row goes to the system list.
		for (int[] hardware : HARDWARE) {
			system.add(new BatterySipper(mContext.getString(hardware[1]), mContext.getResources().getDrawable(hardware[2]),
					null, device.getConsumedPower(hardware[0])));
		}
		// The total covers apps and system alike, so an app using 30 of a total of 120 gets 25
		// percent, not its share of app use alone.
		double total = 0;
		for (BatterySipper sipper : apps) {
			total += sipper.getValue();
		}
		for (BatterySipper sipper : system) {
			total += sipper.getValue();
		}
		// fill sets each sipper's percent, so it can only run once the total is complete.
		fill(mSoftList, apps, total);
		fill(mSysList, system, total);
	}

	/**
	 * Names a uid. Root and the media server get fixed labels. Other uids take the label and icon
	 * of the first package the uid owns. A uid with no package, or an unknown one, is shown by its
	 * number with the system icon. Only packaged uids get a default package name.
	 */
	private BatterySipper uidSipper(int uid, double power) {
		if (uid == Process.ROOT_UID) {
			return new BatterySipper(mContext.getString(R.string.process_kernel_label), systemIcon(), null, power);
		}
		if (uid == UID_MEDIASERVER) {
			return new BatterySipper(mContext.getString(R.string.process_mediaserver_label), systemIcon(), null, power);
		}
		String[] packages = mPackageManager.getPackagesForUid(uid);
		if (packages != null && packages.length > 0) {
			try {
				ApplicationInfo info = mPackageManager.getApplicationInfo(packages[0], 0);
				return new BatterySipper(info.loadLabel(mPackageManager).toString(), info.loadIcon(mPackageManager), packages[0], power);
			} catch (PackageManager.NameNotFoundException e) {
				// named by its uid below
			}
		}
		return new BatterySipper(Integer.toString(uid), systemIcon(), null, power);
	}

	private Drawable systemIcon() {
		return mContext.getResources().getDrawable(R.drawable.ic_power_system);
	}

	private void fill(List<BatterySipper> list, List<BatterySipper> sippers, double total) {
		list.clear();
		for (BatterySipper sipper : sippers) {
			// A zero total gives every sipper 0 percent instead of the NaN that 0 * 100 / 0 would
			// give.
			sipper.setPercentOfTotal(total > 0 ? sipper.getValue() * 100 / total : 0);
			if (sipper.getPercentOfTotal() >= mMinPercentOfTotal) {
				list.add(sipper);
			}
		}
		// Sorted after filtering, using BatterySipper.compareTo, highest percent first.
		Collections.sort(list);
	}
}
