/*
 * Blocking HTTP helpers on Apache HttpClient, so they must be called off the Android main thread.
 * The doGet overloads go through getString, which opens a content stream with a matching getStream
 * and joins its lines with parseStringFromEntity; doPost and doDeleteWithResponse read the body
 * with readStream instead. Every call builds its own DefaultHttpClient, so no connections or
 * cookies are shared. The doGet, doPost and doDelete methods catch failures, print them and return
 * null, or nothing for doDelete. A body beginning with the error prefix {"error":"100101" triggers
 * CommonUtils.showAttention before the text is returned.
 */
package com.lorrono.baodianshipin.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.lorrono.baodianshipin.log.CommonUtils;

/********************************************************
 *
 * Http请求工具类
 *
 *********************************************************
 */

public class HttpHelper {

    /**
     * Uses getStream's fixed 10-second timeouts; an IllegalStateException or IOException is
     * printed and leaves urlData null, so callers must handle a null result.
     */
    public static String doGet(String urlString) {
        String urlData = null;
        try {
            urlData = getString(urlString);

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only a body that starts with this exact prefix counts; leading whitespace, or the same
        // error further into the body, does not trigger showAttention.
        if (urlData != null && urlData.startsWith("{\"error\":\"100101\"")) {
            CommonUtils.showAttention();
        }
        return urlData;
    }

    /**
     * 获取响应
     * 
     * @param urlString
     * @param timeout
     * @return
     */
    public static String doGet(String urlString, int timeout) {
        // Same flow as doGet(String), but timeout in milliseconds is used for both connecting and
        // reading; for example, 5000 allows 5 s for each.
        String urlData = null;
        try {
            urlData = getString(urlString, timeout);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (urlData != null && urlData.startsWith("{\"error\":\"100101\"")) {
            CommonUtils.showAttention();
        }
        return urlData;
    }

    /**
     * Same flow as doGet(String), with one extra header added to the GET by getStream(String,
     * Header).
     */
    public static String doGet(String urlString, Header header) {
        String urlData = null;
        try {
            urlData = getString(urlString, header);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (urlData != null && urlData.startsWith("{\"error\":\"100101\"")) {
            CommonUtils.showAttention();
        }
        return urlData;
    }

    /**
     * 获取URL字符串
     * 
     * @param urlString
     * @return
     * @throws IllegalStateException
     * @throws IOException
     */
    private static String getString(String urlString) throws IllegalStateException, IOException {
        // The stream from getStream is handed straight to parseStringFromEntity, which reads it to
        // the end and joins the lines.
        InputStream is = getStream(urlString);
        return parseStringFromEntity(is);
    }

    private static String getString(String urlString, Header header) throws IllegalStateException, IOException {
        InputStream is = getStream(urlString, header);
        return parseStringFromEntity(is);
    }

    /**
     * 根据urlString 获取Http响应
     * 
     * @param urlString
     * @param timeout
     * @return
     * @throws IllegalStateException
     * @throws IOException
     */
    private static String getString(String urlString, int timeout) throws IllegalStateException, IOException {
        InputStream is = getStream(urlString, timeout);
        return parseStringFromEntity(is);
    }

    /**
     * 读取url Stream
     * 
     * @param urlString
     * @return response 输入源
     * @throws IllegalStateException
     * @throws IOException
     */
    public static InputStream getStream(String urlString) throws IllegalStateException, IOException {
        // Both the connect timeout and the read (socket) timeout are 10000 ms: the first bounds
        // establishing the TCP connection, the second bounds each wait for data.
        HttpParams httpParams = new BasicHttpParams();
        int timeoutConnection = 10000;
        int timeoutSocket = 10000;
        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
        HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
        HttpGet httpGet = new HttpGet(urlString);
        // Any HTTP status is accepted here, so an error page from a 404 or 500 response is
        // returned as a stream just like a 200 body.
        HttpResponse httpResponse = httpClient.execute(httpGet);

        if (httpResponse == null) {
            httpResponse = httpClient.execute(httpGet);
        }
        HttpEntity entity = httpResponse.getEntity();
        // If the response carries no entity, getEntity returns null and this line throws
        // NullPointerException; otherwise the caller receives the raw content stream to read.
        return entity.getContent();
    }

    public static InputStream getStream(String urlString, Header header) throws IllegalStateException, IOException {
        HttpParams httpParams = new BasicHttpParams();
        int timeoutConnection = 10000;
        int timeoutSocket = 10000;
        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
        HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
        HttpGet httpGet = new HttpGet(urlString);
        // addHeader appends the header; it does not replace an existing header of the same name.
        httpGet.addHeader(header);
        HttpResponse httpResponse = httpClient.execute(httpGet);

        if (httpResponse == null) {
            httpResponse = httpClient.execute(httpGet);
        }
        HttpEntity entity = httpResponse.getEntity();
        return entity.getContent();
    }

    /**
     * 按指定超时时间读取url Stream
     * 
     * @param urlString
     * @param timeout
     * @return
     * @throws IllegalStateException
     * @throws IOException
     */
    public static InputStream getStream(String urlString, int timeout) throws IllegalStateException, IOException {
        // The caller's timeout applies to both connect and read; in HttpClient a value of 0 means
        // waiting without limit.
        HttpParams my_httpParams = new BasicHttpParams();
        int timeoutConnection = timeout;
        int timeoutSocket = timeout;
        HttpConnectionParams.setConnectionTimeout(my_httpParams, timeoutConnection);
        HttpConnectionParams.setSoTimeout(my_httpParams, timeoutSocket);
        DefaultHttpClient my_httpClient = new DefaultHttpClient(my_httpParams);
        HttpGet my_httpGet = new HttpGet(urlString);
        HttpResponse my_httpResponse = my_httpClient.execute(my_httpGet);

        if (my_httpResponse == null) {
            my_httpResponse = my_httpClient.execute(my_httpGet);
        }
        HttpEntity entity = my_httpResponse.getEntity();
        return entity.getContent();
    }

    /**
     * Unlike getStream, this uses a 10000 ms connect timeout but an 8000 ms read timeout, returns
     * the entity itself, does no error-prefix check and lets exceptions propagate.
     */
    public static HttpEntity getHttpEntity(String urlString) throws IllegalStateException, IOException {
        HttpParams my_httpParams = new BasicHttpParams();
        int timeoutConnection = 10000;
        int timeoutSocket = 8000;
        HttpConnectionParams.setConnectionTimeout(my_httpParams, timeoutConnection);
        HttpConnectionParams.setSoTimeout(my_httpParams, timeoutSocket);
        DefaultHttpClient my_httpClient = new DefaultHttpClient(my_httpParams);
        HttpGet my_httpGet = new HttpGet(urlString);
        HttpResponse my_httpResponse = my_httpClient.execute(my_httpGet);
        HttpEntity entity = my_httpResponse.getEntity();
        return entity;
    }

    /**
     * 字符流转换为字符串
     * 
     * @param is
     *            input stream
     * @return String
     * @throws IllegalStateException
     * @throws IOException
     */
    public static String parseStringFromEntity(InputStream is) throws IllegalStateException, IOException {
        // Decodes with the platform default charset, and readLine drops line terminators, so a
        // body of "a\nb" comes back as "ab".
        BufferedReader in = new BufferedReader(new InputStreamReader(is));
        StringBuffer sb = new StringBuffer();
        String line = "";
        while ((line = in.readLine()) != null) {
            sb.append(line);
        }
        return sb.toString();
    }

    /**
     * 读取响应文本
     * 
     * @param httpResponse
     * @return
     */
    public static String getResponseText(HttpResponse httpResponse) {
        // Any exception, including the NullPointerException when the response has no entity, is
        // caught and leaves null, so partly read text is discarded.
        HttpEntity entity = httpResponse.getEntity();
        String resData = null;
        try {
            InputStream is = entity.getContent();
            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
            resData = sb.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resData;
    }

    /**
     * Post请求
     * 
     * @param url
     * @param params
     * @return
     */
    public static String doPost(String url, Map<String, String> params) {
        HttpClient httpClient = new DefaultHttpClient();
        url = url.trim();
        url = url.replace(" ", "");
        HttpPost httpPost = new HttpPost(url);
        List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();

        // A null map posts an empty form body rather than failing.
        if (params != null) {
            for (String key : params.keySet()) {
                paramsList.add(new BasicNameValuePair(key, params.get(key)));
            }
        }
        InputStream is;
        try {
            // The pairs are form-encoded as UTF-8, so {a=1, b=x y} is sent as a=1&b=x+y, in the
            // map's keySet iteration order.
            httpPost.setEntity(new UrlEncodedFormEntity(paramsList, "utf-8"));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity entity = httpResponse.getEntity();
            is = entity.getContent();
            // readStream reads the whole body and closes the stream in all cases.
            String response = readStream(is);
            if (response != null && response.startsWith("{\"error\":\"100101\"")) {
                CommonUtils.showAttention();
            }
            return response;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * doDelete(删除)
     * 
     * @param url
     * @param params
     */
    public static void doDelete(String url, Map<String, String> params) {
        // The server's reply is read only to check for the error prefix; the caller gets no result
        // and no failure signal.
        HttpClient httpClient = new DefaultHttpClient();
        url = url.trim();
        url = url.replace(" ", "");
        List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
        // HttpDeleteRequest is used because it can carry the form body set below; the URL has
        // already had its spaces stripped, so URI.create does not reject them.
        HttpDeleteRequest httpDelete = new HttpDeleteRequest(url);
        if (params != null) {
            for (String key : params.keySet()) {
                paramsList.add(new BasicNameValuePair(key, params.get(key)));
            }
        }
        try {
            httpDelete.setEntity(new UrlEncodedFormEntity(paramsList, "utf-8"));
            HttpResponse response = httpClient.execute(httpDelete);
            // A response without an entity, such as a 204, skips the prefix check entirely.
            if (response.getEntity() != null) {
                String respText = getResponseText(response);
                if (respText != null && respText.startsWith("{\"error\":\"100101\"")) {
                    CommonUtils.showAttention();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * doDelete(有返回值)
     * 
     * @param url
     * @param params
     */
    public static String doDeleteWithResponse(String url, Map<String, String> params) {
        // Same request as doDelete, but the body text is returned, or null on any exception.
        HttpClient httpClient = new DefaultHttpClient();
        url = url.trim();
        url = url.replace(" ", "");
        List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
        HttpDeleteRequest httpDelete = new HttpDeleteRequest(url);
        if (params != null) {
            for (String key : params.keySet()) {
                paramsList.add(new BasicNameValuePair(key, params.get(key)));
            }
        }
        InputStream is;
        try {
            httpDelete.setEntity(new UrlEncodedFormEntity(paramsList, "utf-8"));
            HttpResponse httpResponse = httpClient.execute(httpDelete);
            HttpEntity entity = httpResponse.getEntity();
            is = entity.getContent();
            String response = readStream(is);
            // Unlike the other methods, contains matches the error prefix anywhere in the body,
            // not only at its start.
            if (response != null && response.contains("{\"error\":\"100101\"")) {
                CommonUtils.showAttention();
            }
            return response;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * readStream
     * 
     * @param is
     * @return
     */
    private static String readStream(InputStream is) {
        // An IOException partway through is printed and the text read so far is returned; the
        // finally block closes the stream on both paths.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        try {
            for (String line = null; (line = reader.readLine()) != null;) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
