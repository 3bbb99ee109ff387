/*
 * Applies chat and live-room updates to a VideoPosterFragment, choosing the action by msg.what.
 * The actions hide views, mark the chat as loaded, play a like animation, refresh the chat list
 * and moderator banner, and update the online count. Cases 4, 5, 9 and 10 read their data from the
 * message's Bundle.
 */
package com.lorrono.baodianshipin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class PosterMessageHandler extends Handler {

    final VideoPosterFragment fragment;

    PosterMessageHandler(VideoPosterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                fragment.latestMsgAnimation.setVisibility(View.GONE);
                break;
            case 2:
                fragment.chatLoaded = true;
                break;
            case 4:
                // 显示有人点赞了
                Bundle likeBundle = msg.getData();
                // The animation takes its color and its x and y position from the bundle.
                fragment.showLikeAnimation(likeBundle.getInt("color"), likeBundle.getFloat
                        ("chatLikeX"), likeBundle.getFloat("chatLikeY"));
                break;
            case 5:
                Bundle bundle = msg.getData();
                fragment.chatAdapter.setChatMsgs(fragment.chatMsgs);
                // Only a sender whose user_id is in the adapter's moderator list updates the
                // banner. The banner text is "userName:content", passed through
                // getExpressionString.
                if (fragment.chatAdapter.getModerators().contains(bundle.getString("user_id"))) {
                    if (fragment.moderatorMsgLayout.getVisibility() == View.GONE) {
                        fragment.moderatorMsgLayout.setVisibility(View.VISIBLE);
                    }
                    fragment.moderatorMsgText.setText(fragment.chatAdapter.getExpressionString
                            (ApplicationContext.mContext, bundle.getString("userName") + ":" +
                                    bundle.getString("content")));
                }
                break;
            // Cases 6 and 7 do the same work: they refresh the chat list and the online-users
            // list.
            case 6:
                fragment.chatAdapter.setChatMsgs(fragment.chatMsgs);
                fragment.onlineUsersAdapter.notifyDataSetChanged();
                break;
            case 7:
                fragment.chatAdapter.setChatMsgs(fragment.chatMsgs);
                fragment.onlineUsersAdapter.notifyDataSetChanged();
                break;
            case 9:
                // 在线人数view显示
                fragment.onlineCount = msg.getData().getInt("online_count");
                fragment.updateOnlineCountText(2, fragment.onlineCount, "1");
                fragment.showSuperMsgTip();
                break;
            case 10:
                // 在线人数view显示
                fragment.onlineCount = msg.getData().getInt("online_count");
                // 在线人数为0时不更新
                if (fragment.onlineCount > 0) {
                    fragment.updateOnlineCountText(2, fragment.onlineCount, "2");
                }
                break;
            case 11:
                fragment.topTip.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Codes 3, 8 and any other value take no action above. Handler's own handleMessage is then
        // called for every message.
        super.handleMessage(msg);
    }
}
