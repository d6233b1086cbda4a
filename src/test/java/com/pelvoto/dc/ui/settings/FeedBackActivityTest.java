/*
 * Tests the feedback form opened from settings. An empty content is refused. A filled form is
 * posted to the data server, and the screen closes after a success. An empty answer or a failed
 * post leaves the screen open with the typed text.
 */
package com.pelvoto.dc.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.pelvoto.dc.AppTestCase;
import com.pelvoto.dc.R;
import com.pelvoto.dc.stubs.DataServer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FeedBackActivityTest extends AppTestCase {

	@Test
	public void postsTitleAndContentAndCloses() throws Exception {
		DataServer.stop(); // a fresh start: no feedback yet
		DataServer.start();
		SettingsActivity settings = start(SettingsActivity.class);
		settings.findViewById(R.id.more_opinion).performClick();
		FeedBackActivity feedback = next(settings, FeedBackActivity.class);
		// A title alone is not enough; the content field is still empty.
		type(feedback, R.id.feedback_title, "qq 12345");
		feedback.findViewById(R.id.settings_submit).performClick();
		assertEquals("内容不能为空哦", toast());

		type(feedback, R.id.feedback_content, "耗电统计不准");
		feedback.findViewById(R.id.settings_submit).performClick();
		waitUntil(() -> feedback.isFinishing());
		assertEquals("提交成功", toast());
		// The title is also sent as the contact.
		assertEquals("[{title=qq 12345, contact=qq 12345, content=耗电统计不准}]", DataServer.feedback().toString());
	}

	@Test
	public void emptyAnswerOrFailedPostKeepsTheText() throws Exception {
		// set() restarts the stopped server, so the empty answer applies from a fresh start.
		DataServer.stop();
		DataServer.set("FeedbackAnswer", "");
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		type(feedback, R.id.feedback_content, "耗电统计不准");
		feedback.findViewById(R.id.settings_submit).performClick();
		// Waits until the server has the post, then waits half a second more so the screen has
		// time to react to the empty answer.
		waitUntil(() -> DataServer.feedback().size() == 1);
		long answered = System.currentTimeMillis() + 500;
		waitUntil(() -> System.currentTimeMillis() > answered);
		assertFalse(feedback.isFinishing());

		// With the server down, the next post fails.
		DataServer.stop();
		feedback.findViewById(R.id.settings_submit).performClick();
		waitUntil(() -> "提交失败，等会再试试？".equals(toast()));
		assertFalse(feedback.isFinishing());
		assertEquals("耗电统计不准", ((EditText) feedback.findViewById(R.id.feedback_content)).getText().toString());
	}

	private static void type(FeedBackActivity feedback, int id, String text) {
		((EditText) feedback.findViewById(id)).setText(text);
	}
}
