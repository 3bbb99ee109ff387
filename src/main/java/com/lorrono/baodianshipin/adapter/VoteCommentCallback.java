/*
 * Applies the server's answer to a like toggle on a comment in the series detail adapter. It
 * locates either a top-level comment or one of its replies, changes that item's vote count by one
 * and sets its has-vote flag, then refreshes the list.
 */
package com.lorrono.baodianshipin.adapter;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.entity.Comment;
import com.lorrono.baodianshipin.entity.ReplyComment;
import com.lorrono.baodianshipin.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class VoteCommentCallback implements HttpRequester.ResultCallback {
    final SerieDetailAdapter adapter;
    final int parentPosition;
    final int childPosition;

    VoteCommentCallback(SerieDetailAdapter adapter, int parentPosition, int childPosition) {
        this.adapter = adapter;
        this.parentPosition = parentPosition;
        this.childPosition = childPosition;
    }

    @Override
    public void onSuccess(String result) {
        Logger.v("http", "点赞评论成功  = " + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A reply without a vote key changes nothing; a malformed body throws JSONException,
            // which is only printed.
            if (!jsonObject.has("vote")) return;
            // A negative parentPosition marks a top-level comment at list position childPosition;
            // otherwise childPosition indexes the replies of the comment at parentPosition. List
            // positions are offset by 5 into comments, so position 7 maps to index 2.
            if (parentPosition < 0) {
                // vote true means the like is now on, so one is added; false means it was removed,
                // so one is subtracted. The new count is worked out from the local value, not read
                // from the server.
                if (jsonObject.getBoolean("vote")) {
                    ((Comment) adapter.comments.get(childPosition - 5)).setVotes(((Comment) adapter.comments.get(childPosition - 5)).getVotes() + 1);
                    ((Comment) adapter.comments.get(childPosition - 5)).setHas_vote(true);
                } else {
                    ((Comment) adapter.comments.get(childPosition - 5)).setVotes(((Comment) adapter.comments.get(childPosition - 5)).getVotes() - 1);
                    ((Comment) adapter.comments.get(childPosition - 5)).setHas_vote(false);
                }
            } else {
                if (jsonObject.getBoolean("vote")) {
                    ((ReplyComment) ((Comment) adapter.comments.get(parentPosition - 5)).getChildrenCommentList().get(childPosition)).setVotes(((ReplyComment) ((Comment) adapter.comments.get(parentPosition - 5)).getChildrenCommentList().get(childPosition)).getVotes() + 1);
                    ((ReplyComment) ((Comment) adapter.comments.get(parentPosition - 5)).getChildrenCommentList().get(childPosition)).setHas_vote(true);
                } else {
                    ((ReplyComment) ((Comment) adapter.comments.get(parentPosition - 5)).getChildrenCommentList().get(childPosition)).setVotes(((ReplyComment) ((Comment) adapter.comments.get(parentPosition - 5)).getChildrenCommentList().get(childPosition)).getVotes() - 1);
                    ((ReplyComment) ((Comment) adapter.comments.get(parentPosition - 5)).getChildrenCommentList().get(childPosition)).setHas_vote(false);
                }
            }
            // Refreshing after either branch redraws the changed count and flag.
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(ResponseError error) {
        // Failures are only logged, so counts and flags stay as they were.
        Logger.v("http", "点赞评论失败  = " + error.getMsg());
    }
}
