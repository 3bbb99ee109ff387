/*
 * Settles the status of pending chat messages after a send request and refreshes the chat list. A
 * non-null result marks every message in status 1 as 2 and deletes the file named at construction.
 * A null result or a request error marks those messages 3 instead.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.Logger;

class SendChatMsgCallback implements HttpRequester.ResultCallback {
	final LiveVideoActivity activity;
	final String fileName;

	SendChatMsgCallback(LiveVideoActivity activity, String fileName) {
		this.activity = activity;
		this.fileName = fileName;
	}

	// message status: 1 = sending, 2 = sent, 3 = failed
	@Override
	public void onSuccess(String result) {
		Logger.v("test", "sendChatMsg result = " + result);
		// Any non-null body counts as success; its content is not checked.
		if (result != null) {
			// Every message still in status 1 is updated, not only one, so overlapping sends all
			// settle on the first reply.
			for (int i = 0; i < activity.chatMsgs.size(); i++) {
				if (activity.chatMsgs.get(i).getStatus() == 1) {
					activity.chatMsgs.get(i).setStatus(2);
				}
			}

			activity.chatAdapter.setChatMsgs(activity.chatMsgs);
			// The file is deleted only on success, so after a failure it remains on disk.
			CommonUtils.deleteFile(fileName);
		} else {
			for (int i = 0; i < activity.chatMsgs.size(); i++) {
				if (activity.chatMsgs.get(i).getStatus() == 1) {
					activity.chatMsgs.get(i).setStatus(3);
				}
			}

			activity.chatAdapter.setChatMsgs(activity.chatMsgs);
		}
	}

	@Override
	public void onError(ResponseError error) {
		Logger.v("test", "sendChatMsg error = " + error.getErrorCode() + error.getMsg());
		for (int i = 0; i < activity.chatMsgs.size(); i++) {
			if (activity.chatMsgs.get(i).getStatus() == 1) {
				activity.chatMsgs.get(i).setStatus(3);
			}
		}

		// The adapter is reset even when no message changed status.
		activity.chatAdapter.setChatMsgs(activity.chatMsgs);
	}
}
