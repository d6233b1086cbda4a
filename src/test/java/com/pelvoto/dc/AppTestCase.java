package com.pelvoto.dc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.pelvoto.dc.stubs.ShadowBatteryUsage;
import com.pelvoto.dc.stubs.ShadowProcessMemory;
import com.pelvoto.dc.ui.download.DownLoadHelper;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The device the tests run the app on: memory, battery, storage and root (the su of stubs/bin).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowProcessMemory.class, ShadowBatteryUsage.class })
public abstract class AppTestCase {
	private static final File SU = new File("target/stub-bin/su");
	private static final File SU_LOG = new File("target/su.log");
	protected Application mApp;

	@Before
	public void playDevice() throws Exception {
		mApp = RuntimeEnvironment.getApplication();
		memory(2048, 512);
		battery(80);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		root(true);
		SU_LOG.delete();
		// DownLoadHelper keeps its first context's resolver in statics: a new app starts without it
		for (String name : new String[] { "mHelper", "mEnqueueManager" }) {
			Field field = DownLoadHelper.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	protected void memory(long totalMb, long availMb) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.totalMem = totalMb * 1024 * 1024;
		info.availMem = availMb * 1024 * 1024;
		shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
	}

	protected void battery(int level) {
		mApp.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100));
		idle();
	}

	/** An app the device has installed under its uid, granted the given permissions. */
	protected void install(String pkg, String label, int uid, String... permissions) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.uid = uid;
		info.applicationInfo.nonLocalizedLabel = label;
		info.requestedPermissions = permissions;
		info.requestedPermissionsFlags = new int[permissions.length];
		Arrays.fill(info.requestedPermissionsFlags, PackageInfo.REQUESTED_PERMISSION_GRANTED);
		shadowOf(mApp.getPackageManager()).installPackage(info);
	}

	/** Root on: the su stand-in can be run; off: the device has no su. */
	protected static void root(boolean on) {
		SU.setExecutable(on, false);
	}

	/** The commands the su stand-in was given. */
	protected static List<String> suCommands() {
		try {
			return SU_LOG.exists() ? Files.readAllLines(SU_LOG.toPath()) : new ArrayList<String>();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most 10 s (network, threads). */
	protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("condition not reached in 10 s");
			}
			Thread.sleep(10);
			idle();
		}
	}

	protected static <T extends Activity> T start(Class<T> activity) {
		return Robolectric.buildActivity(activity).setup().get();
	}

	/** Starts the activity that from asked for, checking it is the expected one. */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
