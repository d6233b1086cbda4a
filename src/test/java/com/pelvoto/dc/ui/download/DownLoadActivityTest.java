/*
 * Drives the download manager's list rows through pause, resume, install and delete.
 * DownLoadTestCase's observer gate parks the download thread partway through a file, so the row
 * can be checked while the file is only partly written. go() then releases the thread, and
 * threadEnded() waits for it to stop before the row and the file are checked.
 */
package com.pelvoto.dc.ui.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvoto.dc.R;
import com.pelvoto.dc.ui.app.AppListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DownLoadActivityTest extends DownLoadTestCase {
	private ListView mList;

	/** Queues a game, opens the download manager from the app list, holds the thread mid-file. */
	private View running(int id, String pkg, String name) throws InterruptedException {
		// Queues the game, which inserts row 1 and records a service start that runService() later
		// takes.
		DownLoadHelper.getInstance(mApp).startDownload(game(id, pkg, name));
		AppListActivity apps = start(AppListActivity.class);
		apps.findViewById(R.id.btn_app_iv).performClick();
		mList = (ListView) next(apps, DownLoadActivity.class).findViewById(R.id.download_list);
		// held after the screen's observer has heard of the write
		holdAt(3);
		// Delivers the queued start command; held() then returns once the thread is parked at its
		// third provider change.
		runService();
		held();
		return item();
	}

	/**
	 * Idles first so the adapter holds the latest rows, then builds row 0 with no view to reuse,
	 * so each call reflects the current state.
	 */
	private View item() {
		idle();
		return mList.getAdapter().getView(0, null, mList);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void pauseStopsTheThreadResumeFinishesTheFileWhichThenInstalls() throws Exception {
		View item = running(12, "com.example.game.snake", "贪吃蛇大作战");
		assertEquals("贪吃蛇大作战", text(item, R.id.tv_appname));
		// The shown percent is the stored byte count over the total, read from the row while the
		// thread is parked.
		assertEquals(percent(row(1)) + "%", text(item, R.id.tv_percent));
		assertEquals("暂停", text(item, R.id.tv_play));
		item.findViewById(R.id.ll_download).performClick();
		assertEquals("贪吃蛇大作战  已暂停下载", toast());
		// Idling delivers the pause, go() lets the parked thread notice it, and threadEnded()
		// waits until it has stopped.
		idle();
		go();
		threadEnded();
		ContentValues row = row(1);
		long paused = row.getAsLong("CURRENT_BUTE");
		assertEquals(2, (int) row.getAsInteger("STATUS"));
		// The file on disk is exactly as long as the stored count, which is the offset a resume
		// continues from.
		assertEquals(paused, apk(12).length());
		assertTrue(paused < 120450);

		item = item();
		assertEquals("下载", text(item, R.id.tv_play));
		item.findViewById(R.id.ll_download).performClick();
		assertEquals("贪吃蛇大作战  已重新下载", toast());
		assertEquals(1, (int) row(1).getAsInteger("STATUS"));
		// the game's own file, from its byte count
		Intent resume = shadowOf(mApp).peekNextStartedService();
		// peek leaves the intent in place for runService() to take next.
		assertEquals(paused, resume.getLongExtra("CURRENT_PROGRESS", 0));
		runService();
		installerOpens(apk(12));
		hasAllBytes(apk(12), SNAKE);
		threadEnded();

		item = item();
		assertEquals("100%", text(item, R.id.tv_percent));
		assertEquals("安装", text(item, R.id.tv_play));
		// A click on a finished row's button opens the installer again for the same file.
		item.findViewById(R.id.ll_download).performClick();
		installerOpens(apk(12));
	}

	@Test
	public void deleteAsksThenStopsTheThreadAndRemovesRowFileAndEntry() throws Exception {
		running(11, "com.example.game.sudoku", "数独挑战").findViewById(R.id.ll_delete).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否确认删除(数独挑战)?", text(dialog.getWindow().getDecorView(), R.id.dialog_content));
		dialog.findViewById(R.id.dialog_delete).performClick();
		// Idling runs the delete; the thread is still parked, so go() is needed before it can end.
		idle();
		go();
		threadEnded();
		// row() gives null once the row is gone.
		assertNull(row(1));
		assertFalse(apk(11).exists());
		assertEquals(0, mList.getAdapter().getCount());
		// stopped: no installer for a deleted download
		assertNull(shadowOf(mApp).getNextStartedActivity());
	}
}
