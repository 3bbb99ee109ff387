/*
 * Data-load callback that turns a loaded response into a new download entry for the video held in
 * info. Each callback builds the target path from the offline directory and the video id, passes
 * it to checkFileExist, then hands the URL, headers, format, danmu directory and JSON to
 * addNewDownload. Database errors are logged and other exceptions printed, so nothing is thrown
 * back to the loader.
 */
package com.lorrono.baodianshipin.download;

import com.lorrono.baodianshipin.api.AsyncDataLoad;
import com.lorrono.baodianshipin.log.FileUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.util.Map;

class DownloadDataCallback implements AsyncDataLoad.DataCallback {

	final DownloadManager manager;
	final DownloadInfo info;

	DownloadDataCallback(DownloadManager manager, DownloadInfo info) {
		this.manager = manager;
		this.info = info;
	}

	@Override
	public void dataBack(String jsonString, String failCase, boolean deleted,
			String url, Map<String, String> headers) {
		try {
			// The path is directory, slash, video id and ".mp4", so an offline directory /x and
			// video id 42 give /x/42.mp4.
			String filePath = FileUtils.getOfflineDire() + "/"
					+ info.getVideo_id() + ".mp4";
			// The existence check runs before the new download is added, using the same path.
			manager.checkFileExist(filePath, info.getVideo_id(),
					FileUtils.getOfflineDanmuDire());
			manager.addNewDownload(url, headers, info.getFormat(),
					FileUtils.getOfflineDanmuDire(), info.getVideo_id(),
					jsonString, filePath, true, false, null);
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
