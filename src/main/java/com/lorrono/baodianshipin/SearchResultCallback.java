/*
 * Handles search results. On success, page 1 replaces the adapter's data, and later pages are
 * appended with their status shown in the list footer; the loading state is then hidden. On
 * failure, the error view is shown.
 */
package com.lorrono.baodianshipin;

import android.view.View;
import android.widget.TextView;

import com.lorrono.baodianshipin.api.AsyncDataLoad;
import com.lorrono.baodianshipin.entity.Serie;
import com.lorrono.baodianshipin.log.Logger;

import java.util.ArrayList;

class SearchResultCallback implements AsyncDataLoad.SearchCallback {
    final SearchFragment fragment;

    SearchResultCallback(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    @Override
    public void dataBack(ArrayList<Serie> arrayList, boolean z) {
        // Marks the search as finished, whatever the outcome.
        this.fragment.isSearching = false;
        if (z) {
            if (this.fragment.currentPage == 1) {
                // An empty first page is reported to showResultError with isFetching set to true,
                // while the failure path below passes false.
                if (arrayList == null || arrayList.size() == 0) {
                    this.fragment.isFetching = true;
                    this.fragment.showResultError(this.fragment.isFetching);
                } else {
                    Logger.i("databack", "" + arrayList.size());
                    this.fragment.resultAdapter.setCategoryDetailInfo(arrayList, false);
                    this.fragment.setViewState(2);
                }
            } else {
                // The footer is found by its "footview" tag. After an empty later page it stays
                // visible with a retry hint; otherwise it is hidden and the new items are
                // appended.
                View findViewWithTag = this.fragment.resultList.findViewWithTag("footview");
                if (arrayList == null || arrayList.size() == 0) {
                    findViewWithTag.setVisibility(View.VISIBLE);
                    ((TextView) findViewWithTag.findViewById(R.id.footer_tip_tv)).setText("加载失败,上滑重试");
                } else {
                    findViewWithTag.setVisibility(View.INVISIBLE);
                    Logger.i("loadmore back ", "" + arrayList.size());
                    this.fragment.resultAdapter.getCategoryDetailInfo().addAll(arrayList);
                    this.fragment.resultAdapter.notifyDataSetChanged();
                }
            }
            this.fragment.hideLoadingState();
            return;
        }
        this.fragment.isFetching = false;
        this.fragment.showResultError(this.fragment.isFetching);
    }
}
