/*
 * Reacts to broadcasts for the video fragment. When the network comes back, it reloads everything
 * if the no-data view is showing, and otherwise only reconnects the chat room. Login and logout
 * replace the chat WebSocket, reconnect the room and refresh hints and adapters. The download
 * actions forward intent extras to the download adapter.
 */
package com.lorrono.baodianshipin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.tavendo.autobahn.WebSocketConnection;

/**
 * 广播接收器
 */
class VideoBroadcastReceiver extends BroadcastReceiver {

	final VideoPosterFragment fragment;

	VideoBroadcastReceiver(VideoPosterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			ConnectivityManager manager = (ConnectivityManager) ApplicationContext.mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			// A missing or unavailable active network is ignored.
			if (info != null && info.isAvailable()) {
				if (fragment.noDataShown) {// 尝试重连
					fragment.loadSerie();
					fragment.loadData(true);
					fragment.loadChatRoom();
				} else {
					fragment.reconnectChatroom();
				}
			}
		} else if ("com.lorrono.baodianshipin.loginSuccess".equals(action)) {// 登录
			fragment.updateChatHint();
			// The old connection is closed and replaced with a new WebSocketConnection before
			// connectChatRoom runs.
			fragment.webSocket.disconnect();
			fragment.webSocket = new WebSocketConnection();
			fragment.connectChatRoom();
			fragment.episodeAdapter.notifyDataSetChanged();
			// Reads ApplicationContext.user, so this branch expects the user object to be set
			// before the login broadcast arrives.
			ImageLoader.getInstance().displayImage(
					ApplicationContext.user.getUserImage(),
					fragment.commentUserAvatar, fragment.chatImageOptions);
			fragment.updateLoginHint(); /* 更新评论提示 */
			// Comments reload from page 0 with 20 per page.
			fragment.loadCommentData(fragment.currentVideo,
					20, 0);
		} else if ("com.lorrono.baodianshipin.logoutSuccess".equals(action)) {
			fragment.hideChatRoom();
			fragment.updateChatHint();
			fragment.chatAdapter.notifyDataSetChanged();
			fragment.webSocket.disconnect();
			fragment.webSocket = new WebSocketConnection();
			fragment.connectChatRoom();
			fragment.episodeAdapter.notifyDataSetChanged();
			fragment.commentUserAvatar
					.setImageResource(R.drawable.user_default_avatar_content);
			fragment.updateLoginHint();
		}else if ("com.lorrono.baodianshipin.DOWNLOAD_STATE_CHANGED".equals(action)) {
            // A value of 0, which is also the default for a missing extra, skips the id-specific
            // update.
            int id = intent.getIntExtra("remove_video", 0);
            if (id != 0) {
                fragment.downloadAdapter.updateVideoRemoved(intent.getIntExtra("remove_video", 0));
            }
			fragment.downloadAdapter.notifyDataSetChanged();
        }else if ("com.lorrono.baodianshipin.PRE_DOWNLOAD_COMPLETE".equals(action)){
            int id = intent.getIntExtra("pre_download_complete", 0);
            if (id != 0) {
                fragment.downloadAdapter.preDownloadComplete();
            }
        }else if ("com.lorrono.baodianshipin.DOWNLOAD_INFO_UNSUPPORT".equals(action)){
            int id = intent.getIntExtra("unsupported_download_video", 0);
            if (id != 0) fragment.downloadAdapter.updateUnsupportDownload(intent.getIntExtra("unsupported_download_video", 0), true);
        }
	}
}
