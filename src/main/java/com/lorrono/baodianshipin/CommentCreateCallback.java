/*
 * Applies a newly created comment from the server to the episode adapter's comment list without
 * reloading it. A parent_id of 0 means a top-level comment, which is inserted first. Any other
 * value is treated as a reply, which is attached to the comment at the fragment's commentPosition.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.entity.Comment;
import com.lorrono.baodianshipin.entity.ReplyComment;
import com.lorrono.baodianshipin.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class CommentCreateCallback implements HttpRequester.ResultCallback {
	final VideoPosterFragment fragment;
	CommentCreateCallback(VideoPosterFragment fragment){
	    super();
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String result) {
		Logger.v("http", "创建评论result = " + result);
		try {
			JSONObject response = new JSONObject(result);
			if(response.getInt("parent_id") == 0){
				Comment c = ResponseParser.parseCommentJson(response);
				ArrayList<Comment> data = fragment.episodeAdapter.getComments();
				// A top-level comment is added only when the adapter already holds a list.
				if(data != null){
					data.add(0, c);
					// Comment index i sits at adapter position i + 5, so the new first comment is
					// at position 5.
					int selectIndex = 5;
					fragment.episodeAdapter.setSelection(selectIndex);
					fragment.episodeAdapter.setComments(data, fragment.episodeAdapter.getCommentTotalCount() + 1, true);
				}
				
			}else{
				ReplyComment c = ResponseParser.parseChildrenCommentJson(response);
				ArrayList<Comment> data = fragment.episodeAdapter.getComments();
				// commentPosition minus five gives the parent's index; for example, position 7
				// gives comment 2.
				List<ReplyComment> replyData = data.get(fragment.commentPosition - 5).getChildrenCommentList();
				// children_count is incremented whether or not replies were already loaded.
				data.get(fragment.commentPosition - 5).setChildren_count(data.get(fragment.commentPosition - 5).getChildren_count() + 1);
				if(replyData != null && replyData.size() != 0){
					replyData.add(0 , c);
					data.get(fragment.commentPosition - 5).setChildrenCommentList(replyData);
					// With replies present, the new reply goes first and the total passed to the
					// adapter is unchanged.
					fragment.episodeAdapter.setComments(data, fragment.episodeAdapter.getCommentTotalCount(),false);
				}else{
					List<ReplyComment> temp = new ArrayList<ReplyComment>();
					temp.add(0, c);
					data.get(fragment.commentPosition - 5).setChildrenCommentList(temp);
					// The first reply gets a fresh list, and the total grows by one.
					fragment.episodeAdapter.setComments(data, fragment.episodeAdapter.getCommentTotalCount() + 1,true);
				}
			}
		} catch (JSONException e) {
			// A parse failure is only printed, and the adapter is left as it was.
			e.printStackTrace();
		}		
	}

	@Override
	public void onError(ResponseError error) {
		Logger.v("http", "创建评论失败 = " + error.getMsg());
	}

}
