/*
 * Handles the response for one page of a category's detail list. It stores the parsed series and
 * both level filters on the fragment, rebuilds the level tabs and then updates the list. Page 1
 * replaces the adapter's content or shows a tip. Later pages append to the adapter or show a retry
 * footer. Every path, success or error, clears fragment.loading and hides the loading layout.
 */
package com.lorrono.baodianshipin;

import android.view.View;
import android.widget.TextView;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.log.Logger;

class CategoryDetailCallback implements HttpRequester.ResultCallback {
	final CategoryTypeFragment fragment;
	CategoryDetailCallback(CategoryTypeFragment fragment){
	    super();
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String result) {
		Logger.v("http", "请求分类详情数据 result = " + result);
		fragment.loading = false;
		
		fragment.series = ResponseParser.parseCategoryDetail(result);
		
		fragment.level2 = ResponseParser.parseCategoryLevel(result,"level2");
		fragment.level3 = ResponseParser.parseCategoryLevel(result,"level3");
		// The tabs are rebuilt from level2 and level3 on each successful response, before the list
		// is touched.
		fragment.buildLevelTabs();
		fragment.loadLayout.setVisibility(View.GONE);
		if(fragment.page == 1){
			// On page 1, a null or empty result hides the list and shows the no-data tip instead.
			if(fragment.series == null || fragment.series.size() == 0){
				fragment.listView.setVisibility(View.GONE);
				fragment.noDataTip.setText("暂无数据");
				fragment.noDataTip.setVisibility(View.VISIBLE);
			}else{
				fragment.noDataTip.setVisibility(View.GONE);
				fragment.listView.setVisibility(View.VISIBLE);
				fragment.adapter.setCategoryDetailInfo(fragment.series,false);
			}
		}else{
			View view = fragment.listView.findViewWithTag("footview");
			if(fragment.series == null || fragment.series.size() == 0){
				view.setVisibility(View.VISIBLE);
				((TextView) view.findViewById(R.id.footer_tip_tv)).setText("加载失败,上滑重试");
				// An empty later page rolls page back by one, for example from 3 to 2, so the
				// counter names the last page that loaded.
				fragment.page--;
			}else{
				// Appends to the adapter's existing list in place, then notifies it.
				fragment.adapter.getCategoryDetailInfo().addAll(fragment.series);
				
				fragment.adapter.notifyDataSetChanged();

				view.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onError(ResponseError error) {
		fragment.loading = false;
		fragment.loadLayout.setVisibility(View.GONE);
		if(fragment.page == 1){
			fragment.listView.setVisibility(View.GONE);
			fragment.noDataTip.setText("加载失败");
			fragment.noDataTip.setVisibility(View.VISIBLE);
		}else{
			View view = fragment.listView.findViewWithTag("footview");
			view.setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.footer_tip_tv)).setText("加载失败,上滑重试");
			// A failed later page rolls back the counter in the same way as an empty one.
			fragment.page--;
		}
	}

}
