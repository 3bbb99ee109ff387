/*
 * After the server accepts a user-name change, copies the edit field's text into the current user,
 * then deletes the stored user and inserts the updated one. Errors are ignored.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.db.UserDao;
import com.lorrono.baodianshipin.log.Logger;

class UserNameUpdateCallback implements HttpRequester.ResultCallback {
    final SettingFragment fragment;

    UserNameUpdateCallback(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override
    public void onSuccess(String str) {
        Logger.v("test", "修改用户信息 result = " + str);
        // Nothing is stored while ApplicationContext.user is null. The name is read from the field
        // when the reply arrives, so it is whatever the field holds at that moment.
        if (ApplicationContext.user != null) {
            ApplicationContext.user.setUserName(this.fragment.userNameEdit.getText().toString());
            UserDao.deteleUser();
            UserDao.insertUser(ApplicationContext.user);
        }
    }

    @Override
    public void onError(ResponseError responseError) {
    }
}
