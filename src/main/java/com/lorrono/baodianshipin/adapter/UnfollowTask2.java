/*
 * Background task that asks the app's user API to unfollow a moderator, then, on the UI thread,
 * shows the outcome in a toast and sets the row's checkbox. A non-null reply counts as success.
 * For a sina login and a Sina moderator, it also posts to the Weibo friendships destroy endpoint
 * with the stored Sina token.
 */
package com.lorrono.baodianshipin.adapter;

import android.content.Context;
import android.os.AsyncTask;

import com.lorrono.baodianshipin.ApplicationContext;
import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.UserApi;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

class UnfollowTask2 extends AsyncTask<Void,Void,String>{
    final OnlineUsersAdapter.FollowClickListener listener;
    final int userId;

    UnfollowTask2(OnlineUsersAdapter.FollowClickListener listener, int userId) {
        this.listener = listener;
        this.userId = userId;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return requestUnfollow(voids);
    }

    @Override
    protected void onPostExecute(String s) {
        onUnfollowResult(s);
    }

    /**
     * Runs off the UI thread; a null result is treated as a failed request.
     */
    protected String requestUnfollow(Void... params){
        String result = UserApi.sendUnfollowUserData(String.valueOf(userId));
        return result;
    }

    protected void onUnfollowResult(String result){
        if(result != null) {
            ToastUtil.showToast(listener.adapter.activity,"取消关注");
            listener.checkBox.setChecked(false);
            // Here the login type comes from the current user object, not from preferences as in
            // FollowTask, so a user must still be logged in when the reply arrives.
            if("sina".equals(ApplicationContext.user.getLoginType()) && listener.adapter.moderators.get(listener.position).isSinaUser()) {
                // Preferences are loaded only when no earlier task has set them on the adapter.
                if (listener.adapter.preferences == null) {
                    listener.adapter.preferences = ApplicationContext.mContext.getSharedPreferences("baodiantv_data", Context.MODE_PRIVATE);
                }
                RequestParams params = new RequestParams();
                params.addBodyParameter("source", "YOUR_WEIBO_APP_KEY");
                params.addBodyParameter("access_token", listener.adapter.preferences.getString("sina_token", ""));
                params.addBodyParameter("uid", listener.adapter.moderators.get(listener.position).getSinaId());
                HttpRequester.getInstance().doPost("https://api.weibo.com/2/friendships/destroy.json",
                        params, new UnfollowCallback(UnfollowTask2.this));
            }
        }else{
            // The click had cleared the box, so on failure it is ticked again.
            listener.checkBox.setChecked(true);
            ToastUtil.showToast(listener.adapter.activity,"网络连接失败，请检查网络");
        }

    }

}
