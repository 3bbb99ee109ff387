/*
 * Receives the result of a third-party platform authorization. When the result yields a user id,
 * it hands the platform back to the adapter to continue the login.
 */
package com.lorrono.baodianshipin.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

/**
 * 分享授权监听器
 */
class ShareAuthListener implements SocializeListeners.UMAuthListener {

    final SerieDetailAdapter adapter;

    ShareAuthListener(SerieDetailAdapter adapter){
        this.adapter = adapter;
    }

    /**
     * Start, error and cancel callbacks are ignored, so a cancelled or failed authorization gives
     * no feedback.
     */
    @Override
    public void onStart(final SHARE_MEDIA share_media) {

    }

    @Override
    public void onError(SocializeException e, SHARE_MEDIA share_media) {

    }

    @Override
    public void onComplete(Bundle bundle, SHARE_MEDIA share_media) {
        // An empty or absent "uid" counts as a failed authorization, so a short toast is shown and
        // the login stops here.
        if(!TextUtils.isEmpty(bundle.getString("uid")) ){
            adapter.authorizePlatform(share_media);
        }else{
            Toast.makeText(adapter.activity, "授权失败...", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {

    }
}
