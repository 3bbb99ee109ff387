/*
 * Shows a shop page in a WemartJSBridgeWebView, and the page can ask for native payment through
 * the nativePay event. pay converts the order with PayUtils and runs AlipayPayTask on a new
 * thread. PayResultHandler is created with the activity and built on the thread that constructs
 * it. The back button asks the page for share data and then finishes.
 */
package com.lorrono.baodianshipin;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.ImageView;

import cn.wemart.sdk.app.pay.PayUtils;
import cn.wemart.sdk.app.bridge.WemartJSBridgeWebView;
import cn.wemart.sdk.app.bridge.WemartJSBridgeCallBack;

public class WemartActivity extends Activity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wemart);
        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        initWebView();
    }

    private void initWebView() {

        webView = (WemartJSBridgeWebView) findViewById(R.id.webView);
        String userAgent = webView.getSettings().getUserAgentString();
        // The marker is appended to the default user agent, not used in its place, so the
        // browser's own identification stays.
        webView.getSettings().setUserAgentString(userAgent + "; WemartApp/1.0; app=qiubai");
        // The bridge script is set before the page is loaded and before events are registered.
        webView.initContext("http://www.wemart.cn/v2/sdk/WemartJSBridge.js");
        webView.setWebChromeClient(new WebChromeClient());
        //http://www.wemart.cn/v2/weimao/index.html?shopId=shopId 对应的URL格式
        webView.loadUrl("http://www.wemart.cn/v2/weimao/index.html?shopId=YOUR_SHOP_ID");
        webView.registerEvent("nativePay", new NativePayBridgeHandler(this));

    }

    private final String pageName = "WemartActivity";

    public void pay(String order, WemartJSBridgeCallBack callback) {
        String payInfo = PayUtils.getPayInfo(order);
        AlipayPayTask payTask = new AlipayPayTask(this,payInfo,callback);
        // Each call starts a fresh thread; nothing here keeps or joins it.
        Thread payThread = new Thread(payTask);
        payThread.start();
    }

    Handler handler = new PayResultHandler(this);

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                // The share-data request is only sent; finish() runs right after without waiting
                // for its callback.
                webView.callAPI("getShareData", new ShareLogCallback(this));
                finish();
                break;
        }
    }

    WemartJSBridgeWebView webView;
    private ImageView backButton;
}
