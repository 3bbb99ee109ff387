/*
 * Sends a report for one chat message off the UI thread and shows the server's answer as a toast.
 * doInBackground calls UserApi.sendChatReportData. onPostExecute runs on the main thread and
 * passes the result to showReportResult.
 */
package com.lorrono.baodianshipin;

import android.os.AsyncTask;

import com.lorrono.baodianshipin.api.UserApi;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

/**
 * 向服务器发送举报请求的异步线程
 */
class ChatReportTask extends AsyncTask<Void, Void, String> {
	
	final ChatReportClickListener listener;
	final int id;
	final String userId;
	
	ChatReportTask(final ChatReportClickListener _listener, final int _id, final String _userId) {
		this.listener = _listener;
		this.id = _id;
		this.userId = _userId;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		 
		return UserApi.sendChatReportData(id, userId);

	}
	
	@Override
	protected void onPostExecute(final String result) {
		this.showReportResult(result);
	}
	
	/**
	 * 显示网络访问结果
	 */
	protected void showReportResult(final String result) {
		// The result is matched by substring. Any body containing "1" counts as reported, and "0"
		// is checked only after that. A null result, or one with neither digit, shows the network
		// error.
		if (result != null && result.contains("1")) {
			ToastUtil.showToast(listener.activity.liveActivity.activity, "已举报");
		} else if (result != null && result.contains("0")) {
			ToastUtil.showToast(listener.activity.liveActivity.activity, "不能重复举报");
		} else{
			ToastUtil.showToast(listener.activity.liveActivity.activity, "网络连接失败，请检查网络");
		}
	}
}
