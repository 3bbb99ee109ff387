/*
 * Click handler for a blacklist row: it starts a RemoveBlacklistTask with this listener, whose
 * fields give the task the adapter and the row's user.
 */
package com.lorrono.baodianshipin.adapter;

import android.view.View;

import com.lorrono.baodianshipin.entity.UserInfo;

class ItemClickListener implements View.OnClickListener {
    final BlacklistAdapter adapter;
    final UserInfo entity;

    ItemClickListener(BlacklistAdapter adapter, UserInfo entity) {
        this.adapter = adapter;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        new RemoveBlacklistTask(ItemClickListener.this).execute();
    }
}
