/*
 * Stand-in for TalkingData's analytics SDK class TCAgent (not served by any registry): the
 * members the app calls. It sends nothing; each call is written to the log under the tag
 * "TCAgent".
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TCAgent {

	private static final String TAG = "TCAgent";

	public static void init(Context context) {
		Log.d(TAG, "init");
	}

	public static void onResume(Activity activity) {
		Log.d(TAG, "onResume " + activity.getClass().getSimpleName());
	}

	public static void onPause(Activity activity) {
		Log.d(TAG, "onPause " + activity.getClass().getSimpleName());
	}

	public static void onPageStart(Context context, String pageName) {
		Log.d(TAG, "onPageStart " + pageName);
	}

	public static void onPageEnd(Context context, String pageName) {
		Log.d(TAG, "onPageEnd " + pageName);
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.d(TAG, "onEvent " + eventId + " " + label);
	}

	public static void onEvent(Context context, String eventId, String label, Map<String, Object> map) {
		Log.d(TAG, "onEvent " + eventId + " " + label + " " + map);
	}
}
