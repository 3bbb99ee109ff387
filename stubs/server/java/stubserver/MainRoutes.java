/*
 * Part of the stand-in backend: what the main screen asks for (the category list, a video by id,
 * the patch check, the update check of the favourites), computed from data.json.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class MainRoutes {

	/**
	 * The patch version the patch check answers. Null (the default) answers the app's own version,
	 * so no patch is offered; a test sets a higher number to have one offered, and resets it.
	 */
	public static volatile String patchVersion = null;

	void register(StubServer server) {
		server.route("GET", "/api/categories", r -> r.path.equals("/api/categories")
				? StubServer.Response.json(categories(data(server)))
				: StubServer.Response.status(404, "{\"error\":\"not found\"}"));
		server.route("GET", "/api/videos/", r -> {
			JSONObject video = video(data(server), r.tail("/api/videos/"));
			if (video == null || !r.path.equals("/api/videos/" + r.tail("/api/videos/"))) {
				return StubServer.Response.status(404, "{\"error\":\"no such video\"}");
			}
			return StubServer.Response.json(new JSONObject().put("video", video));
		});
		server.route("GET", "/api/patch", r -> {
			String version = patchVersion != null ? patchVersion : r.param("version");
			return StubServer.Response.json(new JSONObject().put("patch", new JSONObject().put("id", 1)
					.put("version", version).put("url", server.baseUrl() + "patches/" + version + ".apatch")
					.put("platform", "android")));
		});
		server.route("GET", "/patches/", r -> StubServer.Response.bytes(r,
				("patch " + r.tail("/patches/")).getBytes(StandardCharsets.UTF_8), "application/octet-stream"));
		server.route("GET", "/api/favorites/updates", r -> {
			JSONObject data = data(server);
			JSONObject latest = new JSONObject();
			String ids = r.param("series_ids");
			for (String id : ids == null ? new String[0] : ids.split(",")) {
				JSONObject video = latestVideo(data, id.trim());
				if (video != null) {
					latest.put(id.trim(), video.getInt("id"));
				}
			}
			return StubServer.Response.json(latest);
		});
	}

	/**
	 * The data set stubserver/data.json, read afresh, with "{base}" replaced by the server's base
	 * URL.
	 */
	public static JSONObject data(StubServer server) throws IOException, JSONException {
		InputStream in = MainRoutes.class.getResourceAsStream("/stubserver/data.json");
		String text = new String(StubServer.readAll(in), StandardCharsets.UTF_8);
		in.close();
		return new JSONObject(text.replace("{base}", server.baseUrl()));
	}

	/** {"categories": [{id, title, icon, videos_count}]}; videos_count counts the category's videos. */
	static JSONObject categories(JSONObject data) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray categories = data.getJSONArray("categories");
		for (int i = 0; i < categories.length(); i++) {
			JSONObject category = new JSONObject(categories.getJSONObject(i).toString());
			int count = 0;
			JSONArray series = data.getJSONArray("series");
			for (int j = 0; j < series.length(); j++) {
				if (series.getJSONObject(j).getInt("category_id") == category.getInt("id")) {
					count += videosOf(data, series.getJSONObject(j).getInt("id")).length();
				}
			}
			list.put(category.put("videos_count", count));
		}
		return new JSONObject().put("categories", list);
	}

	static JSONObject video(JSONObject data, String id) throws JSONException {
		JSONArray videos = data.getJSONArray("videos");
		for (int i = 0; i < videos.length(); i++) {
			if (String.valueOf(videos.getJSONObject(i).getInt("id")).equals(id)) {
				return videos.getJSONObject(i);
			}
		}
		return null;
	}

	static JSONArray videosOf(JSONObject data, int serieId) throws JSONException {
		JSONArray result = new JSONArray();
		JSONArray videos = data.getJSONArray("videos");
		for (int i = 0; i < videos.length(); i++) {
			if (videos.getJSONObject(i).getInt("series_id") == serieId) {
				result.put(videos.getJSONObject(i));
			}
		}
		return result;
	}

	/** The series' video with the highest number, or null. */
	static JSONObject latestVideo(JSONObject data, String serieId) throws JSONException {
		JSONObject latest = null;
		try {
			JSONArray videos = videosOf(data, Integer.parseInt(serieId));
			for (int i = 0; i < videos.length(); i++) {
				JSONObject video = videos.getJSONObject(i);
				if (latest == null || video.optInt("number") > latest.optInt("number")) {
					latest = video;
				}
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return latest;
	}
}
