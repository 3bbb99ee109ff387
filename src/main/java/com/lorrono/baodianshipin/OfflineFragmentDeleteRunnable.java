/*
 * Deletes every checked download in OfflineFragment's adapter. It then resets the adapter's check
 * map, leaves edit mode and sends message 1 to the fragment's handler to close the progress
 * dialog. Indexes shift during deletion, because each removal moves the later rows up.
 */
package com.lorrono.baodianshipin;

import android.view.View;

import com.lorrono.baodianshipin.download.DownloadInfo;

class OfflineFragmentDeleteRunnable implements Runnable {

    final OfflineFragment fragment;

    OfflineFragmentDeleteRunnable(OfflineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        int size = fragment.adapter.checkedMap.keySet().size();
        int count = 0;
        for (int i = 0; i < size; i++) {
            if (fragment.adapter.checkedMap.get(i) != null && fragment.adapter.checkedMap.get(i)) {
                if (fragment.adapter.data != null && fragment.adapter.data.size() > 0) {
                    if (i - count < fragment.adapter.data.size()) {
                        // i - count maps an original position to its current index. With data
                        // [a,b,c,d] and positions 1 and 3 checked, b is removed at index 1, then d
                        // is found at 3 - 1 = 2.
                        DownloadInfo info = fragment.adapter.getItem(i - count);
                        fragment.adapter.deleteDownload(info);
                        fragment.adapter.data.remove(i - count);
                        fragment.adapter.checkedMap.remove(i);
                        count = count + 1;
                    }
                }
            }
        }

        // 选择状态回复
        fragment.adapter.checkedMap.clear();
        // Puts one false entry per remaining row, so the map's keys again match the data indexes.
        if (fragment.adapter.data != null) {
            for (int i = 0; i < fragment.adapter.data.size(); i++) {
                fragment.adapter.checkedMap.put(i, false);
            }
        }

        fragment.adapter.notifyDataSetChanged();

        fragment.editButton.setText("编辑");
        fragment.editLayout.setVisibility(View.GONE);
        // 全选为否
        fragment.adapter.configCheckMap(false);
        fragment.setEditMode(false);
        // 发消息关闭对话框
        fragment.handler.sendEmptyMessage(1);
        // A null data list skips both the rebuild above and the empty tip.
        if (fragment.adapter.data != null && fragment.adapter.data.size() == 0) {
            fragment.tipNoData.setVisibility(View.VISIBLE);
            fragment.tipNoData.setText("暂无数据");
        }
    }
}
