/*
 * Part of the stand-in backend: the live shows. A live star of users.json (UserRoutes) holds one
 * show; its host reads it (GET api/live_broadcasts), edits its title, link and times, and starts
 * (status 1) or ends (status 2) it (POST api/live_broadcasts, signed as the app signs it: the
 * livebroadcast fields as livebroadcast={"end_time":..,"link":..,...} in the signed text). Also the
 * live player library's channel list (the shows, GET apm/app/package/...) and its stream
 * (/fifo/{cid}: an FLV stream's header while the show is on record). Registering points the app's
 * channel list at this server and starts the RTMP ingest stand-in (RtmpStub).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LiveRoutes {

	/** The system property the app's channel list loader reads its server from. */
	public static final String CHANNEL_PROPERTY = "libfifo.channel.base";
	/** The show fields a host may change, in the order the app writes them into the signed text. */
	private static final String[] EDITABLE = { "end_time", "link", "start_time", "status", "title" };

	/** The live stars' user ids (users.json). */
	static final List<String> STARS = new ArrayList<String>();

	void register(StubServer server) {
		load();
		System.setProperty(CHANNEL_PROPERTY, server.baseUrl());
		RtmpStub.start();
		server.route("GET", "/api/live_broadcasts", this::get);
		server.route("POST", "/api/live_broadcasts", this::post);
		server.route("GET", "/apm/app/package/", this::channels);
		server.route("GET", "/fifo/", this::stream);
	}

	/** The show of this star as the server holds it (with its host), or null. */
	public static JSONObject show(String userId) {
		JSONObject user = UserRoutes.user(userId);
		if (user == null || !user.has("livebroadcast")) {
			return null;
		}
		try {
			return UserRoutes.liveBroadcastOf(user);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** GET ?user_id, timestamp, client_id, access_token, sign: {"livebroadcast": {...}} of a star. */
	private StubServer.Response get(StubServer.Request r) throws JSONException {
		if (!r.path.equals("/api/live_broadcasts")) {
			return StubServer.Response.status(404, "{\"error\":\"not found\"}");
		}
		if (!UserRoutes.signed(r)) {
			return StubServer.Response.status(403, "{\"error\":\"bad sign\"}");
		}
		JSONObject user = UserRoutes.authorised(r);
		if (user == null) {
			return UserRoutes.unauthorised();
		}
		JSONObject show = show(user.optString("id"));
		if (show == null) {
			return StubServer.Response.status(404, "{\"error\":\"no live broadcast\"}");
		}
		return StubServer.Response.json(new JSONObject().put("livebroadcast", show));
	}

	/**
	 * POST access_token, client_id, sign, timestamp, user_id and any of livebroadcast[end_time,
	 * link, start_time, status, title]: changes the star's show; status 1 marks its real start,
	 * 2 its real end. Answers {"success": true, "livebroadcast": {...}}.
	 */
	private StubServer.Response post(StubServer.Request r) throws JSONException {
		StringBuilder fields = new StringBuilder("{");
		JSONObject changes = new JSONObject();
		for (String key : EDITABLE) {
			String value = r.param("livebroadcast[" + key + "]");
			if (value != null) {
				fields.append(fields.length() > 1 ? "," : "").append('"').append(key).append("\":\"").append(value).append('"');
				changes.put(key, value);
			}
		}
		fields.append('}');
		if (!signedLive(r, fields.toString())) {
			return StubServer.Response.status(403, "{\"error\":\"bad sign\"}");
		}
		JSONObject user = UserRoutes.authorised(r);
		if (user == null) {
			return UserRoutes.unauthorised();
		}
		String id = user.optString("id");
		if (show(id) == null) {
			return StubServer.Response.status(404, "{\"error\":\"no live broadcast\"}");
		}
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		if ("1".equals(changes.optString("status"))) {
			changes.put("real_start_time", now);
		} else if ("2".equals(changes.optString("status"))) {
			changes.put("real_end_time", now);
		}
		UserRoutes.editLiveBroadcast(id, changes);
		return StubServer.Response.json(new JSONObject().put("success", true).put("livebroadcast", show(id)));
	}

	/** GET: {"channels": [{cid, title, status}]}, the stars' shows. */
	private StubServer.Response channels(StubServer.Request r) throws JSONException {
		JSONArray channels = new JSONArray();
		for (String id : STARS) {
			JSONObject show = show(id);
			if (show != null) {
				channels.put(new JSONObject().put("cid", show.getString("cid")).put("title", show.optString("title"))
						.put("status", show.optString("status")));
			}
		}
		return StubServer.Response.json(new JSONObject().put("channels", channels));
	}

	/** GET /fifo/{cid}: the FLV header (audio and video) of a show's stream; 404 for another cid. */
	private StubServer.Response stream(StubServer.Request r) {
		String cid = r.tail("/fifo/");
		for (String id : STARS) {
			JSONObject show = show(id);
			if (show != null && cid.equals(show.optString("cid"))) {
				byte[] flv = { 'F', 'L', 'V', 1, 5, 0, 0, 0, 9, 0, 0, 0, 0 };
				// The body is this fixed header alone, and the response then ends. A live FLV
				// stream from a real server keeps sending audio and video tags after the header,
				// so a player that connects here gets no frames.
				return StubServer.Response.bytes(r, flv, "video/x-flv");
			}
		}
		return StubServer.Response.status(404, "{\"error\":\"no such channel\"}");
	}

	/**
	 * Whether the sign is the app's for a live change: the MD5 of the URL-encoded text
	 * access_token=..client_id=..livebroadcast={..}timestamp=..user_id=.. and the secret.
	 */
	private static boolean signedLive(StubServer.Request r, String liveJson) {
		String sign = r.param("sign");
		if (sign == null) {
			return false;
		}
		String text = "access_token=" + r.param("access_token") + "client_id=" + r.param("client_id") + "livebroadcast="
				+ liveJson + "timestamp=" + r.param("timestamp") + "user_id=" + r.param("user_id");
		for (String secret : UserRoutes.SECRETS) {
			try {
				if (sign.equalsIgnoreCase(UserRoutes.md5(URLEncoder.encode(text + secret, "utf-8")))) {
					return true;
				}
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return false;
	}

	/** The stars: the users of users.json with a show. */
	private static void load() {
		synchronized (STARS) {
			if (!STARS.isEmpty()) {
				return;
			}
			try {
				InputStream in = LiveRoutes.class.getResourceAsStream("/stubserver/users.json");
				JSONArray users = new JSONObject(new String(StubServer.readAll(in), StandardCharsets.UTF_8))
						.getJSONArray("users");
				in.close();
				for (int i = 0; i < users.length(); i++) {
					if (users.getJSONObject(i).has("livebroadcast")) {
						STARS.add(users.getJSONObject(i).optString("id"));
					}
				}
			} catch (IOException | JSONException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
