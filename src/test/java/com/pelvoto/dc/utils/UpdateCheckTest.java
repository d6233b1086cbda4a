/*
 * Tests the update check. On the main screen it stays silent when the app is up to date, and from
 * settings it shows a toast. When the server reports a newer version, the update dialog shows the
 * notes, downloads the package, opens the installer and installs through root.
 */
package com.pelvoto.dc.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.pelvoto.dc.AppTestCase;
import com.pelvoto.dc.R;
import com.pelvoto.dc.stubs.DataServer;
import com.pelvoto.dc.ui.MainActivity;
import com.pelvoto.dc.ui.settings.SettingsActivity;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateCheckTest extends AppTestCase {

	@After
	public void stopServer() {
		// Stopped after each test, so the next start() or set() begins with the catalogue
		// settings.
		DataServer.stop();
	}

	@Test
	public void silentAtStartToastFromSettingsWhenUpToDate() throws Exception {
		DataServer.start();
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.main_top_menu).performClick();
		SettingsActivity settings = next(main, SettingsActivity.class);
		settings.findViewById(R.id.more_check).performClick();
		Dialog waiting = ShadowDialog.getLatestDialog();
		waitUntil(() -> !waiting.isShowing());
		assertEquals("已经是最新版本了", toast());
		// main's check (sent first) showed neither a toast nor the update dialog
		assertEquals(1, ShadowToast.shownToastCount());
		// The one dialog shown is the settings check's waiting dialog.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void newerVersionDownloadsAndOpensTheInstaller() throws Exception {
		// set() starts the server with the newer version, so the check made when the main screen
		// starts finds it.
		DataServer.set("Version", "2.0");
		MainActivity main = start(MainActivity.class);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("修复已知问题；优化省电模式的耗电统计",
				((TextView) update.findViewById(R.id.dialog_content)).getText().toString());
		update.findViewById(R.id.btn_update).performClick();
		// The download runs off the main thread, so this waits for the installer.
		waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("dc_latest.apk", apk.getName());
		assertEquals(245790, apk.length());
		// The path is single-quoted inside the root install command.
		assertEquals("[pm install -r '" + apk.getPath() + "']", suCommands().toString());
	}
}
