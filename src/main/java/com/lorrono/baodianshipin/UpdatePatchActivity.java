/*
 * Two-step dialog-style screen that downloads and applies a hot patch. onCreate reads the patch
 * URL and version from the intent and leaves at once if either is missing. The update button hides
 * the notice, shows progress and downloads the file into the cache directory.
 * PatchDownloadCallback is given this activity and the target path. installPatch hands the file to
 * the shared PatchManager and records the version. The finish button closes the screen and
 * restarts the app.
 */
package com.lorrono.baodianshipin;

import android.app.Activity;
import android.os.Bundle;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alipay.euler.andfix.patch.PatchManager;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.Logger;
import com.lidroid.xutils.HttpUtils;

import java.io.File;
import java.io.IOException;

public class UpdatePatchActivity extends Activity implements View.OnClickListener{

    private LinearLayout noticeLayout;
    private LinearLayout updateLayout;
    private int mVersionCode;
    private String mUrl;

    ProgressBar progressBar;
    TextView statusText;
    Button finishButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_patch);
        if(getIntent() != null) {
            mUrl = getIntent().getStringExtra("patch_url");
            mVersionCode = getIntent().getIntExtra("patch_version_code", 0);
            Logger.d("patch","mUrl = "+mUrl + " version code = "+mVersionCode);
            // 0 is the getIntExtra default, so a missing version extra and an explicit 0 both end
            // the screen; return keeps initViews from running on a finishing activity.
            if(mUrl == null || mUrl.isEmpty() || mVersionCode == 0 ) {
                this.finish();
                return;
            }
        }
        // With outside touches ignored and the empty onBackPressed, the two buttons are the only
        // ways to leave this screen.
        setFinishOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        noticeLayout = (LinearLayout) findViewById(R.id.layout_notice_patch_update);
        updateLayout = (LinearLayout) findViewById(R.id.layout_update_patch);

        progressBar = (ProgressBar) findViewById(R.id.progress_update_patch);
        statusText = (TextView) findViewById(R.id.text_update_patch);
        findViewById(R.id.btn_update_patch).setOnClickListener(this);
        finishButton = (Button) findViewById(R.id.btn_patch_finish);
        finishButton.setOnClickListener(this);
    }

    /**
     * Handles the update button and the finish button.
     */
    @Override
    public void onClick(View view) {

        switch(view.getId()) {

            case R.id.btn_update_patch: {
                showUpdateProgress();
                break;
            }

            case R.id.btn_patch_finish: {
                // The activity is finished before the restart is requested.
                this.finish();
                CommonUtils.restartApplication();
                break;
            }
        }

    }

    /**
     * Left empty on purpose: the back key does nothing here.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Hide the notice view and show the update view. Then download the patch file.
     */
    private void showUpdateProgress() {
        noticeLayout.setVisibility(View.GONE);
        updateLayout.setVisibility(View.VISIBLE);
        downloadPatch();
    }

    /**
     * Delete any old patch file and download the new one to the app's private cache directory.
     */
    private void downloadPatch() {
        HttpUtils http = new HttpUtils();
        // The download always goes to one fixed name in the cache directory. Any earlier file is
        // deleted first, and if none existed the failed delete is only logged.
        final String filePath = new File(getCacheDir(), "out.apatch").getAbsolutePath();
        File exist = new File(filePath);
        boolean delResult = exist.delete();
        if(!delResult)
            Logger.d("patch", filePath +" delete fail");

        http.download(mUrl, filePath, true, false, new PatchDownloadCallback(this, filePath));
    }

    /**
     * Install the new patch file and then save the local version code.
     *
     * @param filePath The patch file path.
     */
    final void installPatch(String filePath) {
        PatchManager patchManager = ApplicationContext.mPatchManager;
        try {
            patchManager.addPatch(filePath);
            // The version is recorded only if apatch/out.apatch exists in the files directory once
            // addPatch returns; otherwise nothing is saved and the cached download is kept.
            File file = new File(ApplicationContext.mContext.getFilesDir(), "apatch/out.apatch");
            if(file.exists()) {
                // commit writes synchronously, so the stored version is on disk before the cached
                // copy is removed.
                ApplicationContext.sharepre.edit().putInt("local_patch_version_code", mVersionCode).commit();
                Logger.d("patch", "apatch:" + filePath + " added.");
                boolean flag = new File(filePath).delete();
                if(!flag)
                    Logger.d("patch", filePath +" delete fail");
            }
        } catch (IOException e) {
            Logger.d("patch", e+"");
            e.printStackTrace();
        }
    }

}
