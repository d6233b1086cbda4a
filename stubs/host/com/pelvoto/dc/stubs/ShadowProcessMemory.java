/*
 * ShadowProcessMemory: a stand-in for the device's per-process memory figures, which
 * Robolectric's ActivityManager lacks (getProcessMemoryInfo returns null there). It answers
 * from what the caller set with setPrivateDirty and keeps the rest of ShadowActivityManager.
 * Used by the start and the tests through @Config(shadows = ...).
 */
package com.pelvoto.dc.stubs;

import android.app.ActivityManager;
import android.os.Debug;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowActivityManager;

@Implements(ActivityManager.class)
public class ShadowProcessMemory extends ShadowActivityManager {
	private static final Map<Integer, Integer> sPrivateDirtyKb = new HashMap<Integer, Integer>();

	/** The dalvik private dirty memory of process pid, in KB. */
	public static void setPrivateDirty(int pid, int kb) {
		sPrivateDirtyKb.put(pid, kb);
	}

	@Implementation
	protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
		Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
		for (int i = 0; i < pids.length; i++) {
			infos[i] = new Debug.MemoryInfo();
			Integer kb = sPrivateDirtyKb.get(pids[i]);
			infos[i].dalvikPrivateDirty = kb == null ? 0 : kb;
		}
		return infos;
	}

	@Resetter
	public static void clear() {
		sPrivateDirtyKb.clear();
	}
}
