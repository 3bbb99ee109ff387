/*
 * Player contract: set a listener, play by cid, and follow the onResume/onPause lifecycle.
 */
package com.b.fifo;

public interface FifoPlayer {

	/**
	 * 播放器状态等监听接口
	 */
	public void setFifoEventListener(FifoEventListener listener);

	/**
	 * 按cid播放
	 */
	public void playByCid(String cid);

	public void onResume();

	public void onPause();

}
