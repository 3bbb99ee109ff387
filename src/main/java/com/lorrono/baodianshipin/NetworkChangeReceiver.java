/*
 * Reacts to connectivity broadcasts for the player. On an available Wi-Fi network it resumes a
 * stopped video. On any other connected network it pauses a playing video and shows a mobile-data
 * tip whose play button uses RetryPlayClickListener. With no active network it only shows a toast.
 */
package com.lorrono.baodianshipin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.lorrono.baodianshipin.log.CommonUtils;

class NetworkChangeReceiver extends BroadcastReceiver {
    final VideoPlayerFragment fragment;

    NetworkChangeReceiver(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager connectivityManager = (ConnectivityManager) ApplicationContext.mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null) {//网络是连接状态
                // 网络可用且是wifi网络
                if (activeNetInfo.isAvailable() && activeNetInfo.getTypeName().toLowerCase().equals("wifi")) {
                    // Only a video that exists and is not playing is resumed, so a playing video
                    // is left alone when Wi-Fi broadcasts repeat.
                    if (fragment.videoView != null && !fragment.videoView.isPlaying()) {
                        fragment.mobileConnectTip.setVisibility(View.GONE);
                        fragment.portraitPlayBtn.setVisibility(View.VISIBLE);
                        fragment.landscapeCenterPlayBtn.setVisibility(View.VISIBLE);
                        fragment.play();
                    }
                } else { //手机网络或网络不可用
                    // Playback is not paused while loadingDanmu is true.
                    if (fragment.videoView != null && fragment.videoView.isPlaying() && !fragment
                            .loadingDanmu) {
                        fragment.pause();
                        fragment.portraitPlayBtn.setVisibility(View.INVISIBLE);
                        fragment.landscapeCenterPlayBtn.setVisibility(View.INVISIBLE);
                        fragment.mobileConnectTip.setVisibility(View.VISIBLE);
                        // A new listener is attached each time this branch runs. It keeps this
                        // receiver and reaches the fragment through it.
                        fragment.mobileConnectPlayBtn.setOnClickListener(new RetryPlayClickListener
                                (this));
                    }
                }
            } else {//网络断开或关闭
                CommonUtils.showToast("网络连接失败，请检查网络");
            }
        }
    }
}
