/* Part of the stand-in backend: what the start path asks for (the splash picture, video info). */
package stubserver;

import org.json.JSONObject;

class StartRoutes {

	void register(StubServer server) {
		server.route("GET", "/api/splash", r -> StubServer.Response.json(
				new JSONObject().put("picture", server.baseUrl() + "media/splash.png")));
	}
}
