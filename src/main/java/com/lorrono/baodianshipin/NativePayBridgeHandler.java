/*
 * Bridge handler for the web page's native pay call in WemartActivity. It logs the page data, then
 * forwards that data and the page's callback to the activity's pay method.
 */
package com.lorrono.baodianshipin;

import android.util.Log;

import cn.wemart.sdk.app.bridge.WemartJSBridgeCallBack;
import cn.wemart.sdk.app.bridge.WemartJSBridgeHandler;

class NativePayBridgeHandler implements WemartJSBridgeHandler {
	final WemartActivity activity;
	NativePayBridgeHandler(WemartActivity activity){
	    super();
		this.activity = activity;
	}

	@Override
	public void handler(String data, WemartJSBridgeCallBack callback) {
		Log.i("WemartActivity", "handler = nativePay, 来自网页的数据 " + data);
		activity.pay(data, callback);
	}

}
