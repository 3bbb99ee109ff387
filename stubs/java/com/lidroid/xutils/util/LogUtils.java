/*
 * Working replacement for xUtils 2's LogUtils (com.lidroid.xutils, not served by any registry):
 * logs through android.util.Log with the calling class's simple name as the tag.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	private LogUtils() {
	}

	public static void e(String msg, Throwable tr) {
		Log.e(callerTag(), String.valueOf(msg), tr);
	}

	private static String callerTag() {
		StackTraceElement caller = new Throwable().getStackTrace()[2];
		String name = caller.getClassName();
		return name.substring(name.lastIndexOf('.') + 1);
	}
}
