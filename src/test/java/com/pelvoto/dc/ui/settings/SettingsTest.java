/*
 * Tests the settings screen. Each switch shows its stored flag, flips the flag on a click and
 * updates its on/off label. Turning the battery switch off cancels notification 10001. Turning the
 * memory switch on starts BatteryService, and turning it off cancels notification 10002. The
 * screen also opens feedback and about, and runs an update check.
 */
package com.pelvoto.dc.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelvoto.dc.AppTestCase;
import com.pelvoto.dc.R;
import com.pelvoto.dc.stubs.DataServer;
import com.pelvoto.dc.ui.BatteryService;
import com.pelvoto.dc.ui.MainActivity;
import com.pelvoto.dc.utils.DataUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTestCase {

	@Test
	public void switchesStoreTheirFlipAndOpenTheOtherScreens() throws Exception {
		DataUtils settings = DataUtils.getInstance(mApp);
		// Stored before opening, so the screen starts with the battery switch checked.
		settings.putBoolean("settings_battery", true);
		SettingsActivity screen = open();
		CheckBox battery = (CheckBox) screen.findViewById(R.id.more_battery_checker);
		CheckBox memory = (CheckBox) screen.findViewById(R.id.more_memory_checker);
		assertTrue(battery.isChecked());
		assertFalse(memory.isChecked());
		assertEquals("开", text(screen, R.id.more_battery_tip));
		assertEquals("关", text(screen, R.id.more_memory_tip));

		NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		// Two notifications, so each switch can be seen to cancel only its own.
		manager.notify(10001, new Notification());
		manager.notify(10002, new Notification());
		// Cleared so the next assertNull sees only starts made by the click.
		shadowOf(mApp).clearStartedServices();
		battery.performClick();
		assertFalse(settings.getBoolean("settings_battery"));
		assertEquals("关", text(screen, R.id.more_battery_tip));
		assertNull(shadowOf(manager).getNotification(10001));
		assertNotNull(shadowOf(manager).getNotification(10002));
		assertNull(shadowOf(mApp).getNextStartedService());

		memory.performClick();
		assertTrue(settings.getBoolean("settings_memory"));
		assertEquals("开", text(screen, R.id.more_memory_tip));
		// Turning the memory switch on starts BatteryService.
		assertEquals(BatteryService.class.getName(), shadowOf(mApp).getNextStartedService().getComponent().getClassName());
		memory.performClick();
		assertFalse(memory.isChecked());
		assertNull(shadowOf(manager).getNotification(10002));

		screen.findViewById(R.id.more_opinion).performClick();
		next(screen, FeedBackActivity.class);
		// With the server running, the update check gets an answer, and its waiting dialog then
		// closes.
		DataServer.start();
		screen.findViewById(R.id.more_check).performClick();
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertTrue(waiting.isShowing());
		waitUntil(() -> !waiting.isShowing());
	}

	@Test
	public void aboutShowsTheVersion() {
		SettingsActivity screen = open();
		screen.findViewById(R.id.more_about).performClick();
		assertEquals("版本： 1.0", text(next(screen, AboutActivity.class), R.id.textView2));
	}

	private static SettingsActivity open() {
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.main_top_menu).performClick();
		// Reached from the main screen's top menu, as a user would.
		return next(main, SettingsActivity.class);
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
