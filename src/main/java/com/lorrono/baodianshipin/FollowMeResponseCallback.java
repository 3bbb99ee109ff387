/*
 * Fills the follow-me list from the server response and sets the empty-state tip to match. An
 * empty list shows an invitation text, and a non-empty list hides the tip. A failed request shows
 * a tap-to-retry text, plus a network toast when offline. The parsed list is kept in the
 * activity's followList field.
 */
package com.lorrono.baodianshipin;

import android.view.View;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.log.Logger;
import com.lorrono.baodianshipin.log.CommonUtils;

class FollowMeResponseCallback implements HttpRequester.ResultCallback {
    final FollowMeActivity activity;

    FollowMeResponseCallback(FollowMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        Logger.v("http", "请求关注我的接口 result = " + result);
        activity.followList = ResponseParser.parseFollowMeJson(result);
        // A null parse result leaves the adapter and the tip untouched.
        if (activity.followList != null) {
            activity.adapter.setInfos(activity.followList);
            if (activity.followList.size() == 0) {
                // isRequesting is set to true on an empty result and to false on an error.
                activity.isRequesting = true;
                activity.noDataTip.setVisibility(View.VISIBLE);
                activity.noDataTip.setText("还没有人关注你了,快去聊天室互动吧~");
            }else{
                activity.noDataTip.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onError(ResponseError error) {
        activity.isRequesting = false;
        activity.noDataTip.setVisibility(View.VISIBLE);
        activity.noDataTip.setText("加载失败,请点击页面重试");
        // The toast shows only when no network is available; other errors show just the retry tip.
        if (!CommonUtils.isNetworkAvailable())
            CommonUtils.showToastFromBottom("网络连接失败,请检查网络");
    }
}
