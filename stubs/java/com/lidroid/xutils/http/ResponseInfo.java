/*
 * Working replacement for xUtils 2's ResponseInfo (com.lidroid.xutils, not served by any
 * registry): what RequestCallBack.onSuccess receives, the result (the body text, or the downloaded
 * File) and the response's Content-Length (-1 when unknown).
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public T result;
	public final long contentLength;

	public ResponseInfo(T result, long contentLength) {
		this.result = result;
		this.contentLength = contentLength;
	}
}
