/*
 * Handler that resets the main activity's exitPending flag to false whenever it receives a
 * message, whatever that message holds.
 */
package com.lorrono.baodianshipin;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * 设置重置退出标签位的Handler
 */
@SuppressLint("HandlerLeak")
class MainFragmentHandler extends Handler {
	
	final MainFragmentActivity activity;
	
	MainFragmentHandler(final MainFragmentActivity _activity) {
		this.activity = _activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
			activity.exitPending = false;
		}
}
