/* Stand-in for libfifo's FifoManager (a device-side native live-player library, not served by any
 * registry): the singleton holding the Handler that FifoController posts its events to. */
package com.libfifo;

import android.os.Handler;

public class FifoManager {

	private static final FifoManager INSTANCE = new FifoManager();

	/** Receives the events (what codes in FifoController). */
	public Handler fifoHandler;

	public static FifoManager getInstance() {
		return INSTANCE;
	}
}
