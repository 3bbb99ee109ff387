/*
 * Turns the server's favorites response into adapter rows and local database records, then reloads
 * the favorites fragment. The serie of each parsed VideoItem becomes one Favorite, stamped with
 * the current time and saved through DbUtils. A null or empty parse result clears the adapter
 * instead. A failed request does nothing.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.entity.Favorite;
import com.lorrono.baodianshipin.entity.Serie;
import com.lorrono.baodianshipin.entity.VideoItem;
import com.lorrono.baodianshipin.log.Logger;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;

class FavoritesSyncCallback implements HttpRequester.ResultCallback {

    final FavoritesFragment fragment;
    final DbUtils dbUtils;

    FavoritesSyncCallback(FavoritesFragment fragment, DbUtils dbUtils) {
        this.fragment = fragment;
        this.dbUtils = dbUtils;
    }

    @Override
    public void onSuccess(String result) {
        Logger.v("http", "请求收藏数据 result = " + result);
        ArrayList<VideoItem> infos = ResponseParser.parseVideoFavoritesJson(result);
        try {
            // A null or empty parse result skips every database write.
            if (infos != null && infos.size() != 0) {
                fragment.adapter.setInfos(infos);
                // The list is walked backwards, so earlier items are stamped last and get
                // timestamps no older than those of later items.
                for (int i = infos.size() - 1; i >= 0; i--) {
                    Favorite fvt = new Favorite();
                    Serie serie = infos.get(i).getSerie();
                    long savedTimes = System.currentTimeMillis();
                    //有更新的剧集时间戳加1秒
                    if (ApplicationContext.favoritesUpdateSerieIdList.contains(serie.getId())) {
                        // A serie listed as updated is pushed one second ahead; for example, a
                        // stamp of 1000000 becomes 1001000, which orders it after items saved in
                        // the same moment.
                        savedTimes = savedTimes + 1000;
                    }
                    fvt.setCurrentTimeMillis(savedTimes);
                    fvt.setSerieId(serie.getId());
                    fvt.setTitle(serie.getTitle());
                    fvt.setImageurls_url(serie.getIcon().getUrl());
                    fvt.setLatest_video_id(serie.getVideo().getId());
                    fvt.setLatest_number(serie.getVideo().getNumber());
                    fvt.setEnd(serie.getEnd());
                    fvt.setEpisode_mode(serie.getEpisodeMode());
                    fvt.setLatest_video_title(serie.getVideo().getTitle());
                    // A DbException here skips the remaining items, but loadData below still runs
                    // because it sits after the catch.
                    dbUtils.saveBindingId(fvt);
                }
            } else {
                fragment.adapter.setInfos(new ArrayList<VideoItem>());
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        fragment.loadData();
    }

    @Override
    public void onError(ResponseError error) {
    }
}
