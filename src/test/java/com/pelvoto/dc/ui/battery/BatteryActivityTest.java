/*
 * Tests BatteryActivity's two tabs of battery use. Tab 0 lists installed apps, each with a close
 * button. Tab 1 lists the screen and the Android system. A waiting dialog shows until the lists
 * load. usage() sets the device's battery statistics through ShadowBatteryUsage. list() and rows()
 * read a tab back as text, and RootDialogTest uses them too.
 */
package com.pelvoto.dc.ui.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.BatteryConsumer;
import android.os.BatteryUsageStats;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvoto.dc.AppTestCase;
import com.pelvoto.dc.R;
import com.pelvoto.dc.stubs.ShadowBatteryUsage;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class BatteryActivityTest extends AppTestCase {

	@Test
	public void ranksAppsAndSystemAndClosesAnAppWithRoot() throws Exception {
		install("com.example.map", "map", 10001);
		install("com.example.music", "music", 10002);
		// Screen 50 mAh, uid 10001 (map) 30, uid 10002 (music) 100, uid 0 20, for 200 mAh in all.
		// That gives music 100/200 = 50%, map 30/200 = 15%, screen 50/200 = 25%, and system 20/200
		// = 10%.
		usage(50, 10001, 30, 10002, 100, 0, 20);
		// Only create() runs here, so the waiting dialog can be checked before the rest of the
		// lifecycle.
		ActivityController<BatteryActivity> controller = Robolectric.buildActivity(BatteryActivity.class).create();
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertTrue(waiting.isShowing());
		assertNotNull(waiting.findViewById(R.id.progressBar1));
		BatteryActivity battery = controller.start().postCreate(null).resume().visible().get();
		// The wait ends once the dialog has closed and the system tab has rows.
		waitUntil(() -> !waiting.isShowing() && !rows(battery, 1).isEmpty());
		assertEquals("music 50.00%+, map 15.00%+", rows(battery, 0));
		assertEquals("屏幕 25.00%, Android 系统 10.00%", rows(battery, 1));

		// Closes the first row, music. Root is on, so the close goes through su.
		list(battery, 0).getChildAt(0).findViewById(R.id.battery_close).performClick();
		assertEquals(Arrays.asList("am force-stop com.example.music"), suCommands());
		idle();
		// After idling, music is gone and map keeps its 15%, which is not recomputed.
		assertEquals("map 15.00%+", rows(battery, 0));
	}

	/** The device's battery usage: the screen's mAh, then uid and mAh pairs (half CPU, half wifi). */
	public static void usage(double screen, double... uidPower) {
		// The builder gets an empty list of custom component names.
		BatteryUsageStats.Builder usage = new BatteryUsageStats.Builder(new String[0]);
		usage.getAggregateBatteryConsumerBuilder(BatteryUsageStats.AGGREGATE_BATTERY_CONSUMER_SCOPE_DEVICE)
				.setConsumedPower(BatteryConsumer.POWER_COMPONENT_SCREEN, screen);
		// Arguments come in uid/mAh pairs. An odd count throws on uidPower[i + 1].
		for (int i = 0; i < uidPower.length; i += 2) {
			// Each uid's mAh is split evenly between CPU and wifi, so 30 becomes 15 + 15 and the
			// uid's total stays 30.
			usage.getOrCreateUidBatteryConsumerBuilder((int) uidPower[i])
					.setConsumedPower(BatteryConsumer.POWER_COMPONENT_CPU, uidPower[i + 1] / 2)
					.setConsumedPower(BatteryConsumer.POWER_COMPONENT_WIFI, uidPower[i + 1] / 2);
		}
		ShadowBatteryUsage.setUsage(usage.build());
	}

	static ListView list(BatteryActivity battery, int tab) {
		ViewPager pager = (ViewPager) battery.findViewById(R.id.battery_view_pager);
		// Gives null until the pager has an adapter and the page has a view, so rows() returns ""
		// and waitUntil keeps polling.
		View page = pager.getAdapter() == null ? null : ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
		return page == null ? null : (ListView) page.findViewById(R.id.battery_list);
	}

	/** A tab's rows: name, percent, "+" where the close button shows; "tip" for battery_tip. */
	static String rows(BatteryActivity battery, int tab) {
		ListView list = list(battery, tab);
		if (list == null) return "";
		// When the tab's tip is visible, its rows are not read and the tab is reported as "tip".
		if (((View) list.getParent()).findViewById(R.id.battery_tip).getVisibility() == View.VISIBLE) return "tip";
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Every shown row must also have a logo drawable.
			assertNotNull(((ImageView) row.findViewById(R.id.battery_logo)).getDrawable());
			rows.append(i > 0 ? ", " : "").append(((TextView) row.findViewById(R.id.battery_name)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.battery_percent)).getText())
					.append(row.findViewById(R.id.battery_close).getVisibility() == View.VISIBLE ? "+" : "");
		}
		return rows.toString();
	}
}
