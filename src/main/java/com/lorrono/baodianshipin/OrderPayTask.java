package com.lorrono.baodianshipin;

import android.os.Message;

import cn.wemart.sdk.app.bridge.WemartJSBridgeCallBack;

import com.alipay.sdk.app.PayTask;
import cn.wemart.sdk.app.pay.PayResult;

/**
 * Runs the blocking Alipay pay call off the main thread and posts the status to the fragment's
 * handler.
 */
class OrderPayTask implements Runnable {
	final WemartOrderFragment fragment;
	final String payOrder;
	final WemartJSBridgeCallBack callback;
	OrderPayTask(WemartOrderFragment fragment,String payOrder,WemartJSBridgeCallBack callback){
	    super();
		this.fragment = fragment;
		this.payOrder = payOrder;
		this.callback = callback;
	}

	@Override
	public void run() {
        // getActivity() is null once the fragment is detached, so this must run while it is
        // attached.
        PayTask payTask = new PayTask(fragment.getActivity());

        Message message = new Message();
        String status = new PayResult(payTask.pay(payOrder)).getResultStatus();
        try {
            message.arg1 = Integer.parseInt(status);
        } catch (NumberFormatException e) {
            // No numeric status (none or odd result): the page is told the pay failed (4000).
            message.arg1 = 4000;
        }
        message.what = 1;
        message.obj = callback;
        fragment.handler.sendMessage(message);
     }
}
