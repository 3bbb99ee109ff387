/* Stand-in for DanmakuFlameMaster's DrawHandler (a danmaku renderer, not served by any registry):
 * only its Callback, which DanmakuView calls. */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

	public interface Callback {
		/** Called once the view has parsed what prepare was given. */
		void prepared();

		/** Called on each frame drawn while the danmaku run. */
		void updateTimer(DanmakuTimer timer);
	}
}
