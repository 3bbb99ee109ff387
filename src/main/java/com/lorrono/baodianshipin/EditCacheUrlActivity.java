/*
 * Lets the user choose between phone storage and an external SD card for the cache and shows total
 * and free space for each with a used-space bar. The choice is stored as the boolean
 * "choose_cache_url" in shared preferences, true meaning SD card. An EDIT_CACHE_URL broadcast goes
 * out when the screen is destroyed. It also carries the same start-live reminder bar, receiver
 * registration and goToLive flow as the other screens.
 */
package com.lorrono.baodianshipin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.baodianshipin.entity.LiveEvent;
import com.lorrono.baodianshipin.log.CommonUtils;

import java.text.DecimalFormat;

/**
 * 缓存路径选择Activity
 */
public class EditCacheUrlActivity extends Activity implements View.OnClickListener {
    LinearLayout liveRemindLayout;
    TextView liveRemindHost;
    private TextView liveRemindGo;
    private ImageView liveRemindCancel;
    private RelativeLayout sdcardCacheLayout;
    private RelativeLayout mobileCacheLayout;
    CheckBox mobileCacheBtn;
    CheckBox sdcardCacheBtn;
    private TextView mobileCacheText;
    private TextView sdcardCacheText;
    //手机存储空间
    private ProgressBar mobileCacheBar;
    private ProgressBar sdcardCacheBar;
    /**
     * goToLive reads this and does nothing while it is null.
     */
    LiveEvent liveInfo; // 直播人信息
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_cache_url);
        CommonUtils.setSystemBarTint(this, R.color.system_bar_tint_color_orange);
        initViews();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lorrono.baodianshipin.START_LIVE");
        filter.addAction("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND");
        // Registered on the application context; onDestroy unregisters it with the same context.
        ApplicationContext.mContext.registerReceiver(cacheReceiver, filter, ApplicationContext.LIVE_REMIND_PERMISSION, null);
    }

    private void initViews() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        liveRemindLayout = (LinearLayout) findViewById(R.id.live_remind_ll);
        liveRemindHost = (TextView) findViewById(R.id.live_remind_host);
        liveRemindGo = (TextView) findViewById(R.id.live_remind_go);
        liveRemindCancel = (ImageView) findViewById(R.id.live_remind_cancle);

        // df gives two decimals for the GB labels; df0 rounds the percentage to a whole number for
        // the progress bar.
        DecimalFormat df = new DecimalFormat("0.00");
        DecimalFormat df0 = new DecimalFormat("0");
        mobileCacheLayout = (RelativeLayout) findViewById(R.id.mobile_cache_rl);
        mobileCacheBtn = (CheckBox) findViewById(R.id.mobile_cache_btn);
        mobileCacheText = (TextView) findViewById(R.id.mobile_cache_tv);
        mobileCacheBar = (ProgressBar) findViewById(R.id.mobile_cache_bar);
        // Despite the names, totalLocalMemoryByGb holds the available size and internalMemoryByGb
        // holds the total size, each divided by 1024 three times.
        double totalLocalMemoryByGb = CommonUtils.getAvailableExternalMemorySize() / 1024.0 / 1024.0 / 1024.0;
        double internalMemoryByGb = CommonUtils.getMbTotalExternalMemorySize() / 1024.0 / 1024.0 / 1024.0;
        mobileCacheText.setText("总容量" + df.format(internalMemoryByGb) + "G,可用空间" + df.format(totalLocalMemoryByGb) + "G");

        // NaN appears only when both sizes are zero (0/0), and then the bar shows 100. Otherwise
        // the bar shows the used percentage: 16 GB free of 64 GB gives 25, formatted "25", so
        // progress is 75.
        if (Double.isNaN(totalLocalMemoryByGb * 100 / internalMemoryByGb))
            mobileCacheBar.setProgress(100);
        else
            mobileCacheBar.setProgress(100 - Integer.valueOf((df0.format(totalLocalMemoryByGb * 100 / internalMemoryByGb)).replace(".","").trim()));

        sdcardCacheBar = (ProgressBar) findViewById(R.id.sdcard_cache_bar);
        sdcardCacheText = (TextView) findViewById(R.id.sdcard_cache_tv);
        sdcardCacheBtn = (CheckBox) findViewById(R.id.sdcard_cache_btn);
        sdcardCacheLayout = (RelativeLayout) findViewById(R.id.sdcard_cache_rl);
        // Preference true means the SD card was chosen before; missing or false defaults to phone
        // storage.
        if(ApplicationContext.sharepre.getBoolean("choose_cache_url", false)){
            mobileCacheBtn.setChecked(false);
            sdcardCacheBtn.setChecked(true);
        }else{
            mobileCacheBtn.setChecked(true);
            sdcardCacheBtn.setChecked(false);
        }

        // With no SD card path, the phone row can no longer be focused and its checkbox cannot be
        // clicked, with a different drawable. The SD row keeps whatever visibility the layout
        // gives it.
        if (CommonUtils.getExtSDCardPath() == null || CommonUtils.getExtSDCardPath().size() <= 0) {
            mobileCacheLayout.setFocusable(false);
            mobileCacheLayout.setFocusableInTouchMode(false);
            mobileCacheBtn.setFocusableInTouchMode(false);
            mobileCacheBtn.setFocusable(false);
            mobileCacheBtn.setClickable(false);
            mobileCacheBtn.setButtonDrawable(R.drawable.edit_cache_url);
        }else {
            // The SD row is shown only in this branch, when at least one SD path exists.
            sdcardCacheLayout.setVisibility(View.VISIBLE);
            double sdAvailLocalMemoryByGb = CommonUtils.getSDAvailableExternalMemorySize() / 1024.0 / 1024.0 / 1024.0;
            double sdTotalLocalMemoryByGb = CommonUtils.getSDTotalExternalMemorySize() / 1024.0 / 1024.0 / 1024.0;
            // On Lenovo devices the two rows swap figures: the SD row shows the first-measured
            // sizes and the phone row shows the SD sizes. Both bars use the same NaN and
            // used-percentage rule as above.
            if (Build.BRAND.equals("Lenovo")){
                sdcardCacheText.setText("总容量" + df.format(internalMemoryByGb) + "G,可用空间" + df.format(totalLocalMemoryByGb) + "G");
                if (Double.isNaN(totalLocalMemoryByGb * 100 / internalMemoryByGb))
                    sdcardCacheBar.setProgress(100);
                else
                    sdcardCacheBar.setProgress(100 - Integer.valueOf((df0.format(totalLocalMemoryByGb * 100 / internalMemoryByGb)).replace(".","").trim()));

                mobileCacheText.setText("总容量" + df.format(sdTotalLocalMemoryByGb) + "G,可用空间" + df.format(sdAvailLocalMemoryByGb) + "G");
                if (Double.isNaN(sdAvailLocalMemoryByGb * 100 / sdTotalLocalMemoryByGb))
                    mobileCacheBar.setProgress(100);
                else
                    mobileCacheBar.setProgress(100 - Integer.valueOf((df0.format(sdAvailLocalMemoryByGb * 100 / sdTotalLocalMemoryByGb)).replace(".","").trim()));
            } else {
                // On other brands the phone row keeps the first-measured sizes and the SD row
                // shows the SD sizes.
                sdcardCacheText.setText("总容量" + df.format(sdTotalLocalMemoryByGb) + "G,可用空间" + df.format(sdAvailLocalMemoryByGb) + "G");
                if (Double.isNaN(sdAvailLocalMemoryByGb * 100 / sdTotalLocalMemoryByGb))
                    sdcardCacheBar.setProgress(100);
                else
                    sdcardCacheBar.setProgress(100 - Integer.valueOf((df0.format(sdAvailLocalMemoryByGb * 100 / sdTotalLocalMemoryByGb)).replace(".","").trim()));
            }
        }

        mobileCacheLayout.setOnClickListener(this);
        sdcardCacheLayout.setOnClickListener(this);
        liveRemindGo.setOnClickListener(this);
        liveRemindCancel.setOnClickListener(this);
        // Both checkboxes share one listener. setChecked fires it whenever a box changes state,
        // including the calls in onClick.
        mobileCacheBtn.setOnCheckedChangeListener(cacheChoiceListener);
        sdcardCacheBtn.setOnCheckedChangeListener(cacheChoiceListener);
    }

    /**
     * CacheUrlCheckListener receives this activity so it can work with its package-private
     * checkbox fields.
     */
    private CompoundButton.OnCheckedChangeListener cacheChoiceListener = new CacheUrlCheckListener(this);

    private BroadcastReceiver cacheReceiver = new EditCacheLiveReceiver(this);
    /**
     * 隐藏开始直播的提示条
     */
    private void hideLiveRemind() {
        Intent intent = new Intent();
        intent.setAction("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND");
        ApplicationContext.mContext.sendBroadcast(intent);
    }

    /*发送修改缓存路径广播*/
    private void sendEditCacheBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.lorrono.baodianshipin.EDIT_CACHE_URL");
        ApplicationContext.mContext.sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.mobile_cache_rl:
                // Tapping a row sets both boxes so exactly one is checked, then saves the matching
                // preference value.
                mobileCacheBtn.setChecked(true);
                sdcardCacheBtn.setChecked(false);
                // commit() writes synchronously, so the value is stored before the broadcast sent
                // in onDestroy.
                ApplicationContext.sharepre.edit().putBoolean("choose_cache_url",false).commit();
                break;
            case R.id.sdcard_cache_rl:
                mobileCacheBtn.setChecked(false);
                sdcardCacheBtn.setChecked(true);
                ApplicationContext.sharepre.edit().putBoolean("choose_cache_url",true).commit();
                break;
            case R.id.live_remind_cancle:
                hideLiveRemind();
                break;
            case R.id.live_remind_go:
                hideLiveRemind();
                goToLive();
                break;
        }
    }

    /**
     * 进入直播间
     */
    private void goToLive() {
        // Same flow as the contact screen: a toast when logged out, a log line when no live event
        // is known, otherwise LiveVideoActivity with the host and room extras.
        if (ApplicationContext.user == null) {
            CommonUtils.showToastFromBottom("尚未登录 请登录后重试");
        } else {
            if (liveInfo == null) {
                Log.v("liveBroadcast", "直播间不存在");
            } else {
                Intent intent = new Intent(EditCacheUrlActivity.this, LiveVideoActivity.class);
                //是否是直播人身份
                if (ApplicationContext.user.getUserId().equals(liveInfo.getUser().getUserId())) {
                    intent.putExtra("isLive", true);
                } else {
                    intent.putExtra("isLive", false);
                }
                intent.putExtra("live_cid", liveInfo.getCid());
                intent.putExtra("serie_id", "" + liveInfo.getSeriesId());
                intent.putExtra("default_image", liveInfo.getIamgeUrl());
                intent.putExtra("title", liveInfo.getTitle());
                intent.putExtra("likes", liveInfo.getLikes());
                intent.putExtra("viewers", liveInfo.getViewers());
                intent.putExtra("the_host_id", liveInfo.getUser().getUserId());
                intent.putExtra("the_host_name", liveInfo.getUser().getUserName());
                intent.putExtra("the_host_avatar", liveInfo.getUser().getUserImage());
                intent.putExtra("live_status", liveInfo.getStatus());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The broadcast is sent before the receiver is unregistered.
        sendEditCacheBroadcast();
        ApplicationContext.mContext.unregisterReceiver(cacheReceiver);
    }
}
