/*
 * Working replacement for xUtils 2's RequestCallBack (com.lidroid.xutils, not served by any
 * registry): the callbacks of one HttpUtils request, all run on the main thread. A request gets
 * onStart, then onLoading calls (downloads), then exactly one of onSuccess and onFailure; after
 * HttpHandler.cancel() only onCancelled.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	/** Any object the caller attaches, e.g. the view showing the progress. */
	protected Object userTag;

	public RequestCallBack() {
	}

	public Object getUserTag() {
		return userTag;
	}

	public void setUserTag(Object userTag) {
		this.userTag = userTag;
	}

	public void onStart() {
	}

	public void onCancelled() {
	}

	/** Progress in bytes; total is -1 when the length is unknown. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
