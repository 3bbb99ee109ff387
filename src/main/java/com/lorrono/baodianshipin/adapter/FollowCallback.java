/*
 * Result callback for the follow post that FollowTask sends to the Weibo friendships endpoint; it
 * ignores both success and error, so the app-side follow result stands either way.
 */
package com.lorrono.baodianshipin.adapter;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;

class FollowCallback implements HttpRequester.ResultCallback {
    final FollowTask task;

    FollowCallback(FollowTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(String result) {
    }

    @Override
    public void onError(ResponseError error) {

    }
}
