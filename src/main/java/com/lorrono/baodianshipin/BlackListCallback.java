/*
 * Fills the block-list screen from an HTTP response: onSuccess parses the JSON into the activity's
 * blackList, pushes it to the adapter and toggles the no-data tip, while onError shows a retry tip
 * and a toast if the network is down. onError clears the loaded flag, an empty successful load
 * sets it, and a non-empty load leaves it untouched.
 */
package com.lorrono.baodianshipin;

import android.view.View;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.Logger;

class BlackListCallback implements HttpRequester.ResultCallback {
	
	final BlackListsActivity activity;
	
	BlackListCallback(BlackListsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String result) {
		Logger.v("http", "请求屏蔽列表的接口 result = " + result);
		// If parsing yields null, the adapter, the tip and the loaded flag stay as they were.
		activity.blackList = ResponseParser.parseBlackListsJson(result);
		if (null != activity.blackList) {
			activity.blackListAdapter.setInfos(activity.blackList);
			if (activity.blackList.size() == 0) {
				activity.loaded = true;
				activity.noDataTip.setVisibility(View.VISIBLE);
				activity.noDataTip.setText("还没有屏蔽的人~");
			} else {
				activity.noDataTip.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onError(ResponseError error) {
		activity.loaded = false;
		activity.noDataTip.setVisibility(View.VISIBLE);
		activity.noDataTip.setText("加载失败,请点击页面重试");

		if (!CommonUtils.isNetworkAvailable()) {
			CommonUtils.showToastFromBottom("网络连接失败,请检查网络");
		}
	}
}
