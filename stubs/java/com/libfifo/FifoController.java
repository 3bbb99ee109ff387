/* Stand-in for libfifo's FifoController (a device-side native live-player library, not served by
 * any registry). The native library fetches a channel's stream into a local fifo and reports
 * through FifoManager.fifoHandler; this stand-in fetches nothing: createFifo posts what 0 with the
 * channel's play URL in the Bundle key "playUrl", and setPlayerPlay posts 1, 2 and 3 (FLV header,
 * first and second data received). The play URL is the system property "libfifo.stream.base"
 * followed by the cid; that property defaults to the app's server ("baodian.api.base") + "fifo/".
 * The failure codes 256, 257 and 258 are never posted. */
package com.libfifo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;

public class FifoController {

	public static final int FIFO_CHANNEL_PROPERTY_SUCCESS = 0;
	public static final int FIFO_FLV_HEADER_SUCCESS = 1;
	public static final int FIFO_FIRST_DATA_SUCCESS = 2;
	public static final int FIFO_SECOND_DATA_SUCCESS = 3;

	public static boolean debugState = false;

	private static String cid;

	public static void setDebug(boolean debug) {
		debugState = debug;
	}

	/** The native library reads its licence key here; the stand-in answers the package name. */
	public static String getKey(Context context) {
		return context.getPackageName();
	}

	public static String getFifoFilePath(Context context) {
		return new File(context.getCacheDir(), "libfifo.flv").getPath();
	}

	public static void createFifo(String path, String channelId) {
		cid = channelId;
		String api = System.getProperty("baodian.api.base", "http://127.0.0.1/");
		String base = System.getProperty("libfifo.stream.base", (api.endsWith("/") ? api : api + "/") + "fifo/");
		Bundle data = new Bundle();
		data.putString("playUrl", base + channelId);
		post(FIFO_CHANNEL_PROPERTY_SUCCESS, data);
	}

	public static void setPlayerPlay() {
		if (cid == null) {
			return;
		}
		post(FIFO_FLV_HEADER_SUCCESS, null);
		post(FIFO_FIRST_DATA_SUCCESS, null);
		post(FIFO_SECOND_DATA_SUCCESS, null);
	}

	/** Drops the events not yet delivered. */
	public static void closeFifo() {
		cid = null;
		Handler handler = FifoManager.getInstance().fifoHandler;
		if (handler != null) {
			for (int what = FIFO_CHANNEL_PROPERTY_SUCCESS; what <= FIFO_SECOND_DATA_SUCCESS; what++) {
				handler.removeMessages(what);
			}
		}
	}

	private static void post(int what, Bundle data) {
		Handler handler = FifoManager.getInstance().fifoHandler;
		if (handler == null) {
			return;
		}
		Message msg = handler.obtainMessage(what);
		if (data != null) {
			msg.setData(data);
		}
		handler.sendMessage(msg);
	}
}
