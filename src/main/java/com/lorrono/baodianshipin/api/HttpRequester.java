/*
 * Asynchronous request front end on xUtils HttpUtils. Each do* method creates a fresh HttpUtils
 * and sends one request with a matching RequestCallBack subclass, which forwards the body string
 * or a ResponseError to the caller's ResultCallback. The shared instance is created lazily and
 * holds no state of its own.
 */
package com.lorrono.baodianshipin.api;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 针对http请求分装
 */
public class HttpRequester {

    private static HttpRequester instance;

    /**
     * Creates the instance on first call and reuses it afterwards; the private constructor makes
     * this the only way to obtain one.
     */
    public static HttpRequester getInstance() {
        if (instance == null) instance = new HttpRequester();
        return instance;
    }

    /**
     * Each callback class forwards the xUtils success event to onSuccess and the failure event to
     * onError.
     */
    public interface ResultCallback {

        /**
         * 成功回调
         * 
         * @param result
         *            请求到的字符串结果
         */
        void onSuccess(String result);

        /**
         * 请求失败回调
         * 
         * @param error
         *            错误描述对象
         */
        void onError(ResponseError error);
    }

    private HttpRequester() {
    }

    /**
     * Get请求
     * 
     * @param url
     * @param callback
     */
    public void doGet(String url, ResultCallback callback) {
        // A new HttpUtils per call keeps settings such as the cache expiry in doGetWithNoCache
        // from carrying over to other requests.
        HttpUtils utils = new HttpUtils();
        utils.send(HttpRequest.HttpMethod.GET, url, new GetCallback(this, callback));
    }

    /**
     * 带参数的get请求
     * 
     * @param url
     * @param params
     * @param callback
     */
    public void doGet(String url, RequestParams params, ResultCallback callback) {
        HttpUtils utils = new HttpUtils();
        utils.send(HttpRequest.HttpMethod.GET, url, params, new GetWithParamsCallback(this, callback));
    }
    
    /**
     * 无缓存的get请求
     * 
     * @param url
     * @param callback
     */
    public void doGetWithNoCache(String url, ResultCallback callback) {
        HttpUtils utils = new HttpUtils();
        // Sets a cache expiry of 0 on this HttpUtils only, so this GET is not served from the
        // xUtils GET cache; plain doGet keeps the default.
        utils.configCurrentHttpCacheExpiry(0);
        utils.send(HttpRequest.HttpMethod.GET, url, new GetNoCacheCallback(this, callback));
    }

    /**
     * 无缓存的get请求
     * 
     * @param url
     * @param params
     * @param callback
     */
    public void doGetWithNoCache(String url, RequestParams params, ResultCallback callback) {
        HttpUtils utils = new HttpUtils();
        utils.configCurrentHttpCacheExpiry(0);
        utils.send(HttpRequest.HttpMethod.GET, url, params, new GetNoCacheParamsCallback(this, callback));
    }

    /**
     * Post请求
     * 
     * @param url
     * @param params
     * @param callback
     */
    public void doPost(String url, RequestParams params, ResultCallback callback) {
        HttpUtils utils = new HttpUtils();
        // Failures here go through PostCallback, which, unlike the other callbacks, does not call
        // CommonUtils.showAttention on a 401.
        utils.send(HttpRequest.HttpMethod.POST, url, params, new PostCallback(this, callback));
    }

    /**
     * Put 请求
     * 
     * @param url
     * @param params
     * @param callback
     */
    public void doPut(String url, RequestParams params, ResultCallback callback) {
        HttpUtils utils = new HttpUtils();
        utils.send(HttpRequest.HttpMethod.PUT, url, params, new PutCallback(this, callback));
    }

    /**
     * Delete请求
     * 
     * @param url
     * @param params
     * @param callback
     */
    public void doDelete(String url, RequestParams params, ResultCallback callback) {
        HttpUtils utils = new HttpUtils();
        // The params are sent with the DELETE request and the result goes through DeleteCallback.
        utils.send(HttpRequest.HttpMethod.DELETE, url, params, new DeleteCallback(this, callback));
    }
}
