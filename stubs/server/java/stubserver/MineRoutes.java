/*
 * Part of the stand-in backend: a user's viewing history as the Mine pages ask for it. The watch
 * positions are those the app uploads (POST api/histories, kept by VideoRoutes.histories); the list
 * (GET api/histories?page=..) gives one row per series, its last watched video, the newest first,
 * HISTORY_PAGE_SIZE rows a page; DELETE api/histories/{videoId} takes that row's series out of the
 * user's history. Requests are checked as the app signs them; a token that is not the user's
 * current one answers 401 (UserRoutes). Favourites are DetailRoutes' (and MainRoutes' update
 * check), follows, followers and blocks ChatRoutes'.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class MineRoutes {

	/** History rows in one page. */
	public static final int HISTORY_PAGE_SIZE = 20;

	void register(StubServer server) {
		server.route("GET", "/api/histories", r -> histories(server, r));
		server.route("DELETE", "/api/histories/", this::deleteHistory);
	}

	// ---------------------------------------------------------------- for tests

	/** The user's history rows as listed: per series the last watched entry, newest first (copies). */
	public static List<JSONObject> historyOf(String userId) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		try {
			rows(userId, rows);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return rows;
	}

	private static void rows(String userId, List<JSONObject> rows) throws JSONException {
		synchronized (VideoRoutes.class) {
			Map<Integer, JSONObject> mine = VideoRoutes.histories.get(userId);
			if (mine == null) {
				return;
			}
			List<JSONObject> entries = new ArrayList<JSONObject>(mine.values());
			Set<Integer> series = new HashSet<Integer>();
			for (int i = entries.size() - 1; i >= 0; i--) {
				JSONObject entry = entries.get(i);
				if (series.add(entry.getInt("series_id"))) {
					rows.add(new JSONObject(entry.toString()));
				}
			}
		}
	}

	// ---------------------------------------------------------------- routes

	/**
	 * GET ?page, access_token, user_id, timestamp, client_id, sign: {"play_histories": [{id (the
	 * video id), position (s), updates (newer episodes of the series), series{..}, video{..}}]}.
	 */
	private StubServer.Response histories(StubServer server, StubServer.Request r) throws Exception {
		if (!r.path.equals("/api/histories")) {
			return StubServer.Response.status(404, "{\"error\":\"not found\"}");
		}
		if (!UserRoutes.signed(r)) {
			return StubServer.Response.status(403, "{\"error\":\"bad sign\"}");
		}
		JSONObject user = UserRoutes.authorised(r);
		if (user == null) {
			return UserRoutes.unauthorised();
		}
		JSONObject data = MainRoutes.data(server);
		List<JSONObject> rows = historyOf(user.optString("id"));
		int page = Math.max(1, r.intParam("page", 1));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * HISTORY_PAGE_SIZE; i < rows.size() && i < page * HISTORY_PAGE_SIZE; i++) {
			JSONObject entry = rows.get(i);
			JSONObject video = MainRoutes.video(data, String.valueOf(entry.getInt("video_id")));
			JSONObject serie = DetailRoutes.serie(data, entry.getInt("series_id"));
			if (video == null || serie == null) {
				continue;
			}
			int updates = 0;
			JSONArray videos = MainRoutes.videosOf(data, serie.getInt("id"));
			for (int j = 0; j < videos.length(); j++) {
				updates += videos.getJSONObject(j).optInt("number") > video.optInt("number") ? 1 : 0;
			}
			list.put(new JSONObject().put("id", video.getInt("id")).put("position", entry.getInt("position"))
					.put("updates", updates).put("series", serie).put("video", video));
		}
		return StubServer.Response.json(new JSONObject().put("play_histories", list));
	}

	/**
	 * DELETE /api/histories/{videoId} with timestamp, client_id, access_token, user_id, sign (the
	 * sign also covers id={videoId}): {"success":true}.
	 */
	private StubServer.Response deleteHistory(StubServer.Request r) throws Exception {
		String id = r.tail("/api/histories/");
		int videoId;
		try {
			videoId = Integer.parseInt(id);
		} catch (NumberFormatException e) {
			return StubServer.Response.status(404, "{\"error\":\"not found\"}");
		}
		Map<String, String> fields = new LinkedHashMap<String, String>(r.params);
		fields.put("id", id);
		if (!signed(fields)) {
			return StubServer.Response.status(403, "{\"error\":\"bad sign\"}");
		}
		JSONObject user = UserRoutes.authorised(r);
		if (user == null) {
			return UserRoutes.unauthorised();
		}
		synchronized (VideoRoutes.class) {
			Map<Integer, JSONObject> mine = VideoRoutes.histories.get(user.optString("id"));
			JSONObject entry = mine == null ? null : mine.get(videoId);
			if (entry == null) {
				return StubServer.Response.status(404, "{\"error\":\"no such history\"}");
			}
			int serieId = entry.getInt("series_id");
			for (Iterator<JSONObject> it = mine.values().iterator(); it.hasNext();) {
				if (it.next().getInt("series_id") == serieId) {
					it.remove();
				}
			}
		}
		return StubServer.Response.json("{\"success\":true}");
	}

	/** Whether the fields' sign is the app's (as UserRoutes checks it). */
	private static boolean signed(Map<String, String> fields) {
		String sign = fields.remove("sign");
		if (sign == null) {
			return false;
		}
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(fields).entrySet()) {
			text.append(e.getKey()).append('=').append(e.getValue());
		}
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
}
