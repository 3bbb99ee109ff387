/* Stand-in for DanmakuFlameMaster's IDanmakuView (not served by any registry): the members the
 * app calls on its danmaku view, plus addDanmaku/show/getCurrentTime for sending one. */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {

	void setCallback(DrawHandler.Callback callback);

	void prepare(BaseDanmakuParser parser);

	boolean isPrepared();

	void enableDanmakuDrawingCache(boolean enable);

	void addDanmaku(BaseDanmaku item);

	void pause();

	void resume();

	void seekTo(Long ms);

	/** Danmaku time in milliseconds. */
	long getCurrentTime();

	void show();

	void hide();

	void release();
}
