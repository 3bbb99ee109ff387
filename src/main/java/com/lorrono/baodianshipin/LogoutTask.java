/*
 * Background task that sends a logout request with the current user's id and access token.
 * Afterwards, on the main thread, it clears the login state and sends the logout broadcast.
 */
package com.lorrono.baodianshipin;

import android.os.AsyncTask;

import com.lorrono.baodianshipin.api.UserApi;

class LogoutTask extends AsyncTask<Void, Void, String> {

    final AlertUserActivity activity;

    LogoutTask(AlertUserActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        return requestLogout(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleLogoutResult(result);
    }

    protected String requestLogout(Void... params) {
        // ApplicationContext.user is read on the worker thread, so a user must still be set when
        // the task runs.
        return UserApi.logout(ApplicationContext.user.getUserId(), ApplicationContext.user.getAccessToken());
    }

    /**
     * The reply is ignored: the local logout runs whether or not the request succeeded.
     */
    protected void handleLogoutResult(String result) {
        activity.clearLoginState();
        activity.sendLogoutBroadcast();
    }

}
