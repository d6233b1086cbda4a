/*
 * Launches the app's launcher activity under Robolectric, with a prepared device state and the
 * local data server running. It lets background work settle for about a second. It then prints
 * every visible non-empty text on the screen and saves a drawing of the screen to
 * target/start.png.
 */
package com.pelvoto.dc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvoto.dc.stubs.DataServer;
import com.pelvoto.dc.stubs.ShadowBatteryUsage;
import com.pelvoto.dc.stubs.ShadowProcessMemory;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app as Android does, from the manifest's launcher entry, inside Robolectric with the
 * stand-ins of stubs/ running (the data server, the device's per-process memory and battery
 * usage); prints the texts on the screen and saves it as target/start.png.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowProcessMemory.class, ShadowBatteryUsage.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// Started first so requests made while the app starts get answers.
		DataServer.start();
		Context context = RuntimeEnvironment.getApplication();
		playDevice(context);

		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launcher class is read from the manifest's launch intent, so this follows whatever
		// activity the manifest names.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Idles the main looper 100 times with 10 ms sleeps, about a second, so results posted by
		// background threads reach the screen.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}

		View screen = activity.getWindow().getDecorView();
		System.out.println("== " + launcher.getSimpleName());
		printTexts(screen);
		// The bitmap is the size of the laid-out decor view.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== saved " + png.getAbsolutePath());
		// Stopped so a later test can start the server afresh.
		DataServer.stop();
	}

	/** The device's part: memory figures, a battery level, storage mounted. */
	private static void playDevice(Context context) {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 3072 MB total and 1152 MB available leave 1920 MB used.
		memory.totalMem = 3072L * 1024 * 1024;
		memory.availMem = 1152L * 1024 * 1024;
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		// Sticky, so a receiver registered later still gets level 76 of 100 at once.
		context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 76).putExtra("scale", 100));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static void printTexts(View view) {
		// An invisible view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Any TextView subclass, such as a button, is printed too, in depth-first order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
