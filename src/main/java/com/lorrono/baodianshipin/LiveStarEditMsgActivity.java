/*
 * Lets a logged-in user set a live broadcast's theme and address, send them to the server, and
 * open the live video screen for a broadcast. Tapping complete checks login, network and theme
 * length, then sends a signed GET for the user's broadcast; updateLiveBroadcast sends the edited
 * fields in a signed POST. Each signature joins parameters in alphabetical key order with no
 * separators, appends the client secret, URL-encodes the result as UTF-8 and hashes it with
 * CommonUtils.get32MD5. A permission-guarded receiver listens for start-live and hide-reminder
 * broadcasts, and liveInfo holds the broadcast that startLive opens.
 */
package com.lorrono.baodianshipin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrono.baodianshipin.entity.LiveEvent;
import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.Logger;
import com.lidroid.xutils.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 开启直播,编辑信息
 */
public class LiveStarEditMsgActivity extends Activity implements
        View.OnClickListener {

    // 直播接口的客户端id与密钥
    private static final String LIVE_CLIENT_ID = "YOUR_CLIENT_ID";
    /**
     * The secret is only appended to the string that gets hashed; it is never added to a request
     * as a parameter itself.
     */
    private static final String LIVE_CLIENT_SECRET = "YOUR_CLIENT_SECRET";

    private EditText themeInput;// 主题输入框
    private EditText addressInput;// 地址输入框
    private ImageView backBtn;// 返回按钮
    private TextView completeBtn;// 完成按钮
    LinearLayout remindLayout;// 显示开启直播提醒框
    TextView remindHost;// 说明表演者信息
    private TextView remindGo;// 提醒开启直播--去开启
    private ImageView remindCancel;// 提醒取消
    /**
     * Package-visible, so helper objects in this package that hold this activity can set it;
     * startLive does nothing while it is null.
     */
    LiveEvent liveInfo;// 获取到的服务器端直播信息
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_star_edit_msg);
        initViews();
    }

    private void initViews() {
        themeInput = (EditText) findViewById(R.id.live_theme);
        addressInput = (EditText) findViewById(R.id.live_adress);
        backBtn = (ImageView) findViewById(R.id.back_btn);
        completeBtn = (TextView) findViewById(R.id.live_edit_msg_complete);
        remindLayout = (LinearLayout) findViewById(R.id.live_remind_ll);
        // 提醒文本信息,直播主题和主播的信息
        remindHost = (TextView) findViewById(R.id.live_remind_host);
        // 提醒开始直播
        remindGo = (TextView) findViewById(R.id.live_remind_go);
        // 提醒取消
        remindCancel = (ImageView) findViewById(R.id.live_remind_cancle);
        remindGo.setOnClickListener(this);
        remindCancel.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        completeBtn.setOnClickListener(this);
        // Registered on each create and removed in onDestroy, using the same context and receiver.
        initBroadcast();
    }

    private void hideRemind() {
        Intent intent = new Intent();
        // Sends the hide-reminder action, which is one of the two actions initBroadcast registers
        // for.
        intent.setAction("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND");
        ApplicationContext.mContext.sendBroadcast(intent);
    }

    private void startLive() {
        // Login is checked before liveInfo because the host comparison below needs the current
        // user.
        if (ApplicationContext.user == null) {
            CommonUtils.showToastFromBottom("尚未登录 请登录后重试");
            return;
        }
        if (null == liveInfo) {
            Log.v("liveBroadcast","直播间不存在");
            return;
        }
        Intent intent = new Intent(this, LiveVideoActivity.class);
        // The flag tells the video screen whether the current user is the broadcast's own host;
        // the two user IDs are compared with equals.
        if(ApplicationContext.user.getUserId().equals(liveInfo.getUser().getUserId())){
            intent.putExtra("isLive", true);// 标志为直播者本人
        }else{
            intent.putExtra("isLive",false);// 标志非直播者本人
        }
        intent.putExtra("live_cid", liveInfo.getCid());
        // The series ID is converted to a string, so the receiving screen must read it with
        // getStringExtra.
        intent.putExtra("serie_id", liveInfo.getSeriesId() + "");
        intent.putExtra("default_image", liveInfo.getIamgeUrl());
        intent.putExtra("title", liveInfo.getTitle());
        intent.putExtra("likes", liveInfo.getLikes());
        intent.putExtra("viewers", liveInfo.getViewers());
        intent.putExtra("the_host_id", liveInfo.getUser().getUserId());
        intent.putExtra("the_host_name", liveInfo.getUser().getUserName());
        intent.putExtra("the_host_avatar", liveInfo.getUser().getUserImage());
        intent.putExtra("live_status", liveInfo.getStatus());
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                LiveStarEditMsgActivity.this.finish();
                break;
            case R.id.live_edit_msg_complete:
                // Only the complete button reaches the server; the other buttons close the screen
                // or hide the reminder.
                validateAndSubmit();
                break;
            case R.id.live_remind_cancle:
                // 提醒框取消
                hideRemind();
                break;
            case R.id.live_remind_go:
                // 提醒框开始直播
                hideRemind();
                startLive();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ApplicationContext.mContext.unregisterReceiver(receiver);
    }

    /**
     * 获取直播信息
     */
    private void fetchLiveBroadcast() {
        if (ApplicationContext.user == null) {
            CommonUtils.showToastFromThreeBottom("尚未登录 请登录后重试");
            return;
        }
        //毫秒除以1000等于秒
        String time = System.currentTimeMillis() / 1000 + "";
        String accessToken = ApplicationContext.user.getAccessToken();
        String userId = ApplicationContext.user.getUserId();
        // Keys appear in alphabetical order (access_token, client_id, timestamp, user_id) with no
        // separators, followed by the secret. The server must rebuild the same string for the hash
        // to match.
        String streamingSignRule = "access_token=" + accessToken + "client_id=" + LIVE_CLIENT_ID +
                "timestamp=" + time + "user_id=" + userId + LIVE_CLIENT_SECRET;
        String sign = "";
        try {
            // Every Java platform must support UTF-8, so in practice the catch does not run and
            // sign holds the encoded string.
            sign = URLEncoder.encode(streamingSignRule, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String MD5Sign = CommonUtils.get32MD5(sign);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("user_id", userId);
        requestParams.addBodyParameter("timestamp", time);
        requestParams.addBodyParameter("client_id", LIVE_CLIENT_ID);
        requestParams.addBodyParameter("access_token", accessToken);
        requestParams.addBodyParameter("sign", MD5Sign);
        // The same four values and the hash travel in the query string of the GET.
        String url = ApiUrls.getLiveBroadcastUrl() + "?user_id=" + userId + "&" +
                "timestamp=" + time + "&client_id=" + LIVE_CLIENT_ID + "&access_token=" + accessToken + "&sign=" + MD5Sign;
        HttpRequester.getInstance().doGet(url, new LiveInfoCallback(this));
    }

    private BroadcastReceiver receiver = new LiveStartReceiver(this);

    private void initBroadcast() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.lorrono.baodianshipin.START_LIVE");
        iFilter.addAction("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND");
        // Because of the permission argument, only senders holding that permission reach this
        // receiver; the null handler makes onReceive run on the main thread.
        ApplicationContext.mContext.registerReceiver(receiver, iFilter, ApplicationContext.LIVE_REMIND_PERMISSION, null);
    }

    /**
     * 验证并提交
     */
    private void validateAndSubmit() {
        if (ApplicationContext.user == null) {
            CommonUtils.showToastFromThreeBottom("尚未登录 请登录后重试");
            return;
        }
        if (!CommonUtils.isNetworkAvailable()) {
            CommonUtils.showToastFromThreeBottom("网络连接失败，请检查网络");
            return;
        }
        // 检测直播主题
        if (themeInput.length() < 3) {
            CommonUtils.showToastFromThreeBottom("直播主题至少为3个字符");
            return;
        }
        if (themeInput.length() > 12) {
            CommonUtils.showToastFromThreeBottom("直播主题至多为12个字符");
            return;
        }
        fetchLiveBroadcast();
    }

    /**
     * 更新直播信息
     */
    final void updateLiveBroadcast(LiveEvent event) {
        String time = System.currentTimeMillis() / 1000 + "";
        String accessToken = ApplicationContext.user.getAccessToken();
        String userId = ApplicationContext.user.getUserId();
        // Fields appear in alphabetical key order and the text goes in exactly as typed, so the
        // signed JSON and the form fields below carry the same values.
        String livebroadJson = "{\"end_time\":\"" + event.getEndTime() + "\"," +
                "\"link\":\"" + addressInput.getText().toString() + "\"," +
                "\"start_time\":\"" + event.getStartTime() + "\"," +
                "\"status\":\"" + event.getStatus() + "\"," +
                "\"title\":\"" + themeInput.getText().toString() + "\"}";
        // The livebroadcast key falls alphabetically between client_id and timestamp, so it is
        // signed in that position.
        String streamingSignRule = "access_token=" + accessToken + "client_id="
                + LIVE_CLIENT_ID
                + "livebroadcast=" + livebroadJson
                + "timestamp=" + time
                + "user_id=" + userId
                + LIVE_CLIENT_SECRET;
        String sign = "";
        try {
            sign = URLEncoder.encode(streamingSignRule, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String MD5Sign = CommonUtils.get32MD5(sign);
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("access_token", accessToken);
        requestParams.addBodyParameter("client_id", LIVE_CLIENT_ID);
        requestParams.addBodyParameter("sign", MD5Sign);
        // The edited values are sent as livebroadcast[...] form fields rather than as the JSON
        // string, with the same values used in the signature.
        requestParams.addBodyParameter("livebroadcast[end_time]", event.getEndTime());
        requestParams.addBodyParameter("livebroadcast[link]", addressInput.getText().toString());
        requestParams.addBodyParameter("livebroadcast[start_time]", event.getStartTime());
        requestParams.addBodyParameter("livebroadcast[status]", event.getStatus());
        requestParams.addBodyParameter("livebroadcast[title]", themeInput.getText().toString());
        requestParams.addBodyParameter("timestamp", time);
        requestParams.addBodyParameter("user_id", userId);
        Logger.v("http", "修改直播信息 MD5Sign = " + MD5Sign);
        // The POST goes to the same address as the GET in fetchLiveBroadcast; EditLiveCallback,
        // which receives this activity, handles the result.
        HttpRequester.getInstance().doPost(ApiUrls.getLiveBroadcastUrl(),
                requestParams, new EditLiveCallback(this));
    }
}
