/* Stand-in for DanmakuFlameMaster's DanmakuView (a danmaku renderer, not served by any registry):
 * a plain View that keeps the items prepare() and addDanmaku() give it and draws the text of
 * those due at the current danmaku time (scrolling across, or fixed at the top or bottom), as
 * DanmakuGlobalConfig.DEFAULT says. The clock runs from resume() to pause(); seekTo moves it. */
package master.flame.danmaku.ui.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuGlobalConfig;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {

	private final List<BaseDanmaku> items = new ArrayList<BaseDanmaku>();
	private final DanmakuTimer timer = new DanmakuTimer();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private volatile DrawHandler.Callback callback;
	private volatile boolean prepared;
	private volatile boolean running;
	private volatile boolean shown = true;
	/** Danmaku time at startUptime. */
	private volatile long baseTime;
	private volatile long startUptime;

	private final IDisplayer displayer = new IDisplayer() {
		@Override
		public int getWidth() {
			return DanmakuView.this.getWidth();
		}

		@Override
		public int getHeight() {
			return DanmakuView.this.getHeight();
		}

		@Override
		public float getDensity() {
			return getResources().getDisplayMetrics().density;
		}
	};

	public DanmakuView(Context context) {
		super(context);
	}

	public DanmakuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setCallback(DrawHandler.Callback callback) {
		this.callback = callback;
	}

	/** Parses on the calling thread, keeps the items and calls Callback.prepared(). */
	@Override
	public void prepare(BaseDanmakuParser parser) {
		parser.setDisplayer(displayer).setTimer(timer);
		IDanmakus parsed = parser.getDanmakus();
		synchronized (items) {
			items.clear();
			if (parsed != null) {
				for (BaseDanmaku item : parsed) {
					items.add(item);
				}
			}
		}
		baseTime = 0;
		startUptime = SystemClock.uptimeMillis();
		prepared = true;
		DrawHandler.Callback cb = callback;
		if (cb != null) {
			cb.prepared();
		}
		postInvalidate();
	}

	@Override
	public boolean isPrepared() {
		return prepared;
	}

	/** Drawing needs no cache here. */
	@Override
	public void enableDanmakuDrawingCache(boolean enable) {
	}

	@Override
	public void addDanmaku(BaseDanmaku item) {
		item.setTimer(timer);
		synchronized (items) {
			items.add(item);
		}
		postInvalidate();
	}

	@Override
	public void pause() {
		baseTime = getCurrentTime();
		running = false;
		postInvalidate();
	}

	@Override
	public void resume() {
		if (!prepared) {
			return;
		}
		if (!running) {
			startUptime = SystemClock.uptimeMillis();
			running = true;
		}
		postInvalidate();
	}

	@Override
	public void seekTo(Long ms) {
		baseTime = ms;
		startUptime = SystemClock.uptimeMillis();
		postInvalidate();
	}

	@Override
	public long getCurrentTime() {
		return running ? baseTime + SystemClock.uptimeMillis() - startUptime : baseTime;
	}

	@Override
	public void show() {
		shown = true;
		postInvalidate();
	}

	@Override
	public void hide() {
		shown = false;
		postInvalidate();
	}

	/** Drops the items and stops; prepare may be called again. */
	@Override
	public void release() {
		prepared = false;
		running = false;
		baseTime = 0;
		synchronized (items) {
			items.clear();
		}
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!prepared || !shown) {
			return;
		}
		long now = getCurrentTime();
		timer.update(now);
		DrawHandler.Callback cb = callback;
		if (running && cb != null) {
			cb.updateTimer(timer);
		}
		DanmakuGlobalConfig config = DanmakuGlobalConfig.DEFAULT;
		int width = getWidth();
		int height = getHeight();
		int max = config.maximumVisibleSizeInScreen;
		int top = 0;
		int bottom = 0;
		int scroll = 0;
		int drawn = 0;
		synchronized (items) {
			for (BaseDanmaku item : items) {
				int type = item.getType();
				boolean scrolling = type == BaseDanmaku.TYPE_SCROLL_RL || type == BaseDanmaku.TYPE_SCROLL_LR;
				long duration = scrolling ? (long) (item.duration * config.scrollSpeedFactor) : item.duration;
				if (item.text == null || now < item.time || now >= item.time + duration
						|| (type == BaseDanmaku.TYPE_FIX_TOP && !config.FTDanmakuVisibility)
						|| (type == BaseDanmaku.TYPE_FIX_BOTTOM && !config.FBDanmakuVisibility)
						|| (type == BaseDanmaku.TYPE_SCROLL_RL && !config.R2LDanmakuVisibility)) {
					continue;
				}
				if (max > 0 && drawn >= max) {
					break;
				}
				paint.setTextSize(item.textSize * config.scaleTextSize);
				float lineHeight = paint.getFontSpacing();
				int rows = Math.max(1, (int) (height / lineHeight));
				float textWidth = paint.measureText(item.text);
				float progress = (now - item.time) / (float) duration;
				int row;
				float x;
				if (type == BaseDanmaku.TYPE_FIX_BOTTOM) {
					row = bottom++;
					x = (width - textWidth) / 2;
				} else if (scrolling) {
					row = scroll++;
					x = type == BaseDanmaku.TYPE_SCROLL_RL ? width - (width + textWidth) * progress
							: -textWidth + (width + textWidth) * progress;
				} else {
					row = top++;
					x = (width - textWidth) / 2;
				}
				// Auto (-1) leaves out what does not fit in a free row; 0 lets rows wrap around.
				if (max < 0 && row >= rows) {
					continue;
				}
				row %= rows;
				float y = type == BaseDanmaku.TYPE_FIX_BOTTOM ? height - row * lineHeight - paint.descent()
						: (row + 1) * lineHeight - paint.descent();
				drawText(canvas, item, config, x, y);
				drawn++;
			}
		}
		if (running) {
			postInvalidateOnAnimation();
		}
	}

	private void drawText(Canvas canvas, BaseDanmaku item, DanmakuGlobalConfig config, float x, float y) {
		paint.clearShadowLayer();
		if (config.danmakuStyle == DanmakuGlobalConfig.DANMAKU_STYLE_STROKEN) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(config.danmakuStyleValue);
			paint.setColor(item.textShadowColor);
			canvas.drawText(item.text, x, y, paint);
		} else if (config.danmakuStyle == DanmakuGlobalConfig.DANMAKU_STYLE_SHADOW) {
			paint.setShadowLayer(config.danmakuStyleValue, 0, 0, item.textShadowColor);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(item.textColor);
		canvas.drawText(item.text, x, y, paint);
	}
}
