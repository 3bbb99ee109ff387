/* Stand-in for the Umeng update SDK's UmengUpdateAgent (not served by any registry). The update
 * service is not rebuilt: every check answers "no update" (status 1) to the listener, on the main
 * thread, so no update dialog is ever asked for. */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static UmengUpdateListener listener;

	/**
	 * The flag is ignored; in the SDK it decides whether the update dialog pops up by itself.
	 */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	/** The one listener that later checks answer to; it replaces the one set before. */
	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		final UmengUpdateListener current = listener;
		if (current == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				current.onUpdateReturned(1, null);
			}
		});
	}

	/** Shows the update offer; never reached, as the stand-in never answers an update. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
