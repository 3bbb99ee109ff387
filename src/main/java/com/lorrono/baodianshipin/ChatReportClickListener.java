/*
 * Handles the "report" choice in a chat message's long-press menu. With no logged-in user, or no
 * network, it only shows a toast. Otherwise it starts a ChatReportTask with the message id and the
 * sender's user id.
 */
package com.lorrono.baodianshipin;

import android.view.View;

import com.lorrono.baodianshipin.log.CommonUtils;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

/**
 * 弹框选择举报时的回调接口
 */
class ChatReportClickListener implements View.OnClickListener {
		
		final LiveVideoActivity.ChatMsgLongClickListener activity;
		
		ChatReportClickListener(final LiveVideoActivity.ChatMsgLongClickListener _activity) {
			this.activity = _activity;
		}
		
		@Override
		public void onClick(View v) {
			// 判断用户是否已经登陆
			if(ApplicationContext.user == null){
				ToastUtil.showToast(activity.liveActivity.activity, "尚未登录 请登录后重试");
			} else if (!CommonUtils.isNetworkAvailable()) {
				ToastUtil.showToast(activity.liveActivity.activity, "网络连接失败，请检查网络");
			} else {
				int id = activity.message.getId();
				String userId = activity.message.getUserId();
				ChatReportTask task = new ChatReportTask(this, id, userId);
				task.execute();
			}
			
		}
	}
