/* Stand-in for DanmakuFlameMaster's JSONSource (not served by any registry): a JSON array of
 * danmaku, read from a string or a stream (UTF-8). */
package master.flame.danmaku.danmaku.parser.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;

import master.flame.danmaku.danmaku.parser.IDataSource;

public class JSONSource implements IDataSource<JSONArray> {

	private final JSONArray array;

	public JSONSource(String json) throws JSONException {
		array = new JSONArray(json);
	}

	public JSONSource(InputStream in) throws JSONException, IOException {
		this(read(in));
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	@Override
	public JSONArray data() {
		return array;
	}
}
