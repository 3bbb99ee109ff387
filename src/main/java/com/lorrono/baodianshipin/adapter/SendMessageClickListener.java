/*
 * Resend button of the failed-message dialog. It sends the message's text and image again through
 * liveActivity, or posterFragment when liveActivity is null. It then removes the old entry, gives
 * the list back to that same host, refreshes the adapter and closes the dialog.
 */
package com.lorrono.baodianshipin.adapter;

import android.view.View;

class SendMessageClickListener implements View.OnClickListener {
	final ChatMsgAdapter.SendAgainDialog holder;

	SendMessageClickListener(ChatMsgAdapter.SendAgainDialog holder) {
		super();
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// An empty image URL marks a text-only message, which is resent with an empty image
		// argument.
		if (holder.adapter.chatMsgs.get(holder.position).getChatImageUrl().equals("")) {
			if (holder.adapter.liveActivity == null) {
				holder.adapter.posterFragment.sendChatMsg(holder.adapter.chatMsgs.get(holder.position).getChatContent(),
						"");
			} else {
				holder.adapter.liveActivity.sendChatMsg(holder.adapter.chatMsgs.get(holder.position).getChatContent(),
						"");
			}
		} else {
			if (holder.adapter.liveActivity == null) {
				// For image messages the first five characters of the URL are dropped before
				// resending. For example, a 12-character URL passes on its last 7.
				holder.adapter.posterFragment.sendChatMsg(holder.adapter.chatMsgs.get(holder.position).getChatContent(),
						holder.adapter.chatMsgs.get(holder.position).getChatImageUrl().substring(5));
			} else {
				holder.adapter.liveActivity.sendChatMsg(holder.adapter.chatMsgs.get(holder.position).getChatContent(),
						holder.adapter.chatMsgs.get(holder.position).getChatImageUrl().substring(5));
			}
		}
		// Removal happens after the send call. Removing by index shifts every later message up one
		// place.
		holder.adapter.chatMsgs.remove(holder.position);
		// The trimmed list goes back to the same host chosen above, keeping the host and the
		// adapter on the same list.
		if (holder.adapter.liveActivity == null) {
			holder.adapter.posterFragment.setChatMsgs(holder.adapter.chatMsgs);
		} else {
			holder.adapter.liveActivity.setChatMsgs(holder.adapter.chatMsgs);
		}
		holder.adapter.notifyDataSetChanged();
		holder.adapter.dismissSendDialog();
	}
}
