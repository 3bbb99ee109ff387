/*
 * Switches the episode grid to the group at the clicked index. It copies that group's video list,
 * end flag and paging meta into the adapter, recomputes the page count and episode labels, and
 * redraws the grid.
 */
package com.lorrono.baodianshipin.adapter;

import android.view.View;

/**
 * 剧集点击监听
 */
class EpisodeClickListener3 implements View.OnClickListener
{
    final SerieDetailAdapter.AllEpisodeAdapter holder;
    final int position;

    EpisodeClickListener3(SerieDetailAdapter.AllEpisodeAdapter allEpisodeAdapter, int index)
    {
        this.holder = allEpisodeAdapter;
        this.position = index;
    }

    @Override
    public void onClick(View v) {
        holder.adapter.episodeGroupIndex = position;
        holder.adapter.videoList = holder.adapter.episodes.get(holder.adapter.episodeGroupIndex).getVideoList();
        holder.adapter.episodeEnd = holder.adapter.episodes.get(holder.adapter.episodeGroupIndex).getEnd();
        holder.adapter.videoMeta = holder.adapter.episodes.get(holder.adapter.episodeGroupIndex).getVideoMeta();
        // More pages remain while the loaded page number is below the total page count.
        if (holder.adapter.videoMeta.getPageNo() < holder.adapter.videoMeta.getTotalPages()) {
            holder.adapter.hasMorePages = true;
        } else {
            holder.adapter.hasMorePages = false;
        }
        if (holder.adapter.hasMorePages) {
            // Pages hold five videos each, plus one extra page when more can load, e.g. 12 videos
            // give ceil(2.4) = 3, then 4.
            holder.adapter.pageCount = (int) Math.ceil(holder.adapter.videoList.size() / 5.0) + 1;
        } else {
            holder.adapter.pageCount = (int) Math.ceil(holder.adapter.videoList.size() / 5.0);
        }
        if (holder.adapter.serie.getEpisodeMode() == 1) {
            holder.adapter.episodeNumbers.clear();
            int count = holder.adapter.videoList.size();
            int total = holder.adapter.videoMeta.getTotalCount();
            // End flag 1 numbers episodes upward from 1; otherwise labels count down from the
            // total, e.g. total 30 and 3 videos give 30, 29, 28.
            if (holder.adapter.episodes.get(holder.adapter.episodeGroupIndex).getEnd() == 1) {
                for (int i = 0; i < count; i++) {
                    holder.adapter.episodeNumbers.add(String.valueOf(i + 1));
                }
            } else {
                for (int i = 0; i < count; i++) {
                    holder.adapter.episodeNumbers.add(String.valueOf(total - i));
                }
            }
        }
        holder.notifyDataSetChanged();
    }
}
