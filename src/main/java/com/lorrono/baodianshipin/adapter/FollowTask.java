/*
 * Background task that asks the app's user API to follow a moderator, then, on the UI thread,
 * shows the outcome in a toast and sets the row's checkbox. A non-null reply counts as success.
 * When the login type stored in preferences is sina and the moderator is a Sina user, it also
 * posts a follow to the Weibo friendships endpoint, using the stored Sina token.
 */
package com.lorrono.baodianshipin.adapter;

import android.content.Context;
import android.os.AsyncTask;

import com.lorrono.baodianshipin.ApplicationContext;
import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.UserApi;
import com.lorrono.baodianshipin.entity.UserDetail;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

class FollowTask extends AsyncTask<Void,Void,String> {
    final OnlineUsersAdapter.FollowClickListener listener;
    final int userId;

    FollowTask(OnlineUsersAdapter.FollowClickListener listener, int userId) {
        this.listener = listener;
        this.userId = userId;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return requestFollow(voids);
    }

    @Override
    protected void onPostExecute(String s) {
        onFollowResult(s);
    }

    /**
     * Runs off the UI thread; a null result is treated as a failed request.
     */
    protected String requestFollow(Void... params){
        String result = UserApi.sendFollowUserData(String.valueOf(userId));
        return result;
    }

    protected void onFollowResult(String result){

        if(result != null) {
            ToastUtil.showToast(listener.adapter.activity, "已关注");
            listener.checkBox.setChecked(true);
            // Stores the preferences in the adapter's shared field, which UnfollowTask2 also reads
            // and only loads itself when the field is still null.
            listener.adapter.preferences = ApplicationContext.mContext.getSharedPreferences("baodiantv_data", Context.MODE_PRIVATE);
            String loginType = listener.adapter.preferences.getString("login_type","");
            if("sina".equals(loginType) && listener.adapter.moderators.get(listener.position).isSinaUser()){
                UserDetail user = listener.adapter.moderators.get(listener.position);
                RequestParams params = new RequestParams();
                params.addBodyParameter("source","YOUR_WEIBO_APP_KEY");
                params.addBodyParameter("access_token",listener.adapter.preferences.getString("sina_token",""));
                params.addBodyParameter("uid",user.getSinaId());
                HttpRequester.getInstance().doPost("https://api.weibo.com/2/friendships/create.json",
                        params,new FollowCallback(FollowTask.this));
            }
        }else{
            // The click has already ticked the box, so on failure it is cleared again.
            listener.checkBox.setChecked(false);
            ToastUtil.showToast(listener.adapter.activity, "网络连接失败，请检查网络");
        }
    }
}
