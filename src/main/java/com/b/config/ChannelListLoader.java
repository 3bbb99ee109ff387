/*
 * Fetches the channel list over HTTP on a new background thread and passes the response text to
 * the listener. The listener runs on that worker thread, not the caller's. A null listener is only
 * logged and no request is made.
 */
package com.b.config;

import com.libfifo.FifoLog;
import com.b.config.http.HttpUtil;

public class ChannelListLoader {

	public void acquireChannelList(ChannelListListener listener) {
		if (listener != null) {
			ChannelListThread thread = new ChannelListThread(listener);
			thread.start();
		} else {
			FifoLog.debug("AcquireChannelListListener is null");
		}
	}

	private class ChannelListThread extends Thread {

		ChannelListListener listener;

		public ChannelListThread(ChannelListListener listener) {
			this.listener = listener;
		}

		@Override
		public void run() {
			// the channel list server's base; the system property points it elsewhere
			String base = System.getProperty("libfifo.channel.base", "http://203.0.113.47/");
			// getRequestStrive retries and returns "" when no non-blank body arrives, so onResult
			// can receive an empty string.
			String reStr = HttpUtil.getRequestStrive(
					base + "apm/app/package/air.demoapp?clientId=YOUR_CLIENT_ID&co=CN&la=zh&os=eng.buildbot.20131113.022613&sdk=18",
					null);
			try {
				// Exceptions thrown by the listener are logged here, so the thread ends without
				// propagating them.
				listener.onResult(reStr);
			} catch (Exception ex) {
				FifoLog.trace(ex);
			}
		}
	}

	public interface ChannelListListener {
		public void onResult(String resultStr);
	}
}
