/*
 * Runs an Alipay payment for one order string on the calling thread and reports the outcome to
 * WemartActivity's handler. The message carries what 1, the parsed result status as arg1 and the
 * page's bridge callback as obj.
 */
package com.lorrono.baodianshipin;

import android.os.Message;

import cn.wemart.sdk.app.bridge.WemartJSBridgeCallBack;

import com.alipay.sdk.app.PayTask;
import cn.wemart.sdk.app.pay.PayResult;

class AlipayPayTask implements Runnable {
	final WemartActivity activity;
	final String payOrder;
	final WemartJSBridgeCallBack callback;
	AlipayPayTask(WemartActivity activity,String payOrder,WemartJSBridgeCallBack callback){
	    super();
		this.activity = activity;
		this.payOrder = payOrder;
		this.callback = callback;
	}

	@Override
	public void run() {
        PayTask payTask = new PayTask(activity);

        Message message = new Message();
        // pay() blocks until the payment flow ends, and the status string must parse as an
        // integer.
        message.arg1 = Integer.parseInt(new PayResult(payTask.pay(payOrder)).getResultStatus());
        message.what = 1;
        message.obj = callback;
        activity.handler.sendMessage(message);
     }
}
