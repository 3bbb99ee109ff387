/*
 * Receives the result of third-party authorization for SettingFragment. A returned bundle with a
 * non-empty uid passes the platform on to SettingFragment.access$3000; otherwise a failure toast
 * is shown. The start, error and cancel callbacks do nothing.
 */
package com.lorrono.baodianshipin;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

class ThirdPartyAuthListener implements SocializeListeners.UMAuthListener {

	final SettingFragment settingFragment;

	ThirdPartyAuthListener(SettingFragment fragment) {
		this.settingFragment = fragment;
	}
	
	@Override
	public void onStart(SHARE_MEDIA share_media) {

	}

	@Override
	public void onError(SocializeException arg0, SHARE_MEDIA arg1) {

	}

	@Override
	public void onComplete(Bundle bundle, SHARE_MEDIA platform) {
		// Only the uid decides success; no other bundle key is checked.
		String token = bundle.getString("uid");
		if (!TextUtils.isEmpty(token)) {
			SettingFragment.access$3000(settingFragment, platform);
		} else {
			Toast.makeText(settingFragment.activity, "授权失败...", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCancel(SHARE_MEDIA arg0) {

	}
}
