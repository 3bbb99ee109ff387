/* Stand-in for DanmakuFlameMaster's BaseDanmakuParser (not served by any registry): holds the data
 * source, timer and displayer a subclass's parse() reads; getDanmakus() parses once. */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;

public abstract class BaseDanmakuParser {

	protected IDataSource<?> mDataSource;
	protected DanmakuTimer mTimer;
	protected float mDispDensity;
	protected IDisplayer mDisp;

	private IDanmakus mDanmakus;

	public BaseDanmakuParser load(IDataSource<?> source) {
		mDataSource = source;
		return this;
	}

	public BaseDanmakuParser setDisplayer(IDisplayer disp) {
		mDisp = disp;
		mDispDensity = disp.getDensity();
		return this;
	}

	public BaseDanmakuParser setTimer(DanmakuTimer timer) {
		mTimer = timer;
		return this;
	}

	public IDanmakus getDanmakus() {
		if (mDanmakus == null) {
			mDanmakus = parse();
		}
		return mDanmakus;
	}

	protected abstract IDanmakus parse();
}
