/*
 * Opens GameDetailActivity for one app ID from the stub DataServer. It waits for the text to load
 * and for Picasso to deliver the images. It then checks the name, the version and size line, and
 * the star drawable. It also checks the "more"/"collapse" toggle on a long description, the
 * download button, and the preview images.
 */
package com.pelvoto.dc.ui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvoto.dc.AppTestCase;
import com.pelvoto.dc.R;
import com.pelvoto.dc.stubs.DataServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class GameDetailActivityTest extends AppTestCase {

	@Before
	public void server() {
		// No @After stops the server here, and the same DataServer.start() is called before every
		// test.
		DataServer.start();
	}

	@Test
	public void showsAppWithLongDescriptionCutAndDownloads() throws Exception {
		// App 6 has a description longer than the collapsed length, so the toggle is shown.
		GameDetailActivity detail = detail(6);
		TextView desc = (TextView) detail.findViewById(R.id.game_desc);
		TextView more = (TextView) detail.findViewById(R.id.desc_more);
		waitUntil(() -> desc.length() > 0);
		waitForImage(detail, R.id.app_logo);
		assertEquals("悦听音乐", text(detail, R.id.app_name));
		assertEquals("版本：4.2.1   大小：279.8KB", text(detail, R.id.app_size_verison));
		ImageView star = (ImageView) detail.findViewById(R.id.app_star);
		// The star image is matched by the resource it was built from, s5 here.
		assertEquals(R.drawable.s5, shadowOf(star.getDrawable()).getCreatedFromResId());
		String cut = desc.getText().toString();
		// 143 characters = the first 140 characters of the description + "...".
		assertEquals(143, cut.length());
		assertTrue(cut.endsWith("..."));
		more.performClick();
		assertEquals("收起", more.getText().toString());
		// Expanded, the full description is 155 characters, and its first 140 characters match the
		// collapsed text.
		assertEquals(155, desc.length());
		assertTrue(desc.getText().toString().startsWith(cut.substring(0, 140)));
		more.performClick();
		assertEquals("更多", more.getText().toString());
		// A second click restores exactly the collapsed text.
		assertEquals(cut, desc.getText().toString());

		detail.findViewById(R.id.app_download).performClick();
		assertEquals("悦听音乐 已加入下载队列", toast());
	}

	@Test
	public void showsFiveOfSixPreviews() throws Exception {
		// App 2 has six preview images, and only five image views receive one.
		GameDetailActivity detail = detail(2);
		waitUntil(() -> text(detail, R.id.app_name).length() > 0);
		for (int id : new int[] { R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5 }) {
			waitForImage(detail, id);
		}
		// For this app the toggle is GONE.
		assertEquals(View.GONE, detail.findViewById(R.id.desc_more).getVisibility());
	}

	/** Opened as AppAdapter opens it. */
	private static GameDetailActivity detail(int id) {
		// The intent carries only the game ID, the same way a click in the list sends it.
		Intent intent = new Intent().putExtra(AppListActivity.PARAMS_GAME_ID, id);
		return Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
	}

	/** Runs until Picasso has put the image it loaded; its batches wait 200 ms of the device's clock. */
	private static void waitForImage(GameDetailActivity detail, int id) throws InterruptedException {
		ImageView image = (ImageView) detail.findViewById(id);
		waitUntil(() -> {
			// Each poll moves the main looper's clock forward 200 ms, so Picasso's delayed batch
			// becomes due and runs.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			// The drawable is matched by class name, so only an image Picasso has delivered ends
			// the wait.
			return image.getDrawable() != null && image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
		});
	}

	private static String text(GameDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}
}
