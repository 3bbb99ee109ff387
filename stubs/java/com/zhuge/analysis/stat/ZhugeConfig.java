/*
 * Stand-in for Zhuge analytics' ZhugeConfig (com.zhuge.analysis.stat, not served by any registry):
 * the settings the Zhuge files under src/main/java/com/zhuge read (EventStore, its runnables,
 * ManifestUtils). Fixed values; the EventStore that ZhugeSDK.init starts uploads with them.
 */
package com.zhuge.analysis.stat;

import android.content.Context;
import android.util.Log;

public class ZhugeConfig {

	private String appkey = "";
	private String channel = "";

	void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	void setChannel(String channel) {
		this.channel = channel;
	}

	/** Writes an SDK debug message to the log. */
	public void debug(String msg) {
		Log.d(ZhugeSDK.TAG, msg);
	}

	/** Seconds between upload checks. */
	public long getPeriodTime() {
		return 30;
	}

	/** Device id. */
	public String getDid() {
		return "";
	}

	public String getChannel() {
		return channel;
	}

	public String getAppkey() {
		return appkey;
	}

	/** ms */
	public int getConnectTimeout() {
		return 10000;
	}

	/** ms */
	public int getReadTimeout() {
		return 10000;
	}

	/** Network state; -100 means too poor to upload. */
	public int getNet() {
		// Fixed at 1, so a poor network never holds back an upload; the SDK reports the device's
		// actual network state.
		return 1;
	}

	/** Most events uploaded a day. */
	public int getUpload_per_day() {
		return 50000;
	}

	/** Events kept locally before an upload is worth it. */
	public int getLocalMax() {
		return 5;
	}

	/** Ends the previous session; nothing to do here. */
	public void completeLastSession(Context context) {
	}
}
