/*
 * Applies a successful comment deletion to the adapter's comment list and redraws it with
 * setComments. A negative position marks a top-level comment, whose adapter position is carried in
 * childPosition. Otherwise position is the parent comment's adapter position and childPosition is
 * the reply's index within it.
 */
package com.lorrono.baodianshipin.adapter;

import org.json.JSONException;
import org.json.JSONObject;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.entity.Comment;
import com.lorrono.baodianshipin.log.Logger;

/**
 * 删除评论回调接口
 */
class DeleteCommentCallback implements HttpRequester.ResultCallback {

    final SerieDetailAdapter adapter;
    final int position;
    final int childPosition;

    DeleteCommentCallback(SerieDetailAdapter adapter, int position, int childPosition){
        this.adapter = adapter;
        this.position = position;
        this.childPosition = childPosition;
    }

    @Override
    public void onSuccess(String result) {
        Logger.v("http", "删除评论成功 result = " + result);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            // The list changes only when the reply has a "success" key set to true; any other
            // reply leaves it as it is.
            if (jsonObject.has("success")) {
                if (jsonObject.getBoolean("success") == true) {
                    if (position < 0) {//删除主评论
                        // Adapter positions are offset by 5 from comments indices, e.g.
                        // childPosition 7 removes comments index 2, and the displayed total drops
                        // by one.
                        adapter.comments.remove(childPosition - 5);
                        adapter.setComments(adapter.comments, adapter.commentTotalCount - 1, false);
                    } else {//删除子评论
                        ((Comment) adapter.comments.get(position - 5)).getChildrenCommentList().remove(childPosition);
                        ((Comment) adapter.comments.get(position - 5)).setChildren_count(((Comment) adapter.comments.get(position - 5)).getChildren_count()-1);
                        adapter.setComments(adapter.comments, adapter.commentTotalCount, false);
                    }
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(ResponseError error) {
        Logger.v("http", "删除评论失败 = " + error.getMsg());
    }
}
