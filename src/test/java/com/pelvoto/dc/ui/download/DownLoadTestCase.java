/*
 * Shared base for the download tests. It starts the data server before each test, runs
 * DownloadService the way the system does, and reads provider rows and APK files. holdAt(n)
 * registers a content observer that parks the download thread at its n-th provider change. held()
 * waits for that, and go() releases it, so tests can check a download midway. Each go() lets one
 * parked change continue.
 */
package com.pelvoto.dc.ui.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Looper;

import com.pelvoto.dc.AppTestCase;
import com.pelvoto.dc.entity.Game;
import com.pelvoto.dc.stubs.DataServer;
import com.pelvoto.dc.ui.download.common.DownloadService;
import com.pelvoto.dc.ui.download.db.DownLoadProvider;
import com.pelvoto.dc.utils.FileUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Semaphore;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** Downloads from the data server stand-in, with the service run as the system runs it. */
abstract class DownLoadTestCase extends AppTestCase {
	/**
	 * The URL that game() builds for the snake package; hasAllBytes compares the saved file
	 * against it.
	 */
	static final String SNAKE = "http://cdn.example/apk/com.example.game.snake.apk";
	/**
	 * Starts at zero permits; the parked download thread releases one permit, and held() consumes
	 * it.
	 */
	private final Semaphore mHeld = new Semaphore(0);
	/**
	 * Starts at zero permits; each go() adds one, and a parked thread takes one to continue.
	 */
	private final Semaphore mGo = new Semaphore(0);
	/**
	 * Built by the first runService() and reused afterwards.
	 */
	private ServiceController<DownloadService> mService;

	@Before
	public void server() {
		// start() does nothing when the server is already running, so one server can serve every
		// test in the run.
		DataServer.start();
	}

	/** Holds the download thread at its n-th change of the provider until go(). */
	void holdAt(final int n) {
		// Descendant URIs count too, so writes to single rows are seen; with no handler, onChange
		// runs on the thread that made the change.
		mApp.getContentResolver().registerContentObserver(DownLoadProvider.CONTENT_URI, true, new ContentObserver(null) {
			// A separate counter for each holdAt, so holdAt(3) and holdAt(4) both count the same
			// changes.
			int mCount;

			@Override
			public void onChange(boolean selfChange) {
				// Only threads without a looper are counted and parked, so the main thread's own
				// writes never block the test.
				if (Looper.myLooper() == null && ++mCount == n) {
					mHeld.release();
					mGo.acquireUninterruptibly();
				}
			}
		});
	}

	void held() throws InterruptedException {
		// tryAcquire takes the permit, so each held() matches one park.
		waitUntil(mHeld::tryAcquire);
	}

	void go() {
		mGo.release();
	}

	static Game game(int id, String pkg, String name) {
		Game game = new Game();
		game.setID(id);
		game.setProductID(pkg);
		game.setName(name);
		// For the snake package this gives exactly SNAKE.
		game.setDownloadUrl("http://cdn.example/apk/" + pkg + ".apk");
		return game;
	}

	/** One service instance; each start the app asked for is a command to it. */
	void runService() {
		// Removes the next recorded start from the queue, so each start is delivered at most once.
		Intent intent = shadowOf(mApp).getNextStartedService();
		// Later starts go to the existing instance as new commands, as when the system's service
		// is already running.
		mService = mService == null ? Robolectric.buildService(DownloadService.class, intent).create() : mService.withIntent(intent);
		mService.startCommand(0, 1);
	}

	void stopService() {
		mService.destroy();
	}

	/** The thread unregisters its receiver last. */
	void threadEnded() throws InterruptedException {
		// Polls until no receiver for the thread's action is left, then idles so work posted to
		// the main thread runs.
		waitUntil(() -> !shadowOf(mApp).hasReceiverForIntent(new Intent("RECEIVER_THREAD")));
		idle();
	}

	ContentValues row(int id) {
		Cursor c = mApp.getContentResolver().query(ContentUris.withAppendedId(DownLoadProvider.CONTENT_URI, id), null, null, null, null);
		ContentValues row = new ContentValues();
		if (c.moveToFirst()) {
			DatabaseUtils.cursorRowToContentValues(c, row);
		}
		c.close();
		// Returns null instead of an empty row, so deleted rows can be asserted with assertNull.
		return row.size() == 0 ? null : row;
	}

	static int percent(ContentValues row) {
		// Multiplies in long before dividing and truncates, e.g. 60225 * 100 / 120450 = 50.
		return (int) (row.getAsLong("CURRENT_BUTE") * 100 / row.getAsLong("TOTAL_BYTE"));
	}

	static File apk(int gameId) {
		// Files are named by game id, not by package.
		return new File(FileUtil.getDefaultPath(), gameId + ".apk");
	}

	void installerOpens(File apk) throws InterruptedException {
		// The installer is opened from the download thread, so this waits for it before taking the
		// intent.
		waitUntil(() -> shadowOf(mApp).peekNextStartedActivity() != null);
		Intent intent = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertEquals(Uri.fromFile(apk), intent.getData());
	}

	/** The file holds exactly the bytes the server has at url. */
	static void hasAllBytes(File apk, String url) throws Exception {
		// Compares the whole body the server sends for url, byte for byte, with the file.
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
		}
	}
}
