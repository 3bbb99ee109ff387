/*
 * Passes a payment result to the page's bridge callback: for message 1, obj is the callback and
 * arg1 the result, sent as decimal text; other messages are ignored.
 */
package com.lorrono.baodianshipin;

import android.os.Handler;
import android.os.Message;

import cn.wemart.sdk.app.bridge.WemartJSBridgeCallBack;

class PayResultHandler extends Handler {
	final WemartActivity activity;
	PayResultHandler(WemartActivity activity){
	    super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
        switch (message.what){
        	case 1:
        		((WemartJSBridgeCallBack)message.obj).onCallBack(String.valueOf(message.arg1));
        		break;
        }
    }
}
