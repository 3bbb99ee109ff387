/*
 * Handles Baidu push callbacks: after binding it stores the push user id, and when a notification
 * is tapped it records the tap and opens MainFragmentActivity with extras taken from the
 * notification's custom JSON. The other callbacks are empty overrides. A JSON that mentions
 * series_id yields an int extra; otherwise a JSON with both url and title yields two string
 * extras; the activity is started either way, without extras if parsing fails.
 */
package com.lorrono.baodianshipin;

import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.lorrono.baodianshipin.log.Analytics;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.Logger;

import java.util.List;

import org.json.JSONObject;

public class AdminPushReceiver extends PushMessageReceiver{

    /**
     * onBind是鉴权接口绑定的返回结果
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
            String userId, String channelId, String requestId) {
        String responseString = "onBind, errorCode = " + errorCode + " appid = " +
                appid + " " + userId + " " + channelId ;

        Logger.d("AdminPushReceiver", responseString);
        CommonUtils.savePushData("android_baidu_user_id", userId);
    }

    @Override
    public void onDelTags(Context context, int arg1, List<String> arg2,
                          List<String> arg3, String arg4) {

    }

    @Override
    public void onListTags(Context context, int arg1, List<String> arg2,
                           String arg3) {

    }

    @Override
    public void onMessage(Context context, String arg1, String arg2) {

    }

    @Override
    public void onNotificationArrived(Context context, String arg1, String arg2,
                                      String arg3) {

    }

    @Override
    public void onNotificationClicked(Context context, String title, String descString,
                                      String customContentString) {
        Logger.d("AdminPushReceiver", "customContentString = " + customContentString);
        if (descString==null || descString.isEmpty()){
            // An empty or missing description is recorded under a fixed placeholder text.
            Analytics.clickPush("推送描述为空");
        }else {
            Analytics.clickPush(descString);
        }

        Intent intent = new Intent(context,MainFragmentActivity.class);
        // NEW_TASK is needed because the receiver's context is not an activity; CLEAR_TOP with
        // SINGLE_TOP reuses a running MainFragmentActivity instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (customContentString!=null && customContentString != ""){
            // A plain substring test picks the branch: {"series_id":12} puts 12 under
            // customContentString, while a non-integer value makes getInt throw and leaves the
            // intent without that extra.
            if (customContentString.contains("series_id")){
                try {
                    JSONObject obj = new JSONObject(customContentString);
                    int serieId = obj.getInt("series_id");
                    intent.putExtra("customContentString", serieId);
                } catch (Exception e) {

                }
            }else {
                try {
                    JSONObject jsonObject = new JSONObject(customContentString);
                    // Both keys must be present; a JSON with only url adds nothing.
                    if (jsonObject.has("url") && jsonObject.has("title")){
                        String url = jsonObject.getString("url");
                        String contentTitle = jsonObject.getString("title");
                        intent.putExtra("custom_content_url", url);
                        intent.putExtra("custom_content_title", contentTitle);
                    }
                }catch (Exception e){

                }
            }
        }
        context.startActivity(intent);

    }

    @Override
    public void onSetTags(Context context, int arg1, List<String> arg2,
            List<String> arg3, String arg4) {

    }

    @Override
    public void onUnbind(Context context, int arg1, String arg2) {

    }

}
