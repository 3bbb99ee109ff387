/*
 * Social client listener for the alert user activity. When an operation completes, it looks up the
 * single sign-on handler registered under a fixed request code on the activity's social service
 * and clears that handler's cache. onStart does nothing.
 */
package com.lorrono.baodianshipin;

import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMQQSsoHandler;

/**
 * 完成后清除QQ缓存的回调接口
 */
class QqCacheCleanListener implements SocializeListeners.SocializeClientListener {
	
	final AlertUserActivity activity;
	
	QqCacheCleanListener(final AlertUserActivity _activity) {
		this.activity = _activity;
	}
	
	@Override
	public void onStart() {
		
	}
	
	@Override
	public void onComplete(int status, SocializeEntity entity) {
		// 5658 为QQ的SSO请求码
		UMQQSsoHandler qqSsoHandler = (UMQQSsoHandler) activity.socialService
				.getConfig().getSsoHandler(5658);
		// When no handler is found, the lookup yields null and the cache clean is skipped.
		if (qqSsoHandler != null) {
			qqSsoHandler.cleanQQCache();
		}
		
	}
}
