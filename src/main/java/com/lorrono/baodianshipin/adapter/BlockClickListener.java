/*
 * Handles the confirm button of the block-user dialog. It checks login and network, starts a
 * BlockUserTask for the sender of the selected chat message, and closes the dialog.
 */
package com.lorrono.baodianshipin.adapter;

import android.view.View;

import com.lorrono.baodianshipin.ApplicationContext;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

class BlockClickListener implements View.OnClickListener {
    /**
     * The holder gives access to the adapter and to the position of the chat message being acted
     * on.
     */
    final ChatMsgAdapter.ShieldingUserDialog holder;

    BlockClickListener(ChatMsgAdapter.ShieldingUserDialog holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // With no logged-in user, both the profile dialog and the block dialog are closed.
        if (ApplicationContext.user == null) {
            ToastUtil.showToast(holder.adapter.activity, "尚未登录 请登录后重试");
            holder.adapter.dismissUserProfileDialog();
            holder.adapter.dismissShieldingUserDialog();
        } else if (!CommonUtils.isNetworkAvailable()) {
            ToastUtil.showToast(holder.adapter.activity, "网络连接失败，请检查网络");
        } else {
            // The sender id is read here and handed to the task, which sends the request off the
            // main thread.
            String userId = holder.adapter.chatMsgs.get(holder.position).getUserId();
            new BlockUserTask(this, userId).execute();
            // The dialog closes at once, without waiting for the task's result.
            holder.adapter.dismissShieldingUserDialog();
        }
    }
}
