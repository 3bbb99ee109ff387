/*
 * Receives the is-following reply for one moderator and ticks or clears that row's follow checkbox
 * to match.
 */
package com.lorrono.baodianshipin.adapter;

import android.widget.CheckBox;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class FollowStatusCallback implements HttpRequester.ResultCallback {
    final OnlineUsersAdapter adapter;
    final int userId;
    final CheckBox checkBox;

    FollowStatusCallback(OnlineUsersAdapter adapter, int userId, CheckBox checkBox) {
        this.adapter = adapter;
        this.userId = userId;
        this.checkBox = checkBox;
    }

    @Override
    public void onSuccess(String result) {
        Logger.v("http", "用户是否关注接口 result = " + result);
        // A null or empty body leaves the checkbox as it was; JSON errors are only printed.
        if(result == null || "".equals(result)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // The reply maps the user id, as text, to a string value that must parse as an
            // integer, e.g. {"42":"1"} for user 42; only 1 checks the box, and any other number
            // clears it.
            int isFollowed = Integer.valueOf(jsonObject.getString(String.valueOf(userId)));
            if (isFollowed == 1) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(ResponseError error) {

    }
}
