/*
 * Sends a block request for one user on a background thread, then applies the reply to the chat
 * adapter on the main thread. onPostExecute passes the reply to onBlockResult, and any non-null
 * reply counts as success.
 */
package com.lorrono.baodianshipin.adapter;

import android.os.AsyncTask;

import com.lorrono.baodianshipin.api.UserApi;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

class BlockUserTask extends AsyncTask<Void, Void, String> {
    final BlockClickListener parent;
    final String userId;

    BlockUserTask(BlockClickListener parent, String userId) {
        super();
        this.parent = parent;
        this.userId = userId;
    }

    @Override
    protected String doInBackground(Void... params) {
        return UserApi.sendBlockData(userId);
    }

    @Override
    protected void onPostExecute(String s) {
        onBlockResult(s);
    }

    protected void onBlockResult(String s) {
        if (s != null) {
            // The blocked id is read again from chatMsgs at the holder's position, not taken from
            // the userId field. The list is then passed back through setChatMsgs so the adapter
            // applies it again.
            parent.holder.adapter.blockedUserIds.add(parent.holder.adapter.chatMsgs.get(parent.holder.position).getUserId());
            parent.holder.adapter.setChatMsgs(parent.holder.adapter.chatMsgs);
            parent.holder.adapter.dismissUserProfileDialog();
            ToastUtil.showToast(parent.holder.adapter.activity, "已屏蔽");
        } else {
            // A null reply shows the network-error toast and changes nothing.
            ToastUtil.showToast(parent.holder.adapter.activity, "网络连接失败，请检查网络");
        }
    }
}
