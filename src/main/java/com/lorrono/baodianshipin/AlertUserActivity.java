/*
 * A dialog-style activity that tells the user something and, when its only button is pressed,
 * starts a LogoutTask and closes itself. Touching outside does not dismiss it. clearLoginState and
 * sendLogoutBroadcast are package-visible helpers that revoke the third-party authorization, drop
 * the stored and in-memory user, and announce logoutSuccess.
 */
package com.lorrono.baodianshipin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorrono.baodianshipin.db.UserDao;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;

public class AlertUserActivity extends Activity implements View.OnClickListener{

    UMSocialService socialService = UMServiceFactory.getUMSocialService("com.lorrono.baodianshipin");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_user);
        setFinishOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.known_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.known_btn:
                logout();
                // Finishes right after starting the task, so the task runs on without this screen
                // in front.
                AlertUserActivity.this.finish();
                break;
        }
    }

    private void logout() {

        // With no logged-in user there is nothing to log out, so no task is started.
        if (ApplicationContext.user != null) {
            LogoutTask task = new LogoutTask(this);
            task.execute();
        }
    }

    final void clearLoginState() {
        if (ApplicationContext.user != null) {
            SHARE_MEDIA platform;
            // Maps the stored login type to a share platform: qq, sina and wx; any other type
            // leaves platform null.
            if ("qq".equals(ApplicationContext.user.getLoginType())) {
                // QQ平台
                platform = SHARE_MEDIA.QQ;
            } else if ("sina".equals(ApplicationContext.user
                    .getLoginType())) {
                // 新浪微博平台
                platform = SHARE_MEDIA.SINA;
            } else if ("wx".equals(ApplicationContext.user
                    .getLoginType())) {
                // 微信平台
                platform = SHARE_MEDIA.WEIXIN;
            } else {
                platform = null;
            }

            // 清除授权
            socialService.deleteOauth(AlertUserActivity.this, platform, new QqCacheCleanListener(this));

            // Runs after the platform has been read, since the user object is cleared next.
            UserDao.deteleUser();
            ApplicationContext.user = null;
        }
    }

    final void sendLogoutBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.lorrono.baodianshipin.logoutSuccess");
        getApplicationContext().sendBroadcast(intent);
    }
}
