/*
 * Stand-in for Zhuge analytics' ZhugeSDK (com.zhuge.analysis.stat, not served by any registry):
 * the members the app and the Zhuge files under src/main/java/com/zhuge call. It records nothing
 * and uploads nothing; init reads the app key and channel from the manifest as the Zhuge files
 * expect (ManifestUtils), and each call is written to the log under the tag "ZhugeSDK".
 */
package com.zhuge.analysis.stat;

import android.content.Context;
import android.util.Log;

import com.zhuge.analysis.sys_svs.ManifestUtils;

import org.json.JSONObject;

public class ZhugeSDK {

	static final String TAG = "ZhugeSDK";

	private static final ZhugeSDK INSTANCE = new ZhugeSDK();

	private final ZhugeConfig config = new ZhugeConfig();

	private ZhugeSDK() {
	}

	public static ZhugeSDK getInstance() {
		return INSTANCE;
	}

	public ZhugeConfig getConfig() {
		return config;
	}

	public void init(Context context) {
		String[] devInfo = ManifestUtils.getDevInfo(context);
		if (devInfo != null) {
			config.setAppkey(devInfo[0]);
			config.setChannel(devInfo[1]);
		}
		Log.d(TAG, "init");
	}

	public void identify(Context context, String userId, JSONObject properties) {
		Log.d(TAG, "identify " + userId + " " + properties);
	}

	/** Marks the current session as still running; nothing to do here. */
	public void updateSessionEnd() {
	}
}
