/*
 * Handles the response to the everyone-is-watching request and updates the owning fragment's
 * views. On success it parses a list of series and stores the reported total page count on the
 * first item. For page 1 it then fills the list; for later pages it appends to the adapter. An
 * empty result or an error shows the no-data text on page 1, or a retry footer on later pages.
 * Both paths clear the fragment's loading flag first.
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

class EveryoneWatchingCallback implements HttpRequester.ResultCallback {
		final EveryoneWatchingFragment fragment;

		EveryoneWatchingCallback(EveryoneWatchingFragment fragment) {
			this.fragment = fragment;
		}
	
        @Override
		public void onSuccess(String result) {
			Logger.v("http", "请求大家都在看数据 result = " + result);
			fragment.loading = false;
			ArrayList<Serie> mSeries = null;
			try {
				// The list is assigned before the meta block is read, so if reading total_pages
				// fails, the catch below still leaves the parsed series in place.
				mSeries = ResponseParser.parseSearchJson(result);
				if (mSeries != null && mSeries.size() > 0) {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("meta")) {
						jsonObject = jsonObject.getJSONObject("meta");
						if (jsonObject.has("total_pages")) {
							String totalPages = jsonObject.getString("total_pages");
							// Only the first series carries the total page count; for example,
							// meta {"total_pages":"5"} sets 5 on item 0.
							mSeries.get(0).setTotalPage(Integer.valueOf(totalPages));
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			fragment.loadLayout.setVisibility(View.GONE);
			if (fragment.page == 1) {
				if (mSeries == null || mSeries.size() == 0) {
					fragment.listView.setVisibility(View.GONE);
					fragment.noDataText.setVisibility(View.VISIBLE);
				} else {
					fragment.noDataText.setVisibility(View.GONE);
					fragment.listView.setVisibility(View.VISIBLE);
					fragment.adapter.setCategoryDetailInfo(mSeries, false);
				}
			} else {
				View footView = fragment.listView.findViewWithTag("footview");
				if (mSeries == null || mSeries.size() == 0) {
					footView.setVisibility(View.VISIBLE);
					((TextView) footView.findViewById(R.id.footer_tip_tv)).setText("加载失败,上滑重试");
					// An empty later page counts as a failure, so the counter steps back by one
					// and again names the last page that loaded.
					fragment.page--;
				} else {
					fragment.adapter.getCategoryDetailInfo().addAll(mSeries);
					fragment.adapter.notifyDataSetChanged();
					footView.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onError(ResponseError error) {
			fragment.loading = false;
			fragment.loadLayout.setVisibility(View.GONE);
			if (fragment.page == 1) {
				fragment.listView.setVisibility(View.GONE);
				fragment.noDataText.setVisibility(View.VISIBLE);
			} else {
				View footView = fragment.listView.findViewWithTag("footview");
				footView.setVisibility(View.VISIBLE);
				((TextView) footView.findViewById(R.id.footer_tip_tv)).setText("加载失败,上滑重试");
				fragment.page--;
			}
		}
	}
