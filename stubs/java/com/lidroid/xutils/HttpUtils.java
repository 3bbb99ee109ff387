/*
 * Working replacement for xUtils 2's HttpUtils (com.lidroid.xutils, not served by any registry):
 * asynchronous requests and file downloads over Apache HttpClient on a shared pool of 3 threads,
 * with a connect timeout, redirects followed, up to 3 retries after an I/O error, a 60 s in-memory
 * cache of GET bodies by URL, and every callback on the main thread (see HttpHandler).
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpHost;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

/**
 * Unlike xUtils, which also offers setters for the user agent, cookie store, thread pool size, SSL
 * socket factory and response text charset, this stub has only the constructors and
 * configCurrentHttpCacheExpiry. Its pool is always 3 threads, and one client and one pool are made
 * on first use and shared by every instance.
 */
public class HttpUtils {

	/** Connect and read timeout unless one is given, in ms. */
	public static final int DEFAULT_CONN_TIMEOUT = 15 * 1000;
	/** How long a GET body is served from memory, in ms. */
	public static final long DEFAULT_CACHE_EXPIRY = 60 * 1000;

	private static ExecutorService executor;
	private static CloseableHttpClient client;

	private final int connTimeout;
	private long currentCacheExpiry = DEFAULT_CACHE_EXPIRY;

	public HttpUtils() {
		this(DEFAULT_CONN_TIMEOUT);
	}

	public HttpUtils(int connTimeout) {
		this.connTimeout = connTimeout;
	}

	/** How long this instance's GET bodies are kept and reused; 0 always asks the server. */
	public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
		this.currentCacheExpiry = currRequestExpiry;
		return this;
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		return send(method, url, null, callBack);
	}

	/** Sends the request; callBack gets the body text as its result. */
	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		if (url == null) {
			throw new IllegalArgumentException("url may not be null");
		}
		long expiry = method == HttpRequest.HttpMethod.GET ? currentCacheExpiry : 0;
		return start(new HttpHandler<T>(client(), request(method, params), url, callBack, expiry, null, false, false));
	}

	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callback) {
		return download(url, target, null, autoResume, autoRename, callback);
	}

	/**
	 * Downloads url into target. With autoResume an existing file is continued from its length when
	 * the server answers the Range request; with autoRename the finished file takes the name the
	 * server gives in Content-Disposition.
	 */
	public HttpHandler<File> download(String url, String target, RequestParams params, boolean autoResume,
			boolean autoRename, RequestCallBack<File> callback) {
		if (url == null) {
			throw new IllegalArgumentException("url may not be null");
		}
		if (target == null) {
			throw new IllegalArgumentException("target may not be null");
		}
		return start(new HttpHandler<File>(client(), request(HttpRequest.HttpMethod.GET, params), url, callback, 0,
				target, autoResume, autoRename));
	}

	private HttpRequest request(HttpRequest.HttpMethod method, RequestParams params) {
		HttpRequest request = new HttpRequest(method);
		request.setRequestParams(params);
		request.setConfig(RequestConfig.custom().setConnectTimeout(connTimeout).setSocketTimeout(connTimeout)
				.setConnectionRequestTimeout(connTimeout).build());
		return request;
	}

	private static synchronized <T> HttpHandler<T> start(HttpHandler<T> handler) {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(3, runnable -> {
				Thread thread = new Thread(runnable, "xutils-http");
				thread.setDaemon(true);
				return thread;
			});
		}
		executor.execute(handler);
		return handler;
	}

	private static synchronized CloseableHttpClient client() {
		if (client == null) {
			PoolingHttpClientConnectionManager connections = new PoolingHttpClientConnectionManager(
					RegistryBuilder.<ConnectionSocketFactory>create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory())
							.register("https", new TlsSocketFactory()).build());
			connections.setMaxTotal(10);
			connections.setDefaultMaxPerRoute(10);
			// Requests go out without an Accept-Encoding header and bodies are never unzipped
			// here, whereas xUtils asks for gzip and decompresses gzip responses.
			client = HttpClients.custom().setConnectionManager(connections).disableContentCompression()
					.disableAutomaticRetries().build();
		}
		return client;
	}

	/**
	 * TLS over the platform's default SSLContext, with host name checking. (HttpClient's own
	 * SSLConnectionSocketFactory is not used: android.jar's older org.apache.http.conn.ssl classes
	 * shadow the ones it needs.)
	 */
	private static final class TlsSocketFactory implements LayeredConnectionSocketFactory {

		@Override
		public Socket createSocket(HttpContext context) {
			return new Socket();
		}

		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpContext context) throws IOException {
			Socket plain = socket != null ? socket : createSocket(context);
			if (localAddress != null) {
				plain.bind(localAddress);
			}
			plain.connect(remoteAddress, connectTimeout);
			return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
			SSLSocket tls;
			try {
				tls = (SSLSocket) SSLContext.getDefault().getSocketFactory().createSocket(socket, target, port, true);
			} catch (java.security.NoSuchAlgorithmException e) {
				throw new IOException(e);
			}
			SSLParameters parameters = tls.getSSLParameters();
			parameters.setEndpointIdentificationAlgorithm("HTTPS");
			tls.setSSLParameters(parameters);
			tls.startHandshake();
			return tls;
		}
	}
}
