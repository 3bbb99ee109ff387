/*
 * Handles resolved download URLs for one DownloadInfo in one of two modes. In single-segment mode
 * it downloads the first URL. Otherwise it stores the URL list on the manager and downloads the
 * entry at the manager's current segmentIndex after passing it through resolveRedirectUrl. Both
 * paths copy the URL and the ten-comma-joined headers onto the info and start an xUtils download.
 * Unless the manager's fetchTask was cancelled, they then replace the info in the manager's list,
 * save it to the main and optional backup databases, broadcast a refresh and post a follow-up
 * runnable to the main handler.
 */
package com.lorrono.baodianshipin.download;

import android.os.Message;

import com.lorrono.baodianshipin.log.Logger;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.List;
import java.util.Map;

class SegmentUrlCallBack implements DataBackListener {
	final com.lorrono.baodianshipin.download.DownloadManager manager;
	final DownloadInfo info;

	SegmentUrlCallBack(
			final com.lorrono.baodianshipin.download.DownloadManager manager,
			final DownloadInfo info) {
		this.manager = manager;
		this.info = info;
	}

	@Override
	public void dataBack(boolean singleSegment, List<String> downloadUrls,
			List<String> downloadUrlsIsVip, String title,
			boolean fromSourceRealNet, String sourceUrl,
			Map<String, String> header) {

		// When the fetch was cancelled, the result is dropped before any state changes.
		if (this.manager.fetchTask != null
				&& this.manager.fetchTask.isCancelled()) {
			return;
		}
		// In multi-segment mode every URL needs a matching VIP flag. For example, 3 URLs with 2
		// flags returns here without starting anything.
		if (!singleSegment && downloadUrls.size() != downloadUrlsIsVip.size()) {
			return;
		}
		if (singleSegment) {
			this.manager.singleSegment = true;
			try {
				// An empty list gives an empty URL, and that empty URL is still passed to the
				// download.
				String downloadUrl = "";
				if (!downloadUrls.isEmpty()) {
					downloadUrl = downloadUrls.get(0);
				}
				Logger.w(this.manager.logTag, " retry url = " + downloadUrl);
				// The mode is set on the info before the save, so the stored row records it.
				info.setSingleSegment(this.manager.singleSegment);
				info.setDownloadUrl(downloadUrl);
				HttpUtils http = new HttpUtils();
				RequestParams params = new RequestParams();
				StringBuilder headerStr = new StringBuilder();
				if (null != header && header.size() != 0) {
					for (Map.Entry<String, String> entry : header.entrySet()) {
						String headerName = entry.getKey();
						String headerValue = entry.getValue();
						params.addHeader(headerName, headerValue);
						// Uses the same header format as RetryUrlCallBack: the name and the value
						// are each followed by ten commas, and the final ten are removed below.
						headerStr.append(headerName).append(
								",,,,,,,,,,");
						headerStr.append(headerValue).append(
								",,,,,,,,,,");
					}
				}
				if (headerStr.length() > 0) {
					headerStr.delete(headerStr.length()
									- 10,
							headerStr.length());
				}
				Logger.v("pull", ">>>> header = " + headerStr.toString());
				info.setHeader(headerStr.toString());

				// The request starts before the cancel checks below, so a cancel found after this
				// point must call handler.cancel().
				HttpHandler<File> handler = http.download(info
								.getDownloadUrl(), info.getFileSavePath(),
						params, info.isAutoResume(), info.isAutoRename(),
						this.manager.new DownloadCallBack(this.info, null));
				info.setHandler(handler);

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
					this.manager.dbService
							.saveOrUpdate(this.manager.backupDb, info);
				}
				this.manager.sendRefreshBroadcast();
				if (this.manager.fetchTask != null
						&& this.manager.fetchTask.isCancelled()) {
					if (handler != null && !handler.isCancelled()) {
						handler.cancel();
					}
				} else {
					com.lorrono.baodianshipin.download.DownloadManager.mainHandler
							.post(new ClearDownloadTask(this));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// The full list is stored on the manager before the indexed lookup, so it stays set
			// even if that lookup throws.
			this.manager.downloadUrls = downloadUrls;
			this.manager.singleSegment = false;
			try {

				String downloadUrl = "";
				if (!downloadUrls.isEmpty()) {
					// segmentIndex is zero-based. For example, with 4 URLs and segmentIndex 2, the
					// third URL is used.
					downloadUrl = downloadUrls.get(this.manager.segmentIndex);
					downloadUrl = this.manager.resolveRedirectUrl(downloadUrl, header);
				}
				Logger.w(this.manager.logTag, " retry url = " + downloadUrl);
				info.setSingleSegment(this.manager.singleSegment);
				info.setDownloadUrl(downloadUrl);
				HttpUtils http = new HttpUtils();
				RequestParams params = new RequestParams();
				StringBuilder headerStr = new StringBuilder();
				if (null != header && header.size() != 0) {
					for (Map.Entry<String, String> entry : header.entrySet()) {
						String headerName = entry.getKey();
						String headerValue = entry.getValue();
						params.addHeader(headerName, headerValue);
						headerStr.append(headerName).append(
								",,,,,,,,,,");
						headerStr.append(headerValue).append(
								",,,,,,,,,,");
					}
				}
				if (headerStr.length() > 0) {
					headerStr.delete(headerStr.length()
									- 10,
							headerStr.length());
				}
				Logger.v("pull", ">>>> header = " + headerStr.toString());
				info.setHeader(headerStr.toString());

				// Every part's URL is kept in the stored row, joined like the headers. For
				// example, ["a", "b"] gives "a,,,,,,,,,,b".
				StringBuilder urlStr = new StringBuilder();
				if (null != this.manager.downloadUrls
						&& this.manager.downloadUrls.size() != 0) {
					for (String url : this.manager.downloadUrls) {
						urlStr.append(url).append(",,,,,,,,,,");
					}
				}
				// With an empty list nothing was appended, so this check keeps delete from being
				// called with a start of -10, which would throw.
				if (urlStr.length() > 0) {
					urlStr.delete(urlStr.length()
									- 10,
							urlStr.length());
				}
				Logger.v("pull", ">>>> downloadUrls = " + urlStr.toString());
				info.setDownloadUrls(urlStr.toString());

				HttpHandler<File> handler = http.download(info
								.getDownloadUrl(), info.getFileSavePath(),
						params, info.isAutoResume(), info.isAutoRename(),
						this.manager.new DownloadCallBack(this.info, null));
				info.setHandler(handler);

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
					this.manager.dbService
							.saveOrUpdate(this.manager.backupDb, info);
				}
				this.manager.sendRefreshBroadcast();
				// This repeats the late-cancel check from the single-segment path, with the
				// request already running.
				if (this.manager.fetchTask != null
						&& this.manager.fetchTask.isCancelled()) {
					if (handler != null && !handler.isCancelled()) {
						handler.cancel();
					}
				} else {
					com.lorrono.baodianshipin.download.DownloadManager.mainHandler
							.post(new ClearDownloadRefTask(this));
				}
			} catch (Exception e) {
				// Any exception, including an out-of-range segmentIndex, stops the steps after the
				// failing call. Unless the fetch was cancelled, the download is then marked failed
				// and the queue moves on (message 2, as SingleFileCallBack sends), and fetchTask is
				// cleared.
				e.printStackTrace();
				if (this.manager.fetchTask == null
						|| !this.manager.fetchTask.isCancelled()) {
					Message msg = com.lorrono.baodianshipin.download.DownloadManager.mainHandler
							.obtainMessage(
									2,
									new com.lorrono.baodianshipin.download.DownloadManager.DownloadMessage(manager,
											new DownloadInfo[] { info }));
					// arg1 carries the video id, and the info itself travels inside the
					// DownloadMessage.
					msg.arg1 = info.getVideo_id();
					msg.sendToTarget();
					com.lorrono.baodianshipin.download.DownloadManager.mainHandler
							.post(new ClearDownloadRefTask(this));
				}
			}
		}

	}
}
