/*
 * Covers the game box icon on MainActivity. When the box package has no launcher activity, the
 * click shows a DownloadDialog. Its OK button closes the dialog, shows a toast, records the
 * package as queued, and starts DownloadService with the apk URL. When a launcher activity of that
 * package is registered, the click starts that activity and shows no dialog.
 */
package com.pelvoto.dc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelvoto.dc.AppTestCase;
import com.pelvoto.dc.R;
import com.pelvoto.dc.ui.download.common.DownloadService;
import com.pelvoto.dc.ui.download.db.EnqueueManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

public class DownloadDialogTest extends AppTestCase {

	@Test
	public void gameBoxIconOffersTheBoxAndOkQueuesIt() {
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.main_top_game).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof DownloadDialog);
		// OK is clicked straight away, without idling, so the checks below see the effects of the
		// click alone.
		dialog.findViewById(R.id.btn_ok).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("游戏盒子 已加入下载队列", toast());
		// The queue entry is looked up by package name and the number 1.
		assertTrue(new EnqueueManager(mApp.getContentResolver()).isDownLoaded("com.yunyou.youxihezi", 1));
		// No notification setting is on here, so the first started service is the download and not
		// BatteryService.
		Intent service = shadowOf(mApp).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		assertEquals("http://cdn.example/youxihezi/29/zhuangjibibei/Youxihezi.apk", service.getStringExtra("URL"));
	}

	@Test
	public void gameBoxIconOpensTheInstalledBox() throws Exception {
		ComponentName box = new ComponentName("com.yunyou.youxihezi", "com.yunyou.youxihezi.Main");
		ShadowPackageManager pm = shadowOf(mApp.getPackageManager());
		// The package needs both an activity and a MAIN/LAUNCHER filter so that its launch intent
		// resolves.
		pm.addActivityIfNotPresent(box);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(box, launcher);
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.main_top_game).performClick();
		assertEquals(box, shadowOf(main).getNextStartedActivity().getComponent());
		// Robolectric resets its dialog record between tests, so null means this click opened no
		// dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
