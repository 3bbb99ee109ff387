/*
 * Click handler for one episode tab in DownloadListAdapter. It selects that episode and recomputes
 * the adapter's shared fields from the episode's video list: more-pages flag, group count, episode
 * labels and the downloaded set. It calls updateSelectAllState only after downloadedVideos is
 * rebuilt, then refreshes the list.
 */
package com.lorrono.baodianshipin.adapter;

import android.view.View;

import com.lorrono.baodianshipin.entity.TomatoVideo;

class EpisodeClickListener implements View.OnClickListener
{
    final int position;
    final DownloadListAdapter owner;

    EpisodeClickListener(DownloadListAdapter owner, int position)
    {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        owner.currentEpisodeIndex = position;
        owner.videoList = owner.episodes.get(owner.currentEpisodeIndex).getVideoList();

        owner.episodeMeta = owner.episodes.get(owner.currentEpisodeIndex).getVideoMeta();

        // 更新是否有更多的视频.
        if ( owner.episodeMeta.getPageNo() < owner.episodeMeta.getTotalPages() )
            owner.hasMore = true;
        else
            owner.hasMore = false;

        // Groups hold five videos, with one extra group while more pages remain. For example, 12
        // videos with more pages gives ceil(12/5) = 3, plus 1, so 4 groups.
        if ( owner.hasMore )
            owner.episodeGroupCount = (int) Math.ceil( owner.videoList.size() / 5.0 ) + 1;
        else
            owner.episodeGroupCount = (int) Math.ceil( owner.videoList.size() / 5.0 );

        // Labels are rebuilt only in episode mode 1; otherwise the previous labels stay. For three
        // videos, an episode with end == 1 gives 1, 2, 3, while one with a total count of 40 gives
        // 40, 39, 38.
        if ( owner.serie.getEpisodeMode() == 1 )
        {
            owner.episodeLabels.clear();
            int count = owner.videoList.size();
            int episodeSize = owner.episodeMeta.getTotalCount();
            if (owner.episodes.get(owner.currentEpisodeIndex).getEnd() == 1)
            {
                for ( int i = 0; i < count; ++i )
                    owner.episodeLabels.add( String.valueOf( i + 1 ) );
            }
            else
            {
                for (int i=0; i < count; i ++)
                {
                    owner.episodeLabels.add(String.valueOf(episodeSize - i));
                }
            }
        }

        // 更新已下载视频.
        owner.downloadedVideos.clear();
        for ( TomatoVideo video : owner.videoList )
        {
            int videoStatus = owner.getVideoDownloadState( video );
            // Videos with state 1 or 2, or with an entry in unsupportedVideos, are marked in
            // downloadedVideos. Videos are never removed from it except by the clear above.
            if ( videoStatus == 1 || videoStatus == 2 || owner.unsupportedVideos.get( video.getId() ) != null )
                owner.downloadedVideos.put( video.getId(), true );
        }

        owner.updateSelectAllState();

        owner.notifyDataSetChanged();
    }
}
