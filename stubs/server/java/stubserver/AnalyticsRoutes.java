/*
 * Part of the stand-in backend: the Zhuge analytics upload (EventStore.sendData):
 * POST /APIPOOL/ with form method=event_statis_srv.upload, compress=1 and
 * event=base64(deflate(JSON {sdkv, sdk, did, cn, ak, ts, type, data[]})). It answers return_code
 * 0 to an upload it can read and return_code 1 to one it cannot. Registering
 * points the app's upload address (system property zhuge.upload.url) at this server.
 */
package stubserver;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.Inflater;

public class AnalyticsRoutes {

	/** The system property EventStore reads its upload address from. */
	public static final String ZHUGE_UPLOAD_PROPERTY = "zhuge.upload.url";

	void register(StubServer server) {
		System.setProperty(ZHUGE_UPLOAD_PROPERTY, server.baseUrl() + "APIPOOL/");
		server.route("POST", "/APIPOOL/", r -> {
			JSONObject upload = "event_statis_srv.upload".equals(r.param("method")) ? upload(r) : null;
			if (upload == null) {
				return StubServer.Response.json(new JSONObject().put("return_code", 1)
						.put("return_message", "bad upload"));
			}
			return StubServer.Response.json(new JSONObject().put("return_code", 0));
		});
	}

	/** The upload's JSON: event, base64-decoded and, with compress=1, inflated; null if unreadable. */
	private static JSONObject upload(StubServer.Request r) {
		String event = r.param("event");
		if (event == null) {
			return null;
		}
		try {
			byte[] bytes = Base64.getMimeDecoder().decode(event);
			if ("1".equals(r.param("compress"))) {
				Inflater inflater = new Inflater();
				inflater.setInput(bytes);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				while (!inflater.finished()) {
					int n = inflater.inflate(buf);
					if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
						inflater.end();
						return null;
					}
					out.write(buf, 0, n);
				}
				inflater.end();
				bytes = out.toByteArray();
			}
			return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
		} catch (Exception e) {
			return null;
		}
	}
}
