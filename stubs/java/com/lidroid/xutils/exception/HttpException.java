/*
 * Working replacement for xUtils 2's HttpException (com.lidroid.xutils, not served by any
 * registry): the failure handed to RequestCallBack.onFailure, carrying the HTTP status (or 0 when
 * the request never got an answer) in getExceptionCode().
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private int exceptionCode;

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	/** The HTTP status code of the failed response, or 0 for a failure without one. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
