/*
 * Checks the server's patch answer for MainFragmentActivity. A patch is offered only when its
 * version code is newer than both the stored patch code and the installed app's version code.
 * Errors are ignored.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.entity.AppVersion;
import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseError;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.Logger;

class PatchCheckCallback implements HttpRequester.ResultCallback {

    final MainFragmentActivity activity;

    PatchCheckCallback(MainFragmentActivity fragmentActivity) {
        activity = fragmentActivity;
    }

    @Override
    public void onSuccess(String result) {
        Logger.d("patch", "patch result = " + result);
        AppVersion patchVersion = ResponseParser.parsePatch(result);
        if (patchVersion != null) {
            int patchVersionCode = Integer.parseInt(patchVersion.getVersionCode());
            // Defaults to 0 when no patch code has been stored.
            int localPatchVersionCode = ApplicationContext.sharepre.getInt("local_patch_version_code", 0);
            int localVersionCode = CommonUtils.getVersionCode(ApplicationContext.mContext);
            // Example: with app version 20 and stored patch 21, a patch of 22 is offered but one
            // of 21 is not. A non-numeric code throws NumberFormatException at the parse above.
            if (patchVersionCode > localPatchVersionCode && patchVersionCode > localVersionCode) {
                Logger.d("patch", "patch should be added!");
                CommonUtils.showUpdatePatch(patchVersion.getUrl(), patchVersionCode);
            } else {
                Logger.d("patch", "patch need not be added!");
            }
        }
    }

    @Override
    public void onError(ResponseError error) {

    }
}
