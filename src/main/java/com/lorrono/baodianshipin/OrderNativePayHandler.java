package com.lorrono.baodianshipin;

import android.util.Log;

import cn.wemart.sdk.app.bridge.d;
import cn.wemart.sdk.app.bridge.e;

/**
 * Forwards the page's nativePay data and its callback to the fragment's pay.
 */
class OrderNativePayHandler implements e {
	final WemartOrderFragment fragment;
	OrderNativePayHandler(WemartOrderFragment fragment){
	    super();
		this.fragment = fragment;
	}

	@Override
	public void handler(String data, d callback) {
		Log.i("WemartOrderFragment", "handler = nativePay, 来自网页的数据 " + data);
		fragment.pay(data, callback);
	}

}
