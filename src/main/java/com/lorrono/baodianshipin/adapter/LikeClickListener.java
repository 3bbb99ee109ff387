/*
 * Like button in the chat message popup. After the login and network checks it starts a
 * SendLikeTask with the long-pressed message's room id and message id, then closes the popup.
 */
package com.lorrono.baodianshipin.adapter;

import android.view.View;

import com.lorrono.baodianshipin.ApplicationContext;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

class LikeClickListener implements View.OnClickListener {
    final ChatMsgAdapter.ChatMsgLongClickListener holder;

    LikeClickListener(ChatMsgAdapter.ChatMsgLongClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (ApplicationContext.user == null) {
            ToastUtil.showToast(holder.adapter.activity, "尚未登录 请登录后重试");
            holder.adapter.dismissPopupWindow();
        } else if (!CommonUtils.isNetworkAvailable()) {
            // Without network the popup stays open, so the user can try again.
            ToastUtil.showToast(holder.adapter.activity, "网络连接失败，请检查网络");
        } else {
            // LikeNum holds the message id from getId, which SendLikeTask receives as its id
            // parameter.
            int LikeNum = holder.adapter.chatMsgs.get(holder.position).getId();
            int roomId = holder.adapter.chatMsgs.get(holder.position).getRoomId();
            new SendLikeTask(this, roomId, LikeNum).execute();
            // The popup closes right after the task starts; the task itself shows nothing.
            holder.adapter.dismissPopupWindow();
        }
    }
}
