/*
 * Receives the server reply to a chat-like request and reports it to the user with a toast.
 */
package com.lorrono.baodianshipin.adapter;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.log.Logger;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

class ChatLikeCallback implements HttpRequester.ResultCallback {
    final ChatMsgAdapter adapter;

    ChatLikeCallback(ChatMsgAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(String result) {
        Logger.v("test", "sendChartLike result = " + result);
        // Success is recognised only by the exact substring {"success":true}. Any other reply,
        // including the same JSON with spaces inside, shows the network-error toast.
        if (result != null && result.contains("{\"success\":true}")) {
            ToastUtil.showToast(adapter.activity, "已赞");
        } else {
            ToastUtil.showToast(adapter.activity, "网络连接失败，请检查网络");
        }
    }

    @Override
    public void onError(ResponseError error) {

    }
}
