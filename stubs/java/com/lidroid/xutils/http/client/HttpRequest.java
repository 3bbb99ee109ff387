/*
 * Working replacement for xUtils 2's HttpRequest (com.lidroid.xutils, not served by any registry):
 * an Apache HttpClient request of any method that can carry a body, so a GET with body parameters
 * sends them as a form body, as xUtils does.
 */
package com.lidroid.xutils.http.client;

import com.lidroid.xutils.http.RequestParams;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class HttpRequest extends HttpEntityEnclosingRequestBase {

	public enum HttpMethod {
		GET, POST, PUT, DELETE
	}

	private final HttpMethod method;

	public HttpRequest(HttpMethod method) {
		this.method = method;
	}

	@Override
	public String getMethod() {
		return method.name();
	}

	/** Adds the params' headers and, when it has body parameters, their body. */
	public void setRequestParams(RequestParams params) {
		if (params == null) {
			return;
		}
		for (String[] header : params.getHeaders()) {
			addHeader(header[0], header[1]);
		}
		setEntity(params.getEntity());
	}
}
