/*
 * Delegates each FifoPlayer call to a player chosen by mode. Only FIFO_MODE_NORMAL creates a
 * FifoPlayerImpl; any other mode is logged and leaves player null.
 */
package com.b.fifo;

import android.content.Context;

import com.libfifo.FifoLog;

public class FifoProxy implements FifoPlayer {

	private static final String TAG = FifoProxy.class.getName();

	/** 播放器的模式(按类型) */
	public static final int FIFO_MODE_NORMAL = 2001;

	FifoPlayer player = null;

	/**
	 * 构造采用fifo的播放器 fifoMode：类型
	 */
	public FifoProxy(Context context, int fifoMode) {
		switch (fifoMode) {
		case FIFO_MODE_NORMAL:
			player = new FifoPlayerImpl(context);
			break;
		default:
			break;
		}
		if (player == null) {
			FifoLog.trace("new DemoFifoProxy(Context context, int fifoMode),invalid fifomode!");
		}

		// This check runs only when assertions are enabled, which Java leaves off by default.
		assert player != null;
	}

	@Override
	public void setFifoEventListener(FifoEventListener listener) {
		player.setFifoEventListener(listener);

	}

	@Override
	public void playByCid(String cid) {
		player.playByCid(cid);

	}

	@Override
	public void onResume() {
		player.onResume();

	}

	@Override
	public void onPause() {
		player.onPause();
	}

}
