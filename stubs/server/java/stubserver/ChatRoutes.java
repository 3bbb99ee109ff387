/*
 * Part of the stand-in backend: the chat room under a series and what hangs on it. Rooms (with
 * moderators), messages (an HTTP send is kept and fanned out over the websocket, ChatSocket),
 * likes of messages and taps on the chat, reports, online users and counts, follows and blocks
 * between users, moderator applications. Starts from poster.json (rooms, chat users, first
 * messages); a series without a room there gets one; users of UserRoutes chat as themselves.
 *
 * Websocket frames (JSON text). To a client: {"type":"welcome","online_count":N} when it joins;
 * {"type":"online","online_count":N} when the count changes; {"type":"join"|"leave","user":{id,
 * name,avatar}} for a logged-in user coming or going; {"type":"chat","chat":{..as in the
 * history..}} for a message; {"type":"like","x":0.25,"y":0.5,"color":N} for another client's tap.
 * From a client: {"type":"like","x":"0.2500","y":"0.5000","device_id":"..","color":N}.
 */
package stubserver;

import org.java_websocket.WebSocket;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ChatRoutes {

	/** Messages in one page of a room's history. */
	public static final int HISTORY_PAGE_SIZE = 20;

	private static final Object LOCK = new Object();
	private static JSONObject poster;
	private static String base;
	private static ChatSocket socket;
	/** Rooms by id (id, series_id, name, limit, score, level, status, banner_url, moderators[], present[]). */
	private static final Map<Integer, JSONObject> ROOMS = new LinkedHashMap<Integer, JSONObject>();
	/** Messages by id, oldest first (id, room_id, user_id, content, created_at, [image]). */
	private static final Map<Integer, JSONObject> CHATS = new LinkedHashMap<Integer, JSONObject>();
	private static final Map<Integer, Set<String>> CHAT_LIKES = new HashMap<Integer, Set<String>>();
	private static final Map<Integer, Set<String>> CHAT_REPORTS = new HashMap<Integer, Set<String>>();
	/** Per user id, the ids of the users followed / blocked. */
	private static final Map<String, Set<String>> FOLLOWS = new HashMap<String, Set<String>>();
	private static final Map<String, Set<String>> BLOCKS = new HashMap<String, Set<String>>();
	/** Reports of messages (reportable_id, blocked_id, user_id), and moderator applications (room_id, user_id, reason). */
	private static final List<JSONObject> REPORTS = new ArrayList<JSONObject>();
	private static final List<JSONObject> APPLICATIONS = new ArrayList<JSONObject>();
	/** Taps on the chat (likes over the websocket) per room. */
	private static final Map<Integer, Integer> TAPS = new HashMap<Integer, Integer>();
	/** Images sent with messages, by path. */
	private static final Map<String, byte[]> IMAGES = new HashMap<String, byte[]>();
	private static int nextChatId;

	void register(StubServer server) {
		load(server);
		server.route("GET", "/api/chat_rooms", r -> rooms(server, r));
		server.route("GET", "/api/chat_rooms/", r -> room(server, r));
		server.route("POST", "/api/chat_messages", this::send);
		server.route("GET", "/chat_images/", r -> {
			byte[] image;
			synchronized (LOCK) {
				image = IMAGES.get(r.path);
			}
			return image == null ? StubServer.Response.status(404, "{\"error\":\"not found\"}")
					: StubServer.Response.bytes(r, image, "image/jpeg");
		});
		server.route("*", "/api/chats/", this::chat);
		server.route("POST", "/api/reports", this::report);
		server.route("GET", "/api/blocks", this::blocks);
		server.route("*", "/api/blocks/", this::block);
		server.route("POST", "/api/follows/", this::follow);
		server.route("GET", "/api/users/", r -> user(server, r));
		server.route("POST", "/api/users/", r -> user(server, r));
		server.route("DELETE", "/api/users/", r -> user(server, r));
		server.route("*", "/pages/chatrooms/", this::applyAdmin);
		startSocket(server);
	}

	/** Starts the chat websocket at the HTTP port + 1, where ApiUrls.getChatSocketUrl looks for it. */
	static synchronized void startSocket(StubServer server) {
		if (socket == null) {
			socket = new ChatSocket(server.port() + 1);
			socket.startAndWait();
		}
	}

	// ---------------------------------------------------------------- for other routes and tests

	/** A person as the chat shows one: a chat user of poster.json, a user of UserRoutes, or a stranger. */
	public static JSONObject person(String id) {
		try {
			JSONArray users = poster == null ? new JSONArray() : poster.getJSONArray("users");
			for (int i = 0; i < users.length(); i++) {
				if (String.valueOf(users.getJSONObject(i).getInt("id")).equals(id)) {
					return new JSONObject(users.getJSONObject(i).toString());
				}
			}
			JSONObject user = UserRoutes.user(id);
			int number = parseInt(id);
			if (user != null) {
				boolean sina = "sina".equals(user.optString("provider_type"));
				return new JSONObject().put("id", number).put("name", user.optString("name"))
						.put("avatar", user.optString("avatar")).put("color", 0)
						.put("verified", user.optBoolean("provider_verified"))
						.put("verified_reason", user.optString("provider_verified_reason", ""))
						.put("provider_id", sina ? user.optString("provider_user_id") : "").put("role", "user");
			}
			return new JSONObject().put("id", number).put("name", "用户" + id).put("avatar", (base == null ? "" : base) + "avatars/" + id + ".png")
					.put("color", 0).put("verified", false).put("verified_reason", "").put("provider_id", "")
					.put("role", "user");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The messages kept for a room (copies), oldest first. */
	public static List<JSONObject> chatsOf(int roomId) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		synchronized (LOCK) {
			for (JSONObject c : CHATS.values()) {
				if (c.getInt("room_id") == roomId) {
					list.add(new JSONObject(c.toString()));
				}
			}
		}
		return list;
	}

	/** Ids of the users the user follows / blocks. */
	public static Set<String> followsOf(String userId) {
		synchronized (LOCK) {
			return new HashSet<String>(set(FOLLOWS, userId));
		}
	}

	public static Set<String> blocksOf(String userId) {
		synchronized (LOCK) {
			return new HashSet<String>(set(BLOCKS, userId));
		}
	}

	/** The reports of messages made (copies). */
	public static List<JSONObject> reports() throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		synchronized (LOCK) {
			for (JSONObject r : REPORTS) {
				list.add(new JSONObject(r.toString()));
			}
		}
		return list;
	}

	/** The users who like a message. */
	public static Set<String> likesOf(int chatId) {
		synchronized (LOCK) {
			return new HashSet<String>(chatSet(CHAT_LIKES, chatId));
		}
	}

	/** Taps on a room's chat received over the websocket. */
	public static int tapsOf(int roomId) {
		synchronized (LOCK) {
			Integer n = TAPS.get(roomId);
			return n == null ? 0 : n;
		}
	}

	/** The room's online count: the series' own audience and the clients connected. */
	public static int onlineCount(int roomId) {
		synchronized (LOCK) {
			return onlineCount(roomId, null);
		}
	}

	/** The data set poster.json with "{base}" replaced by the server's base URL. */
	static JSONObject posterData(StubServer server) throws IOException, JSONException {
		InputStream in = ChatRoutes.class.getResourceAsStream("/stubserver/poster.json");
		String text = new String(StubServer.readAll(in), StandardCharsets.UTF_8);
		in.close();
		return new JSONObject(text.replace("{base}", server.baseUrl()));
	}

	// ---------------------------------------------------------------- rooms and history

	/** GET ?series_id: {"rooms":[..]} (a series without a room of its own gets one). */
	private StubServer.Response rooms(StubServer server, StubServer.Request r) throws Exception {
		int serieId = r.intParam("series_id", -1);
		JSONObject serie = DetailRoutes.serie(MainRoutes.data(server), serieId);
		if (serie == null || !r.path.equals("/api/chat_rooms")) {
			return StubServer.Response.status(404, "{\"error\":\"no such series\"}");
		}
		JSONArray list = new JSONArray();
		synchronized (LOCK) {
			boolean found = false;
			for (JSONObject room : ROOMS.values()) {
				if (room.getInt("series_id") == serieId) {
					list.put(shownRoom(room));
					found = true;
				}
			}
			if (!found) {
				JSONObject room = new JSONObject().put("id", serieId * 10 + 1).put("series_id", serieId)
						.put("name", serie.getString("title") + "聊天室").put("limit", 500).put("score", 0).put("level", 1)
						.put("status", "open").put("banner_url", "").put("moderators", new JSONArray())
						.put("present", new JSONArray()).put("online_count", serie.optInt("online_count"));
				ROOMS.put(room.getInt("id"), room);
				list.put(shownRoom(room));
			}
		}
		return StubServer.Response.json(new JSONObject().put("rooms", list));
	}

	/** /api/chat_rooms/{rid}/chats?cursor[&user_id], /users, /online_count */
	private StubServer.Response room(StubServer server, StubServer.Request r) throws Exception {
		int roomId = parseInt(r.tail("/api/chat_rooms/"));
		String rest = r.path.substring(("/api/chat_rooms/" + r.tail("/api/chat_rooms/")).length());
		synchronized (LOCK) {
			JSONObject room = ROOMS.get(roomId);
			if (room == null) {
				return StubServer.Response.status(404, "{\"error\":\"no such room\"}");
			}
			if (rest.equals("/chats")) {
				int cursor = r.intParam("cursor", -1);
				Set<String> blocked = r.param("user_id") == null ? new HashSet<String>() : set(BLOCKS, r.param("user_id"));
				List<JSONObject> older = new ArrayList<JSONObject>();
				for (JSONObject c : CHATS.values()) {
					if (c.getInt("room_id") == roomId && (cursor == -1 || c.getInt("id") < cursor)
							&& !blocked.contains(c.getString("user_id"))) {
						older.add(c);
					}
				}
				JSONArray list = new JSONArray();
				for (int i = Math.max(0, older.size() - HISTORY_PAGE_SIZE); i < older.size(); i++) {
					list.put(shownChat(older.get(i)));
				}
				return StubServer.Response.json(new JSONObject().put("chats", list));
			}
			if (rest.equals("/users")) {
				JSONArray list = new JSONArray();
				for (String id : presentUsers(roomId)) {
					JSONObject p = person(id);
					list.put(new JSONObject().put("id", p.getInt("id")).put("name", p.getString("name"))
							.put("avatar", p.getString("avatar")).put("verified", p.optBoolean("verified"))
							.put("verified_reason", p.optString("verified_reason")).put("provider_id", p.optString("provider_id")));
				}
				return StubServer.Response.json(new JSONObject().put("users", list));
			}
			if (rest.equals("/online_count")) {
				return StubServer.Response.json(new JSONObject().put("online_count", onlineCount(roomId, null)));
			}
		}
		return StubServer.Response.status(404, "{\"error\":\"not found\"}");
	}

	/**
	 * POST room_id, content, [image file], the user's token and sign: keeps the message and sends
	 * it to the room's websocket clients; answers {"chat":{..}}.
	 */
	private StubServer.Response send(StubServer.Request r) throws Exception {
		JSONObject user = UserRoutes.authorised(r);
		if (user == null) {
			return UserRoutes.unauthorised();
		}
		if (!DetailRoutes.signedForm(r)) {
			return StubServer.Response.status(403, "{\"error\":\"bad sign\"}");
		}
		int roomId = r.intParam("room_id", -1);
		String content = r.param("content");
		synchronized (LOCK) {
			if (!ROOMS.containsKey(roomId) || content == null) {
				return StubServer.Response.status(422, "{\"error\":\"room_id and content are required\"}");
			}
		}
		return StubServer.Response.json(new JSONObject().put("chat", post(roomId, user.optString("id"), content, image(r))));
	}

	/**
	 * A message in the room from the user (a user of UserRoutes or a chat user of poster.json,
	 * e.g. a moderator), with an image or null: kept and sent to the room's websocket clients.
	 * Answers the message as shown.
	 */
	public static JSONObject post(int roomId, String userId, String content, byte[] image) throws JSONException {
		JSONObject shown;
		synchronized (LOCK) {
			JSONObject chat = new JSONObject().put("id", nextChatId++).put("room_id", roomId)
					.put("user_id", userId).put("content", content)
					.put("created_at", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(new Date()));
			if (image != null) {
				String path = "/chat_images/" + chat.getInt("id") + ".jpg";
				IMAGES.put(path, image);
				chat.put("image", base + path.substring(1));
			}
			CHATS.put(chat.getInt("id"), chat);
			shown = shownChat(chat);
		}
		socket.toRoom(roomId, new JSONObject().put("type", "chat").put("chat", shown).toString(), null);
		return shown;
	}

	// ---------------------------------------------------------------- messages: likes, reports

	/**
	 * /api/chats/{id}/likes: POST likes ({"success":true}), GET ?user_id tells {"liked":1|0};
	 * /api/chats/{id}/reports: GET ?user_id tells {"reported":1|0}.
	 */
	private StubServer.Response chat(StubServer.Request r) throws Exception {
		int chatId = parseInt(r.tail("/api/chats/"));
		String rest = r.path.substring(("/api/chats/" + r.tail("/api/chats/")).length());
		synchronized (LOCK) {
			if (!CHATS.containsKey(chatId)) {
				return StubServer.Response.status(404, "{\"error\":\"no such message\"}");
			}
			String me = r.param("user_id");
			if ("GET".equals(r.method) && rest.equals("/likes")) {
				return StubServer.Response.json(new JSONObject().put("liked", chatSet(CHAT_LIKES, chatId).contains(me) ? 1 : 0));
			}
			if ("GET".equals(r.method) && rest.equals("/reports")) {
				return StubServer.Response.json(new JSONObject().put("reported", chatSet(CHAT_REPORTS, chatId).contains(me) ? 1 : 0));
			}
			if ("POST".equals(r.method) && rest.equals("/likes")) {
				JSONObject user = UserRoutes.authorised(r);
				if (user == null) {
					return UserRoutes.unauthorised();
				}
				if (!DetailRoutes.signedForm(r)) {
					return StubServer.Response.status(403, "{\"error\":\"bad sign\"}");
				}
				chatSet(CHAT_LIKES, chatId).add(user.optString("id"));
				return StubServer.Response.json("{\"success\":true}");
			}
		}
		return StubServer.Response.status(404, "{\"error\":\"not found\"}");
	}

	/** POST reportable_id (a message), blocked_id (its writer), the user's token and sign: {"reported":1}, or 0 when reported before. */
	private StubServer.Response report(StubServer.Request r) throws Exception {
		JSONObject user = UserRoutes.authorised(r);
		if (user == null || !r.path.equals("/api/reports")) {
			return UserRoutes.unauthorised();
		}
		if (!UserRoutes.signed(r)) {
			return StubServer.Response.status(403, "{\"error\":\"bad sign\"}");
		}
		int chatId = r.intParam("reportable_id", -1);
		synchronized (LOCK) {
			if (!CHATS.containsKey(chatId)) {
				return StubServer.Response.status(404, "{\"error\":\"no such message\"}");
			}
			boolean first = chatSet(CHAT_REPORTS, chatId).add(user.optString("id"));
			if (first) {
				REPORTS.add(new JSONObject().put("reportable_id", chatId).put("blocked_id", r.param("blocked_id"))
						.put("user_id", user.optString("id")));
			}
			return StubServer.Response.json("{\"reported\":" + (first ? 1 : 0) + "}");
		}
	}

	// ---------------------------------------------------------------- blocks, follows, users

	/** GET ?user_id&access_token..: {"blacklists":[{"blocked":{..}}]} */
	private StubServer.Response blocks(StubServer.Request r) throws Exception {
		JSONObject user = UserRoutes.authorised(r);
		if (user == null || !r.path.equals("/api/blocks")) {
			return UserRoutes.unauthorised();
		}
		JSONArray list = new JSONArray();
		for (String id : blocksOf(user.optString("id"))) {
			list.put(new JSONObject().put("blocked", listed(id)));
		}
		return StubServer.Response.json(new JSONObject().put("blacklists", list));
	}

	/** /api/blocks/{bid}: POST blocks the user, DELETE unblocks ({"success":true}). */
	private StubServer.Response block(StubServer.Request r) throws Exception {
		JSONObject user = UserRoutes.authorised(r);
		if (user == null) {
			return UserRoutes.unauthorised();
		}
		if (!UserRoutes.signed(r)) {
			return StubServer.Response.status(403, "{\"error\":\"bad sign\"}");
		}
		String blocked = r.tail("/api/blocks/");
		synchronized (LOCK) {
			if ("POST".equals(r.method)) {
				set(BLOCKS, user.optString("id")).add(blocked);
			} else if ("DELETE".equals(r.method)) {
				set(BLOCKS, user.optString("id")).remove(blocked);
			} else {
				return StubServer.Response.status(405, "{\"error\":\"method not allowed\"}");
			}
		}
		return StubServer.Response.json("{\"success\":true}");
	}

	/** POST /api/follows/{fid} follows, /api/follows/{fid}/unfollow unfollows ({"success":true}). */
	private StubServer.Response follow(StubServer.Request r) throws Exception {
		JSONObject user = UserRoutes.authorised(r);
		if (user == null) {
			return UserRoutes.unauthorised();
		}
		if (!UserRoutes.signed(r)) {
			return StubServer.Response.status(403, "{\"error\":\"bad sign\"}");
		}
		String followed = r.tail("/api/follows/");
		String rest = r.path.substring(("/api/follows/" + followed).length());
		synchronized (LOCK) {
			if (rest.isEmpty()) {
				set(FOLLOWS, user.optString("id")).add(followed);
			} else if (rest.equals("/unfollow")) {
				set(FOLLOWS, user.optString("id")).remove(followed);
			} else {
				return StubServer.Response.status(404, "{\"error\":\"not found\"}");
			}
		}
		return StubServer.Response.json("{\"success\":true}");
	}

	/**
	 * GET /api/users/{uid}/follows/{other} {"<other>":1|0}, /follows {"friends":[..]}, /followers
	 * {"followers":[..]}, /online
	 * {"<uid>":1|0}, /follow_counts {"user":{friends_count, followers_count}}; any method on
	 * /favorites is DetailRoutes'.
	 */
	private StubServer.Response user(StubServer server, StubServer.Request r) throws Exception {
		String id = r.tail("/api/users/");
		String rest = r.path.substring(("/api/users/" + id).length());
		if (rest.equals("/favorites")) {
			return DetailRoutes.favorites(server, r, id);
		}
		if (!"GET".equals(r.method)) {
			return StubServer.Response.status(404, "{\"error\":\"not found\"}");
		}
		synchronized (LOCK) {
			if (rest.startsWith("/follows/")) {
				String other = rest.substring("/follows/".length());
				return StubServer.Response.json(new JSONObject().put(other, set(FOLLOWS, id).contains(other) ? 1 : 0));
			}
			if (rest.equals("/follows")) {
				JSONArray list = new JSONArray();
				for (String followed : set(FOLLOWS, id)) {
					list.put(listed(followed));
				}
				return StubServer.Response.json(new JSONObject().put("friends", list));
			}
			if (rest.equals("/followers")) {
				JSONArray list = new JSONArray();
				for (Map.Entry<String, Set<String>> e : FOLLOWS.entrySet()) {
					if (e.getValue().contains(id)) {
						list.put(listed(e.getKey()));
					}
				}
				return StubServer.Response.json(new JSONObject().put("followers", list));
			}
			if (rest.equals("/online")) {
				boolean online = false;
				for (WebSocket conn : socket.getConnections()) {
					ChatSocket.Session s = conn.getAttachment();
					online |= s != null && id.equals(s.userId) && conn.isOpen();
				}
				return StubServer.Response.json(new JSONObject().put(id, online ? 1 : 0));
			}
			if (rest.equals("/follow_counts")) {
				int followers = 0;
				for (Set<String> followed : FOLLOWS.values()) {
					followers += followed.contains(id) ? 1 : 0;
				}
				return StubServer.Response.json(new JSONObject().put("user", new JSONObject()
						.put("friends_count", set(FOLLOWS, id).size()).put("followers_count", followers)));
			}
		}
		return StubServer.Response.status(404, "{\"error\":\"not found\"}");
	}

	/**
	 * GET /pages/chatrooms/{rid}/apply_admin?series_id&user_id&access_token..: the application page
	 * (a wrong token: the session-expired body); POST (user_id, access_token, reason) keeps the
	 * application.
	 */
	private StubServer.Response applyAdmin(StubServer.Request r) throws Exception {
		int roomId = parseInt(r.tail("/pages/chatrooms/"));
		JSONObject user = UserRoutes.authorised(r);
		if (user == null) {
			return StubServer.Response.json("{\"error\":\"100101\",\"detail\":\"session expired\"}");
		}
		boolean applied = false;
		synchronized (LOCK) {
			if (!ROOMS.containsKey(roomId)) {
				return StubServer.Response.status(404, "{\"error\":\"no such room\"}");
			}
			if ("POST".equals(r.method)) {
				APPLICATIONS.add(new JSONObject().put("room_id", roomId).put("user_id", user.optString("id"))
						.put("reason", r.param("reason") == null ? "" : r.param("reason")));
			}
			for (JSONObject a : APPLICATIONS) {
				applied |= a.getInt("room_id") == roomId && a.getString("user_id").equals(user.optString("id"));
			}
		}
		String action = "/pages/chatrooms/" + roomId + "/apply_admin?user_id=" + user.optString("id") + "&access_token="
				+ user.optString("access_token");
		StubServer.Response page = StubServer.Response.json("<html><head><meta charset=\"utf-8\"><title>申请管理员</title></head><body>"
				+ "<h1>" + ROOMS.get(roomId).getString("name") + "</h1>"
				+ (applied ? "<p>申请已提交，请等待审核。</p>"
						: "<form method=\"post\" action=\"" + action + "\"><p>申请理由：<input name=\"reason\"></p>"
								+ "<button type=\"submit\">申请管理员</button></form>")
				+ "</body></html>");
		page.contentType = "text/html; charset=utf-8";
		return page;
	}

	// ---------------------------------------------------------------- websocket (ChatSocket)

	/** A client joined: it hears the count; the others hear of a logged-in user and the count. */
	static void joined(ChatSocket socket, WebSocket conn) {
		ChatSocket.Session s = conn.getAttachment();
		try {
			String countFrame;
			synchronized (LOCK) {
				countFrame = new JSONObject().put("online_count", onlineCount(s.roomId, null)).toString();
			}
			conn.send(new JSONObject(countFrame).put("type", "welcome").toString());
			if (!s.userId.isEmpty()) {
				socket.toRoom(s.roomId, new JSONObject().put("type", "join").put("user", brief(s.userId)).toString(), conn);
			}
			socket.toRoom(s.roomId, new JSONObject(countFrame).put("type", "online").toString(), conn);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A client left: the others hear of it (a logged-in user) and the new count. */
	static void left(ChatSocket socket, WebSocket conn) {
		ChatSocket.Session s = conn.getAttachment();
		try {
			int count;
			synchronized (LOCK) {
				count = onlineCount(s.roomId, conn);
			}
			if (!s.userId.isEmpty()) {
				socket.toRoom(s.roomId, new JSONObject().put("type", "leave").put("user", brief(s.userId)).toString(), conn);
			}
			socket.toRoom(s.roomId, new JSONObject().put("type", "online").put("online_count", count).toString(), conn);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A client's frame: a tap (like) goes to the room's other clients. */
	static void frame(ChatSocket socket, WebSocket conn, String text) {
		ChatSocket.Session s = conn.getAttachment();
		try {
			JSONObject frame = new JSONObject(text);
			if ("like".equals(frame.optString("type"))) {
				synchronized (LOCK) {
					TAPS.put(s.roomId, tapsOf(s.roomId) + 1);
				}
				socket.toRoom(s.roomId, new JSONObject().put("type", "like")
						.put("x", Double.parseDouble(frame.optString("x", "0"))).put("y", Double.parseDouble(frame.optString("y", "0")))
						.put("color", frame.optInt("color")).toString(), conn);
			}
		} catch (JSONException | NumberFormatException e) {
			conn.send("{\"type\":\"error\",\"error\":\"bad frame\"}");
		}
	}

	// ---------------------------------------------------------------- helpers

	private static JSONObject shownRoom(JSONObject room) throws JSONException {
		JSONArray moderators = new JSONArray();
		JSONArray ids = room.getJSONArray("moderators");
		for (int i = 0; i < ids.length(); i++) {
			JSONObject p = person(String.valueOf(ids.getInt(i)));
			moderators.put(new JSONObject().put("id", p.getInt("id")).put("name", p.getString("name"))
					.put("avatar", p.getString("avatar")).put("verified", p.optBoolean("verified"))
					.put("verified_reason", p.optString("verified_reason")).put("provider_id", p.optString("provider_id")));
		}
		return new JSONObject().put("id", room.getInt("id")).put("limit", room.getInt("limit"))
				.put("score", room.getInt("score")).put("level", room.getInt("level")).put("name", room.getString("name"))
				.put("status", room.getString("status")).put("banner_url", room.getString("banner_url"))
				.put("moderators", moderators);
	}

	/** A message as the history and the websocket give it. */
	private static JSONObject shownChat(JSONObject chat) throws JSONException {
		JSONObject p = person(chat.getString("user_id"));
		JSONObject room = ROOMS.get(chat.getInt("room_id"));
		boolean moderator = false;
		JSONArray ids = room == null ? new JSONArray() : room.getJSONArray("moderators");
		for (int i = 0; i < ids.length(); i++) {
			moderator |= chat.getString("user_id").equals(String.valueOf(ids.getInt(i)));
		}
		JSONObject shown = new JSONObject().put("id", chat.getInt("id")).put("room_id", chat.getInt("room_id"))
				.put("user_id", chat.getString("user_id")).put("content", chat.getString("content"))
				.put("created_at", chat.getString("created_at"))
				.put("user", new JSONObject().put("avatar", p.getString("avatar")).put("name", p.getString("name"))
						.put("color", p.optInt("color")).put("verified", p.optBoolean("verified"))
						.put("verified_reason", p.optString("verified_reason")).put("provider_id", p.optString("provider_id"))
						.put("role", moderator ? "moderator" : "user"));
		if (chat.has("image")) {
			shown.put("image", chat.getString("image"));
		}
		return shown;
	}

	/** A user as the follow and block lists give one. */
	private static JSONObject listed(String id) throws JSONException {
		JSONObject p = person(id);
		return new JSONObject().put("id", String.valueOf(p.getInt("id"))).put("name", p.getString("name"))
				.put("avatar", p.getString("avatar")).put("verified", p.optBoolean("verified"))
				.put("verified_reason", p.optString("verified_reason")).put("provider_id", p.optString("provider_id"));
	}

	private static JSONObject brief(String id) throws JSONException {
		JSONObject p = person(id);
		return new JSONObject().put("id", p.getInt("id")).put("name", p.getString("name")).put("avatar", p.getString("avatar"));
	}

	/** The room's present chat users and its connected logged-in users, once each. */
	private static Set<String> presentUsers(int roomId) throws JSONException {
		Set<String> ids = new LinkedHashSet<String>();
		JSONArray present = ROOMS.get(roomId).getJSONArray("present");
		for (int i = 0; i < present.length(); i++) {
			ids.add(String.valueOf(present.getInt(i)));
		}
		for (WebSocket conn : socket.room(roomId)) {
			ChatSocket.Session s = conn.getAttachment();
			if (!s.userId.isEmpty()) {
				ids.add(s.userId);
			}
		}
		return ids;
	}

	private static int onlineCount(int roomId, WebSocket leaving) {
		JSONObject room = ROOMS.get(roomId);
		int count = room == null ? 0 : room.optInt("online_count");
		if (socket != null) {
			for (WebSocket conn : socket.room(roomId)) {
				count += conn == leaving ? 0 : 1;
			}
		}
		return count;
	}

	/** The image file sent with a message (multipart field "image"), or null. */
	private static byte[] image(StubServer.Request r) {
		String type = r.header("Content-Type");
		if (type == null || !type.startsWith("multipart/form-data") || type.indexOf("boundary=") < 0) {
			return null;
		}
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		String body = new String(r.body, StandardCharsets.ISO_8859_1);
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd > 0 && part.substring(0, headerEnd).contains("name=\"image\"")) {
				String content = part.substring(headerEnd + 4);
				content = content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
				return content.getBytes(StandardCharsets.ISO_8859_1);
			}
		}
		return null;
	}

	private static Set<String> set(Map<String, Set<String>> sets, String id) {
		Set<String> set = sets.get(id);
		if (set == null) {
			set = new LinkedHashSet<String>();
			sets.put(id, set);
		}
		return set;
	}

	private static Set<String> chatSet(Map<Integer, Set<String>> sets, int id) {
		Set<String> set = sets.get(id);
		if (set == null) {
			set = new HashSet<String>();
			sets.put(id, set);
		}
		return set;
	}

	private static int parseInt(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** Reads poster.json afresh for each server: rooms (online counts from data.json), chat users, first messages. */
	private static void load(StubServer server) {
		try {
			JSONObject data = MainRoutes.data(server);
			synchronized (LOCK) {
				poster = posterData(server);
				base = server.baseUrl();
				ROOMS.clear();
				CHATS.clear();
				CHAT_LIKES.clear();
				CHAT_REPORTS.clear();
				FOLLOWS.clear();
				BLOCKS.clear();
				REPORTS.clear();
				APPLICATIONS.clear();
				TAPS.clear();
				IMAGES.clear();
				JSONArray rooms = poster.getJSONArray("chat_rooms");
				for (int i = 0; i < rooms.length(); i++) {
					JSONObject room = new JSONObject(rooms.getJSONObject(i).toString());
					JSONObject serie = DetailRoutes.serie(data, room.getInt("series_id"));
					room.put("online_count", serie == null ? 0 : serie.optInt("online_count"));
					ROOMS.put(room.getInt("id"), room);
				}
				JSONArray chats = poster.getJSONArray("chats");
				int max = 0;
				for (int i = 0; i < chats.length(); i++) {
					JSONObject chat = new JSONObject(chats.getJSONObject(i).toString());
					chat.put("user_id", String.valueOf(chat.getInt("user_id")));
					CHATS.put(chat.getInt("id"), chat);
					max = Math.max(max, chat.getInt("id"));
				}
				nextChatId = max + 1;
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
