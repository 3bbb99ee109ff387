/* Stand-in for libfifo's FifoLog (a device-side native live-player library, not served by any
 * registry): logging through android.util.Log while enabled. */
package com.libfifo;

import android.util.Log;

public class FifoLog {

	private static final String TAG = "libfifo";

	private static boolean enableLog = true;

	public static void setEnableLog(boolean enable) {
		enableLog = enable;
	}

	public static void debug(String tag, String msg) {
		if (enableLog) {
			Log.d(tag, msg);
		}
	}

	public static void debug(String msg) {
		debug(TAG, msg);
	}

	public static void trace(String msg) {
		if (enableLog) {
			Log.w(TAG, msg);
		}
	}

	public static void trace(Exception e) {
		if (enableLog) {
			Log.w(TAG, e);
		}
	}

	public static void trace(String msg, Exception e) {
		if (enableLog) {
			Log.w(TAG, msg, e);
		}
	}
}
