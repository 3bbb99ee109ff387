/*
 * Handles one page of an episode's comments. The first page replaces the adapter's list and
 * records the total page count; later pages are appended to the existing list. Both record the
 * next page number and hide the footer.
 */
package com.lorrono.baodianshipin;

import android.view.View;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.entity.Comment;
import com.lorrono.baodianshipin.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CommentListCallback implements HttpRequester.ResultCallback {
	final VideoPosterFragment fragment;
	CommentListCallback(VideoPosterFragment fragment){
	    super();
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String result) {
		Logger.v("http", "请求评论内容成功 = " + result);
		try {
			JSONObject response = new JSONObject(result);
			int commentCount = response.getInt("comments_count");
			ArrayList<Comment> data = fragment.episodeAdapter.getComments();
			JSONArray array = response.getJSONArray("comments");
			ArrayList<Comment> more = ResponseParser.parseCommentListJson(array);
			if(fragment.isFirstPage){
				// total_pages is stored through setPagesize only on the first page.
				fragment.commentMeta.setPagesize(response.getJSONObject("meta").getInt("total_pages"));
			}else{
				for(int i = 0; i < more.size(); i++){
					data.add(more.get(i));
				}
				// Later pages pass the combined old-plus-new list to the adapter.
				more = data;
			}
			// pageNo becomes the server's page plus one, so page 2 stores 3, the next page to
			// request.
			fragment.commentMeta.setPageNo(response.getJSONObject("meta").getInt("page") + 1);
			fragment.episodeAdapter.setComments(more,commentCount,false);
			fragment.footView.findViewWithTag("footview").setVisibility(View.GONE);
		} catch (JSONException e) {
			// On a JSON failure, or on a request error below, nothing updates and the footer keeps
			// its state.
			e.printStackTrace();
		}	
	}

	@Override
	public void onError(ResponseError error) {
		Logger.v("http", "请求评论内容失败 = " + error.getMsg());
	}

}
