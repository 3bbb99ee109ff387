/*
 * Fragment version of the shop bridge that shows the order page. Each onCreateView inflates a new
 * root, sets up the bridge WebView and loads the page again. The nativePay event is routed to
 * OrderNativePayHandler, and pay runs OrderPayTask on a new thread with OrderResultHandler
 * alongside. onResume and onPause report page timing under pageName.
 */
package com.lorrono.baodianshipin;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import cn.wemart.sdk.app.pay.PayUtils;
import cn.wemart.sdk.app.bridge.WemartJSBridgeWebView;
import cn.wemart.sdk.app.bridge.WemartJSBridgeCallBack;

import com.tendcloud.tenddata.TCAgent;

public class WemartOrderFragment extends Fragment {
    /** Called when the fragment is created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private View rootView;
    WemartJSBridgeWebView webView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the root's layout params from XML are not
        // applied against the container.
        rootView = View.inflate(getActivity(), R.layout.fragment_wemart_order, null);
        initWebView();
        return rootView;
    }
    private void initWebView() {
        webView = (WemartJSBridgeWebView) rootView.findViewById(R.id.webView);
        String userAgent = webView.getSettings().getUserAgentString();
        // The marker is appended to the WebView's default user agent rather than replacing it.
        webView.getSettings().setUserAgentString(userAgent + "; WemartApp/1.0; app=qiubai");
        webView.initContext("http://www.wemart.cn/v2/sdk/WemartJSBridge.js");
        webView.setWebChromeClient(new WebChromeClient());

        //http://www.wemart.cn/v2/weimao/index.html?shopId=shopId 对应的URL格式
        webView.loadUrl("http://www.wemart.cn/v2/weimao/index.html?shopId=YOUR_ORDER_SHOP_ID#pc");
        webView.registerEvent("nativePay", new OrderNativePayHandler(this));
    }
    /**
     * The same name is used for the start and end of page timing, so they pair up.
     */
    private final String pageName = "WemartOrderFragment";

    public void pay(String order, WemartJSBridgeCallBack callback) {
        String payInfo = PayUtils.getPayInfo(order);
        OrderPayTask payTask = new OrderPayTask(this,payInfo,callback);
        Thread payThread = new Thread(payTask);
        // A fresh thread per payment; nothing here tracks or joins it.
        payThread.start();
    }
    Handler handler = new OrderResultHandler(this);
    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(ApplicationContext.mContext, pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ApplicationContext.mContext, pageName);
    }
}
