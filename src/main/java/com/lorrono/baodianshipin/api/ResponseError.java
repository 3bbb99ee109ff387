/*
 * Holds the failure message and the code from HttpException.getExceptionCode(); the request
 * callbacks build it for ResultCallback.onError, and it cannot change after construction.
 */
package com.lorrono.baodianshipin.api;

/**
 * API 访问错误信息，错误码为网络错误码
 */
public class ResponseError {

    private String msg;

    private int errorCode;

    public ResponseError(String msg, int errorCode) {
        this.msg = msg;
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
