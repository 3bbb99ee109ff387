/*
 * Removes a user from the blacklist on the server in the background. It then drops that user from
 * the list of the adapter the click listener belongs to and confirms with a toast.
 */
package com.lorrono.baodianshipin.adapter;

import android.os.AsyncTask;

import com.lorrono.baodianshipin.api.UserApi;
import com.lorrono.baodianshipin.log.CommonUtils;

/**
 * 移除黑名单
 */
class RemoveBlacklistTask extends AsyncTask<Void, Void, String> {

    final ItemClickListener adapter;

    RemoveBlacklistTask(ItemClickListener adapter){
        this.adapter = adapter;
    }

    @Override
    protected String doInBackground(Void... params) {
        String data = UserApi.sendRemoveBlackListsData(adapter.entity.getUserId());
        return data;
    }

    @Override
    protected void onPostExecute(String result) {
        // A null or empty reply counts as failure and leaves the list unchanged.
        if(result == null || "".equals(result))
            return;
        adapter.adapter.users.remove(adapter.entity);
        adapter.adapter.notifyDataSetChanged();
        CommonUtils.showToastFromThreeBottom("移除黑名单成功");
    }
}
