/*
 * Serves as an xUtils string request callback that writes a non-empty response body into saveDir
 * as "<fileIndex>.json"; for example, index 3 gives "3.json". A null or empty body, or a failed
 * request, writes nothing.
 */
package com.lorrono.baodianshipin.download;

import com.lorrono.baodianshipin.log.FileUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class JsonSaveCallBack extends RequestCallBack<String> {
	final com.lorrono.baodianshipin.download.DownloadManager manager;
	final String saveDir;
	final int fileIndex;

	JsonSaveCallBack(
			final com.lorrono.baodianshipin.download.DownloadManager manager,
			final String saveDir, final int fileIndex) {
		this.manager = manager;
		this.saveDir = saveDir;
		this.fileIndex = fileIndex;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String responseResult = responseInfo.result;
		// A null or empty body returns before any file call is made.
		if (responseResult == null || responseResult.equals("")) {
			return;
		}
		FileUtils.saveToSD(saveDir, fileIndex + ".json",
				responseResult);
	}

	@Override
	public void onFailure(HttpException e, String s) {
	}

}
