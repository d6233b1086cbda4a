/*
 * ShadowBatteryUsage: a stand-in for the device's battery usage, which Robolectric lacks
 * (BatteryStatsManager.getBatteryUsageStats throws there). It answers with the usage the caller
 * built with android.os.BatteryUsageStats.Builder and handed to setUsage. Used by the start and
 * the tests through @Config(shadows = ...).
 */
package com.pelvoto.dc.stubs;

import android.os.BatteryStatsManager;
import android.os.BatteryUsageStats;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(BatteryStatsManager.class)
public class ShadowBatteryUsage {
	private static BatteryUsageStats sUsage;

	public static void setUsage(BatteryUsageStats usage) {
		sUsage = usage;
	}

	@Implementation
	protected BatteryUsageStats getBatteryUsageStats() {
		return sUsage;
	}

	@Resetter
	public static void clear() {
		sUsage = null;
	}
}
