/*
 * Rebuilds OfflineListFragment's series list from the download manager. It hides the loading tip,
 * may first merge backup entries and toggles the empty view. It then groups the entries by series
 * id and gives the ids and groups to the adapter. Unfinished downloads share one group under id
 * -1.
 */
package com.lorrono.baodianshipin;

import android.content.Context;
import android.view.View;

import com.lorrono.baodianshipin.download.DownloadInfo;
import com.lorrono.baodianshipin.download.DownloadService;
import com.lidroid.xutils.http.HttpHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class OfflineListRefreshRunnable implements Runnable {

    final OfflineListFragmentReceiver receiver;
    final Context context;

    OfflineListRefreshRunnable(OfflineListFragmentReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        receiver.fragment.loadingTip.setVisibility(View.GONE);
        // The manager is fetched with the context captured from the broadcast.
        receiver.fragment.downloadManager = DownloadService.getDownloadManager(context);
        // A list made together with the manager saw no backup yet (onCreateView): now it is loaded.
        if (receiver.fragment.downloadManager.getDownloadInfoListCount() == 0
                && receiver.fragment.downloadManager.getbackupDownloadInfoListCount() > 0
                && !receiver.fragment.offlineDirIsEmpty()) {
            receiver.fragment.addBackupDownloadInfo(receiver.fragment.downloadManager);
        }
        List<DownloadInfo> infos = receiver.fragment.downloadManager.getDownloadInfoList();
        // The empty view follows the list as read after any backup merge.
        if (infos.isEmpty()) {
            receiver.fragment.updateEmptyView(View.VISIBLE);
        } else {
            receiver.fragment.updateEmptyView(View.GONE);
        }

        // 对返回的下载信息列表进行整理
        // 拿到所有的季的id所组成的列表
        List<Integer> mSerieIds = new ArrayList<>();
        // 储存Serie_id和对应的下载信息的映射
        HashMap<Integer, List<DownloadInfo>> downloadInfoMap = new HashMap<>();
        // Example: A(SUCCESS, 7), B(not SUCCESS), C(SUCCESS, 9) and D(not SUCCESS) give ids [-1,
        // 7, 9] and the groups {-1:[B, D], 7:[A], 9:[C]}.
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).getState() != HttpHandler.State.SUCCESS) {
                // 特殊处理,将下载中和未开始的视频都放在seire_id = -1 的serie下面
                if (!mSerieIds.contains(-1)) {
                    // Inserted at index 0, so the unfinished group leads however late its first
                    // entry comes. Finished series follow in first-seen order.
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

        // The stored map includes the -1 group as well as the finished series.
        receiver.fragment.successSerieMap = downloadInfoMap;

        receiver.fragment.listAdapter.setData(mSerieIds, downloadInfoMap);
        receiver.fragment.listAdapter.notifyDataSetChanged();
    }
}
