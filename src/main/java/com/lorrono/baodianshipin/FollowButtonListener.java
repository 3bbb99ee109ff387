/*
 * Click handler for the follow check box. With no logged-in user it shows a toast and closes the
 * profile dialog. Otherwise it starts UnfollowTask when the box is unchecked and FollowTask when
 * it is checked.
 */
package com.lorrono.baodianshipin;

import android.view.View;

import com.umeng.socialize.facebook.controller.utils.ToastUtil;

class FollowButtonListener implements View.OnClickListener {

    final LiveVideoActivity activity;

    FollowButtonListener(LiveVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ApplicationContext.user == null) {
            ToastUtil.showToast(activity.activity, "尚未登录 请登录后重试");
            activity.dismissUserProfileDialog();
        } else {
            if (!activity.attentionCheck.isChecked()) {
                new UnfollowTask(this).execute();
            } else {
                // 关注用户
                new FollowTask(this).execute();
            }
        }
    }

}
