/*
 * Covers closing an app from the battery ranking on a device without root. The close opens
 * RootDialog instead of running su. OK downloads the root tool from DataServer while the dialog
 * shows progress, and then starts the package installer on the saved file. A tool at a missing
 * address is neither installed nor left on storage.
 */
package com.pelvoto.dc.ui.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ProgressBar;

import com.pelvoto.dc.AppTestCase;
import com.pelvoto.dc.R;
import com.pelvoto.dc.baidu.DownloadThread;
import com.pelvoto.dc.stubs.DataServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class RootDialogTest extends AppTestCase {

	@After
	public void stopServer() {
		// Each test starts the server inside rootDialog(), and this stops it after every test.
		DataServer.stop();
	}

	/** Without root, the battery ranking's close offers the root tool. */
	private RootDialog rootDialog() throws Exception {
		DataServer.start();
		// With su not executable, a close cannot stop the app through root.
		root(false);
		install("com.example.map", "map", 10001);
		// Screen 0 and one app of 30 mAh give map 30/30 = 100%. The system tab shows its tip
		// instead of rows.
		BatteryActivityTest.usage(0, 10001, 30);
		BatteryActivity battery = start(BatteryActivity.class);
		waitUntil(() -> !BatteryActivityTest.rows(battery, 1).isEmpty());
		assertEquals("map 100.00%+", BatteryActivityTest.rows(battery, 0));
		assertEquals("tip", BatteryActivityTest.rows(battery, 1));

		BatteryActivityTest.list(battery, 0).getChildAt(0).findViewById(R.id.battery_close).performClick();
		RootDialog dialog = (RootDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void withoutRootCloseOffersTheRootToolAndInstallsIt() throws Exception {
		// an older, longer file of the same name keeps none of its bytes
		Files.write(new File(Environment.getExternalStorageDirectory(), "RootTool.apk").toPath(), new byte[100000]);
		RootDialog dialog = rootDialog();
		dialog.findViewById(R.id.btn_ok).performClick();
		waitUntil(() -> "下载成功...".equals(toast()));
		ProgressBar progress = (ProgressBar) dialog.findViewById(R.id.root_percent);
		// The progress bar's maximum and final value are both the tool's 81925 bytes.
		assertEquals(81925, progress.getMax());
		assertEquals(81925, progress.getProgress());
		Intent install = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved file is 81925 bytes, not the 100000 bytes written before, so none of the older
		// file's bytes remain.
		assertEquals(81925, new File(install.getData().getPath()).length());
		// Without root, nothing was sent to su.
		assertTrue(suCommands().isEmpty());
	}

	@Test
	public void rootToolOfNoGivenLengthIsInstalledAMissingOneIsNot() throws Exception {
		// Set before rootDialog() starts the server. As the test's name says, the tool is then
		// served with no given length, and it still installs at its full 81925 bytes.
		DataServer.set("Chunked", "yes");
		RootDialog dialog = rootDialog();
		dialog.findViewById(R.id.btn_ok).performClick();
		waitUntil(() -> "下载成功...".equals(toast()));
		assertEquals(81925, new File(shadowOf(mApp).getNextStartedActivity().getData().getPath()).length());

		// The same dialog is reused with an address the server cannot serve.
		DataServer.set("RootToolUrl", "http://cdn.example/root/Missing.apk");
		dialog.findViewById(R.id.btn_ok).performClick();
		// the dialog has started the download thread once it logs the address
		waitUntil(() -> ShadowLog.getLogsForTag("pelvoto").stream().anyMatch(log -> log.msg.endsWith("Missing.apk")));
		// Joins every DownloadThread so that the failed download has finished before the checks.
		// idle() then runs anything the thread posted.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof DownloadThread) {
				thread.join();
			}
		}
		idle();
		// The earlier install intent was already taken above, so null means this failed download
		// started none.
		assertNull(shadowOf(mApp).getNextStartedActivity());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Missing.apk").exists());
	}
}
