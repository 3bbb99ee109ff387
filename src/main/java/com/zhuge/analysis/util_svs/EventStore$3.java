package com.zhuge.analysis.util_svs;

import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.List;

/**
 * 在后台线程中上传本地缓存的数据
 */
class EventStore$3 implements Runnable {
    final EventStore store;
    final boolean flush;

    EventStore$3(EventStore store, boolean flush) {
        this.store = store;
        this.flush = flush;
    }

    @Override
    public void run() {
        try {
            if (ZhugeSDK.getInstance().getConfig().getNet() == -100) {
                ZhugeSDK.getInstance().getConfig().debug("网络状态不佳|" + ZhugeSDK.getInstance().getConfig().getNet());
                return;
            }
            List<ZGJSONObject> events = store.eventsList();
            final int queueSize = events.size();

            if (queueSize <= 0) {
                ZhugeSDK.getInstance().getConfig().debug("数据为空");
                return;
            } else if (store.todayTotal > ZhugeSDK.getInstance().getConfig().getUpload_per_day()) {
                ZhugeSDK.getInstance().getConfig().debug("数据超过每日上传的限制：" + store.todayTotal);
                return;
            } else if (!flush && queueSize < ZhugeSDK.getInstance().getConfig().getLocalMax()) {
                ZhugeSDK.getInstance().getConfig().debug("数据不足以上传");
                return;
            }
            //开始上传
            if (store.sendData(events)) {
                ZhugeSDK.getInstance().getConfig().debug("上传数据成功");
                store.todayTotal += events.size();
                //将本地数据删除
                store.removeEvents(events);
            }
        } catch (Exception e) {
            ZhugeSDK.getInstance().getConfig().debug("发送数据线程出错");
        }
    }
}
