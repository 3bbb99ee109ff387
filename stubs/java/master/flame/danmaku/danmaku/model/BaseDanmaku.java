/* Stand-in for DanmakuFlameMaster's BaseDanmaku (not served by any registry): one danmaku item,
 * with the fields the app and DanmakuView use. */
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {

	public static final int TYPE_SCROLL_RL = 1;
	public static final int TYPE_FIX_BOTTOM = 4;
	public static final int TYPE_FIX_TOP = 5;
	public static final int TYPE_SCROLL_LR = 6;
	public static final int TYPE_SPECIAL = 7;

	private final int type;

	/** Start time in milliseconds. */
	public long time;
	/** How long it shows, in milliseconds (scrolling ones scaled by the speed factor). */
	public long duration;
	public String text;
	public float textSize;
	public int textColor;
	public int textShadowColor;
	public int index;

	protected DanmakuTimer mTimer;

	/**
	 * The type is a plain field of a concrete class here, while the library's BaseDanmaku is
	 * abstract.
	 */
	public BaseDanmaku(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setTimer(DanmakuTimer timer) {
		mTimer = timer;
	}
}
