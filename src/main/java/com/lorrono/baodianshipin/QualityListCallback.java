/*
 * Turns the quality format string into display labels for the download adapter, always in the same
 * fixed order whatever their order in the result. It also passes along whether the format layout
 * is visible. An empty result changes nothing.
 */
package com.lorrono.baodianshipin;

import android.view.View;

import com.lorrono.baodianshipin.api.AsyncDataLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * 清晰度格式请求返回
 */
class QualityListCallback implements AsyncDataLoad.StringCallback {
    final VideoPosterFragment fragment;

    QualityListCallback(VideoPosterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void dataBack(String result) {
        if (!result.isEmpty()) {
            // super2 must be replaced before super; otherwise super2 would become 超清2 and the 720p
            // label would never be added.
            String r = result.replace("super2", "720p").replace("super", "超清");
            List<String> list = new ArrayList<String>();
            if (r.contains("normal")) {
                list.add("标清");
            }
            if (r.contains("high")) {
                list.add("高清");
            }
            if (r.contains("超清")) {
                list.add("超清");
            }
            if (r.contains("720p")) {
                list.add("720p");
            }
            if (r.contains("real")) {
                list.add("原画");
            }
            boolean isSel = fragment.formatLayout.getVisibility() == View.VISIBLE;
            fragment.downloadAdapter.setFormatList(list, isSel);
        }
    }
}
