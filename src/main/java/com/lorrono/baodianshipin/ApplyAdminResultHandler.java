/*
 * Handles the HTTP reply to the apply-for-admin request sent from ChatRoomApplyAdminActivity. On
 * success it logs the body, then either shows a toast or loads the stored URL into the WebView.
 */
package com.lorrono.baodianshipin;

import android.webkit.WebView;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.log.Logger;
import com.lorrono.baodianshipin.log.CommonUtils;

class ApplyAdminResultHandler implements HttpRequester.ResultCallback
{
    final WebView webView;
    final ChatRoomApplyAdminActivity activity;
    final String url;

    ApplyAdminResultHandler ( ChatRoomApplyAdminActivity activity, WebView webView, String url )
    {
        this.activity = activity;
        this.webView = webView;
        this.url = url;
    }

    @Override
    public void onSuccess ( String data )
    {
        Logger.v ( "http", "申请管理员 result = " + data );
        // The branch is chosen by a plain substring match on the exact session-expired error JSON.
        // Any other body, including a different error, reloads the page.
        if ( data.contains ( "{\"error\":\"100101\",\"detail\":\"session expired\"}" ) )
        {
            CommonUtils.showToast ( "网络连接失败，请检查网络" );
        }
        else
        {
            webView.loadUrl ( url );
        }
    }

    @Override
    public void onError ( ResponseError error )
    {
    }

}
