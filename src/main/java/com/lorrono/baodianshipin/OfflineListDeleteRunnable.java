/*
 * Deletes every checked series group in OfflineListFragment's adapter. Each entry of a group is
 * deleted, then the series id and its map entry are dropped. Afterwards it clears the selection,
 * leaves edit mode and broadcasts that the top label should read "Edit" again. Finally it sends
 * message 1 to close the progress dialog.
 */
package com.lorrono.baodianshipin;

import android.content.Intent;
import android.view.View;

import com.lorrono.baodianshipin.download.DownloadInfo;

class OfflineListDeleteRunnable implements Runnable {

    final OfflineListFragment fragment;

    OfflineListDeleteRunnable(OfflineListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        int size = fragment.listAdapter.checkedMap.keySet().size();
        int count = 0;
        for (int i = 0; i < size; i++) {
            if (fragment.listAdapter.checkedMap.get(i) != null && fragment.listAdapter.checkedMap.get(i)) {
                if (fragment.listAdapter.serieIds.size() > 0) {
                    // i - count is the group's current index after earlier groups were removed.
                    // With groups [7, 9, 12] and positions 0 and 2 checked, 7 is removed first,
                    // then 12 is found at 2 - 1 = 1.
                    for (int j = 0; j < fragment.listAdapter.getItem(i - count).size(); j++) {
                        DownloadInfo info = (DownloadInfo) fragment.listAdapter.getItem(i - count).get(j);
                        fragment.listAdapter.deleteDownloadInfo(info);
                    }
                    int serie_id = fragment.listAdapter.serieIds.get(i - count);
                    fragment.listAdapter.serieIds.remove(i - count);
                    fragment.listAdapter.downloadInfoMap.remove(serie_id);

                    // Removes key i - count, which is never above i, so keys the loop has not yet
                    // visited stay intact.
                    fragment.listAdapter.checkedMap.remove(i - count);
                    count = count + 1;
                }
            }
        }

        // 选择状态回复: the keys left are stale positions, so they are dropped first
        fragment.listAdapter.checkedMap.clear();
        fragment.listAdapter.configCheckMap(false);

        fragment.listAdapter.notifyDataSetChanged();
        fragment.editLayout.setVisibility(View.GONE);
        fragment.editMode = false;
        // 全选为否
        fragment.listAdapter.configCheckMap(false);

        Intent intent = new Intent();
        intent.setAction("com.lorrono.baodianshipin.isShowTopEditTV");
        intent.putExtra("isShowTopEditTV", true);
        intent.putExtra("topEditTV", "编辑");
        ApplicationContext.mContext.sendBroadcast(intent);
        // 发消息关闭对话框
        fragment.handler.sendEmptyMessage(1);
    }
}
