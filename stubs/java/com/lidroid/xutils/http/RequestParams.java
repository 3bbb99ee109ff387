/*
 * Working replacement for xUtils 2's RequestParams (com.lidroid.xutils, not served by any
 * registry): request headers and body parameters. The body is a UTF-8 form
 * (application/x-www-form-urlencoded), or multipart/form-data when a File was added.
 */
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no query-string parameters, setBodyEntity or setHeader, unlike xUtils' RequestParams.
 * Headers are only ever appended.
 */
public class RequestParams {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private final List<String[]> headers = new ArrayList<String[]>();
	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
	private final Map<String, Object[]> fileParams = new LinkedHashMap<String, Object[]>();

	public RequestParams() {
	}

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	/** A file part, sent with the given MIME type. */
	public void addBodyParameter(String key, File file, String mimeType) {
		fileParams.put(key, new Object[] { file, mimeType });
	}

	public List<String[]> getHeaders() {
		return headers;
	}

	/** The body, or null when no body parameter was added. */
	public HttpEntity getEntity() {
		if (!fileParams.isEmpty()) {
			// UTF-8 part headers, and no charset parameter after the boundary.
			MultipartEntityBuilder builder = MultipartEntityBuilder.create().setMode(HttpMultipartMode.RFC6532);
			for (NameValuePair param : bodyParams) {
				builder.addTextBody(param.getName(), param.getValue() == null ? "" : param.getValue(),
						ContentType.create("text/plain", UTF_8));
			}
			for (Map.Entry<String, Object[]> part : fileParams.entrySet()) {
				File file = (File) part.getValue()[0];
				String mimeType = (String) part.getValue()[1];
				builder.addBinaryBody(part.getKey(), file,
						ContentType.create(mimeType == null ? "application/octet-stream" : mimeType), file.getName());
			}
			return builder.build();
		}
		if (!bodyParams.isEmpty()) {
			return new UrlEncodedFormEntity(bodyParams, UTF_8);
		}
		return null;
	}
}
