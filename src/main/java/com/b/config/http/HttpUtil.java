/*
 * Sends HTTP GET requests and returns the body as text. getRequest adds a "version" parameter, and
 * a "deviceId" parameter for one host. It then encodes the map into the query string and calls
 * executeGet, which opens a connection through buildConnection and reads a plain or gzip body.
 * getRequestStrive repeats getRequest with doubling waits until the body is non-blank.
 */
package com.b.config.http;

import android.os.Build;

import com.libfifo.FifoLog;
import com.b.config.SdkConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class HttpUtil {

	/**
	 * Any exception while opening or configuring is swallowed, so this returns null or a partly
	 * configured connection; executeGet's catch then logs the failure and yields null.
	 */
	public static HttpURLConnection buildConnection(String urlString,
			String cookie, String backUrlStr, int readTimeout) {
		URL url;
		HttpURLConnection conn = null;

		try {
			url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("User-Agent", SdkConfig.getInstance()
					.getUserAgent());
			conn.setRequestProperty("Accept-Charset", "UTF-8");
			conn.setRequestProperty("Accept-Encoding", "gzip,deflate");
			// Above API 15 the request asks the server to close the connection after the response,
			// instead of keeping it alive.
			if (Build.VERSION.SDK_INT > 15) { // ICE_CREAM_SANDWICH_MR1
				conn.setRequestProperty("Connection", "close");
			}
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");

			conn.setRequestProperty("Accept", "*/*");

			if (!StringUtil.isEmpty(backUrlStr))
				conn.setRequestProperty("backupurl", backUrlStr);

			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(readTimeout);
			conn.setUseCaches(false);
			// Only a null cookie falls back to SdkConfig's cookie; passing "" skips the fallback,
			// and isEmpty then sends no Cookie header at all.
			if (cookie == null) {
				cookie = SdkConfig.getInstance().getCookie();
			}
			if (!StringUtil.isEmpty(cookie))
				conn.setRequestProperty("Cookie", cookie);
		} catch (Exception e) {
		}
		return conn;
	}

	/**
	 * Takes a Map of parameters and converts it to
	 * name1=value1&name2=value2
	 * 
	 * @param parameters
	 *            the map of key value parameter to their String value
	 * @return a String representation of the parameters.
	 */
	public static String encodeUrl(Map<String, String> parameters) {
		// Each entry is prefixed with "&" and the first "&" is stripped afterwards; e.g. {a=1,
		// b="x y"} gives "a=1&b=x+y", in map iteration order. If encoding throws (e.g. a null
		// value), the part built so far is returned.
		String param = "";
		try {
			if (parameters == null) {
				return param;
			}
			for (Map.Entry<String, String> entry : parameters.entrySet()) {
				param += ("&" + URLEncoder.encode(entry.getKey(), "UTF-8")
						+ "=" + URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			// With no entries param is "" and nothing is cut; otherwise this removes only the
			// leading "&".
			if (param.length() > 1) {
				param = param.substring(1);
			}
			return param;
		} catch (Exception e) {
		}
		return param;
	}

	public static String getRequestStrive(String baseUrl,
			Map<String, String> parameters) {
		return getRequestStrive(baseUrl, parameters, null, null);
	}

	public static String getRequestStrive(String baseUrl,
			Map<String, String> parameters, String cookie) {
		return getRequestStrive(baseUrl, parameters, cookie, null);
	}

	/**
	 * One try plus up to MAX_RETRY_TIME (3) retries, waiting 1000, 2000 and 4000 ms in between, so
	 * about 7 s of waiting at worst plus request timeouts. The JSON checks only reject blank text,
	 * and a final blank result becomes "".
	 */
	public static String getRequestStrive(String baseUrl,
			Map<String, String> parameters, String cookie, String backUrlStr) {
		String resultStr = "";
		try {
			// A private local lock that nothing else can notify, so each wait normally runs its
			// full timeout.
			final Object object = new Object();
			resultStr = getRequest(baseUrl, parameters, cookie, backUrlStr,
					READ_TIMEOUT);
			long millis = TIME_WAIT_REQUEST_FAIL;
			int retryTime = 0;
			while (!(JsonValidator.isValidJSONArray(resultStr) || JsonValidator
					.isValidJSONObject(resultStr))
					&& retryTime < MAX_RETRY_TIME) {
				try {
					synchronized (object) {
						object.wait(millis);
					}
				} catch (Exception e1) {
				}
				resultStr = getRequest(baseUrl, parameters, cookie, backUrlStr,
						READ_TIMEOUT);
				millis = millis << 1;
				retryTime++;
			}
			if (!(JsonValidator.isValidJSONArray(resultStr) || JsonValidator
					.isValidJSONObject(resultStr))) {
				resultStr = "";
			}
		} catch (Exception e) {
		}
		return resultStr;
	}

	// Returns "" for a non-200 response and null if the request failed.
	private static String executeGet(String urlString, String cookie,
			String backUrlStr, int readTimeout) {
		BufferedReader br = null;
		String line = null;
		HttpURLConnection conn = null;
		String resultStr = null;
		String content = "";
		try {
			conn = buildConnection(urlString, cookie, backUrlStr, readTimeout);
			conn.setRequestMethod("GET");
			conn.connect();
			// Only status 200 reads a body; any other code, including other 2xx codes, yields "".
			if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
				String contentEncoding = conn.getContentEncoding();
				if (contentEncoding != null && contentEncoding.contains("gzip"))
					br = new BufferedReader(new InputStreamReader(
							new GZIPInputStream(conn.getInputStream()), "UTF-8"));
				else
					br = new BufferedReader(new InputStreamReader(
							conn.getInputStream(), "UTF-8"));

				// readLine drops line terminators, so a multi-line body is joined without
				// newlines.
				while ((line = br.readLine()) != null) {
					content += line;
				}
				resultStr = content;
			} else {
				resultStr = "";
			}
		} catch (Exception e) {
			FifoLog.trace("Error while get request " + urlString, e);
		} finally {
			// The reader and the connection are released on every path, including after an
			// exception.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					FifoLog.trace("Error while closing inputstream");
				}
			}

			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception e) {
					FifoLog.trace("Error while disconnect HttpURLConnection");
				}
			}
		}
		return resultStr;
	}

	/**
	 * 描述：Get Request
	 */
	public static String getRequest(String baseUrl,
			Map<String, String> parameters, int readTimeout) {
		return getRequest(baseUrl, parameters, null, null, readTimeout);
	}

	public static String getRequest(String baseUrl,
			Map<String, String> parameters) {
		return getRequest(baseUrl, parameters, null, null, READ_TIMEOUT);
	}

	/**
	 * Adds its parameters to the caller's map when one is passed. Like the five-argument overload,
	 * it always uses READ_TIMEOUT.
	 */
	public static String getRequest(String baseUrl,
			Map<String, String> parameters, String cookie, String backUrlStr) {
		if (baseUrl == null) {
			return "";
		}

		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}
		if (!parameters.containsKey("version")) {
			parameters.put("version", SdkConfig.getInstance()
					.getClientVersion());
		}
		if (baseUrl.indexOf("gm.livestream.example/") >= 0) {
			if (!parameters.containsKey("deviceId")) {
				parameters.put("deviceId", SdkConfig.getInstance()
						.getDeviceID());
			}
		}

		String params = encodeUrl(parameters);
		String urlString = baseUrl;
		if (!StringUtil.isEmpty(params)) {
			// Appends to an existing query; e.g. ChannelListLoader's URL ending "sdk=18" becomes
			// "...sdk=18&version=1.0.0".
			if (baseUrl.contains("?")) {
				urlString = urlString + "&" + params;
			} else {
				urlString = urlString + "?" + params;
			}
		}
		return executeGet(urlString, cookie, backUrlStr, READ_TIMEOUT);
	}

	/**
	 * Same steps as the overload above, but the caller supplies the read timeout.
	 */
	public static String getRequest(String baseUrl,
			Map<String, String> parameters, String cookie, String backUrlStr,
			int readTimeout) {
		if (baseUrl == null) {
			return "";
		}

		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}
		if (!parameters.containsKey("version")) {
			parameters.put("version", SdkConfig.getInstance()
					.getClientVersion());
		}
		if (baseUrl.indexOf("gm.livestream.example/") >= 0) {
			if (!parameters.containsKey("deviceId")) {
				parameters.put("deviceId", SdkConfig.getInstance()
						.getDeviceID());
			}
		}

		String params = encodeUrl(parameters);
		String urlString = baseUrl;
		if (!StringUtil.isEmpty(params)) {
			if (baseUrl.contains("?")) {
				urlString = urlString + "&" + params;
			} else {
				urlString = urlString + "?" + params;
			}
		}
		return executeGet(urlString, cookie, backUrlStr, readTimeout);
	}

	/**
	 * Retry count and first retry wait for getRequestStrive; timeouts are in milliseconds.
	 */
	public static final int MAX_RETRY_TIME = 3;
	public static final long TIME_WAIT_REQUEST_FAIL = 1000;
	public static final int CONNECT_TIMEOUT = 6000;
	public static final int READ_TIMEOUT = 7000;

}
