/*
 * Switches the series detail adapter to the episode group at the clicked position. It copies that
 * group's videos, paging metadata and finished flag into shared adapter fields, recomputes the
 * page count and, in episode mode 1, the episode number labels, then refreshes the list.
 */
package com.lorrono.baodianshipin.adapter;

import android.view.View;

class EpisodeClickListener2 implements View.OnClickListener {
    final SerieDetailAdapter adapter;
    final int position;

    EpisodeClickListener2(SerieDetailAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.episodeGroupIndex = position;
        adapter.videoList = adapter.episodes.get(adapter.episodeGroupIndex).getVideoList();
        adapter.videoMeta = adapter.episodes.get(adapter.episodeGroupIndex).getVideoMeta();
        adapter.episodeEnd = adapter.episodes.get(adapter.episodeGroupIndex).getEnd();
        if (adapter.videoMeta.getPageNo() < adapter.videoMeta.getTotalPages()) {
            adapter.hasMorePages = true;
        } else {
            adapter.hasMorePages = false;
        }
        if (adapter.hasMorePages) {
            // Videos are paged five at a time, with one extra page when the server reports more
            // pages; e.g. 12 videos with more pages gives ceil(2.4) + 1 = 4.
            adapter.pageCount = (int) Math.ceil(adapter.videoList.size() / 5.0) + 1;
        } else {
            adapter.pageCount = (int) Math.ceil(adapter.videoList.size() / 5.0);
        }
        if (adapter.serie.getEpisodeMode() == 1) {
            adapter.episodeNumbers.clear();
            int episodeCount = adapter.videoList.size();
            int videoCount = adapter.videoMeta.getTotalCount();
            // A group with end == 1 (finished) numbers its videos upward from 1, e.g. 3 videos
            // give 1, 2, 3.
            if (adapter.episodes.get(adapter.episodeGroupIndex).getEnd() == 1){ // 完结
                for (int i = 0; i < episodeCount; i++) {
                    adapter.episodeNumbers.add(String.valueOf(i + 1));
                }
            }else {
                // An unfinished group counts down from the total count, so a total of 30 with 3
                // loaded videos gives labels 30, 29, 28.
                for (int i = 0; i < episodeCount; i++) {
                    int number = videoCount - i;
                    adapter.episodeNumbers.add(String.valueOf(number));
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
