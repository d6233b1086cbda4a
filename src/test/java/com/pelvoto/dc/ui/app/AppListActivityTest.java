/*
 * Drives AppListActivity against the stub DataServer. Its pager has four tabs: recommend at
 * position 0, game at 1, soft at 2 and category at 3, and each tab loads 10 rows a page. A game
 * row queues a download or opens its detail screen, and a button opens the download manager. The
 * second test writes a larger catalogue, restarts the server with it through the "catalogue"
 * system property, and checks that a category opens GameListActivity, which pages its own apps.
 */
package com.pelvoto.dc.ui.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvoto.dc.AppTestCase;
import com.pelvoto.dc.R;
import com.pelvoto.dc.entity.Category;
import com.pelvoto.dc.entity.Game;
import com.pelvoto.dc.stubs.DataServer;
import com.pelvoto.dc.ui.download.DownLoadActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AppListActivityTest extends AppTestCase {

	@Before
	public void server() {
		// Started before every test. defaultCatalogue stops it afterwards, so each test gets a
		// fresh server.
		DataServer.start();
	}

	@Test
	public void tabsPageTheirAppsAndOpenDetailDownloadAndManager() throws Exception {
		AppListActivity activity = start(AppListActivity.class);
		ListView recommend = list(activity, 0);
		// The first request returns a full page of 10 rows. The footer stays visible while more
		// rows may follow.
		waitUntil(() -> rows(recommend).size() == 10);
		assertEquals("[1, 2, 3, 5, 6, 7, 9, 10, 11, 12]", rows(recommend).toString());
		View footer = recommend.findViewById(R.id.pull_to_refresh_header);
		assertEquals(View.VISIBLE, footer.getVisibility());
		// Selecting the last row, index 9, brings in the next page. Its 2 rows make 12 in all, a
		// short page, so the footer becomes GONE.
		recommend.setSelection(9);
		waitUntil(() -> rows(recommend).size() == 12);
		assertEquals(View.GONE, footer.getVisibility());

		activity.findViewById(R.id.main_soft).performClick();
		// Clicking a tab lets the pager build that page's fragment, so the list is found through
		// its position, 2 for soft and 1 for game.
		waitUntil(() -> rows(list(activity, 2)).size() == 6);
		assertEquals("[1, 2, 3, 4, 6, 8]", rows(list(activity, 2)).toString());
		activity.findViewById(R.id.main_game).performClick();
		ListView game = list(activity, 1);
		// A child count above 0 waits for rows to be laid out, because getChildAt(0) is used
		// below.
		waitUntil(() -> rows(game).size() == 6 && game.getChildCount() > 0);
		assertEquals("[11, 12, 13, 14, 15, 16]", rows(game).toString());

		// Row 0 is game 11, the first ID listed above.
		View row = game.getChildAt(0);
		row.findViewById(R.id.app_download).performClick();
		assertEquals("数独挑战 已加入下载队列", toast());
		assertEquals("http://cdn.example/apk/com.example.game.sudoku.apk",
				shadowOf(mApp).getNextStartedService().getStringExtra("URL"));
		row.performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen receives the game's ID as the GAME_ID extra.
		assertEquals(11, detail.getIntExtra("GAME_ID", 0));
		activity.findViewById(R.id.btn_app_iv).performClick();
		next(activity, DownLoadActivity.class);
	}

	/**
	 * FragmentPagerAdapter tags each fragment as "android:switcher:<pager id>:<position>". That
	 * fragment exists only after the pager has created that page.
	 */
	private static ListView list(AppListActivity activity, int page) {
		return (ListView) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.game_list_pager + ":" + page).getView()
				.findViewById(R.id.main_list);
	}

	/** The IDs of the apps (or categories) the list shows. */
	private static List<Integer> rows(ListView list) {
		List<Integer> ids = new ArrayList<Integer>();
		ListAdapter adapter = list.getAdapter();
		// A null adapter gives an empty list, so waitUntil keeps polling until the fragment sets
		// one. The instanceof checks skip any item that is neither a Game nor a Category.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof Game) ids.add(((Game) item).getID());
			if (item instanceof Category) ids.add(((Category) item).getID());
		}
		return ids;
	}

	@After
	public void defaultCatalogue() {
		DataServer.stop();
		// Clearing the property makes later server starts read the default catalogue again.
		System.clearProperty("catalogue");
	}

	@Test
	public void categoryOpensItsAppsPageByPage() throws Exception {
		// Copies the default catalogue and appends category 4 and thirteen apps in it, IDs 21 to
		// 33.
		List<String> catalogue = new ArrayList<String>(Files.readAllLines(Paths.get("stubs/data/catalogue.tsv")));
		catalogue.add("category\t4\t实用工具");
		for (int id = 21; id <= 33; id++) {
			catalogue.add("app\t" + id + "\tcom.example.tool" + id + "\t工具" + id + "\t4\t1\t3\t1.0\t10KB\t0\t\t");
		}
		System.setProperty("catalogue", Files.write(Paths.get("target/catalogue-paged.tsv"), catalogue).toString());
		// The server is restarted so that it reads the file the property now names.
		DataServer.stop();
		DataServer.start();
		AppListActivity activity = start(AppListActivity.class);
		activity.findViewById(R.id.main_category).performClick();
		ListView categories = list(activity, 3);
		// Four categories are expected. A child count above 3 makes sure the fourth row exists
		// before it is clicked.
		waitUntil(() -> rows(categories).size() == 4 && categories.getChildCount() > 3);
		// Clicks position 3 with item ID 4, the category added above.
		categories.performItemClick(categories.getChildAt(3), 3, 4);
		GameListActivity apps = next(activity, GameListActivity.class);
		assertEquals("实用工具", ((TextView) apps.findViewById(R.id.common_title_tv)).getText().toString());
		ListView list = (ListView) apps.findViewById(R.id.main_list);
		waitUntil(() -> rows(list).size() == 10);
		View footer = list.findViewById(R.id.pull_to_refresh_header);
		assertEquals(View.VISIBLE, footer.getVisibility());
		list.setSelection(9);
		// The 13 apps arrive as a full page of 10 and then a short page of 3, which hides the
		// footer.
		waitUntil(() -> rows(list).size() == 13);
		assertEquals("[21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33]", rows(list).toString());
		assertEquals(View.GONE, footer.getVisibility());
	}
}
