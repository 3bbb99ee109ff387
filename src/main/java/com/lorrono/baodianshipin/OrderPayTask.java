/*
 * Runs an Alipay payment for the fragment's host activity and posts the result to the fragment's
 * handler. The message uses what 1, the parsed status as arg1 and the bridge callback as obj,
 * which is what OrderResultHandler expects.
 */
package com.lorrono.baodianshipin;

import android.os.Message;

import cn.wemart.sdk.app.bridge.WemartJSBridgeCallBack;

import com.alipay.sdk.app.PayTask;
import cn.wemart.sdk.app.pay.PayResult;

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
        PayTask payTask = new PayTask(fragment.getActivity());

        Message message = new Message();
        // pay() blocks until the flow ends, and the status string must parse as an integer.
        message.arg1 = Integer.parseInt(new PayResult(payTask.pay(payOrder)).getResultStatus());
        message.what = 1;
        message.obj = callback;
        fragment.handler.sendMessage(message);
     }
}
