package com.lorrono.baodianshipin;

import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMQQSsoHandler;

/**
 * The settings screen's listener for removing a platform's authorisation at logout: cleans the QQ
 * SSO cache when done. AlertUserActivity has its own, QqCacheCleanListener.
 */
class SettingShareClientListener implements SocializeListeners.SocializeClientListener {
    final SettingFragment fragment;

    SettingShareClientListener(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete(int i, SocializeEntity socializeEntity) {
        // Runs whatever status i holds. When no QQ SSO handler is registered, nothing is cleaned.
        UMQQSsoHandler uMQQSsoHandler = (UMQQSsoHandler) this.fragment.shareService.getConfig().getSsoHandler(5658);
        if (uMQQSsoHandler != null) {
            uMQQSsoHandler.cleanQQCache();
        }
    }
}
