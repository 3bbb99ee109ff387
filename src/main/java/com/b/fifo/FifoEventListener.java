/*
 * Callbacks invoked by FifoPlayerImpl's handler. onInfo receives the three INFO codes below. When
 * onFail or onBlock returns true, the player reloads, but only if it is resumed.
 */
package com.b.fifo;

public interface FifoEventListener {

	/**
	 * 获取到清晰度path信息
	 */
	public void onGetVideoUrl(String path);

	final public static int INFO_FLV_HEADER_SUCCESS = 2300;
	final public static int INFO_FIRST_DATA_SUCCESS = 2301;
	final public static int INFO_SECOND_DATA_SUCCESS = 2302;

	/**
	 * 播放多信息的
	 */
	public void onInfo(int info);

	/**
	 * 获取信息失败回调，如果返回true，sdk会继续开始下一轮获取
	 */
	public boolean onFail();

	/**
	 * 播放阻塞
	 */
	public boolean onBlock();
}
