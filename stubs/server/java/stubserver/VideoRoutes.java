/*
 * Part of the stand-in backend: what the video player asks for. The play address resolvers
 * (api/resolve/mp4|m3u8|pc?url=<source url>&format=<format>) answer a DIRECT address on the
 * server's /media/ route for the video of data.json whose source has that URL, in the format asked
 * for when the source offers it (its "formats", else all five) or else "normal". The danmaku of a
 * video (api/videos/<id>/danmaku) are those of video.json plus those the app sent there; a video's
 * error reports (api/videos/<id>/errors) and the watch positions the app uploads (api/histories)
 * are kept in memory.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Answers the video player's requests. register takes video ids from both the data set's videos
 * and the danmaku keys of video.json, then adds three routes for each id. resolve looks for a
 * source whose source_url matches the request and falls back to the format normal when the one
 * asked for is missing or not offered; OfflineRoutes.resolveSegments can answer first. Sent
 * danmaku, history entries and error reports are kept in public static collections, which the
 * synchronized static methods change under the class lock. saveHistory needs an authorised user
 * and puts each new entry last for its video.
 */
public class VideoRoutes {

	static final String ALL_FORMATS = "normal,high,super,super2,real";

	/** Danmaku sent by the app, by video id, oldest first. */
	public static final Map<Integer, JSONArray> sentDanmaku = new LinkedHashMap<Integer, JSONArray>();
	/** Uploaded watch positions: user id, then video id, to {video_id, series_id, position (s), updated_at}. */
	public static final Map<String, Map<Integer, JSONObject>> histories = new LinkedHashMap<String, Map<Integer, JSONObject>>();
	/** Error reports: {video_id, format}. */
	public static final List<JSONObject> errorReports = new ArrayList<JSONObject>();

	private static int nextDanmakuId = 1;

	void register(final StubServer server) {
		server.route("GET", "/api/resolve/mp4", r -> resolve(server, r));
		server.route("GET", "/api/resolve/m3u8", r -> resolve(server, r));
		server.route("GET", "/api/resolve/pc", r -> resolve(server, r));
		server.route("POST", "/api/histories", r -> saveHistory(r));

		// One route per video: "/api/videos/" itself is the video-info route of MainRoutes.
		TreeSet<Integer> ids = new TreeSet<Integer>();
		try {
			JSONArray videos = MainRoutes.data(server).getJSONArray("videos");
			for (int i = 0; i < videos.length(); i++) {
				ids.add(videos.getJSONObject(i).getInt("id"));
			}
			JSONArray keys = videoData().getJSONObject("danmaku").names();
			for (int i = 0; keys != null && i < keys.length(); i++) {
				ids.add(Integer.valueOf(keys.getString(i)));
			}
		} catch (IOException | JSONException e) {
			throw new IllegalStateException(e);
		}
		for (final int id : ids) {
			server.route("GET", "/api/videos/" + id + "/danmaku", r -> StubServer.Response.json(danmakuOf(id)));
			server.route("POST", "/api/videos/" + id + "/danmaku", r -> sendDanmaku(id, r));
			server.route("POST", "/api/videos/" + id + "/errors", r -> reportError(id, r));
		}
	}

	/** The data set stubserver/video.json. */
	static JSONObject videoData() throws IOException, JSONException {
		InputStream in = VideoRoutes.class.getResourceAsStream("/stubserver/video.json");
		String text = new String(StubServer.readAll(in), StandardCharsets.UTF_8);
		in.close();
		return new JSONObject(text);
	}

	static StubServer.Response resolve(StubServer server, StubServer.Request r) throws Exception {
		String url = r.param("url");
		String format = r.param("format");
		JSONArray videos = MainRoutes.data(server).getJSONArray("videos");
		for (int i = 0; i < videos.length(); i++) {
			JSONObject video = videos.getJSONObject(i);
			JSONArray sources = video.getJSONArray("video_sources");
			for (int j = 0; j < sources.length(); j++) {
				JSONObject source = sources.getJSONObject(j);
				if (!source.getString("source_url").equals(url)) {
					continue;
				}
				String formats = source.optString("formats", ALL_FORMATS);
				if (format == null || !("," + formats + ",").contains("," + format + ",")) {
					format = "normal";
				}
				StubServer.Response segments = OfflineRoutes.resolveSegments(r, video, source, format);
				if (segments != null) {
					return segments;
				}
				String media = server.baseUrl() + "media/video-" + video.getInt("id") + ".mp4?format=" + format;
				return StubServer.Response.json(new JSONObject()
						.put("source", source.getString("provider"))
						.put("TYPE", "DIRECT")
						.put("formatCodeList", formats)
						.put("V", new JSONArray().put(new JSONObject().put("U", media))));
			}
		}
		return StubServer.Response.json(new JSONObject().put("error", "unknown source"));
	}

	/** The video's danmaku: the data set's, then those sent. */
	static synchronized JSONArray danmakuOf(int videoId) throws IOException, JSONException {
		JSONArray list = new JSONArray();
		JSONArray stored = videoData().getJSONObject("danmaku").optJSONArray(String.valueOf(videoId));
		for (int i = 0; stored != null && i < stored.length(); i++) {
			list.put(stored.get(i));
		}
		JSONArray sent = sentDanmaku.get(videoId);
		for (int i = 0; sent != null && i < sent.length(); i++) {
			list.put(sent.get(i));
		}
		return list;
	}

	static synchronized StubServer.Response sendDanmaku(int videoId, StubServer.Request r) throws JSONException {
		String content = r.param("subtitle[content]");
		if (content == null || content.isEmpty()) {
			return StubServer.Response.status(422, "{\"error\":\"content missing\"}");
		}
		int stime = r.intParam("subtitle[stime]", 0);
		int mode = r.intParam("subtitle[mode]", 1);
		int fontSize = r.intParam("subtitle[font_size]", 25);
		int color = r.intParam("subtitle[color]", 16777215);
		int id = nextDanmakuId++;
		JSONArray sent = sentDanmaku.get(videoId);
		if (sent == null) {
			sent = new JSONArray();
			sentDanmaku.put(videoId, sent);
		}
		sent.put(new JSONObject().put("mode", mode).put("stime", String.valueOf(stime))
				.put("color", String.valueOf(color)).put("font_size", fontSize).put("content", content));
		return StubServer.Response.json(new JSONObject().put("subtitle", new JSONObject()
				.put("id", id).put("item_id", videoId).put("stime", stime).put("mode", mode)
				.put("font_size", fontSize).put("color", color).put("content", content)
				.put("created_at", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date()))));
	}

	static synchronized StubServer.Response reportError(int videoId, StubServer.Request r) throws JSONException {
		errorReports.add(new JSONObject().put("video_id", videoId).put("format", r.param("format")));
		return StubServer.Response.json(new JSONObject().put("success", true));
	}

	static synchronized StubServer.Response saveHistory(StubServer.Request r) throws JSONException {
		String userId = r.param("user_id");
		int videoId = r.intParam("video_id", -1);
		if (UserRoutes.authorised(r) == null || videoId < 0) {
			return UserRoutes.unauthorised();
		}
		Map<Integer, JSONObject> mine = histories.get(userId);
		if (mine == null) {
			mine = new LinkedHashMap<Integer, JSONObject>();
			histories.put(userId, mine);
		}
		JSONObject entry = new JSONObject().put("video_id", videoId)
				.put("series_id", r.intParam("series_id", 0))
				.put("position", r.intParam("position", 0))
				.put("updated_at", System.currentTimeMillis() / 1000);
		mine.remove(videoId);
		mine.put(videoId, entry);
		return StubServer.Response.json(new JSONObject().put("history", entry));
	}
}
