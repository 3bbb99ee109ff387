/*
 * Toggles the series favorite. The local favorites database decides whether the click cancels or
 * adds the favorite, and the button icon switches at once to match the new state.
 */
package com.lorrono.baodianshipin.adapter;

import android.view.View;
import android.widget.ImageView;

import com.lorrono.baodianshipin.R;
import com.lorrono.baodianshipin.entity.Favorite;
import com.lorrono.baodianshipin.log.FavoritesDbManager;
import com.lidroid.xutils.exception.DbException;

/**
 * 收藏监听器
 */
class FavoriteClickListener implements View.OnClickListener {
    final SerieDetailAdapter adapter;

    FavoriteClickListener(SerieDetailAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        try {
            // The listener must be attached to an ImageView, because the view is cast without a
            // check.
            ImageView favoriteBtn = (ImageView) v;
            //查询本地数据库
            Favorite favorites = FavoritesDbManager.getInstance().getFavoritesDb().findById(Favorite.class, adapter.serieId);
            if (favorites != null) {
                adapter.cancelFavorites(adapter.serieId);
                favoriteBtn.setImageResource(R.drawable.video_favorites_btn);
            } else {
                adapter.addFavorites();
                favoriteBtn.setImageResource(R.drawable.video_favorites_cancel_btn);
            }
        } catch (DbException e1) {
            e1.printStackTrace();
        }
    }
}
