package com.lorrono.baodianshipin.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorrono.baodianshipin.ApplicationContext;
import com.lorrono.baodianshipin.MainFragmentActivity;

public class LorronoWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if ("m.videosite.example".equals(Uri.parse(url).getHost())) {
            // This is my web site, so do not override; let my WebView load the page
            return false;
        } else if (url.equals("http://app.qq.com/#id=detail&appid=YOUR_APP_ID")
                || url.equals("http://a.app.qq.com/o/simple.jsp?pkgname=com.lorrono.baodianshipin&amp;g_f=991653")) {
            return true;

        } else if (url.startsWith("baozoutv://")) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String id = uri.getPathSegments().get(2);
                Intent intent = new Intent(ApplicationContext.mContext, MainFragmentActivity.class);
                intent.putExtra("lorrono_video_id",id);
                // NEW_TASK is required because the application context, not an activity, starts
                // it; CLEAR_TOP with SINGLE_TOP reuses a running MainFragmentActivity instead of
                // stacking another.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ApplicationContext.mContext.startActivity(intent);
            }
            return  true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }
}
