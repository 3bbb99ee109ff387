/*
 * Sends a report for one chat message and its sender off the main thread and shows the outcome as
 * a toast.
 */
package com.lorrono.baodianshipin.adapter;

import android.os.AsyncTask;

import com.lorrono.baodianshipin.api.UserApi;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

class SendReportTask extends AsyncTask<Void, Void, String> {
    final ReportClickListener parent;
    final int id;
    final String userId;

    SendReportTask(ReportClickListener parent, int id, String userId) {
        super();
        this.parent = parent;
        this.id = id;
        this.userId = userId;
    }

    @Override
    protected String doInBackground(Void... params) {
        return UserApi.sendChatReportData(id, userId);
    }

    @Override
    protected void onPostExecute(String s) {
        showReportResult(s);
    }

    protected void showReportResult(String s) {
        // The outcome is read by substring. A reply containing "1" shows reported, one containing
        // "0" shows a cannot-report-twice toast, and null or anything else shows the network
        // error. "1" is tested first, so "10" reads as reported.
        if (s != null && s.contains("1")) {
            ToastUtil.showToast(parent.holder.adapter.activity, "已举报");
        } else if (s != null && s.contains("0")) {
            ToastUtil.showToast(parent.holder.adapter.activity, "不能重复举报");
        } else {
            ToastUtil.showToast(parent.holder.adapter.activity, "网络连接失败，请检查网络");
        }
    }
}
