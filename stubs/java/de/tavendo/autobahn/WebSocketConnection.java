/* Stand-in for AutobahnAndroid's WebSocketConnection (not served by any registry): a working
 * websocket client over Java-WebSocket (org.java_websocket.client.WebSocketClient). The handler's
 * onOpen, onTextMessage and onClose are called on the main thread. */
package de.tavendo.autobahn;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class WebSocketConnection implements WebSocket {

	private static final String TAG = "WebSocketConnection";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private URI uri;
	private ConnectionHandler handler;
	private volatile Client client;

	/** Opens the connection in the background; the handler hears how it goes. */
	@Override
	public void connect(String wsUri, ConnectionHandler wsHandler) throws WebSocketException {
		if (isConnected()) {
			throw new WebSocketException("already connected");
		}
		URI u;
		try {
			u = new URI(wsUri);
		} catch (URISyntaxException e) {
			throw new WebSocketException("invalid WebSockets URI");
		}
		if (!"ws".equals(u.getScheme()) && !"wss".equals(u.getScheme())) {
			throw new WebSocketException("unsupported scheme for WebSockets URI");
		}
		uri = u;
		handler = wsHandler;
		open();
	}

	/** Connects again to the last URI with the last handler, unless connected; false if it does not. */
	public boolean reconnect() {
		if (!isConnected() && uri != null) {
			open();
			return true;
		}
		return false;
	}

	@Override
	public void disconnect() {
		Client c = client;
		if (c != null) {
			c.closedByUser = true;
			c.close();
		}
	}

	@Override
	public boolean isConnected() {
		Client c = client;
		return c != null && c.isOpen();
	}

	/** Dropped when not connected. */
	@Override
	public void sendTextMessage(String payload) {
		Client c = client;
		if (c != null && c.isOpen()) {
			c.send(payload);
		}
	}

	private void open() {
		Client c = client;
		if (c != null) {
			// The one being replaced must not report its end as a lost connection.
			c.closedByUser = true;
			c.close();
		}
		client = new Client(uri, handler);
		client.connect();
	}

	private class Client extends WebSocketClient {

		final ConnectionHandler handler;
		volatile boolean closedByUser;
		volatile boolean opened;

		Client(URI uri, ConnectionHandler handler) {
			super(uri);
			this.handler = handler;
		}

		@Override
		public void onOpen(ServerHandshake handshake) {
			opened = true;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					handler.onOpen();
				}
			});
		}

		@Override
		public void onMessage(final String message) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					handler.onTextMessage(message);
				}
			});
		}

		@Override
		public void onClose(int code, final String reason, boolean remote) {
			final int closeCode = closedByUser ? ConnectionHandler.CLOSE_NORMAL
					: opened ? ConnectionHandler.CLOSE_CONNECTION_LOST : ConnectionHandler.CLOSE_CANNOT_CONNECT;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					handler.onClose(closeCode, reason);
				}
			});
		}

		@Override
		public void onError(Exception ex) {
			Log.w(TAG, "websocket error", ex);
		}
	}
}
