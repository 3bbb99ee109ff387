/*
 * Reports a patch file download on UpdatePatchActivity. Progress callbacks update the bar and a
 * kilobyte counter. Success sets 100 percent, installs the file at filePath and shows the finish
 * button, while failure only shows the finish button.
 */
package com.lorrono.baodianshipin;

import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import com.lorrono.baodianshipin.log.Logger;

class PatchDownloadCallback extends RequestCallBack<File> {

	final String filePath;
	final UpdatePatchActivity activity;

	PatchDownloadCallback(UpdatePatchActivity activity, String filePath) {
		this.activity = activity;
		this.filePath = filePath;
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		// The percentage is current*100/total in long arithmetic, so 512000 of 1024000 bytes gives
		// 50.
		activity.progressBar.setProgress((int) (current * 100 / total));
		activity.statusText.setText(current / 1024 + "kb/" + total / 1024 + "kb");
	}

	@Override
	public void onSuccess(ResponseInfo<File> info) {
		Logger.d("patch", "patch download succeeded!!!");
		activity.progressBar.setProgress(100);
		// contentLength fills both sides of the counter, so it reads as complete.
		activity.statusText.setText(info.contentLength / 1024 + "kb/" + info.contentLength / 1024 + "kb");
		activity.installPatch(filePath);
		activity.finishButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		Logger.d("patch", "patch download failed!!!");
		activity.finishButton.setVisibility(View.VISIBLE);
	}
}
