/*
 * Keeps one process-wide DownloadManager in static fields and ties the manager's end to this
 * service's lifecycle. getDownloadManager builds the manager on first use and starts the service.
 * onDestroy stops the downloads and saves their state.
 */
package com.lorrono.baodianshipin.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

/**
 * 离线下载服务：持有整个应用唯一的下载管理器。
 * The manager is made on first use, on the calling (main) thread, for the application context, so
 * its database callbacks come back on the main looper.
 */
public class DownloadService extends Service {

	private static DownloadManager downloadManager;
	private static Context managerContext;

	public static synchronized DownloadManager getDownloadManager(Context context) {
		Context appContext = context.getApplicationContext();
		// A different application context replaces the manager. The application context is
		// normally a single object, so the manager is built once.
		if (downloadManager == null || managerContext != appContext) {
			managerContext = appContext;
			downloadManager = new DownloadManager(appContext);
			// The service stops and backs up the downloads when it ends (onDestroy).
			appContext.startService(new Intent(appContext, DownloadService.class));
		}
		return downloadManager;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service cannot be bound; it is only started.
		return null;
	}

	@Override
	public void onDestroy() {
		// 服务结束时停止所有下载，并保存各任务的状态
		if (downloadManager != null) {
			try {
				// Downloads are stopped before the backup, and if either step throws a
				// DbException, it is logged and the service still finishes destroying.
				downloadManager.stopAllDownload();
				downloadManager.backupDownloadInfoList();
			} catch (DbException e) {
				LogUtils.e(e.getMessage(), e);
			}
		}
		super.onDestroy();
	}
}
