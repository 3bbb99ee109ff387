/* Stand-in for DanmakuFlameMaster's DanmakuLoaderFactory (not served by any registry): the
 * "acfun" loader reads a JSON array into a JSONSource. */
package master.flame.danmaku.loader.android;

import java.io.InputStream;

import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.JSONSource;
import master.flame.danmaku.loader.ILoader;
import master.flame.danmaku.loader.IllegalDataException;

public class DanmakuLoaderFactory {

	public static final String TAG_ACFUN = "acfun";

	/** Returns null for a tag other than TAG_ACFUN. */
	public static ILoader create(String tag) {
		// Only the acfun tag gives a loader here; the library also returns one for "bili".
		if (!TAG_ACFUN.equalsIgnoreCase(tag)) {
			return null;
		}
		return new ILoader() {
			private JSONSource source;

			@Override
			public void load(InputStream in) throws IllegalDataException {
				try {
					source = new JSONSource(in);
				} catch (Exception e) {
					throw new IllegalDataException(e);
				}
			}

			@Override
			public IDataSource<?> getDataSource() {
				return source;
			}
		};
	}
}
