package com.lorrono.baodianshipin;

import android.os.AsyncTask;

import com.lorrono.baodianshipin.api.UserApi;

/**
 * The settings screen's logout, started by the confirm dialog: the server logout off the main
 * thread, then the fragment clears the login and broadcasts it. AlertUserActivity has its own,
 * LogoutTask.
 */
class SettingLogoutTask extends AsyncTask<Void, Void, String> {
    final LogoutConfirmListener owner;

    SettingLogoutTask(LogoutConfirmListener logoutConfirmListener) {
        this.owner = logoutConfirmListener;
    }

    @Override
    protected String doInBackground(Void... voidArr) {
        // Requires ApplicationContext.user to be non-null.
        return UserApi.logout(ApplicationContext.user.getUserId(), ApplicationContext.user.getAccessToken());
    }

    @Override
    protected void onPostExecute(String str) {
        // The local logout and its broadcast run on the UI thread whatever the server returned;
        // str is unused.
        this.owner.fragment.logout();
        this.owner.fragment.sendLogoutBroadcast();
    }
}
