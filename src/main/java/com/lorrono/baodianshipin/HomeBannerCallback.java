/*
 * Shows the home carousel from the banner response and caches the raw JSON as banners.json in the
 * JSON cache directory. Request errors are ignored.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.log.FileUtils;
import com.lorrono.baodianshipin.log.Logger;

class HomeBannerCallback implements HttpRequester.ResultCallback {

    final HomeFragment fragment;

    HomeBannerCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        Logger.v("http", "请求轮播 result = " + result);
        // showBanners gets the result even when it is null or empty.
        fragment.showBanners(result);
        // Only a non-empty response is written, so a null or empty result never replaces the
        // cached file.
        if (result != null && !"".equals(result)) {
            FileUtils.saveToSD(FileUtils.getJsonCacheDire(), "banners.json", result);
        }
    }

    @Override
    public void onError(ResponseError error) {

    }
}
