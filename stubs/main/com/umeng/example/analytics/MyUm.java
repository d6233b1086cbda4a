package com.umeng.example.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics call MainActivity makes. The analytics SDK is not served; this
 * stand-in sends nothing and only lets the app's code run.
 */
public class MyUm {

	public static void ac(Context context) {
	}
}
