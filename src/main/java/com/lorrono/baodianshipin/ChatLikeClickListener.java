/*
 * Handles the "like" choice in a chat message's long-press menu. When no user is logged in, or the
 * network is unavailable, it only shows a toast. Otherwise it starts a SendChatLikeTask with the
 * message's room id and message id, both read from the long-click listener's message.
 */
package com.lorrono.baodianshipin;

import android.view.View;

import com.lorrono.baodianshipin.log.CommonUtils;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

/**
 * 弹框选择赞时的回调接口
 */
class ChatLikeClickListener implements View.OnClickListener {
		
		final LiveVideoActivity.ChatMsgLongClickListener activity;
		
		ChatLikeClickListener(final LiveVideoActivity.ChatMsgLongClickListener _activity) {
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
				int room_id = activity.message.getRoomId();
				SendChatLikeTask task = new SendChatLikeTask(this, room_id, id);
				task.execute();
			}
			
		}
}
