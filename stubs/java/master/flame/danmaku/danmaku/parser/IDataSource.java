/* Stand-in for DanmakuFlameMaster's IDataSource (not served by any registry): what a parser reads. */
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {

	T data();
}
