package com.pelvoto.dc.ui.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ProgressBar;

import com.pelvoto.dc.AppTestCase;
import com.pelvoto.dc.R;
import com.pelvoto.dc.stubs.DataServer;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RootDialogTest extends AppTestCase {

	@Test
	public void withoutRootCloseOffersTheRootToolAndInstallsIt() throws Exception {
		DataServer.start();
		root(false);
		install("com.example.map", "map", 10001);
		BatteryActivityTest.usage(0, 10001, 30);
		BatteryActivity battery = start(BatteryActivity.class);
		waitUntil(() -> !BatteryActivityTest.rows(battery, 1).isEmpty());
		assertEquals("map 100.00%+", BatteryActivityTest.rows(battery, 0));
		assertEquals("tip", BatteryActivityTest.rows(battery, 1));

		BatteryActivityTest.list(battery, 0).getChildAt(0).findViewById(R.id.battery_close).performClick();
		RootDialog dialog = (RootDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_ok).performClick();
		waitUntil(() -> "下载成功...".equals(toast()));
		ProgressBar progress = (ProgressBar) dialog.findViewById(R.id.root_percent);
		assertEquals(81925, progress.getMax());
		assertEquals(81925, progress.getProgress());
		Intent install = shadowOf(battery).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(81925, new File(install.getData().getPath()).length());
		assertTrue(suCommands().isEmpty());
	}
}
