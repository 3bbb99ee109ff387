/*
 * After a user info update, reads the new avatar URL from the reply's user object and stores it on
 * ApplicationContext.user. It then rewrites the saved user through UserDao and deletes the local
 * file at filePath. Nothing happens when ApplicationContext.user is null.
 */
package com.lorrono.baodianshipin;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.db.UserDao;
import com.lorrono.baodianshipin.log.Logger;

class UserInfoUpdateCallback2 implements HttpRequester.ResultCallback {

	final String filePath;
	final SettingFragment settingFragment;

	UserInfoUpdateCallback2(SettingFragment fragment, String path) {
		this.settingFragment = fragment;
		this.filePath = path;
	}

	@Override
	public void onSuccess(String result) {
		Logger.v("test", "修改用户信息 result = " + result);
		if (null != ApplicationContext.user) {
			try {
				JSONObject root = new JSONObject(result);
				String imageUrl = root.getJSONObject("user").getString("avatar");
				ApplicationContext.user.setUserImage(imageUrl);
				// The stored user is deleted and inserted again, so the saved copy carries the new
				// avatar.
				UserDao.deteleUser();
				UserDao.insertUser(ApplicationContext.user);
				// This runs only after parsing and saving succeed, so a JSON error leaves the file
				// on disk.
				settingFragment.deleteFile(new File(filePath));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onError(ResponseError error) {

	}
}
