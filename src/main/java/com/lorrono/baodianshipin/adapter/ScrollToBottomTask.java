/*
 * Scrolls the chat list to its end by selecting the position chatMsgs.size(), one past the last
 * message index.
 */
package com.lorrono.baodianshipin.adapter;

class ScrollToBottomTask implements Runnable {
	final ChatMsgAdapter adapter;

	ScrollToBottomTask(ChatMsgAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.listView.setSelection(adapter.chatMsgs.size());
	}
}
