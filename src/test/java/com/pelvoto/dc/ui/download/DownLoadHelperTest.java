/*
 * Tests DownLoadHelper.startDownload end to end. One test follows a queued game through the
 * provider row, the progress notification, the saved file and the installer. It holds the download
 * thread at its third and fourth provider changes so the notification can be read between them.
 * The other test checks each case that refuses to queue a game and its toast.
 */
package com.pelvoto.dc.ui.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.pelvoto.dc.entity.Game;
import com.pelvoto.dc.ui.download.common.DownloadService;
import com.pelvoto.dc.ui.download.db.EnqueueManager;

import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class DownLoadHelperTest extends DownLoadTestCase {

	@Test
	public void queuesThenSavesEveryByteWithProgressAndOpensTheInstaller() throws Exception {
		// an older, longer file of the same name keeps none of its bytes
		Files.write(apk(12).toPath(), new byte[130000]);
		// Two gates, each with its own counter: the thread parks at the third change and again at
		// the fourth.
		holdAt(3);
		holdAt(4);
		DownLoadHelper.getInstance(mApp).startDownload(game(12, "com.example.game.snake", "贪吃蛇大作战"));
		assertEquals("贪吃蛇大作战 已加入下载队列", toast());
		assertEquals("com.example.game.snake", row(1).getAsString("PKG_NAME"));
		runService();
		// The row read while parked at the third change is the progress that the next notification
		// must show.
		held();
		ContentValues row = row(1);
		// observers hear of a write once it is made; its notification follows it
		go();
		// Released from the third change and parked at the fourth; by now the notification for the
		// third write has been posted.
		held();
		Notification progress = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		// For example, a stored 8192 of 120450 bytes gives 819200 / 120450, which truncates to 6,
		// so the text reads 6%.
		assertEquals("下载进度：" + percent(row) + "%", progress.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(percent(row), progress.extras.getInt(Notification.EXTRA_PROGRESS));
		// Releases the fourth gate, so the thread finishes the file and starts the installer.
		go();
		installerOpens(apk(12));
		hasAllBytes(apk(12), SNAKE);
		threadEnded();
		// a finished file gets status 3 (shown as install)
		assertEquals(3, (int) row(1).getAsInteger("STATUS"));
		// The stored count is the full length, even though an older 130000-byte file was there
		// first.
		assertEquals(120450, (long) row(1).getAsLong("CURRENT_BUTE"));
		EnqueueManager downloads = new EnqueueManager(mApp.getContentResolver());
		// checkStatus matches only the status actually stored.
		assertTrue(downloads.checkStatus(1, 3));
		assertFalse(downloads.checkStatus(1, 2));
		// a stopped service takes no more install broadcasts
		stopService();
		assertFalse(shadowOf(mApp).hasReceiverForIntent(new Intent(DownloadService.ACTION_AUTO_INSTALL)));
	}

	@Test
	public void refusesWithoutUrlWhenQueuedWithoutStorageOrNetwork() {
		DownLoadHelper helper = DownLoadHelper.getInstance(mApp);
		Game noUrl = game(16, "com.example.game.puzzle", "拼图达人");
		// An empty URL is refused with a toast before anything is queued.
		noUrl.setDownloadUrl("");
		helper.startDownload(noUrl);
		assertEquals("该游戏无法下载，请联系客服人员", toast());
		helper.startDownload(game(12, "com.example.game.snake", "贪吃蛇大作战"));
		// Takes the first start so that the final assertNull only sees starts made after it.
		shadowOf(mApp).getNextStartedService();
		// A game already queued gets a toast instead of a second row.
		helper.startDownload(game(12, "com.example.game.snake", "贪吃蛇大作战"));
		assertEquals("贪吃蛇大作战 已在下载队列中", toast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		helper.startDownload(game(11, "com.example.game.sudoku", "数独挑战"));
		assertEquals("外部存储空间不可用，请检查后再试", toast());
		shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		helper.startDownload(game(11, "com.example.game.sudoku", "数独挑战"));
		assertEquals("无网络连接，请检查网络", toast());
		// Only the first snake request made a row, so row 2 never exists.
		assertNull(row(2));
		assertNull(shadowOf(mApp).getNextStartedService());
	}
}
