/*
 * Bridge handler for the web page's native pay call in WemartOrderFragment. It logs the page data,
 * then forwards that data and the page's callback to the fragment's pay method.
 */
package com.lorrono.baodianshipin;

import android.util.Log;

import cn.wemart.sdk.app.bridge.WemartJSBridgeCallBack;
import cn.wemart.sdk.app.bridge.WemartJSBridgeHandler;

class OrderNativePayHandler implements WemartJSBridgeHandler {
	final WemartOrderFragment fragment;
	OrderNativePayHandler(WemartOrderFragment fragment){
	    super();
		this.fragment = fragment;
	}

	@Override
	public void handler(String data, WemartJSBridgeCallBack callback) {
		Log.i("WemartOrderFragment", "handler = nativePay, 来自网页的数据 " + data);
		fragment.pay(data, callback);
	}

}
