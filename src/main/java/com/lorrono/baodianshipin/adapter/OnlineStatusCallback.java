/*
 * Receives the is-online reply for one moderator and writes an online or offline marker into that
 * row's status text.
 */
package com.lorrono.baodianshipin.adapter;

import android.widget.TextView;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class OnlineStatusCallback implements HttpRequester.ResultCallback {
    final OnlineUsersAdapter adapter;
    final int userId;
    final TextView statusView;

    OnlineStatusCallback(OnlineUsersAdapter adapter, int userId, TextView view) {
        this.adapter = adapter;
        this.userId = userId;
        this.statusView = view;
    }

    @Override
    public void onSuccess(String result) {
        Logger.v("http", "用户是否在线接口 result = " + result);
        // A null or empty body leaves the text unchanged.
        if(result == null || "".equals(result)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // The reply maps the user id, as text, to an integer. 1 shows "[在线]" (online) and any
            // other value shows "[离线]" (offline); a missing key throws a JSONException, which is
            // only printed.
            int isOnline = jsonObject.getInt(String.valueOf(userId));
            if (isOnline == 1) {
                statusView.setText("[在线]");
            } else {
                statusView.setText("[离线]");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(ResponseError error) {

    }
}
