/*
 * Receives a newly resolved URL for one DownloadInfo and restarts its download with that URL. It
 * stores the URL and the flattened headers on the info and starts an xUtils download to the saved
 * path. Unless the manager's fetchTask was cancelled, it then replaces the info in the manager's
 * list and saves it to the main database and, if present, the backup database. After that it sends
 * a refresh broadcast and posts ClearRetryRunnable to clear fetchTask. Cancellation is checked
 * three times: before the start, after the start and after the saves.
 */
package com.lorrono.baodianshipin.download;

import com.lorrono.baodianshipin.api.AsyncDataLoad;
import com.lorrono.baodianshipin.log.Logger;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.Map;

class RetryUrlCallBack implements AsyncDataLoad.DataCallback {
	final com.lorrono.baodianshipin.download.DownloadManager manager;
	final DownloadInfo info;

	RetryUrlCallBack(
			final com.lorrono.baodianshipin.download.DownloadManager manager,
			final DownloadInfo info) {
		this.manager = manager;
		this.info = info;
	}

	@Override
	public void dataBack(String url, String title, boolean fromSourceRealNet,
			String sourceUrl, Map<String, String> header) {
		// When the fetch was cancelled, the info is left untouched and nothing is started.
		if (this.manager.fetchTask != null
				&& this.manager.fetchTask.isCancelled()) {
			return;
		}
		Logger.w(this.manager.logTag, " retry url = " + url);
		info.setDownloadUrl(url);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		StringBuilder headerStr = new StringBuilder();
		if (null != header && header.size() != 0) {
			for (Map.Entry<String, String> entry : header.entrySet()) {
				String headerName = entry.getKey();
				String headerValue = entry.getValue();
				params.addHeader(headerName, headerValue);
				// Each name and each value is followed by ten commas. For example, the single
				// header {A: 1} first becomes "A,,,,,,,,,,1,,,,,,,,,,".
				headerStr.append(headerName).append(
						",,,,,,,,,,");
				headerStr.append(headerValue).append(
						",,,,,,,,,,");

			}
		}
		// Removes the ten-comma trailer after the last value, so that example becomes
		// "A,,,,,,,,,,1". With no headers the string stays empty, and the check stops delete from
		// getting a negative start.
		if (headerStr.length() > 0) {
			headerStr.delete(
					headerStr.length() - 10,
					headerStr.length());
		}
		Logger.v("pull", ">>>> header = " + headerStr.toString());
		info.setHeader(headerStr.toString());

		// The manager's inner DownloadCallBack receives the progress and completion events for
		// this info.
		HttpHandler<File> handler = http.download(info.getDownloadUrl(),
				info.getFileSavePath(), params, info.isAutoResume(),
				info.isAutoRename(), manager.new
				DownloadCallBack(this.info, null));
		info.setHandler(handler);

		// The request has already started at this point, so a cancel seen now must stop it before
		// returning.
		if (this.manager.fetchTask != null
				&& this.manager.fetchTask.isCancelled()) {
			if (handler != null && !handler.isCancelled()) {
				handler.cancel();
			}
			return;
		}

		this.manager.replaceInList(info);

		this.manager.dbService.saveOrUpdate(this.manager.db, info);
		if (this.manager.backupDb != null) {
			this.manager.dbService.saveOrUpdate(this.manager.backupDb, info);
		}
		this.manager.sendRefreshBroadcast();
		// This is checked again because the saves and the broadcast run between the checks. When
		// cancelled, fetchTask is left set and only the request is stopped.
		if (this.manager.fetchTask != null
				&& this.manager.fetchTask.isCancelled()) {
			if (handler != null && !handler.isCancelled()) {
				handler.cancel();
			}
		} else {
			com.lorrono.baodianshipin.download.DownloadManager.mainHandler
					.post(new ClearRetryRunnable(this));
		}

	}
}
