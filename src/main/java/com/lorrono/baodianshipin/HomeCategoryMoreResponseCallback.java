/*
 * Fills the category "more" list with specials. A response whose text contains "column" is parsed
 * from its column.specials array into series. The series are passed to the adapter with the flag
 * set to true, and the loading layout is hidden. Errors are only logged.
 */
package com.lorrono.baodianshipin;

import android.view.View;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.entity.Serie;
import com.lorrono.baodianshipin.log.Logger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class HomeCategoryMoreResponseCallback implements HttpRequester.ResultCallback {


    final HomeCategoryMoreFragment fragment;

    HomeCategoryMoreResponseCallback(HomeCategoryMoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        Logger.v("http", "请求首页专题更多数据 result = " + result);
        // The substring test is a quick gate; a null result, or one without that text, is ignored
        // and the loading layout stays visible.
        if (result != null && result.contains("column")) {
            ArrayList<Serie> series = null;
            try {
                series = ResponseParser.parseSpecialForSeriesJson(new JSONObject(result).getJSONObject("column").getJSONArray("specials"));
                fragment.adapter.setCategoryDetailInfo(series, true);
                fragment.loadLayout.setVisibility(View.GONE);
            } catch (JSONException e) {
                // On a JSON error the adapter is left unchanged and the loading layout stays
                // visible.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(ResponseError error) {
        Logger.v("http", "请求首页专题更多数据 result = " + error.getMsg());
    }
}
