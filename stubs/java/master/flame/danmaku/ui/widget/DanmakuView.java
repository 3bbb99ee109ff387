/* Stand-in for DanmakuFlameMaster's DanmakuView (a danmaku renderer, not served by any registry):
 * a plain View that draws nothing. It keeps the items prepare() and addDanmaku() give it and
 * answers the danmaku time, whose clock runs from resume() to pause(); seekTo moves it. */
package master.flame.danmaku.ui.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {

	private final List<BaseDanmaku> items = new ArrayList<BaseDanmaku>();
	/**
	 * Nothing here ever advances this timer or calls Callback.updateTimer, while the library's
	 * view does both on each frame it draws.
	 */
	private final DanmakuTimer timer = new DanmakuTimer();
	private volatile DrawHandler.Callback callback;
	private volatile boolean prepared;
	private volatile boolean running;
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
		// prepared() runs on the caller's thread before prepare returns, while the library's view
		// calls it from its own draw thread.
		DrawHandler.Callback cb = callback;
		if (cb != null) {
			cb.prepared();
		}
	}

	@Override
	public boolean isPrepared() {
		return prepared;
	}

	/** Nothing is drawn, so nothing is cached. */
	@Override
	public void enableDanmakuDrawingCache(boolean enable) {
	}

	@Override
	public void addDanmaku(BaseDanmaku item) {
		item.setTimer(timer);
		synchronized (items) {
			items.add(item);
		}
	}

	@Override
	public void pause() {
		baseTime = getCurrentTime();
		running = false;
	}

	@Override
	public void resume() {
		if (prepared && !running) {
			startUptime = SystemClock.uptimeMillis();
			running = true;
		}
	}

	@Override
	public void seekTo(Long ms) {
		baseTime = ms;
		startUptime = SystemClock.uptimeMillis();
	}

	@Override
	public long getCurrentTime() {
		return running ? baseTime + SystemClock.uptimeMillis() - startUptime : baseTime;
	}

	/** Nothing is drawn, so there is nothing to show or hide. */
	@Override
	public void show() {
	}

	@Override
	public void hide() {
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
	}
}
