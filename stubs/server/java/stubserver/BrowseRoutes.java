/*
 * Part of the stand-in backend: what the browse screens ask for (the 推荐 page's banners and
 * sections, a category's banners and columns, a column's "more" pages and specials, the category
 * types and a category's series by type with its filters, special topics, "大家都在看"), computed
 * from data.json (categories, series, videos) and browse.json (the browse sections).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BrowseRoutes {

	/** How many series, or specials, a category column shows on its category page. */
	static final int COLUMN_SHOWN = 4;
	static final int COLUMN_SHOWN_SPECIALS = 2;

	void register(StubServer server) {
		server.route("GET", "/api/banners", r -> StubServer.Response.json(
				new JSONObject().put("banners", banners(data(server), null))));
		server.route("GET", "/api/home", r -> StubServer.Response.json(home(data(server), r.intParam("per_page", 999))));
		server.route("GET", "/api/categories/", r -> categoryPath(server, r));
		server.route("GET", "/api/category_types", r -> StubServer.Response.json(browse(server).getJSONArray("category_types")));
		server.route("GET", "/api/specials/", r -> {
			JSONObject special = special(data(server), r.tail("/api/specials/"));
			return special == null ? StubServer.Response.status(404, "{\"error\":\"no such special\"}")
					: StubServer.Response.json(new JSONObject().put("special", special));
		});
		server.route("GET", "/api/watching", r -> {
			JSONObject data = data(server);
			List<JSONObject> series = list(data.getJSONArray("series"));
			Collections.sort(series, descending("online_count"));
			return StubServer.Response.json(page(data, series, r.intParam("page", 1), r.intParam("per_page", 20)));
		});
		server.route("GET", "/pages/promote/", r -> {
			StubServer.Response page = StubServer.Response.json("<html><head><title>活动 " + r.tail("/pages/promote/")
					+ "</title></head><body><h1>活动 " + r.tail("/pages/promote/") + "</h1></body></html>");
			page.contentType = "text/html; charset=utf-8";
			return page;
		});
	}

	/** /api/categories/{id}/banners, /home, /more, /specials, /series (the id of /more and /specials is a column's). */
	private StubServer.Response categoryPath(StubServer server, StubServer.Request r) throws Exception {
		String[] parts = r.path.substring("/api/categories/".length()).split("/");
		int id;
		try {
			id = Integer.parseInt(parts[0]);
		} catch (NumberFormatException e) {
			return StubServer.Response.status(404, "{\"error\":\"not found\"}");
		}
		String what = parts.length == 2 ? parts[1] : "";
		JSONObject data = data(server);
		switch (what) {
			case "banners":
				return StubServer.Response.json(new JSONObject().put("banners", banners(data, id)));
			case "home":
				return StubServer.Response.json(new JSONObject().put("columns", columns(data, id)));
			case "more": {
				JSONObject column = column(data, id);
				if (column == null) {
					return StubServer.Response.status(404, "{\"error\":\"no such column\"}");
				}
				JSONObject page = page(data, seriesByIds(data, column.optJSONArray("series_ids")), r.intParam("page", 1),
						r.intParam("per_page", 20));
				return StubServer.Response.json(new JSONObject()
						.put("column", new JSONObject().put("id", id).put("name", column.getString("name"))
								.put("series", page.getJSONArray("series")))
						.put("meta", page.getJSONObject("meta")));
			}
			case "specials": {
				JSONObject column = column(data, id);
				if (column == null) {
					return StubServer.Response.status(404, "{\"error\":\"no such column\"}");
				}
				JSONArray specials = new JSONArray();
				for (JSONObject special : specialsByIds(data, column.optJSONArray("special_ids"))) {
					specials.put(new JSONObject().put("id", special.getInt("id")).put("name", special.getString("name"))
							.put("icon_url", special.getString("icon_url")));
				}
				return StubServer.Response.json(new JSONObject().put("column",
						new JSONObject().put("id", id).put("name", column.getString("name")).put("specials", specials)));
			}
			case "series":
				return StubServer.Response.json(categorySeries(data, id, r.intParam("type_id", 3), r.param("dimensions"),
						r.intParam("page", 1), r.intParam("per_page", 20)));
			default:
				return StubServer.Response.status(404, "{\"error\":\"not found\"}");
		}
	}

	// ---------------------------------------------------------------- the data set

	/**
	 * data.json with the sections of browse.json added to it (both with "{base}" replaced), read
	 * afresh on each request.
	 */
	static JSONObject data(StubServer server) throws IOException, JSONException {
		JSONObject data = MainRoutes.data(server);
		JSONObject browse = browse(server);
		for (java.util.Iterator<String> keys = browse.keys(); keys.hasNext();) {
			String key = keys.next();
			if (!data.has(key)) {
				data.put(key, browse.get(key));
			}
		}
		return data;
	}

	static JSONObject browse(StubServer server) throws IOException, JSONException {
		InputStream in = BrowseRoutes.class.getResourceAsStream("/stubserver/browse.json");
		String text = new String(StubServer.readAll(in), StandardCharsets.UTF_8);
		in.close();
		return new JSONObject(text.replace("{base}", server.baseUrl()));
	}

	static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	static Comparator<JSONObject> descending(final String key) {
		return (a, b) -> Long.compare(b.optLong(key), a.optLong(key));
	}

	static JSONObject byId(JSONArray array, int id) throws JSONException {
		for (JSONObject o : list(array)) {
			if (o.getInt("id") == id) {
				return o;
			}
		}
		return null;
	}

	static List<JSONObject> seriesByIds(JSONObject data, JSONArray ids) throws JSONException {
		List<JSONObject> series = new ArrayList<JSONObject>();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject serie = byId(data.getJSONArray("series"), ids.getInt(i));
			if (serie != null) {
				series.add(serie);
			}
		}
		return series;
	}

	static List<JSONObject> specialsByIds(JSONObject data, JSONArray ids) throws JSONException {
		List<JSONObject> specials = new ArrayList<JSONObject>();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject special = byId(data.getJSONArray("specials"), ids.getInt(i));
			if (special != null) {
				specials.add(special);
			}
		}
		return specials;
	}

	/** A series as the app's list parsers read it: the data set's fields plus its latest video. */
	static JSONObject serie(JSONObject data, JSONObject serie) throws JSONException {
		JSONObject out = new JSONObject(serie.toString());
		JSONObject latest = MainRoutes.latestVideo(data, String.valueOf(serie.getInt("id")));
		out.put("latest", latest == null ? JSONObject.NULL : latest);
		return out;
	}

	/** {"series": one page, "meta": {page, per_page, total_count, total_pages}}. */
	static JSONObject page(JSONObject data, List<JSONObject> all, int page, int perPage) throws JSONException {
		perPage = Math.max(1, perPage);
		page = Math.max(1, page);
		JSONArray series = new JSONArray();
		for (int i = (page - 1) * perPage; i < Math.min(all.size(), page * perPage); i++) {
			series.put(serie(data, all.get(i)));
		}
		int totalPages = (all.size() + perPage - 1) / perPage;
		return new JSONObject().put("series", series).put("meta", new JSONObject().put("page", page)
				.put("per_page", perPage).put("total_count", all.size()).put("total_pages", totalPages));
	}

	// ---------------------------------------------------------------- answers

	/** The 推荐 page's banners (categoryId null) or a category's, without the data set's category_id. */
	static JSONArray banners(JSONObject data, Integer categoryId) throws JSONException {
		JSONArray banners = new JSONArray();
		for (JSONObject banner : list(data.getJSONArray("banners"))) {
			boolean home = !banner.has("category_id");
			if (categoryId == null ? home : !home && banner.getInt("category_id") == categoryId) {
				JSONObject out = new JSONObject(banner.toString());
				out.remove("category_id");
				banners.put(out);
			}
		}
		return banners;
	}

	/** {"home": sections with their first perPage series}. */
	static JSONObject home(JSONObject data, int perPage) throws JSONException {
		JSONArray sections = new JSONArray();
		for (JSONObject section : list(data.getJSONArray("home"))) {
			JSONArray series = new JSONArray();
			for (JSONObject serie : seriesByIds(data, section.getJSONArray("series_ids"))) {
				if (series.length() < perPage) {
					series.put(serie(data, serie));
				}
			}
			JSONObject out = new JSONObject().put("type", section.getInt("type")).put("name", section.getString("name"))
					.put("category_id", section.getInt("category_id")).put("series", series);
			if (section.has("icon_url")) {
				out.put("icon_url", section.getString("icon_url"));
			}
			sections.put(out);
		}
		return new JSONObject().put("home", sections);
	}

	static JSONObject column(JSONObject data, int columnId) throws JSONException {
		return byId(data.getJSONArray("columns"), columnId);
	}

	/** A category's columns, each with its first COLUMN_SHOWN series or COLUMN_SHOWN_SPECIALS specials. */
	static JSONArray columns(JSONObject data, int categoryId) throws JSONException {
		JSONArray columns = new JSONArray();
		for (JSONObject column : list(data.getJSONArray("columns"))) {
			if (column.getInt("category_id") != categoryId) {
				continue;
			}
			JSONObject out = new JSONObject().put("id", column.getInt("id")).put("name", column.getString("name"))
					.put("c_type", column.getString("c_type"));
			if (column.has("icon_url")) {
				out.put("icon_url", column.getString("icon_url"));
			}
			boolean more;
			if ("special".equals(column.getString("c_type"))) {
				List<JSONObject> specials = specialsByIds(data, column.optJSONArray("special_ids"));
				JSONArray shown = new JSONArray();
				for (JSONObject special : specials.subList(0, Math.min(COLUMN_SHOWN_SPECIALS, specials.size()))) {
					shown.put(new JSONObject().put("id", special.getInt("id")).put("title", special.getString("name"))
							.put("icon", new JSONObject().put("big", new JSONObject().put("url", special.getString("icon_url")))));
				}
				out.put("specials", shown);
				more = specials.size() > COLUMN_SHOWN_SPECIALS;
			} else {
				List<JSONObject> series = seriesByIds(data, column.optJSONArray("series_ids"));
				JSONArray shown = new JSONArray();
				for (JSONObject serie : series.subList(0, Math.min(COLUMN_SHOWN, series.size()))) {
					shown.put(serie(data, serie));
				}
				out.put("series", shown);
				more = series.size() > COLUMN_SHOWN;
			}
			columns.put(out.put("is_more", more));
		}
		return columns;
	}

	/**
	 * A category's series for one category type: 1 the editors' picks in their order, 2 all by
	 * plays, 3 all by id filtered by the selected dimension values ("v2,v3", each one required);
	 * type 3 also lists its filter rows, each with the values its series have.
	 */
	static JSONObject categorySeries(JSONObject data, int categoryId, int typeId, String dimensions, int page, int perPage)
			throws JSONException {
		List<JSONObject> series = new ArrayList<JSONObject>();
		if (typeId == 1) {
			JSONArray picks = data.getJSONObject("recommended").optJSONArray(String.valueOf(categoryId));
			series = seriesByIds(data, picks);
		} else {
			List<String> wanted = new ArrayList<String>();
			if (dimensions != null) {
				for (String value : dimensions.split(",")) {
					if (!value.trim().isEmpty()) {
						wanted.add(value.trim());
					}
				}
			}
			for (JSONObject serie : list(data.getJSONArray("series"))) {
				if (serie.getInt("category_id") == categoryId
						&& (typeId != 3 || dimensionsOf(data, serie).containsAll(wanted))) {
					series.add(serie);
				}
			}
			if (typeId == 2) {
				Collections.sort(series, descending("plays_count"));
			}
		}
		JSONObject answer = page(data, series, page, perPage);
		if (typeId == 3) {
			List<String> present = new ArrayList<String>();
			for (JSONObject serie : list(data.getJSONArray("series"))) {
				if (serie.getInt("category_id") == categoryId) {
					present.addAll(dimensionsOf(data, serie));
				}
			}
			for (String level : new String[] { "level2", "level3" }) {
				JSONObject row = data.getJSONObject("levels").getJSONObject(level);
				JSONObject content = new JSONObject();
				JSONArray tabs = row.getJSONArray("content");
				for (int i = 0; i < tabs.length(); i++) {
					if (present.contains(tabs.getJSONArray(i).getString(1))) {
						content.put(tabs.getJSONArray(i).getString(0), tabs.getJSONArray(i).getString(1));
					}
				}
				answer.put(level, new JSONObject().put("name", row.getString("name")).put("content", content));
			}
		}
		return answer;
	}

	static List<String> dimensionsOf(JSONObject data, JSONObject serie) throws JSONException {
		JSONArray values = data.getJSONObject("dimensions").optJSONArray(String.valueOf(serie.getInt("id")));
		List<String> list = new ArrayList<String>();
		for (int i = 0; values != null && i < values.length(); i++) {
			list.add(values.getString(i));
		}
		return list;
	}

	/** {"name", "url"} for a web special, else {"name", "special_contents"}. */
	static JSONObject special(JSONObject data, String id) throws JSONException {
		JSONObject special;
		try {
			special = byId(data.getJSONArray("specials"), Integer.parseInt(id));
		} catch (NumberFormatException e) {
			return null;
		}
		if (special == null) {
			return null;
		}
		JSONObject out = new JSONObject().put("id", special.getInt("id")).put("name", special.getString("name"));
		if (special.has("url")) {
			return out.put("url", special.getString("url"));
		}
		return out.put("special_contents", special.getJSONArray("contents"));
	}
}
