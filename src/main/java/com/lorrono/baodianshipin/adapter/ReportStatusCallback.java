/*
 * Sets the report button in the chat popup from the server's report-status reply. Already reported
 * disables and greys the button and relabels it; otherwise it stays clickable.
 */
package com.lorrono.baodianshipin.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.log.Logger;

class ReportStatusCallback implements HttpRequester.ResultCallback {
	final ChatMsgAdapter adapter;
	final TextView reportView;

	ReportStatusCallback(ChatMsgAdapter adapter, TextView reportView) {
		super();
		this.adapter = adapter;
		this.reportView = reportView;
	}

	@Override
	public void onSuccess(String result) {
		Logger.v("test", "checkChatIsReported result = " + result);
		// The status is found by the substring ":1" or ":0" anywhere in the reply. ":1" is tested
		// first, so a reply containing both counts as reported.
		if (result != null && result.contains(":1")) {
			reportView.setClickable(false);
			reportView.setTextColor(Color.GRAY);
			reportView.setText("已举报");
		} else if (result != null && result.contains(":0")) {
			reportView.setClickable(true);
		}
	}

	@Override
	public void onError(ResponseError error) {
		// On error the button stays clickable so a report can still be sent.
		reportView.setClickable(true);
	}
}
