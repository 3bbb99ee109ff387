/*
 * Bridge callback that only logs the share data from the page under the WemartActivity tag.
 */
package com.lorrono.baodianshipin;

import android.util.Log;

import cn.wemart.sdk.app.bridge.WemartJSBridgeCallBack;

class ShareLogCallback implements WemartJSBridgeCallBack {
	final WemartActivity activity;
	ShareLogCallback(WemartActivity activity){
	    super();
		this.activity = activity;
	}

	@Override
	public void onCallBack(String data) {
		Log.i("WemartActivity", "分享數據 " + data);
	}

}
