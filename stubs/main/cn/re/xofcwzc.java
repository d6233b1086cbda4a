package cn.re;

import android.app.Activity;

/**
 * Stand-in for the ad SDK that MainActivity starts (m1, m3, m4). The SDK is not served; this
 * stand-in shows no ads and only lets the app's code run.
 */
public class xofcwzc {

	public static void m1(Activity activity) {
	}

	public static void m3(Activity activity) {
	}

	public static void m4(Activity activity) {
	}
}
