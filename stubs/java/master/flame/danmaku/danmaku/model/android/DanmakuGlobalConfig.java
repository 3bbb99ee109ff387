/* Stand-in for DanmakuFlameMaster's DanmakuGlobalConfig (not served by any registry): the
 * settings the app changes, kept as given (the stand-in DanmakuView draws nothing). */
package master.flame.danmaku.danmaku.model.android;

public class DanmakuGlobalConfig {

	public static final int DANMAKU_STYLE_NONE = 0;
	public static final int DANMAKU_STYLE_SHADOW = 1;
	public static final int DANMAKU_STYLE_STROKEN = 2;

	public static final DanmakuGlobalConfig DEFAULT = new DanmakuGlobalConfig();

	public float scaleTextSize = 1.0f;
	public int danmakuStyle = DANMAKU_STYLE_SHADOW;
	/** Shadow radius or stroke width. */
	public float danmakuStyleValue = 3f;
	public boolean FTDanmakuVisibility = true;
	public boolean FBDanmakuVisibility = true;
	public boolean R2LDanmakuVisibility = true;
	/** Multiplies the duration of scrolling danmaku: above 1 they move slower. */
	public float scrollSpeedFactor = 1.0f;
	/** -1: as many as the rows hold; 0: no limit; n: at most n. */
	public int maximumVisibleSizeInScreen = -1;

	/**
	 * The setters here only store the value, while the library's also tell the view about the
	 * change.
	 */
	public DanmakuGlobalConfig setScaleTextSize(float p) {
		scaleTextSize = p;
		return this;
	}

	public DanmakuGlobalConfig setDanmakuStyle(int style, float... values) {
		danmakuStyle = style;
		if (values.length > 0) {
			danmakuStyleValue = values[0];
		}
		return this;
	}

	public DanmakuGlobalConfig setFTDanmakuVisibility(boolean visible) {
		FTDanmakuVisibility = visible;
		return this;
	}

	public DanmakuGlobalConfig setFBDanmakuVisibility(boolean visible) {
		FBDanmakuVisibility = visible;
		return this;
	}

	public DanmakuGlobalConfig setR2LDanmakuVisibility(boolean visible) {
		R2LDanmakuVisibility = visible;
		return this;
	}

	public DanmakuGlobalConfig setScrollSpeedFactor(float p) {
		scrollSpeedFactor = p;
		return this;
	}

	public DanmakuGlobalConfig setMaximumVisibleSizeInScreen(int maxSize) {
		maximumVisibleSizeInScreen = maxSize;
		return this;
	}
}
