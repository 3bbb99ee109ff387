package com.zhuge.analysis.util_svs;

import android.content.Context;

import com.zhuge.analysis.stat.ZhugeSDK;
import com.zhuge.analysis.sys_svs.ActivityServicesUtils;

import java.util.concurrent.TimeUnit;

/**
 * 定时检查应用是否在前台，并触发上传
 */
class EventStore$1 implements Runnable {
    final EventStore store;
    final Context context;

    EventStore$1(EventStore store, Context context) {
        this.store = store;
        this.context = context;
    }

    @Override
    public void run() {
        if (EventStore.activityServicesUtils == null) {
            EventStore.activityServicesUtils = new ActivityServicesUtils(context);
        }
        String fgPN = EventStore.activityServicesUtils.getForegroundPackage();
        ZhugeSDK.getInstance().getConfig().debug("foreground:" + fgPN + "|" + context.getPackageName());
        if (fgPN.contains(context.getPackageName())) {
            ZhugeSDK.getInstance().updateSessionEnd();
            store.send(false);
        } else {
            try {
                ZhugeSDK.getInstance().getConfig().debug("开始等待");
                ZhugeSDK.getInstance().updateSessionEnd();
                Thread.sleep(20000L);
                ZhugeSDK.getInstance().getConfig().debug("等待结束");
                if (!EventStore.activityServicesUtils.getForegroundPackage().contains(context.getPackageName())) {
                    ZhugeSDK.getInstance().getConfig().completeLastSession(context);
                    store.send(true);
                    ZhugeSDK.getInstance().getConfig().debug("退出了");
                    store.timerService_.schedule(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 1L, TimeUnit.SECONDS);
                } else {
                    ZhugeSDK.getInstance().updateSessionEnd();
                    store.send(false);
                    ZhugeSDK.getInstance().getConfig().debug("还没退出");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
