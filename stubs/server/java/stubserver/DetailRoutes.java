/*
 * Part of the stand-in backend: what the video panel's detail list asks for. A series with its
 * latest video (and a star's live broadcast on it), its episodes page by page, recommended series
 * (same category first), the comments of a video with their replies, votes, reports and deletes,
 * and each user's favourites. Series and videos come from data.json, the first comments and the
 * people who wrote them from poster.json; what the app sends is kept while the server runs.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DetailRoutes {

	/** Videos in one page of a series' episodes. */
	public static final int EPISODE_PAGE_SIZE = 10;
	/** Replies sent with a comment in the list; the rest are paged. */
	static final int REPLIES_SHOWN = 3;
	static final int REPLY_PAGE_SIZE = 10;

	/** Comments and replies by id (each: id, video_id, parent_id, author_id, content, created_at, votes). */
	private static final Map<Long, JSONObject> COMMENTS = new HashMap<Long, JSONObject>();
	/** Per comment id, the users who vote for it / reported it. */
	private static final Map<Long, Set<String>> VOTES = new HashMap<Long, Set<String>>();
	private static final Map<Long, Set<String>> REPORTS = new HashMap<Long, Set<String>>();
	/** Per user id, the favourite series ids, newest last. */
	private static final Map<String, LinkedHashSet<Integer>> FAVORITES = new HashMap<String, LinkedHashSet<Integer>>();
	private static long nextCommentId;

	void register(StubServer server) {
		load(server);
		server.route("GET", "/api/series/", r -> series(server, r));
		server.route("GET", "/api/comments", this::comments);
		server.route("POST", "/api/comments", this::createComment);
		server.route("*", "/api/comments/", this::comment);
	}

	// ---------------------------------------------------------------- for other routes and tests

	/** The comments and replies of a video, as kept (copies), oldest first. */
	public static List<JSONObject> commentsOf(int videoId) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		synchronized (COMMENTS) {
			for (JSONObject c : sorted()) {
				if (c.getInt("video_id") == videoId) {
					list.add(new JSONObject(c.toString()));
				}
			}
		}
		return list;
	}

	/** The user's favourite series ids. */
	public static Set<Integer> favoritesOf(String userId) {
		synchronized (FAVORITES) {
			Set<Integer> ids = FAVORITES.get(userId);
			return ids == null ? new HashSet<Integer>() : new LinkedHashSet<Integer>(ids);
		}
	}

	/**
	 * /api/users/{uid}/favorites (routed here by ChatRoutes): GET {"favorite":{"series":[..]}},
	 * POST series_id adds, DELETE series_ids ("3,7") removes; the user's token is needed.
	 */
	static StubServer.Response favorites(StubServer server, StubServer.Request r, String userId) throws Exception {
		JSONObject user = UserRoutes.authorised(r);
		if (user == null || !userId.equals(user.optString("id"))) {
			return UserRoutes.unauthorised();
		}
		if ("GET".equals(r.method)) {
			JSONArray list = new JSONArray();
			JSONObject data = MainRoutes.data(server);
			List<Integer> ids = new ArrayList<Integer>(favoritesOf(userId));
			Collections.reverse(ids);
			for (int id : ids) {
				JSONObject serie = serie(data, id);
				if (serie != null) {
					list.put(serie);
				}
			}
			return StubServer.Response.json(new JSONObject().put("favorite", new JSONObject().put("series", list)));
		}
		if (!signedForm(r)) {
			return StubServer.Response.status(403, "{\"error\":\"bad sign\"}");
		}
		synchronized (FAVORITES) {
			LinkedHashSet<Integer> ids = FAVORITES.get(userId);
			if (ids == null) {
				ids = new LinkedHashSet<Integer>();
				FAVORITES.put(userId, ids);
			}
			if ("POST".equals(r.method)) {
				int id = r.intParam("series_id", -1);
				if (serie(MainRoutes.data(server), id) == null) {
					return StubServer.Response.status(404, "{\"error\":\"no such series\"}");
				}
				ids.remove(id);
				ids.add(id);
			} else if ("DELETE".equals(r.method)) {
				String list = r.param("series_ids");
				for (String id : list == null ? new String[0] : list.split(",")) {
					try {
						ids.remove(Integer.valueOf(id.trim()));
					} catch (NumberFormatException e) {
						// not a series id
					}
				}
			} else {
				return StubServer.Response.status(405, "{\"error\":\"method not allowed\"}");
			}
		}
		return StubServer.Response.json("{\"success\":true}");
	}

	// ---------------------------------------------------------------- series

	/** /api/series/{sid}, /api/series/{sid}/videos?page=, /api/series/{sid}/recommend */
	private StubServer.Response series(StubServer server, StubServer.Request r) throws Exception {
		String id = r.tail("/api/series/");
		String rest = r.path.substring(("/api/series/" + id).length());
		JSONObject data = MainRoutes.data(server);
		int serieId;
		try {
			serieId = Integer.parseInt(id);
		} catch (NumberFormatException e) {
			return StubServer.Response.status(404, "{\"error\":\"not found\"}");
		}
		JSONObject serie = serie(data, serieId);
		if (serie == null) {
			return StubServer.Response.status(404, "{\"error\":\"no such series\"}");
		}
		if (rest.isEmpty()) {
			JSONObject live = liveBroadcast(serieId);
			if (live != null) {
				serie.put("livebroadcast", live);
			}
			return StubServer.Response.json(new JSONObject().put("series", serie));
		}
		if (rest.equals("/videos")) {
			return StubServer.Response.json(episodes(data, serie, Math.max(1, r.intParam("page", 1))));
		}
		if (rest.equals("/recommend")) {
			return StubServer.Response.json(new JSONObject().put("series", recommend(data, serie)));
		}
		return StubServer.Response.status(404, "{\"error\":\"not found\"}");
	}

	/** The series as the app reads it: its own fields and its latest video. */
	static JSONObject serie(JSONObject data, int serieId) throws JSONException {
		JSONArray series = data.getJSONArray("series");
		for (int i = 0; i < series.length(); i++) {
			if (series.getJSONObject(i).getInt("id") == serieId) {
				JSONObject serie = new JSONObject(series.getJSONObject(i).toString());
				JSONObject latest = MainRoutes.latestVideo(data, String.valueOf(serieId));
				if (latest != null) {
					serie.put("latest", latest);
				}
				return serie;
			}
		}
		return null;
	}

	/**
	 * One episode group holding the series' videos: by number from 1 for a finished series, the
	 * latest first otherwise; a page of them with the group's video_meta.
	 */
	static JSONObject episodes(JSONObject data, JSONObject serie, int page) throws JSONException {
		final boolean end = serie.optBoolean("end");
		JSONArray all = MainRoutes.videosOf(data, serie.getInt("id"));
		List<JSONObject> videos = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			videos.add(all.getJSONObject(i));
		}
		Collections.sort(videos, (a, b) -> end ? a.optInt("number") - b.optInt("number")
				: b.optInt("number") - a.optInt("number"));
		int totalPages = Math.max(1, (videos.size() + EPISODE_PAGE_SIZE - 1) / EPISODE_PAGE_SIZE);
		JSONArray pageVideos = new JSONArray();
		for (int i = (page - 1) * EPISODE_PAGE_SIZE; i < Math.min(videos.size(), page * EPISODE_PAGE_SIZE); i++) {
			pageVideos.put(videos.get(i));
		}
		JSONObject episode = new JSONObject().put("id", serie.getInt("id") * 100 + 1)
				.put("series_id", serie.getInt("id")).put("title", "正片").put("end", end)
				.put("videos", pageVideos).put("video_meta", meta(page, videos.size(), totalPages, EPISODE_PAGE_SIZE));
		return new JSONObject().put("episodes", new JSONArray().put(episode));
	}

	/** Up to six other series, those of the same category first. */
	static JSONArray recommend(JSONObject data, JSONObject serie) throws JSONException {
		JSONArray series = data.getJSONArray("series");
		List<JSONObject> same = new ArrayList<JSONObject>();
		List<JSONObject> other = new ArrayList<JSONObject>();
		for (int i = 0; i < series.length(); i++) {
			JSONObject s = series.getJSONObject(i);
			if (s.getInt("id") == serie.getInt("id")) {
				continue;
			}
			(s.optInt("category_id") == serie.optInt("category_id") ? same : other).add(serie(data, s.getInt("id")));
		}
		same.addAll(other);
		JSONArray list = new JSONArray();
		for (int i = 0; i < same.size() && i < 6; i++) {
			list.put(same.get(i));
		}
		return list;
	}

	/** The live broadcast a star holds on this series, with its host, as LiveRoutes keeps it, or null. */
	private static JSONObject liveBroadcast(int serieId) {
		for (String id : LiveRoutes.STARS) {
			JSONObject show = LiveRoutes.show(id);
			if (show != null && show.optInt("series_id") == serieId) {
				return show;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- comments

	/** GET ?video_id&per_page&page[&user_id]: {comments_count, comments, meta}, newest first. */
	private StubServer.Response comments(StubServer.Request r) throws JSONException {
		if (!r.path.equals("/api/comments")) {
			return StubServer.Response.status(404, "{\"error\":\"not found\"}");
		}
		int videoId = r.intParam("video_id", -1);
		int perPage = Math.max(1, r.intParam("per_page", 20));
		int page = Math.max(1, r.intParam("page", 1));
		String me = r.param("user_id");
		List<JSONObject> top = new ArrayList<JSONObject>();
		synchronized (COMMENTS) {
			for (JSONObject c : sorted()) {
				if (c.getInt("video_id") == videoId && c.getLong("parent_id") == 0) {
					top.add(0, c);
				}
			}
			JSONArray list = new JSONArray();
			for (int i = (page - 1) * perPage; i < Math.min(top.size(), page * perPage); i++) {
				JSONObject c = shown(top.get(i), me);
				List<JSONObject> replies = repliesOf(top.get(i).getLong("id"));
				JSONArray children = new JSONArray();
				for (int j = 0; j < replies.size() && j < REPLIES_SHOWN; j++) {
					children.put(shown(replies.get(j), me));
				}
				list.put(c.put("children", children));
			}
			int totalPages = Math.max(1, (top.size() + perPage - 1) / perPage);
			return StubServer.Response.json(new JSONObject().put("comments_count", top.size()).put("comments", list)
					.put("meta", meta(page, top.size(), totalPages, perPage)));
		}
	}

	/**
	 * POST video_id, parent_id (0 for a comment, else the comment answered), content, user's token
	 * and sign: the new comment or reply as the list shows it, with its parent_id.
	 */
	private StubServer.Response createComment(StubServer.Request r) throws JSONException {
		if (!r.path.equals("/api/comments")) {
			return StubServer.Response.status(404, "{\"error\":\"not found\"}");
		}
		JSONObject user = UserRoutes.authorised(r);
		if (user == null) {
			return UserRoutes.unauthorised();
		}
		if (!signedForm(r)) {
			return StubServer.Response.status(403, "{\"error\":\"bad sign\"}");
		}
		String content = r.param("content");
		int videoId = r.intParam("video_id", -1);
		long parentId = r.intParam("parent_id", 0);
		if (content == null || content.trim().isEmpty() || videoId < 0) {
			return StubServer.Response.status(422, "{\"error\":\"video_id and content are required\"}");
		}
		synchronized (COMMENTS) {
			JSONObject parent = COMMENTS.get(parentId);
			if (parentId != 0 && (parent == null || parent.getLong("parent_id") != 0)) {
				return StubServer.Response.status(404, "{\"error\":\"no such comment\"}");
			}
			JSONObject c = new JSONObject().put("id", nextCommentId++).put("video_id", videoId).put("parent_id", parentId)
					.put("author_id", user.getInt("id")).put("content", content.trim())
					.put("created_at", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(new Date()))
					.put("votes", 0);
			COMMENTS.put(c.getLong("id"), c);
			return StubServer.Response.json(shown(c, user.optString("id")));
		}
	}

	/**
	 * /api/comments/{cid}: GET /children?page= (a page of replies), POST /vote (toggles the
	 * user's vote: {"vote": now voted}), POST /report ({"report": first report}), DELETE (one's
	 * own, with its replies: {"success": true}).
	 */
	private StubServer.Response comment(StubServer.Request r) throws JSONException {
		String id = r.tail("/api/comments/");
		String rest = r.path.substring(("/api/comments/" + id).length());
		long commentId;
		try {
			commentId = Long.parseLong(id);
		} catch (NumberFormatException e) {
			return StubServer.Response.status(404, "{\"error\":\"not found\"}");
		}
		synchronized (COMMENTS) {
			JSONObject c = COMMENTS.get(commentId);
			if (c == null) {
				return StubServer.Response.status(404, "{\"error\":\"no such comment\"}");
			}
			if ("GET".equals(r.method) && rest.equals("/children")) {
				int page = Math.max(1, r.intParam("page", 1));
				List<JSONObject> replies = repliesOf(commentId);
				JSONArray list = new JSONArray();
				for (int i = (page - 1) * REPLY_PAGE_SIZE; i < Math.min(replies.size(), page * REPLY_PAGE_SIZE); i++) {
					list.put(shown(replies.get(i), r.param("user_id")));
				}
				int totalPages = Math.max(1, (replies.size() + REPLY_PAGE_SIZE - 1) / REPLY_PAGE_SIZE);
				return StubServer.Response.json(new JSONObject().put("children", list)
						.put("meta", meta(page, replies.size(), totalPages, REPLY_PAGE_SIZE)));
			}
			JSONObject user = UserRoutes.authorised(r);
			if (user == null) {
				return UserRoutes.unauthorised();
			}
			if (!signedForm(r)) {
				return StubServer.Response.status(403, "{\"error\":\"bad sign\"}");
			}
			String me = user.optString("id");
			if ("POST".equals(r.method) && rest.equals("/vote")) {
				Set<String> voters = set(VOTES, commentId);
				boolean voted = !voters.remove(me);
				if (voted) {
					voters.add(me);
				}
				c.put("votes", c.getInt("votes") + (voted ? 1 : -1));
				return StubServer.Response.json(new JSONObject().put("vote", voted));
			}
			if ("POST".equals(r.method) && rest.equals("/report")) {
				return StubServer.Response.json(new JSONObject().put("report", set(REPORTS, commentId).add(me)));
			}
			if ("DELETE".equals(r.method) && rest.isEmpty()) {
				if (!me.equals(String.valueOf(c.getInt("author_id")))) {
					return StubServer.Response.status(403, "{\"success\":false}");
				}
				COMMENTS.remove(commentId);
				for (JSONObject reply : repliesOf(commentId)) {
					COMMENTS.remove(reply.getLong("id"));
				}
				return StubServer.Response.json("{\"success\":true}");
			}
		}
		return StubServer.Response.status(404, "{\"error\":\"not found\"}");
	}

	/** A comment or reply as the app reads it, for the user me (who may be null). */
	private static JSONObject shown(JSONObject c, String me) throws JSONException {
		JSONObject author = ChatRoutes.person(c.optString("author_id"));
		long id = c.getLong("id");
		JSONObject s = new JSONObject().put("id", id).put("video_id", c.getInt("video_id"))
				.put("parent_id", c.getLong("parent_id")).put("author_id", c.getInt("author_id"))
				.put("author_name", author.optString("name")).put("author_avatar", author.optString("avatar"))
				.put("content", c.getString("content")).put("created_at", c.getString("created_at"))
				.put("votes", c.getInt("votes")).put("reports", set(REPORTS, id).size())
				.put("has_vote", me != null && set(VOTES, id).contains(me))
				.put("has_report", me != null && set(REPORTS, id).contains(me));
		if (c.getLong("parent_id") == 0) {
			s.put("children_count", repliesOf(id).size());
		} else {
			JSONObject parent = COMMENTS.get(c.getLong("parent_id"));
			s.put("parent_author_name", parent == null ? "" : ChatRoutes.person(parent.optString("author_id")).optString("name"));
		}
		return s;
	}

	/** A comment's replies, newest first. */
	private static List<JSONObject> repliesOf(long commentId) throws JSONException {
		List<JSONObject> replies = new ArrayList<JSONObject>();
		for (JSONObject c : sorted()) {
			if (c.getLong("parent_id") == commentId) {
				replies.add(0, c);
			}
		}
		return replies;
	}

	/** All comments and replies by id, oldest first. */
	private static List<JSONObject> sorted() {
		List<Long> ids = new ArrayList<Long>(COMMENTS.keySet());
		Collections.sort(ids);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (long id : ids) {
			list.add(COMMENTS.get(id));
		}
		return list;
	}

	private static Set<String> set(Map<Long, Set<String>> sets, long id) {
		Set<String> set = sets.get(id);
		if (set == null) {
			set = new HashSet<String>();
			sets.put(id, set);
		}
		return set;
	}

	static JSONObject meta(int page, int totalCount, int totalPages, int pageSize) throws JSONException {
		return new JSONObject().put("page", page).put("total_count", totalCount).put("total_pages", totalPages)
				.put("pagesize", pageSize);
	}

	/** A form the app signs (a multipart one with a file is taken as it is). */
	static boolean signedForm(StubServer.Request r) {
		String type = r.header("Content-Type");
		return type != null && type.startsWith("multipart/form-data") || UserRoutes.signed(r);
	}

	/** Reads poster.json's comments afresh for each server; favourites start empty. */
	private static void load(StubServer server) {
		try {
			JSONObject data = ChatRoutes.posterData(server);
			synchronized (COMMENTS) {
				COMMENTS.clear();
				VOTES.clear();
				REPORTS.clear();
				JSONArray comments = data.getJSONArray("comments");
				long max = 0;
				for (int i = 0; i < comments.length(); i++) {
					JSONObject c = comments.getJSONObject(i);
					COMMENTS.put(c.getLong("id"), c);
					max = Math.max(max, c.getLong("id"));
				}
				nextCommentId = max + 1;
			}
			synchronized (FAVORITES) {
				FAVORITES.clear();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
