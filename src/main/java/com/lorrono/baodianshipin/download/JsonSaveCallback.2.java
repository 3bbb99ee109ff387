package com.lorrono.baodianshipin.download;

import com.lorrono.baodianshipin.log.FileUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * Writes a fetched JSON string to path as "<fileId>.json", for example "42.json".
 */
class JsonSaveCallback extends RequestCallBack<String> {

	final DownloadManager manager;
	final String path;
	final int fileId;

	JsonSaveCallback(DownloadManager manager, String path, int fileId) {
		super();
		this.manager = manager;
		this.path = path;
		this.fileId = fileId;
	}

	@Override
	public void onSuccess(ResponseInfo<String> arg0) {
		String result = arg0.result;
		// A null or empty response writes no file.
		if (null != result && !result.equals("")) {
			FileUtils.saveToSD(path, fileId + ".json", result);
		}
	}

	/**
	 * Failures are ignored and leave no file.
	 */
	@Override
	public void onFailure(HttpException arg0, String arg1) {
	}

}
