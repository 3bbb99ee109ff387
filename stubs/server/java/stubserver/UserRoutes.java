/*
 * Part of the stand-in backend: users and their sign-in. Login through a platform (QQ, WeChat,
 * Weibo) gives the account known for that platform user, or makes one from the platform's name and
 * picture, with a new access token (the one before it stops working); logout ends the token; the
 * name and the avatar (multipart upload) can be changed; a live star's show (served and changed by
 * LiveRoutes); the user agreement page; the avatars; the feedback texts sent from the settings (POST
 * feedbacks, kept). Starts from users.json. Requests are checked as the app signs them, and a
 * user_id / access_token pair that is not the user's current one answers 401 with the body
 * {"error":"100101",...}, the app's two forced-logout signs.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Sets up the user routes and keeps the user state they share: register first reloads users.json,
 * which replaces every known user and uploaded avatar, and then adds the routes. USERS, AVATARS,
 * nextUserId and agreement are static and read or changed under the USERS lock, while FEEDBACKS
 * uses its own lock. A request's sign is checked by putting its fields other than sign in name
 * order, adding each secret in turn, URL-encoding the result and taking its MD5; the hex must
 * match the sign, ignoring case. Each login gives the user a fresh access_token, so authorised
 * rejects the earlier one. Update builds a user field out of the user[...] form fields before it
 * checks the sign.
 */
public class UserRoutes {

	/**
	 * The server's signing secret. The app holds it under several placeholder names (UserApi,
	 * SettingFragment, HistoryFragment, Constants, FavoritesAdapter); a sign made with any of them
	 * is accepted.
	 */
	static final String[] SECRETS = { "YOUR_PRIVATE_KEY", "YOUR_SIGN_SECRET", "YOUR_CLIENT_SECRET",
			"YOUR_SECRET_KEY", "YOUR_SERVER_KEY" };

	/** The users by id (each: id, name, avatar, provider_type, provider_user_id, access_token, livebroadcast). */
	private static final Map<String, JSONObject> USERS = new LinkedHashMap<String, JSONObject>();
	/** Uploaded avatars by path. */
	private static final Map<String, byte[]> AVATARS = new HashMap<String, byte[]>();
	/** The feedback texts sent from the feedback screen (FeedbackActivity), oldest first. */
	private static final List<String> FEEDBACKS = new ArrayList<String>();
	private static int nextUserId;
	private static String agreement;

	void register(StubServer server) {
		load(server);
		server.route("POST", "/api/login", r -> login(server, r));
		server.route("POST", "/api/logout", this::logout);
		server.route("PUT", "/api/users/", r -> update(server, r));
		server.route("GET", "/pages/agreement", r -> {
			StubServer.Response page = StubServer.Response.json(agreement);
			page.contentType = "text/html; charset=utf-8";
			return page;
		});
		server.route("GET", "/avatars/", this::avatar);
		server.route("POST", "/feedbacks", r -> {
			synchronized (FEEDBACKS) {
				FEEDBACKS.add(r.param("content"));
			}
			return StubServer.Response.json("{\"result\":\"ok\"}");
		});
	}

	// ---------------------------------------------------------------- for other routes and tests

	/**
	 * The user whose current access token the request carries (params user_id and access_token),
	 * or null.
	 */
	public static JSONObject authorised(StubServer.Request r) {
		String id = r.param("user_id");
		String token = r.param("access_token");
		synchronized (USERS) {
			JSONObject user = id == null ? null : USERS.get(id);
			if (user == null || token == null || !token.equals(user.optString("access_token", null))) {
				return null;
			}
			return user;
		}
	}

	/** The answer to a request whose token is not the user's current one. */
	public static StubServer.Response unauthorised() {
		return StubServer.Response.status(401, "{\"error\":\"100101\",\"message\":\"access token expired\"}");
	}

	/**
	 * Whether the request's sign is the app's: the MD5 of the URL-encoded text of its other fields,
	 * sorted by name and written name=value with nothing between, followed by the secret. A field
	 * the app sent as null (a form field without "=") counts as the text "null".
	 */
	public static boolean signed(StubServer.Request r) {
		return signed(r, fields(r));
	}

	/** The feedback texts received so far, oldest first. */
	public static List<String> feedbacks() {
		synchronized (FEEDBACKS) {
			return new ArrayList<String>(FEEDBACKS);
		}
	}

	/** A copy of the user with this id (as the server holds it), or null. */
	public static JSONObject user(String id) {
		synchronized (USERS) {
			JSONObject user = USERS.get(id);
			try {
				return user == null ? null : new JSONObject(user.toString());
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Changes fields of a star's live broadcast, the one show state that every route reads. */
	static void editLiveBroadcast(String id, JSONObject changes) throws JSONException {
		synchronized (USERS) {
			JSONObject show = USERS.get(id).getJSONObject("livebroadcast");
			for (Iterator<String> keys = changes.keys(); keys.hasNext();) {
				String key = keys.next();
				show.put(key, changes.get(key));
			}
		}
	}

	/** A copy of the user known for this platform user, or null. */
	public static JSONObject userByProvider(String providerType, String providerUserId) {
		synchronized (USERS) {
			JSONObject user = findByProvider(providerType, providerUserId);
			return user == null ? null : user(user.optString("id"));
		}
	}

	// ---------------------------------------------------------------- routes

	/**
	 * POST login (URL-encoded name), avatar, provider_type, provider_user_id, provider_token,
	 * [provider_verified, provider_verified_reason], timestamp, client_id, android_baidu_user_id,
	 * sign: {user_id, access_token, user_name, user_avatar{avatar{url, medium{url}}}, [livebroadcast]}.
	 */
	private StubServer.Response login(StubServer server, StubServer.Request r) throws Exception {
		if (!signed(r)) {
			return badSign();
		}
		String type = r.param("provider_type");
		String providerUserId = r.param("provider_user_id");
		if (type == null || type.isEmpty() || providerUserId == null || providerUserId.isEmpty()) {
			return StubServer.Response.status(422, "{\"error\":\"provider_type and provider_user_id are required\"}");
		}
		JSONObject answer;
		synchronized (USERS) {
			JSONObject user = findByProvider(type, providerUserId);
			if (user == null) {
				String login = r.param("login");
				user = new JSONObject().put("id", nextUserId++)
						.put("name", login == null ? "" : URLDecoder.decode(login, "UTF-8"))
						.put("avatar", r.param("avatar") == null ? "" : r.param("avatar"))
						.put("provider_type", type).put("provider_user_id", providerUserId);
				USERS.put(user.optString("id"), user);
			}
			if ("sina".equals(type)) {
				user.put("provider_verified", "1".equals(r.param("provider_verified")));
				user.put("provider_verified_reason", r.param("provider_verified_reason"));
			}
			user.put("provider_token", r.param("provider_token"));
			user.put("android_baidu_user_id", r.param("android_baidu_user_id"));
			user.put("access_token", UUID.randomUUID().toString().replace("-", ""));
			answer = new JSONObject().put("user_id", user.getInt("id"))
					.put("access_token", user.getString("access_token"))
					.put("user_name", user.getString("name"))
					.put("user_avatar", new JSONObject().put("avatar", new JSONObject()
							.put("url", user.getString("avatar"))
							.put("medium", new JSONObject().put("url", user.getString("avatar")))));
			if (user.has("livebroadcast")) {
				answer.put("livebroadcast", liveBroadcastOf(user));
			}
		}
		return StubServer.Response.json(answer);
	}

	/**
	 * POST user_id, access_token, timestamp, client_id, sign: ends the token if it is the user's
	 * current one. A token already ended is logged out already, so that too answers ok (and not
	 * 401, which would send the app that is logging out to its forced-logout dialog).
	 */
	private StubServer.Response logout(StubServer.Request r) {
		if (!signed(r)) {
			return badSign();
		}
		synchronized (USERS) {
			JSONObject user = authorised(r);
			if (user != null) {
				user.remove("access_token");
			}
		}
		return StubServer.Response.json("{\"result\":\"ok\"}");
	}

	/**
	 * PUT /api/users/{id}: id, user_id, access_token, timestamp, client_id, sign and user[name] or
	 * the file user[avatar] (multipart); the sign covers the user fields as user={"name":"…"}, or
	 * user={} when only a file is sent. Answers {"user": {id, name, avatar}}.
	 */
	private StubServer.Response update(StubServer server, StubServer.Request r) throws Exception {
		String id = r.tail("/api/users/");
		if (!r.path.equals("/api/users/" + id)) {
			return StubServer.Response.status(404, "{\"error\":\"not found\"}");
		}
		Map<String, byte[]> files = files(r);
		Map<String, String> fields = fields(r);
		StringBuilder userJson = new StringBuilder("{");
		for (String name : new ArrayList<String>(fields.keySet())) {
			if (name.startsWith("user[") && name.endsWith("]")) {
				String value = fields.remove(name);
				if (!files.containsKey(name)) {
					userJson.append(userJson.length() > 1 ? "," : "").append('"')
							.append(name.substring(5, name.length() - 1)).append("\":\"").append(value).append('"');
				}
			}
		}
		fields.put("user", userJson.append('}').toString());
		if (!signed(r, fields)) {
			return badSign();
		}
		synchronized (USERS) {
			JSONObject user = authorised(r);
			if (user == null) {
				return unauthorised();
			}
			if (!id.equals(user.optString("id"))) {
				return StubServer.Response.status(403, "{\"error\":\"not your account\"}");
			}
			String name = r.param("user[name]");
			if (name != null) {
				user.put("name", name);
			}
			byte[] avatar = files.get("user[avatar]");
			if (avatar != null) {
				String path = "avatars/" + id + "-" + UUID.randomUUID().toString().substring(0, 8) + ".jpg";
				AVATARS.put("/" + path, avatar);
				user.put("avatar", server.baseUrl() + path);
			}
			return StubServer.Response.json(new JSONObject().put("user", new JSONObject().put("id", user.getInt("id"))
					.put("name", user.getString("name")).put("avatar", user.getString("avatar"))));
		}
	}

	/** An uploaded avatar, or the placeholder picture for any other. */
	private StubServer.Response avatar(StubServer.Request r) throws IOException {
		byte[] uploaded;
		synchronized (USERS) {
			uploaded = AVATARS.get(r.path);
		}
		if (uploaded != null) {
			return StubServer.Response.bytes(r, uploaded, "image/jpeg");
		}
		InputStream in = UserRoutes.class.getResourceAsStream("/stubserver/avatar.png");
		byte[] png = StubServer.readAll(in);
		in.close();
		return StubServer.Response.bytes(r, png, "image/png");
	}

	// ---------------------------------------------------------------- helpers

	private static StubServer.Response badSign() {
		return StubServer.Response.status(403, "{\"error\":\"bad sign\"}");
	}

	/** The live broadcast of a star, with its host. */
	static JSONObject liveBroadcastOf(JSONObject user) throws JSONException {
		return new JSONObject(user.getJSONObject("livebroadcast").toString()).put("user", new JSONObject()
				.put("id", user.getInt("id")).put("name", user.getString("name")).put("avatar", user.getString("avatar")));
	}

	private static JSONObject findByProvider(String type, String providerUserId) {
		for (JSONObject user : USERS.values()) {
			if (type.equals(user.optString("provider_type")) && providerUserId.equals(user.optString("provider_user_id"))) {
				return user;
			}
		}
		return null;
	}

	private static boolean signed(StubServer.Request r, Map<String, String> fields) {
		String sign = fields.remove("sign");
		if (sign == null) {
			return false;
		}
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(fields).entrySet()) {
			text.append(e.getKey()).append('=').append(e.getValue());
		}
		for (String secret : SECRETS) {
			if (sign.equalsIgnoreCase(md5(urlEncode(text + secret)))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The request's query and form fields. A form field written without "=" is one the app put in
	 * as null, and reads "null" here, as the app's sign text has it.
	 */
	private static Map<String, String> fields(StubServer.Request r) {
		Map<String, String> fields = new LinkedHashMap<String, String>(r.params);
		String type = r.header("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			for (String pair : new String(r.body, StandardCharsets.UTF_8).split("&")) {
				if (!pair.isEmpty() && pair.indexOf('=') < 0) {
					try {
						fields.put(URLDecoder.decode(pair, "UTF-8"), "null");
					} catch (UnsupportedEncodingException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		return fields;
	}

	/** The file parts of a multipart request, by field name. */
	private static Map<String, byte[]> files(StubServer.Request r) {
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		String type = r.header("Content-Type");
		if (type == null || !type.startsWith("multipart/form-data") || type.indexOf("boundary=") < 0) {
			return files;
		}
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", "");
		String body = new String(r.body, StandardCharsets.ISO_8859_1);
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			int nameAt = part.indexOf("name=\"");
			int fileAt = part.indexOf("filename=\"");
			if (headerEnd < 0 || nameAt < 0 || fileAt < 0 || fileAt > headerEnd) {
				continue;
			}
			String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
			String content = part.substring(headerEnd + 4);
			content = content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
			files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
		}
		return files;
	}

	private static String urlEncode(String text) {
		try {
			return URLEncoder.encode(text, "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Reads users.json once per server: the known users, the next id, the agreement page. */
	private static void load(StubServer server) {
		try {
			InputStream in = UserRoutes.class.getResourceAsStream("/stubserver/users.json");
			String text = new String(StubServer.readAll(in), StandardCharsets.UTF_8);
			in.close();
			JSONObject data = new JSONObject(text.replace("{base}", server.baseUrl()));
			synchronized (USERS) {
				USERS.clear();
				AVATARS.clear();
				JSONArray users = data.getJSONArray("users");
				for (int i = 0; i < users.length(); i++) {
					JSONObject user = users.getJSONObject(i);
					USERS.put(user.optString("id"), user);
				}
				nextUserId = data.getInt("next_user_id");
				agreement = data.getString("agreement");
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
