/* Stand-in for DanmakuFlameMaster's DanmakuFactory (not served by any registry): makes danmaku
 * items of the known types (1 scroll right-to-left, 4 bottom, 5 top, 6 scroll left-to-right,
 * 7 special) and sets their text. */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDisplayer;

public class DanmakuFactory {

	/** How long an item shows, in milliseconds. */
	public static final long DEFAULT_DURATION = 3800;

	/** Returns null for a type it does not know. */
	public static BaseDanmaku createDanmaku(int type) {
		switch (type) {
		case BaseDanmaku.TYPE_SCROLL_RL:
		case BaseDanmaku.TYPE_FIX_BOTTOM:
		case BaseDanmaku.TYPE_FIX_TOP:
		case BaseDanmaku.TYPE_SCROLL_LR:
		case BaseDanmaku.TYPE_SPECIAL:
			BaseDanmaku item = new BaseDanmaku(type);
			item.duration = DEFAULT_DURATION;
			return item;
		default:
			return null;
		}
	}

	/**
	 * The displayer is ignored here, while the library's factory uses it to set scrolling
	 * durations.
	 */
	public static BaseDanmaku createDanmaku(int type, IDisplayer disp) {
		return createDanmaku(type);
	}

	public static void fillText(BaseDanmaku danmaku, String text) {
		danmaku.text = text;
	}
}
