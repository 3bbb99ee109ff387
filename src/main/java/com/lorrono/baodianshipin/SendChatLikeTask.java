/*
 * Calls the live activity's sendChatLike for one room and chat message on a background thread.
 * doInBackground returns null and no onPostExecute is defined, so nothing is reported back to the
 * UI.
 */
package com.lorrono.baodianshipin;

import android.os.AsyncTask;

/**
 * 向服务器发送赞的请求的异步线程
 */
class SendChatLikeTask extends AsyncTask<Void, Void, String> {
	
	final ChatLikeClickListener listener;
	final int roomId;
	final int chatId;
	
	SendChatLikeTask(final ChatLikeClickListener _listener, final int _roomId, final int _chatId) {
		this.listener = _listener;
		this.roomId = _roomId;
		this.chatId = _chatId;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		 
		listener.activity.liveActivity.sendChatLike(roomId, chatId);
		return null;

	}
	
}
