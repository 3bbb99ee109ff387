/*
 * Working replacement for xUtils 2's HttpHandler (com.lidroid.xutils, not served by any registry):
 * one request run by HttpUtils on its thread pool. It reads the body as text, or for a download
 * writes it to the target file (resuming with a Range request), and posts the callbacks to the main
 * thread, setting the state just before each one. cancel() aborts the request and calls onCancelled
 * at once on the calling thread; no other callback follows it.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLException;

/**
 * Runs as a plain Runnable on HttpUtils' pool. Unlike xUtils, which also reports progress while a
 * text body is read and while a request body is uploaded, onLoading comes only from downloads, and
 * always with the uploading flag false.
 */
public class HttpHandler<T> implements Runnable {

	/** The states of a request; value() is what the app stores. */
	public enum State {
		WAITING(0), STARTED(1), LOADING(2), FAILURE(3), CANCELLED(4), SUCCESS(5);

		private final int value;

		State(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}

		/** The state with this value; an unknown value gives FAILURE. */
		public static State valueOf(int value) {
			for (State state : values()) {
				if (state.value == value) {
					return state;
				}
			}
			return FAILURE;
		}
	}

	/** Retries of a request after an I/O error. */
	private static final int MAX_RETRIES = 3;
	/** The least time between two onLoading calls of a download (the first and last are always made). */
	private static final long LOADING_INTERVAL_MS = 1000;

	/** GET bodies by URL: {body, expiry time in ms}. */
	private static final Map<String, Object[]> bodyCache = new HashMap<String, Object[]>();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final CloseableHttpClient client;
	private final HttpRequest request;
	private final String url;
	private final RequestCallBack<T> callback;
	private final long cacheExpiry;
	private final String target;
	private final boolean autoResume;
	private final boolean autoRename;

	private volatile State state = State.WAITING;
	private volatile boolean cancelled;

	/**
	 * A request for url; with a target it is a download to that file, else its body is read as text
	 * (a GET body kept for cacheExpiry ms when that is above 0).
	 */
	public HttpHandler(CloseableHttpClient client, HttpRequest request, String url, RequestCallBack<T> callback,
			long cacheExpiry, String target, boolean autoResume, boolean autoRename) {
		this.client = client;
		this.request = request;
		this.url = url;
		this.callback = callback;
		this.cacheExpiry = cacheExpiry;
		this.target = target;
		this.autoResume = autoResume;
		this.autoRename = autoRename;
	}

	public State getState() {
		return state;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public RequestCallBack<T> getRequestCallBack() {
		return callback;
	}

	/** Stops the request and calls onCancelled now, on this thread. */
	public void cancel() {
		cancelled = true;
		state = State.CANCELLED;
		if (!request.isAborted()) {
			request.abort();
		}
		if (callback != null) {
			callback.onCancelled();
		}
	}

	@Override
	public void run() {
		if (cancelled) {
			return;
		}
		post(State.STARTED, () -> callback.onStart());
		try {
			URI uri = URI.create(url);
			if (!uri.isAbsolute()) {
				throw new HttpException(0, "invalid url: " + url);
			}
			request.setURI(uri);
			for (int attempt = 0;; attempt++) {
				try {
					if (target == null) {
						readBody();
					} else {
						download();
					}
					return;
				} catch (IOException e) {
					if (cancelled) {
						return;
					}
					if (attempt >= MAX_RETRIES || e instanceof UnknownHostException
							|| e instanceof ClientProtocolException || e instanceof SSLException) {
						throw new HttpException(String.valueOf(e.getMessage()), e);
					}
					request.reset();
				}
			}
		} catch (HttpException e) {
			postFailure(e, e.getMessage());
		} catch (RuntimeException e) {
			postFailure(new HttpException(e.toString(), e), e.toString());
		}
	}

	@SuppressWarnings("unchecked")
	private void readBody() throws IOException, HttpException {
		if (cacheExpiry > 0) {
			synchronized (bodyCache) {
				Object[] cached = bodyCache.get(url);
				if (cached != null && (Long) cached[1] > System.currentTimeMillis()) {
					String body = (String) cached[0];
					postSuccess(new ResponseInfo<T>((T) body, body.length()));
					return;
				}
			}
		}
		CloseableHttpResponse response = client.execute(request);
		try {
			HttpEntity entity = response.getEntity();
			checkStatus(response);
			String body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
			if (cacheExpiry > 0) {
				synchronized (bodyCache) {
					bodyCache.put(url, new Object[] { body, System.currentTimeMillis() + cacheExpiry });
				}
			}
			postSuccess(new ResponseInfo<T>((T) body, entity == null ? 0 : entity.getContentLength()));
		} finally {
			response.close();
		}
	}

	@SuppressWarnings("unchecked")
	private void download() throws IOException, HttpException {
		File file = new File(target);
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		long existing = autoResume && file.isFile() ? file.length() : 0;
		request.removeHeaders("RANGE");
		if (existing > 0) {
			request.setHeader("RANGE", "bytes=" + existing + "-");
		}
		CloseableHttpResponse response = client.execute(request);
		try {
			HttpEntity entity = response.getEntity();
			checkStatus(response);
			Header contentRange = response.getFirstHeader("Content-Range");
			boolean append = existing > 0 && (response.getStatusLine().getStatusCode() == 206
					|| contentRange != null && contentRange.getValue().startsWith("bytes"));
			long current = append ? existing : 0;
			long length = entity == null ? 0 : entity.getContentLength();
			long total = length < 0 ? -1 : length + current;
			postLoading(total, current);
			if (entity != null) {
				InputStream in = entity.getContent();
				OutputStream out = new BufferedOutputStream(new FileOutputStream(file, append));
				try {
					long last = System.nanoTime();
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
						current += n;
						// Progress is paced by the fixed one-second constant here, whereas xUtils
						// paces onLoading by the rate set on the callback, which defaults to one
						// second.
						if (System.nanoTime() - last >= LOADING_INTERVAL_MS * 1000000L) {
							last = System.nanoTime();
							postLoading(total, current);
						}
					}
				} finally {
					out.close();
					in.close();
				}
			}
			if (cancelled) {
				return;
			}
			postLoading(total < 0 ? current : total, current);
			File result = autoRename ? rename(file, response.getFirstHeader("Content-Disposition")) : file;
			postSuccess(new ResponseInfo<T>((T) result, length));
		} finally {
			response.close();
		}
	}

	/** A status of 300 or above fails the request with that status. */
	private static void checkStatus(CloseableHttpResponse response) throws HttpException {
		int status = response.getStatusLine().getStatusCode();
		if (status >= 300) {
			EntityUtils.consumeQuietly(response.getEntity());
			throw new HttpException(status, response.getStatusLine().getReasonPhrase());
		}
	}

	/** Renames the file to the Content-Disposition file name (a time prefix when that name is taken). */
	private static File rename(File file, Header disposition) {
		if (disposition == null) {
			return file;
		}
		String value = disposition.getValue();
		int at = value.toLowerCase().indexOf("filename=");
		if (at < 0) {
			return file;
		}
		String name = value.substring(at + 9).trim();
		int end = name.indexOf(';');
		name = (end < 0 ? name : name.substring(0, end)).trim().replace("\"", "");
		name = new File(name).getName();
		if (name.length() == 0 || name.equals(file.getName())) {
			return file;
		}
		File renamed = new File(file.getParentFile(), name);
		if (renamed.exists()) {
			renamed = new File(file.getParentFile(), System.currentTimeMillis() + name);
		}
		return file.renameTo(renamed) ? renamed : file;
	}

	private void postLoading(final long total, final long current) {
		post(State.LOADING, () -> callback.onLoading(total, current, false));
	}

	private void postSuccess(final ResponseInfo<T> info) {
		post(State.SUCCESS, () -> callback.onSuccess(info));
	}

	private void postFailure(final HttpException error, final String msg) {
		post(State.FAILURE, () -> callback.onFailure(error, msg));
	}

	/** Runs the callback on the main thread after setting the state, unless cancelled by then. */
	private void post(final State newState, final Runnable call) {
		mainHandler.post(() -> {
			if (cancelled) {
				return;
			}
			state = newState;
			if (callback != null) {
				call.run();
			}
		});
	}
}
