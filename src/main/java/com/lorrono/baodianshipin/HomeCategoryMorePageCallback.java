/*
 * Handles one page of the home category "more" list. It parses the series, stores meta.total_pages
 * on the first series and hides the loading layout. Page 1 replaces the list; later pages are
 * appended to it. The fragment's loading flag is cleared first. An empty or failed later page
 * shows a retry tip in the footer and moves page back by one.
 */
package com.lorrono.baodianshipin;

import android.view.View;
import android.widget.TextView;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.entity.Serie;
import com.lorrono.baodianshipin.log.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

class HomeCategoryMorePageCallback implements HttpRequester.ResultCallback {

    final HomeCategoryMoreFragment fragment;

    HomeCategoryMorePageCallback(HomeCategoryMoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        Logger.v("http", "请求首页分类更多数据 result = " + result);
        fragment.loading = false;
        ArrayList<Serie> series = null;
        try {
            series = ResponseParser.parseHomeCategoryMoreJson(result);
            // total_pages is read only when at least one series parsed; for example,
            // "meta":{"total_pages":"4"} sets 4 on series.get(0).
            if (series != null && series.size() > 0) {
                JSONObject object = new JSONObject(result);
                if (object.has("meta")) {
                    JSONObject paginationObj = object.getJSONObject("meta");
                    if (paginationObj.has("total_pages")) {
                        String totalPage = paginationObj.getString("total_pages");
                        series.get(0).setTotalPage(Integer.valueOf(totalPage));
                    }
                }
            }
        } catch (Exception e) {
            // A failure after parsing keeps the parsed series, so they are still shown; only a
            // failure inside the parser leaves series null.
            e.printStackTrace();
        }

        fragment.loadLayout.setVisibility(View.GONE);

        // Page 1 either replaces the whole list or hides the list and shows the no-data tip.
        if (fragment.page == 1) {
            if (series != null && series.size() != 0) {
                fragment.noDataTip.setVisibility(View.GONE);
                fragment.listView.setVisibility(View.VISIBLE);
                fragment.adapter.setCategoryDetailInfo(series, false);
            } else {
                fragment.listView.setVisibility(View.GONE);
                fragment.noDataTip.setVisibility(View.VISIBLE);
            }
        } else {
            View footerView = fragment.listView.findViewWithTag("footview");
            if (series != null && series.size() != 0) {
                // A later page is appended to the adapter's existing list in place and then
                // redrawn.
                fragment.adapter.getCategoryDetailInfo().addAll(series);
                fragment.adapter.notifyDataSetChanged();
                footerView.setVisibility(View.GONE);
            } else {
                footerView.setVisibility(View.VISIBLE);
                ((TextView) footerView.findViewById(R.id.footer_tip_tv)).setText("加载失败,上滑重试");
                // An empty later page counts as a failure. page moves back by one, for example
                // from 3 to 2, so it again names the last page that loaded.
                fragment.page--;
            }
        }
    }

    @Override
    public void onError(ResponseError error) {
        fragment.loading = false;
        fragment.loadLayout.setVisibility(View.GONE);

        // Errors follow the same page-1 and later-page split as an empty result.
        if (fragment.page == 1) {
            fragment.listView.setVisibility(View.GONE);
            fragment.noDataTip.setVisibility(View.VISIBLE);
        } else {
            View footerView = fragment.listView.findViewWithTag("footview");
            footerView.setVisibility(View.VISIBLE);
            ((TextView) footerView.findViewById(R.id.footer_tip_tv)).setText("加载失败,上滑重试");
            fragment.page--;
        }
    }
}
