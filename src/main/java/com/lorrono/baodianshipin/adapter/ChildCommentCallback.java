/*
 * Handles the server reply for one page of replies under a top-level comment. It parses the
 * "children" array and merges it into the Comment at the given position in the adapter's comments
 * list. It then advances that comment's page cursor in childCommentMetas and rebuilds the list
 * through setComments. The same position indexes both adapter lists directly, so the two lists
 * must stay aligned.
 */
package com.lorrono.baodianshipin.adapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.entity.Comment;
import com.lorrono.baodianshipin.entity.ReplyComment;
import com.lorrono.baodianshipin.log.Logger;

/**
 * 获取子评论回调接口
 */
class ChildCommentCallback implements HttpRequester.ResultCallback {

    final SerieDetailAdapter adapter;
    final int position;

    ChildCommentCallback(SerieDetailAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onSuccess(String result) {
        Logger.v("http", "请求子评论内容成功 = " + result);
        try {
            JSONObject childrenJsonObject = new JSONObject(result);
            ArrayList<ReplyComment> newChildrenComments = ResponseParser.parseChildrenCommentListJson(childrenJsonObject.getJSONArray("children"));
            // On the first page the stored total page count is refreshed and the reply list is
            // replaced; later pages are appended instead.
            if (adapter.childCommentMetas.get(position).getPageNo() == 1) {
                adapter.childCommentMetas.get(position).setPagesize(childrenJsonObject.getJSONObject("meta").getInt("total_pages"));
                ((Comment) adapter.comments.get(position)).getChildrenCommentList().clear();
                ((Comment) adapter.comments.get(position)).setChildrenCommentList(newChildrenComments);
            } else {
                ((Comment) adapter.comments.get(position)).getChildrenCommentList().addAll(newChildrenComments);
                ((Comment) adapter.comments.get(position)).setChildren_count(((Comment) adapter.comments.get(position)).getChildren_count());
            }
            // The next page to request is the page just received plus one, e.g. meta.page 2 stores
            // pageNo 3.
            int pageNo = childrenJsonObject.getJSONObject("meta").getInt("page");
            adapter.childCommentMetas.get(position).setPageNo(pageNo + 1);
            adapter.setComments(adapter.comments, adapter.commentTotalCount, true);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(ResponseError error) {
        Logger.v("http", "请求子评论内容失败 = " + error.getMsg());
    }
}
