/*
 * Result callback for the unfollow post that UnfollowTask2 sends to the Weibo friendships
 * endpoint; it ignores both success and error, so the app-side unfollow result stands either way.
 */
package com.lorrono.baodianshipin.adapter;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;

class UnfollowCallback implements HttpRequester.ResultCallback {
    final UnfollowTask2 task;

    UnfollowCallback(UnfollowTask2 task) {
        this.task = task;
    }

    @Override
    public void onSuccess(String result) {
    }

    @Override
    public void onError(ResponseError error) {

    }
}
