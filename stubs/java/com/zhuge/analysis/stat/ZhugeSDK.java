/*
 * Stand-in for Zhuge analytics' ZhugeSDK (com.zhuge.analysis.stat, not served by any registry):
 * the members the app and the Zhuge files under src/main/java/com/zhuge call. init reads the app key
 * and channel from the manifest as the Zhuge files expect (ManifestUtils) and starts their event
 * queue (EventStore), which uploads on its timer; identify queues an event and keeps the user id
 * that the uploads carry.
 */
package com.zhuge.analysis.stat;

import android.content.Context;
import android.util.Log;

import com.zhuge.analysis.sys_svs.ManifestUtils;
import com.zhuge.analysis.util_svs.EventStore;
import com.zhuge.analysis.util_svs.ZGJSONObject;

import org.json.JSONObject;

public class ZhugeSDK {

	static final String TAG = "ZhugeSDK";

	private static final ZhugeSDK INSTANCE = new ZhugeSDK();

	/** The preferences the event queue keeps its events (and the user id) in. */
	static final String STORE = "zhuge_events";

	private final ZhugeConfig config = new ZhugeConfig();

	private EventStore store;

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
		store = new EventStore(context, STORE);
		Log.d(TAG, "init");
	}

	public void identify(Context context, String userId, JSONObject properties) {
		Log.d(TAG, "identify " + userId + " " + properties);
		context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit().putString("cuid", userId).commit();
		try {
			JSONObject event = new JSONObject().put("type", "identify").put("user_id", userId)
					.put("ts", System.currentTimeMillis() / 1000.0).put("properties", properties);
			store.addEvent(context, new ZGJSONObject(event.toString()));
		} catch (Exception e) {
			Log.d(TAG, "identify not queued: " + e);
		}
	}

	/** Marks the current session as still running; nothing to do here. */
	public void updateSessionEnd() {
	}
}
