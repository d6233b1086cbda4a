/*
 * Tests the boot-start screen. It lists installed apps with a non-system uid that request the boot
 * permission, and a checked row marks an app as forbidden. The forbidden state survives reopening
 * the screen. On boot, BootService force-stops only the forbidden apps that are still installed.
 */
package com.pelvoto.dc.ui.starting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvoto.dc.AppTestCase;
import com.pelvoto.dc.R;
import com.pelvoto.dc.ui.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartingTest extends AppTestCase {
	private static final String BOOT = "android.permission.RECEIVE_BOOT_COMPLETED";

	@Test
	public void listsBootAppsAndCheckingForbidsThem() throws Exception {
		// sys.c is left out for its system uid, and app.d for lacking the permission.
		install("app.a", "app.a", 10050, BOOT);
		install("app.b", "app.b", 10200, BOOT);
		install("sys.c", "sys.c", 1000, BOOT);
		install("app.d", "app.d", 10300);
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.main_power_ll).performClick();
		StartingActivity starting = loaded(next(main, StartingActivity.class));
		List<String> names = names(starting);
		// Sorted because the list order is not fixed by these tests.
		Collections.sort(names);
		assertEquals(Arrays.asList("app.a", "app.b"), names);

		row(starting, "app.a").findViewById(R.id.app_checked).performClick();
		// Only the checked app's message changes.
		assertEquals("已禁用", msg(starting, "app.a"));
		assertEquals("开机自启/后台自启", msg(starting, "app.b"));

		// Reopening shows the stored state, so app.a is still checked.
		main.findViewById(R.id.main_power_ll).performClick();
		starting = loaded(next(main, StartingActivity.class));
		CheckBox box = (CheckBox) row(starting, "app.a").findViewById(R.id.app_checked);
		assertTrue(box.isChecked());
		box.performClick();
		assertFalse(box.isChecked());
		assertEquals("开机自启/后台自启", msg(starting, "app.a"));
	}

	@Test
	public void bootKillsTheForbiddenInstalledApps() throws Exception {
		install("app.a", "app.a", 10050, BOOT);
		install("app.b", "app.b", 10200, BOOT);
		install("app.c", "app.c", 10300, BOOT);
		install("app.gone", "app.gone", 10400, BOOT);
		StartingActivity starting = loaded(start(StartingActivity.class));
		for (String app : new String[] { "app.a", "app.b", "app.gone" }) {
			row(starting, app).findViewById(R.id.app_checked).performClick();
		}
		// Uninstalled after being forbidden, so it must not be killed at boot.
		shadowOf(mApp.getPackageManager()).deletePackage("app.gone");

		mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		// Robolectric records the receiver's start without running it, so the service is built and
		// started here.
		Robolectric.buildService(BootService.class, shadowOf(mApp).getNextStartedService()).create().startCommand(0, 1);
		waitUntil(() -> suCommands().size() == 2);
		List<String> killed = suCommands();
		Collections.sort(killed);
		// app.c was never checked, and app.gone is no longer installed.
		assertEquals(Arrays.asList("am force-stop app.a", "am force-stop app.b"), killed);
	}

	/** The list once its waiting dialog is gone. */
	private static StartingActivity loaded(StartingActivity starting) throws Exception {
		// Relies on the screen's waiting dialog being the latest one shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		waitUntil(() -> !dialog.isShowing());
		return starting;
	}

	private static List<String> names(StartingActivity starting) {
		ListView list = (ListView) starting.findViewById(R.id.start_app);
		List<String> names = new ArrayList<String>();
		// Reads only the laid-out child rows, not the adapter.
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.app_name)).getText().toString());
		}
		return names;
	}

	private static View row(StartingActivity starting, String name) {
		idle();
		// Idles first so the rows are laid out again; a name not in the list gives index -1.
		return ((ListView) starting.findViewById(R.id.start_app)).getChildAt(names(starting).indexOf(name));
	}

	private static String msg(StartingActivity starting, String name) {
		return ((TextView) row(starting, name).findViewById(R.id.app_msg)).getText().toString();
	}
}
