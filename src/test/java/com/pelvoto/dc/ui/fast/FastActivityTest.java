/*
 * Tests the speed-up screen reached from the main screen. The running processes set up before each
 * test are filtered to the listed background apps. The test checks the names, memory sizes and
 * check boxes shown, and the memory summary. It then shows that the kill button force-stops only
 * the checked apps through root and removes their rows.
 */
package com.pelvoto.dc.ui.fast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvoto.dc.AppTestCase;
import com.pelvoto.dc.R;
import com.pelvoto.dc.stubs.ShadowProcessMemory;
import com.pelvoto.dc.ui.MainActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class FastActivityTest extends AppTestCase {

	@Before
	public void runProcesses() {
		// The installed labels are what the list shows as names.
		install("com.example.music", "音乐", 10050);
		install("com.example.news", "新闻", 10060);
		shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
				process(101, 10050, RunningAppProcessInfo.IMPORTANCE_SERVICE, "com.example.music", 40960),
				process(102, 10060, RunningAppProcessInfo.IMPORTANCE_CACHED, "com.example.news", 20480),
				// the foreground, a system uid and this app itself are not listed
				process(103, 10070, RunningAppProcessInfo.IMPORTANCE_FOREGROUND, "com.example.front", 1024),
				process(104, 1000, RunningAppProcessInfo.IMPORTANCE_CACHED, "android", 1024),
				process(105, 10080, RunningAppProcessInfo.IMPORTANCE_CACHED, mApp.getPackageName(), 1024)));
	}

	@Test
	public void listsBackgroundProcessesAndKillsTheCheckedOnes() throws Exception {
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.main_fast_ll).performClick();
		FastActivity fast = next(main, FastActivity.class);
		final ListView list = (ListView) fast.findViewById(R.id.fast_list);
		// The list is filled asynchronously, so this waits for exactly the two background apps.
		waitUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("音乐", text(list.getChildAt(0), R.id.app_name));
		// 40960 KB of private dirty memory is shown as 40960 / 1024 = 40MB.
		assertEquals("40MB", text(list.getChildAt(0), R.id.app_size));
		assertEquals("新闻", text(list.getChildAt(1), R.id.app_name));
		assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.app_checked)).isChecked());
		assertEquals("1536MB\n已用内存", text(fast.getWindow().getDecorView(), R.id.fast_used));
		assertEquals("512MB\n可用内存", text(fast.getWindow().getDecorView(), R.id.fast_using));
		// 1536 used out of 1536 + 512 = 2048 MB gives 75%.
		assertEquals("75%\n已用内存", text(fast.getWindow().getDecorView(), R.id.fast_percent));

		// a tap unchecks the music row: only news is killed
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle();
		assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.app_checked)).isChecked());
		fast.findViewById(R.id.btn_fast).performClick();
		// suCommands() holds the root commands run so far; the unchecked music app is spared.
		assertEquals(Arrays.asList("am force-stop com.example.news"), suCommands());
		assertEquals("共结束了1个后台软件", toast());
		idle();
		// The killed app's row is removed from the list.
		assertEquals(1, list.getAdapter().getCount());

		fast.findViewById(R.id.btn_fast).performClick();
		// Only unchecked music is left, so nothing is killed and no further command is run.
		assertEquals("已经是最佳状态了哦", toast());
		assertEquals(1, suCommands().size());
	}

	private static RunningAppProcessInfo process(int pid, int uid, int importance, String pkg, int privateDirtyKb) {
		// Its package list holds only pkg.
		RunningAppProcessInfo info = new RunningAppProcessInfo(pkg, pid, new String[] { pkg });
		info.uid = uid;
		info.importance = importance;
		// Memory is recorded per pid, which is how the screen's sizes are matched to rows.
		ShadowProcessMemory.setPrivateDirty(pid, privateDirtyKb);
		return info;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
