package com.lorrono.baodianshipin;

import android.util.Log;

import cn.wemart.sdk.app.bridge.d;
import cn.wemart.sdk.app.bridge.e;

/**
 * Forwards the page's nativePay data and its callback to the activity's pay.
 */
class NativePayBridgeHandler implements e {
	final WemartActivity activity;
	NativePayBridgeHandler(WemartActivity activity){
	    super();
		this.activity = activity;
	}

	@Override
	public void handler(String data, d callback) {
		Log.i("WemartActivity", "handler = nativePay, 来自网页的数据 " + data);
		activity.pay(data, callback);
	}

}
