/*
 * Tests MainActivity's dashboard. It shows used and free memory and the battery level, and the
 * level updates live from battery broadcasts. BatteryService is started only when a notification
 * setting is on. A first Back shows a toast and a second Back finishes the activity. Each tile or
 * menu button opens its own screen.
 */
package com.pelvoto.dc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.pelvoto.dc.AppTestCase;
import com.pelvoto.dc.R;
import com.pelvoto.dc.ui.app.AppListActivity;
import com.pelvoto.dc.ui.battery.BatteryActivity;
import com.pelvoto.dc.ui.fast.FastActivity;
import com.pelvoto.dc.ui.settings.SettingsActivity;
import com.pelvoto.dc.ui.starting.StartingActivity;
import com.pelvoto.dc.utils.DataUtils;

import org.junit.Test;

public class MainActivityTest extends AppTestCase {

	@Test
	public void showsMemoryAndBatteryAndExitsOnSecondBack() {
		MainActivity main = start(MainActivity.class);
		// From the AppTestCase device of 2048 MB with 512 MB free: 2048 - 512 = 1536 MB used.
		assertEquals("已用内存：1536MB", text(main, R.id.main_center_use));
		assertEquals("可用内存：512MB", text(main, R.id.main_center_clear));
		assertEquals("当前电量:80%", text(main, R.id.main_battery_text));
		// battery() sends a sticky broadcast and idles the looper, so the running activity picks
		// up 35% without a restart.
		battery(35);
		assertEquals("当前电量:35%", text(main, R.id.main_battery_text));
		// no notification setting on: no BatteryService
		assertNull(shadowOf(mApp).getNextStartedService());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first Back only warns and leaves the activity running.
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
		// A second Back, pressed right after the first, finishes the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void startsBatteryServiceWhenANotificationIsOn() {
		DataUtils.getInstance(mApp).putBoolean("settings_memory", true);
		// Turning on one setting, memory here, is enough for the service to start.
		start(MainActivity.class);
		Intent service = shadowOf(mApp).getNextStartedService();
		assertEquals(BatteryService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void tilesOpenTheirScreens() {
		MainActivity main = start(MainActivity.class);
		// Tiles and screens are paired by index, and the first two tiles both open FastActivity.
		int[] tiles = { R.id.main_center_rl, R.id.main_fast_ll, R.id.main_battery_ll, R.id.main_power_ll, R.id.main_app_ll,
				R.id.main_top_menu };
		Class<?>[] screens = { FastActivity.class, FastActivity.class, BatteryActivity.class, StartingActivity.class,
				AppListActivity.class, SettingsActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			main.findViewById(tiles[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// intent from its own click.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
