/*
 * Settles pending chat messages after a send request. Each message with status 1 moves to 2 on a
 * non-null result, or to 3 on a null result or an error, and the adapter then receives the updated
 * list. The file named at construction is deleted only on a non-null result.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.Logger;

/**
 * 发送文本消息回应
 */
class SendChatMsgCallback2 implements HttpRequester.ResultCallback {

	final VideoPosterFragment fragment;
	final String fileName;

	SendChatMsgCallback2(VideoPosterFragment fragment, String fileName) {
		this.fragment = fragment;
		this.fileName = fileName;
	}

	@Override
	public void onSuccess(String result) {
		Logger.v("test", "sendChatMsg result = " + result);
		if (result != null) {
			// Matching is by status alone, so this one response updates every status-1 message in
			// the list.
			for (int i = 0; i < fragment.chatMsgs.size(); i++) {
				if (fragment.chatMsgs.get(i).getStatus() == 1) {
					fragment.chatMsgs.get(i).setStatus(2);
				}
			}
			fragment.chatAdapter.setChatMsgs(fragment.chatMsgs);
			CommonUtils.deleteFile(fileName);
		} else {
			for (int i = 0; i < fragment.chatMsgs.size(); i++) {
				if (fragment.chatMsgs.get(i).getStatus() == 1) {
					fragment.chatMsgs.get(i).setStatus(3);
				}
			}
			fragment.chatAdapter.setChatMsgs(fragment.chatMsgs);
		}
	}

	@Override
	public void onError(ResponseError error) {
		Logger.v("test", "sendChatMsg error = " + error.getErrorCode() + error.getMsg());
		for (int i = 0; i < fragment.chatMsgs.size(); i++) {
			if (fragment.chatMsgs.get(i).getStatus() == 1) {
				fragment.chatMsgs.get(i).setStatus(3);
			}
		}
		fragment.chatAdapter.setChatMsgs(fragment.chatMsgs);
	}
}
