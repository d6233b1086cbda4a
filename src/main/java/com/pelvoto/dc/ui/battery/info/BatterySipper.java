/*
 * One named battery drain with its consumed power and its percent of the shared total; BatteryInfo
 * builds it, sets the percent and sorts by it, largest first. The value getter and percent setter
 * are package-private, so only that package computes them.
 */
package com.pelvoto.dc.ui.battery.info;

import android.graphics.drawable.Drawable;

/**
 * One drain of the battery: an app's uid or a piece of hardware.
 */
public class BatterySipper implements Comparable<BatterySipper> {
	private String mName;
	private Drawable mIcon;
	private String mDefaultPackageName;
	private double mValue;
	/**
	 * Stays 0 until BatteryInfo.fill sets it.
	 */
	private double mPercentOfTotal;

	BatterySipper(String name, Drawable icon, String defaultPackageName, double value) {
		mName = name;
		mIcon = icon;
		mDefaultPackageName = defaultPackageName;
		mValue = value;
	}

	public String getName() {
		return mName;
	}

	public Drawable getIcon() {
		return mIcon;
	}

	public String getDefaultPackageName() {
		return mDefaultPackageName;
	}

	public double getPercentOfTotal() {
		return mPercentOfTotal;
	}

	double getValue() {
		return mValue;
	}

	void setPercentOfTotal(double percentOfTotal) {
		mPercentOfTotal = percentOfTotal;
	}

	@Override
	public int compareTo(BatterySipper other) {
		// Comparing other before this reverses the natural order, so a sipper at 40 percent sorts
		// ahead of one at 10.
		return Double.compare(other.mPercentOfTotal, mPercentOfTotal);
	}
}
