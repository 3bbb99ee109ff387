/*
 * Report button in the chat message popup. After the login and network checks it starts a
 * SendReportTask for the long-pressed message, then closes the popup.
 */
package com.lorrono.baodianshipin.adapter;

import android.view.View;

import com.lorrono.baodianshipin.ApplicationContext;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

class ReportClickListener implements View.OnClickListener {
    final ChatMsgAdapter.ChatMsgLongClickListener holder;

    ReportClickListener(ChatMsgAdapter.ChatMsgLongClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (ApplicationContext.user == null) {
            ToastUtil.showToast(holder.adapter.activity, "尚未登录 请登录后重试");
            holder.adapter.dismissPopupWindow();
        } else if (!CommonUtils.isNetworkAvailable()) {
            ToastUtil.showToast(holder.adapter.activity, "网络连接失败，请检查网络");
        } else {
            // Both the message id and its sender's id are read from the same position and sent
            // with the report.
            int chatId = holder.adapter.chatMsgs.get(holder.position).getId();
            String userId = holder.adapter.chatMsgs.get(holder.position).getUserId();
            new SendReportTask(this, chatId, userId).execute();
            // The popup closes at once; the report outcome arrives later as a toast from the task.
            holder.adapter.dismissPopupWindow();
        }
    }
}
