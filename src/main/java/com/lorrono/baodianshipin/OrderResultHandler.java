/*
 * Delivers payment results to the web page on the thread whose looper this handler was created on.
 * A message with what 1 passes arg1, as a string, to the bridge callback in obj.
 */
package com.lorrono.baodianshipin;

import android.os.Handler;
import android.os.Message;

import cn.wemart.sdk.app.bridge.WemartJSBridgeCallBack;

class OrderResultHandler extends Handler {
	final WemartOrderFragment fragment;
	
	OrderResultHandler(WemartOrderFragment fragment){
	    super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message message) {
        // Any other what value is ignored.
        switch (message.what){
        	case 1:
        		((WemartJSBridgeCallBack)message.obj).onCallBack(String.valueOf(message.arg1));
        		break;
        }
    }
}
