/*
 * Click listener that closes the user profile dialog by calling dismissUserProfileDialog on the
 * ChatMsgAdapter that the dialog holds.
 */
package com.lorrono.baodianshipin.adapter;

import android.view.View;

class ProfileDismissListener implements View.OnClickListener
{
    final ChatMsgAdapter.UserProfileDialog dialog;
    ProfileDismissListener(ChatMsgAdapter.UserProfileDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.adapter.dismissUserProfileDialog();
    }
}
