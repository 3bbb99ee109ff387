/*
 * Reacts to broadcasts for OfflineFragment. A refresh action regroups the download manager's
 * entries by series and gives the adapter the group matching the fragment's serieId. When offline,
 * the refresh action only redraws the adapter. The hide and start-live actions toggle the live
 * reminder the same way the other receivers do, with OfflineFragmentHideLiveRunnable hiding it
 * 5000 ms after a start.
 */
package com.lorrono.baodianshipin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.lorrono.baodianshipin.download.DownloadInfo;
import com.lorrono.baodianshipin.download.DownloadService;
import com.lorrono.baodianshipin.entity.LiveEvent;
import com.lorrono.baodianshipin.entity.UserInfo;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.Logger;
import com.lidroid.xutils.http.HttpHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class OfflineFragmentReceiver extends BroadcastReceiver {

    final OfflineFragment fragment;

    OfflineFragmentReceiver(OfflineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.lorrono.baodianshipin.REFRESH_OFFLINE_UI".equals(action)) {
            Logger.v("OfflineFragment", "refresh---------");
            if (fragment.adapter != null) {
                // The list is re-read only when a network connection is available. Without one,
                // the later branch just redraws the current data.
                if (CommonUtils.isNetworkAvailable()) {
                    fragment.context = fragment.getActivity().getApplicationContext();
                    // Both context and downloadManager are replaced on the fragment, using the
                    // application context.
                    fragment.downloadManager = DownloadService.getDownloadManager(fragment.context);
                    List<DownloadInfo> infos = fragment.downloadManager.getDownloadInfoList();
                    // 对返回的下载信息列表进行整理
                    // 拿到所有的季的id所组成的列表
                    List<Integer> mSerieIds = new ArrayList<>();
                    // 储存Serie_id和对应的下载信息的映射
                    Map<Integer, List<DownloadInfo>> downloadInfoMap = new HashMap<>();
                    // Example: A(SUCCESS, series 7), B(not SUCCESS), C(SUCCESS, 7) and D(SUCCESS,
                    // 9) give ids [-1, 7, 9] and the map {-1:[B], 7:[A, C], 9:[D]}.
                    for (int i = 0; i < infos.size(); i++) {
                        if (infos.get(i).getState() != HttpHandler.State.SUCCESS) {
                            // 特殊处理,将下载中和未开始的视频都放在seire_id = -1 的serie下面
                            if (!mSerieIds.contains(-1)) {
                                // -1 is inserted at the front, so unfinished downloads lead the id
                                // order however late the first one appears.
                                mSerieIds.add(0, -1);
                                downloadInfoMap.put(-1, new ArrayList<DownloadInfo>());
                                downloadInfoMap.get(-1).add(infos.get(i));
                            } else {
                                downloadInfoMap.get(-1).add(infos.get(i));
                            }
                        } else {
                            if (!mSerieIds.contains(infos.get(i).getSerie_id())) {
                                mSerieIds.add(infos.get(i).getSerie_id());
                                downloadInfoMap.put(infos.get(i).getSerie_id(), new ArrayList<DownloadInfo>());
                                downloadInfoMap.get(infos.get(i).getSerie_id()).add(infos.get(i));
                            } else {
                                downloadInfoMap.get(infos.get(i).getSerie_id()).add(infos.get(i));
                            }
                        }
                    }

                    // Only the fragment's own series is shown. If that series has no entries, get
                    // returns null and that null is passed to setData.
                    List<DownloadInfo> mDatas = downloadInfoMap.get(fragment.serieId);

                    fragment.adapter.setData(mDatas);
                    fragment.adapter.notifyDataSetChanged();
                }
            }
            // This check is evaluated separately from the branch above. With an adapter present
            // and no network, the list is redrawn without new data.
            if (fragment.adapter != null && !CommonUtils.isNetworkAvailable()) {
                fragment.adapter.notifyDataSetChanged();
            }
        } else if (action.equals("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND")) {
            fragment.liveRemindLayout.setVisibility(View.GONE);
        } else if (action.equals("com.lorrono.baodianshipin.START_LIVE")) {
            fragment.liveRemindLayout.setVisibility(View.VISIBLE);
            fragment.liveRemindHost.setText(intent.getStringExtra("the_host_name"));
            fragment.liveInfo = new LiveEvent();
            fragment.liveInfo.setCid(intent.getStringExtra("live_cid"));
            // A missing or non-numeric serie_id throws NumberFormatException after the layout is
            // already visible.
            fragment.liveInfo.setSeriesId(Integer.valueOf(intent.getStringExtra("serie_id")));
            fragment.liveInfo.setIamgeUrl(intent.getStringExtra("default_image"));
            fragment.liveInfo.setLikes(intent.getStringExtra("likes"));
            fragment.liveInfo.setViewers(intent.getStringExtra("viewers"));
            fragment.liveInfo.setStatus(intent.getStringExtra("live_status"));
            fragment.liveInfo.setTitle(intent.getStringExtra("title"));
            UserInfo info = new UserInfo();
            info.setUserId(intent.getStringExtra("the_host_id"));
            info.setUserName(intent.getStringExtra("the_host_name"));
            info.setUserImage(intent.getStringExtra("the_host_avatar"));
            fragment.liveInfo.setUser(info);
            // Each start posts its own hide on a Handler bound to the current thread's looper.
            // Earlier pending hides are not cancelled.
            new Handler().postDelayed(new OfflineFragmentHideLiveRunnable(OfflineFragmentReceiver.this), 5000);
        }
    }
}
