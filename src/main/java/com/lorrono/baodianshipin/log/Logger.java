/*
 * Gates every log call on one static flag. setDebug may flip it at any time, and later calls
 * follow the new value.
 */
package com.lorrono.baodianshipin.log;

import android.util.Log;

/**
 * Log wrapper over android.util.Log. Nothing is written while debug is off.
 */
public class Logger {

	/**
	 * Starts true, so everything is logged until setDebug(false) runs.
	 */
	private static boolean debug = true;

	/**
	 * Turns logging on or off. Needs no Context, so it may run before the application is set up.
	 */
	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	public static void v(String tag, String msg) {
		if (debug) {
			// String.valueOf turns a null message into the text "null" before Log sees it.
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (debug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (debug) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		if (debug) {
			Log.w(tag, String.valueOf(msg));
		}
	}
}
