/*
 * Part of the stand-in backend: search. Results match the keyword in a series' title or united
 * title, page by page; suggestions are the matching titles; a tapped result is counted as a hit,
 * and the hot words are the titles of the most hit series, then the most played.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SearchRoutes {

	/** How many hot words and suggestions are answered. */
	static final int WORDS = 10;

	/** Hits of each series id, as reported from the search results. */
	static final Map<Integer, Integer> hits = new ConcurrentHashMap<Integer, Integer>();

	void register(StubServer server) {
		server.route("GET", "/api/search", r -> {
			JSONObject data = BrowseRoutes.data(server);
			return StubServer.Response.json(BrowseRoutes.page(data, matching(data, r.param("q")), r.intParam("page", 1),
					r.intParam("per_page", 20)));
		});
		server.route("GET", "/api/search/suggest", r -> {
			JSONArray words = new JSONArray();
			for (JSONObject serie : matching(BrowseRoutes.data(server), r.param("q"))) {
				if (words.length() < WORDS) {
					words.put(serie.getString("title"));
				}
			}
			return StubServer.Response.json(new JSONObject().put("suggest", words));
		});
		server.route("GET", "/api/search/hot", r -> StubServer.Response.json(new JSONObject().put("suggest",
				hotWords(BrowseRoutes.data(server)))));
		server.route("*", "/api/search/hit", r -> {
			int sid = r.intParam("sid", 0);
			if (sid == 0 || r.param("q") == null) {
				return StubServer.Response.status(422, "{\"error\":\"q and sid required\"}");
			}
			int count = hits.merge(sid, 1, Integer::sum);
			return StubServer.Response.json(new JSONObject().put("sid", sid).put("hits", count));
		});
	}

	/** How many hits series sid has had. */
	public static int hits(int sid) {
		return hits.getOrDefault(sid, 0);
	}

	/** The series whose title or united title contains the keyword (ignoring case), by id; none for a blank one. */
	static List<JSONObject> matching(JSONObject data, String keyword) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		String q = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
		if (q.isEmpty()) {
			return found;
		}
		for (JSONObject serie : BrowseRoutes.list(data.getJSONArray("series"))) {
			if (serie.getString("title").toLowerCase(Locale.ROOT).contains(q)
					|| serie.optString("united_title", "").toLowerCase(Locale.ROOT).contains(q)) {
				found.add(serie);
			}
		}
		return found;
	}

	/** Titles of the most hit series, then the most played, WORDS of them. */
	static JSONArray hotWords(JSONObject data) throws JSONException {
		List<JSONObject> series = BrowseRoutes.list(data.getJSONArray("series"));
		Collections.sort(series, (a, b) -> {
			int byHits = Integer.compare(hits.getOrDefault(b.optInt("id"), 0), hits.getOrDefault(a.optInt("id"), 0));
			return byHits != 0 ? byHits : Long.compare(b.optLong("plays_count"), a.optLong("plays_count"));
		});
		JSONArray words = new JSONArray();
		for (JSONObject serie : series.subList(0, Math.min(WORDS, series.size()))) {
			words.put(serie.getString("title"));
		}
		return words;
	}
}
