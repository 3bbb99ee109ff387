/*
 * Tracks whether Wi-Fi is connected in the shared preference "current_is_wifi_connected" and stops
 * every download when Wi-Fi is lost. A connectivity change that leaves no active Wi-Fi connection
 * stops downloads only on the true-to-false transition. Repeated events therefore do not call
 * stopAllDownload again. The preference defaults to true, so the first such event after a fresh
 * install also stops downloads. A Wi-Fi network-state event reporting connected sets the flag back
 * to true, which re-arms the stop.
 */
package com.lorrono.baodianshipin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.lorrono.baodianshipin.download.DownloadService;
import com.lorrono.baodianshipin.log.Logger;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

public class NetworkStatusReceiver extends BroadcastReceiver {

	private final String tag = "NetworkStatusReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			ConnectivityManager connectivityManager = (ConnectivityManager) ApplicationContext.mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetInfo == null || activeNetInfo.getType() != ConnectivityManager.TYPE_WIFI
					|| !activeNetInfo.isConnected()) {
				Logger.d(tag, "Wifi is disconnected: " + activeNetInfo);
				SharedPreferences sharedPref = ApplicationContext.sharepre;
				boolean currentIsWifiConnected = sharedPref.getBoolean("current_is_wifi_connected", true);
				if (currentIsWifiConnected) {
					sharedPref.edit().putBoolean("current_is_wifi_connected", false).commit();
					Logger.d(tag, "停止所有下载");
					try {
						DownloadService.getDownloadManager(context).stopAllDownload();
					} catch (DbException e) {
						LogUtils.e(e.getMessage(), e);
					}
				}
			}
		} else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
			NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (networkInfo.isConnected()) {
				Logger.d(tag, "Wifi is connected: " + networkInfo);
				ApplicationContext.sharepre.edit().putBoolean("current_is_wifi_connected", true).commit();
			}
		}
	}
}
