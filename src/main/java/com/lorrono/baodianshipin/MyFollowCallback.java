/*
 * Handles the reply to the followed-users request for MyFollowActivity. A parsed list replaces the
 * activity's items and feeds the adapter. An empty list or an error turns the shared noDataTip
 * into a message and sets isLoading.
 */
package com.lorrono.baodianshipin;

import android.view.View;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.Logger;

class MyFollowCallback implements HttpRequester.ResultCallback {

    final MyFollowActivity activity;

    MyFollowCallback(MyFollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        Logger.v("http", "请求我关注的接口 result = " + result);
        activity.followItems = ResponseParser.parseMyFollowJson(result);
        // A null parse result leaves the adapter, the tip and isLoading untouched.
        if (activity.followItems != null) {
            activity.followAdapter.setInfos(activity.followItems);
            if (activity.followItems.size() == 0) {
                // Only the empty case sets isLoading to true; a non-empty list leaves it as it
                // was. The tip says the user follows no one yet and should go follow people in the
                // chat room.
                activity.isLoading = true;
                activity.noDataTip.setVisibility(View.VISIBLE);
                activity.noDataTip.setText("你还没有关注的人哦，快去聊天室关注吧~");
            } else {
                activity.noDataTip.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onError(ResponseError error) {
        activity.isLoading = false;
        activity.noDataTip.setVisibility(View.VISIBLE);
        activity.noDataTip.setText("加载失败,请点击页面重试");
        // The retry tip shows on every error. The "network connection failed" toast is added only
        // when no network is available.
        if (!CommonUtils.isNetworkAvailable()) {
            CommonUtils.showToastFromBottom("网络连接失败,请检查网络");
        }
    }
}
