/*
 * Part of the stand-in backend: the chat rooms' websocket (Java-WebSocket's server) on 127.0.0.1,
 * at the HTTP port + 1 (the app's ApiUrls.getChatSocketUrl). A client connects to
 * /chat?room_id=..&user_id=..&access_token=..&device_id=.. (user_id empty for a guest) and talks
 * in JSON text frames; what the frames mean is ChatRoutes'.
 */
package stubserver;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ChatSocket extends WebSocketServer {

	/** Who a connection is: its room, its user ("" for a guest, or one whose token is wrong), its device. */
	static class Session {
		final int roomId;
		final String userId;
		final String deviceId;

		Session(int roomId, String userId, String deviceId) {
			this.roomId = roomId;
			this.userId = userId;
			this.deviceId = deviceId;
		}
	}

	private final CountDownLatch started = new CountDownLatch(1);

	ChatSocket(int port) {
		super(new InetSocketAddress("127.0.0.1", port));
		setReuseAddr(true);
		// Its threads do not keep the JVM alive.
		setDaemon(true);
	}

	/** Starts listening and waits (up to 5 s) until it does. */
	void startAndWait() {
		start();
		try {
			started.await(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The query fields of a connection's request line. */
	static Map<String, String> query(String resource) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		String raw = URI.create(resource).getRawQuery();
		if (raw == null) {
			return fields;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			try {
				fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (java.io.UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return fields;
	}

	/** The open connections of a room. */
	List<WebSocket> room(int roomId) {
		List<WebSocket> list = new ArrayList<WebSocket>();
		for (WebSocket conn : getConnections()) {
			Session s = conn.getAttachment();
			if (s != null && s.roomId == roomId && conn.isOpen()) {
				list.add(conn);
			}
		}
		return list;
	}

	/** Sends the text to the room's connections but except (which may be null). */
	void toRoom(int roomId, String text, WebSocket except) {
		for (WebSocket conn : room(roomId)) {
			if (conn != except) {
				conn.send(text);
			}
		}
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
		String resource = handshake.getResourceDescriptor();
		if (!resource.startsWith("/chat")) {
			conn.close(1008, "unknown path");
			return;
		}
		Map<String, String> q = query(resource);
		int roomId;
		try {
			roomId = Integer.parseInt(q.get("room_id"));
		} catch (NumberFormatException e) {
			conn.close(1008, "room_id is required");
			return;
		}
		String userId = q.get("user_id") == null ? "" : q.get("user_id");
		if (!userId.isEmpty()) {
			org.json.JSONObject user = UserRoutes.user(userId);
			if (user == null || !user.optString("access_token", "-").equals(q.get("access_token"))) {
				userId = "";
			}
		}
		conn.setAttachment(new Session(roomId, userId, q.get("device_id")));
		ChatRoutes.joined(this, conn);
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
		if (conn.getAttachment() != null) {
			ChatRoutes.left(this, conn);
		}
	}

	@Override
	public void onMessage(WebSocket conn, String message) {
		if (conn.getAttachment() != null) {
			ChatRoutes.frame(this, conn, message);
		}
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		ex.printStackTrace();
		started.countDown();
	}

	@Override
	public void onStart() {
		started.countDown();
	}
}
