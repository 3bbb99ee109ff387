/*
 * Shows a web page for applying to be a chat room admin: onCreate reads the series and room ids
 * from the launching intent, then loadWebPage builds a signed GET URL from the logged-in user's
 * token and those ids and passes it to HttpRequester. The WebView and URL go to
 * ApplyAdminResultHandler, which receives the response. Nothing loads when no user is logged in.
 */
package com.lorrono.baodianshipin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.log.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 申请聊天室管理员页面
 */
public class ChatRoomApplyAdminActivity extends Activity implements View.OnClickListener{
    private int serieId;
    private int roomId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room_admin);
        // getExtras() must be non-null here, so the starting intent has to carry both "serie_id"
        // and "room_id" as ints.
        serieId = getIntent().getExtras().getInt("serie_id");
        roomId = getIntent().getExtras().getInt("room_id");
        loadWebPage();
    }

    private void loadWebPage() {

        if (ApplicationContext.user == null)
            return;
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        /**
         * add sign to request
         */
        String timestamp = "" + System.currentTimeMillis() / 1000;

        String access_token = ApplicationContext.user.getAccessToken();
        String client_id = "YOUR_CLIENT_ID";

        // The signature input joins key=value pairs with no separators, keys in alphabetical
        // order, then appends the client secret; the query below must send the same values or the
        // signature will not match.
        String signStr = "access_token=" + access_token +
                "client_id=" + client_id +
                "id=" + roomId +
                "series_id=" + serieId +
                "timestamp=" + timestamp +
                "user_id=" + ApplicationContext.user.getUserId() +
                "YOUR_CLIENT_SECRET";

        String signStrEncode = "";
        try {
            // UTF-8 is a charset every Java runtime supports, so the catch is not expected to run.
            signStrEncode = URLEncoder.encode(signStr,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String sign = CommonUtils.get32MD5(signStrEncode);
        // The query repeats every signed parameter except the secret and adds the MD5 sign.
        String url = ApiUrls.getChatroomApplyAdminUrl(roomId) + "?series_id=" + serieId + "&user_id=" + ApplicationContext.user.getUserId() +
                "&access_token=" + access_token +
                "&client_id=" + client_id +
                "&id=" + roomId +
                "&timestamp=" + timestamp +
                "&sign=" + sign;
        /**
         * enable javascript and request the page
         */
        webView.getSettings().setJavaScriptEnabled(true);

        HttpRequester.getInstance().doGet(url, new ApplyAdminResultHandler(this,webView,url));


        findViewById(R.id.back_btn).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
        }
    }

}
