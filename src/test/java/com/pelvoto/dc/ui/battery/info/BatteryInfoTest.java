/*
 * Checks that BatteryInfo splits power usage into an app list, which keeps only entries at or
 * above the minimum percent of the total, and a system list for uids that have no installed app.
 */
package com.pelvoto.dc.ui.battery.info;

import static org.junit.Assert.assertEquals;

import com.pelvoto.dc.AppTestCase;
import com.pelvoto.dc.ui.battery.BatteryActivityTest;

import java.util.List;

import org.junit.Test;

public class BatteryInfoTest extends AppTestCase {

	@Test
	public void keepsFromTheMinimumUpAndPutsNonAppUidsInTheSystemList() {
		install("com.example.map", "map", 10001);
		install("com.example.music", "music", 10002);
		// The usages add up to 10, so music's 0.75 is 7.5% and drops below the 10% minimum, while
		// map at exactly 10% stays; uids 1000 and 1013 land in the system list.
		BatteryActivityTest.usage(0, 10001, 1, 10002, 0.75, 1013, 2.25, 1000, 6);
		BatteryInfo info = new BatteryInfo(mApp);
		info.setMinPercentOfTotal(10);
		info.shuntBatteryList();
		assertEquals("map 10.0", names(info.getSoftList()));
		assertEquals("1000 60.0, 媒体服务器 22.5", names(info.getSysList()));
	}

	private static String names(List<BatterySipper> sippers) {
		StringBuilder names = new StringBuilder();
		for (BatterySipper sipper : sippers) {
			// Each percent is rounded to two decimals, so 22.5 prints as "22.5" and 60 as "60.0".
			names.append(names.length() > 0 ? ", " : "").append(sipper.getName()).append(' ')
					.append(Math.round(sipper.getPercentOfTotal() * 100) / 100.0);
		}
		return names.toString();
	}
}
