/* Stand-in for DanmakuFlameMaster's ILoader (not served by any registry): reads a danmaku stream
 * into a data source for a parser. */
package master.flame.danmaku.loader;

import java.io.InputStream;

import master.flame.danmaku.danmaku.parser.IDataSource;

public interface ILoader {

	void load(InputStream in) throws IllegalDataException;

	IDataSource<?> getDataSource();
}
