/*
 * Holds a lazily created shared instance with the application context and fixed identity strings
 * (device ID, version, user agent, cookie). HttpUtil reads these to fill request headers and query
 * parameters. ChannelListLoader is created lazily the same way.
 */
package com.b.config;

import android.content.Context;

import com.libfifo.FifoLog;

public class SdkConfig {

	static SdkConfig instance = null;
	static ChannelListLoader dataManager = null;

	boolean initialized = false;

	private Context appContext = null;

	public static SdkConfig getInstance() {
		if (instance == null) {
			instance = new SdkConfig();

		}
		return instance;
	}

	public static ChannelListLoader getDataManager() {
		if (dataManager == null) {
			dataManager = new ChannelListLoader();

		}
		return dataManager;
	}

	public void enableDebugLog(boolean enable) {
		FifoLog.setEnableLog(enable);
	}

	public void init(Context context) {
		if (initialized) {
			return;
		}
		// Keeps the application context rather than the passed one, so holding it does not pin an
		// Activity.
		appContext = context.getApplicationContext();

	}

	public Context getApplicationContext() {
		return appContext;
	}

	public String getDeviceID() {
		return "demoPlayerSdkTest";
	}

	public String getClientVersion() {
		return "1.0.0";
	}

	public String getUserAgent() {
		return "demoPlayerSdkTest";
	}

	public String getCookie() {
		return "demoPlayerSdkTest";
	}

}
