/*
 * Routes a click on the moderator-entry row to the host's entryAdministrator method: the poster
 * fragment when the adapter has one, otherwise the live video activity.
 */
package com.lorrono.baodianshipin.adapter;

import android.view.View;

class AdministratorClickListener implements View.OnClickListener {
    final OnlineUsersAdapter adapter;

    AdministratorClickListener(OnlineUsersAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        if (adapter.videoPosterFragment != null) {
            adapter.videoPosterFragment.entryAdministrator();
        } else {
            adapter.liveVideoActivity.entryAdministrator();
        }
    }
}
