package com.pelvoto.dc.utils;

import java.io.OutputStream;

/**
 * Commands run through the root shell.
 */
public class SuUtils {

	/**
	 * Stops the package through su; without su the package keeps running.
	 */
	public static void kill(String pkg) {
		try {
			Process process = Runtime.getRuntime().exec("su");
			OutputStream out = process.getOutputStream();
			out.write(("am force-stop " + pkg + "\nexit\n").getBytes());
			out.close();
			process.waitFor();
		} catch (Exception e) {
			Globals.log("su: " + e.getMessage());
		}
	}
}
