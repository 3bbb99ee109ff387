/*
 * Keeps analytics events queued in a private SharedPreferences file and uploads them in batches.
 * addEvent appends to one delimited string, eventsList parses it back sorted by ts, and
 * removeEvents deletes what an upload accepted. A scheduled ForegroundCheck calls send, which
 * queues an UploadTask on a single background thread. That task applies the network, daily-limit
 * and batch-size checks, calls sendData to post a compressed payload, then counts and removes the
 * sent events. The daily count lives in memory and is saved, with a timestamp, only by
 * stopTimeService.
 */
package com.zhuge.analysis.util_svs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zhuge.analysis.stat.ZhugeConfig;
import com.zhuge.analysis.stat.ZhugeSDK;
import com.zhuge.analysis.sys_svs.ActivityServicesUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.Deflater;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventStore {
    /**
     * Events are joined with this separator into one preference value. split treats it as a regex,
     * which matches the literal text here.
     */
    private static final String DELIMITER = "===";
    private static final String EVENT_KEY = "events";
    private static final String TOTALDAY_KEY = "total";//今天上传的总量和当前的时间戳

    private SharedPreferences getZhugeSettings() {
        return zhugeSettings;
    }

    private SharedPreferences zhugeSettings;

    static ActivityServicesUtils activityServicesUtils;
    /**
     * Set to the send time by each sendData call, and -100 until the first upload attempt.
     */
    private long now_t = -100l;
    /**
     * Counts events uploaded successfully today. UploadTask compares it against the daily limit
     * and adds to it, which is why it is package-visible.
     */
    int todayTotal = 0;
    private String PF_KEY;


    public EventStore(Context context, String pf_key) {
        PF_KEY = pf_key;
        zhugeSettings = context.getSharedPreferences(PF_KEY, Context.MODE_PRIVATE);
        // The timer is started before todayTotal is restored, but its first run waits one full
        // period.
        startUploadService(context);
        // The saved value is the save time in milliseconds, a vertical bar, then the count.
        String todaytotalString = getZhugeSettings().getString(TOTALDAY_KEY, "");
        if (todaytotalString.equals("")) {
            //如果preference 未空，那么直接存为0，并且进行记录。
            todayTotal = 0;
        } else {
            String[] keys = todaytotalString.split("\\|");
            // Integer division by 86,400,000 ms gives a UTC day number. A saved 90,000,000 ms (day
            // 1) against a current 180,000,000 ms (day 2) resets the count, while two times within
            // one UTC day keep the stored count.
            long thenofsecond = System.currentTimeMillis() / (3600 * 24 * 1000);
            long thenofsecond_re = Long.parseLong(keys[0]) / (3600 * 24 * 1000);
            if (thenofsecond - thenofsecond_re > 0) {
                //不是同一天，那么清零。
                todayTotal = 0;
            } else {
                //如果是同一天的情况，那么就直接去第二个值
                todayTotal = Integer.parseInt(keys[1]);
            }
        }
    }


    /**
     * Static, so every EventStore shares one single-thread executor and uploads run one at a time
     * in submission order.
     */
    private static ExecutorService executor_;

    private synchronized void ensureExecutor() {
        if (executor_ == null) {
            executor_ = Executors.newSingleThreadExecutor();
        }
    }

    public ScheduledExecutorService timerService_;
    private ScheduledFuture timerFuture;

    /**
     * Reuses the existing scheduler on repeat calls but schedules a new ForegroundCheck each time,
     * keeping only the latest future in timerFuture. Both the first delay and the gap after each
     * run equal the configured period in seconds.
     */
    public synchronized void startUploadService(Context context) {
        if (timerService_ == null) {
            timerService_ = Executors.newSingleThreadScheduledExecutor();
        }
        Runnable run = new ForegroundCheck(this, context);
        timerFuture = timerService_.scheduleWithFixedDelay(run, ZhugeSDK.getInstance().getConfig().getPeriodTime(), ZhugeSDK.getInstance().getConfig().getPeriodTime(), TimeUnit.SECONDS);
    }

    /**
     * Persists todayTotal with the current time so the constructor can restore it on the same day.
     * Then it cancels the periodic check without interrupting a running one. The scheduler itself
     * stays alive, and the method always returns false.
     */
    public synchronized boolean stopTimeService() {
        try {
            getZhugeSettings().edit().putString(TOTALDAY_KEY, System.currentTimeMillis() + "|" + todayTotal).commit();
            boolean canc = timerFuture.cancel(false);
            ZhugeSDK.getInstance().getConfig().debug("取消结果" + canc);
        } catch (Exception e) {
            ZhugeSDK.getInstance().getConfig().debug("线程池关闭失败");
        }
        return false;
    }

    /**
     * Rewrites the whole stored string on each call: it loads and parses every event, appends,
     * rejoins and commits synchronously. Synchronization keeps this read-modify-write from racing
     * removeEvents on the same instance.
     */
    public synchronized void addEvent(Context context, ZGJSONObject event) {
        List<ZGJSONObject> existingEvents = eventsList();
        existingEvents.add(event);
        String joinedEvents = joinEvents(existingEvents, DELIMITER);
        getZhugeSettings().edit().putString(EVENT_KEY, joinedEvents).commit();
    }

    private String[] events() {
        String events = getZhugeSettings().getString(EVENT_KEY, "");
        // Guards the empty case, because splitting an empty string would give one empty element
        // that then fails to parse.
        if (events.length() == 0) return new String[0];
        return events.split(DELIMITER);
    }

    /**
     * 要删除上传成功的数据。
     *
     * @param events 列表
     */
    public synchronized void removeEvents(Collection<ZGJSONObject> events) {
        if (events == null || events.size() <= 0) return;
        List<ZGJSONObject> existingEvents = eventsList();
        // Uses ZGJSONObject equality to match the sent events against a fresh reload, so events
        // added during the upload survive. Nothing is written when no match is found.
        if (existingEvents.removeAll(events)) {
            getZhugeSettings().edit().putString(EVENT_KEY, joinEvents(existingEvents, DELIMITER)).commit();
            ZhugeSDK.getInstance().getConfig().debug("本地数据删除成功");
        }
    }

    public List<ZGJSONObject> eventsList() {
        String[] events = events();

        List<ZGJSONObject> jsonList = new ArrayList<>(events.length);

        for (String e : events) {
            try {
                // Entries that fail to parse are dropped silently, so a corrupt entry disappears
                // from storage the next time the list is rewritten.
                ZGJSONObject event = new ZGJSONObject(e);
                if (event != null) jsonList.add(event);
            } catch (JSONException ignored) {
            }
        }

        Collections.sort(jsonList, new Comparator<ZGJSONObject>() {
            @Override
            public int compare(ZGJSONObject o1, ZGJSONObject o2) {
                // optLong gives 0 for a missing ts, so such events sort first. The sort is stable,
                // which keeps insertion order for equal stamps.
                long ts1 = o1.optLong("ts");
                long ts2 = o2.optLong("ts");
                return ts1 < ts2 ? -1 : (ts1 == ts2 ? 0 : 1);
            }
        });

        return jsonList;
    }

    static String joinEvents(Collection<JSONObject> objects, String delimiter) {
        List<String> strings = new ArrayList<String>();
        for (JSONObject object : objects) strings.add(object.toString());
        return join(strings, delimiter);
    }

    /**
     * A List of ZGJSONObject is not a Collection of JSONObject under generics, so calls from this
     * class pick this overload.
     */
    static String joinEvents(List<ZGJSONObject> objects, String delimiter) {
        List<String> strings = new ArrayList<String>();

        for (JSONObject object : objects) strings.add(object.toString());

        return join(strings, delimiter);
    }

    /**
     * Counts items so the delimiter falls only between them: [a, b, c] gives a===b===c, and an
     * empty collection gives an empty string.
     */
    static String join(Collection<String> collection, String delimiter) {
        StringBuilder builder = new StringBuilder();
        int counter = 0;

        for (String item : collection) {
            builder.append(item);
            counter++;
            if (counter < collection.size()) {
                builder.append(delimiter);
            }
        }
        return builder.toString();
    }

    synchronized void clear() {
        SharedPreferences.Editor editor = getZhugeSettings().edit();
        editor.remove(EVENT_KEY);
        editor.commit();
    }

    /**
     * Gives the raw stored string, without parsing or sorting.
     */
    public String getEventsString() {
        return getZhugeSettings().getString(EVENT_KEY, "");
    }

    /**
     * 最终上传
     *
     * @param events events列表
     * @return 是否成功
     */
    final synchronized boolean sendData(List<ZGJSONObject> events) {
        //添加公共参数
        try {
            // Every batch is wrapped in a common envelope of SDK, device, channel and app key
            // fields, plus cuid when one is stored.
            JSONObject root = new JSONObject();
            ZhugeConfig config = ZhugeSDK.getInstance().getConfig();
            root.put("sdkv", "v1.2");
            root.put("sdk", "and");
            root.put("did", config.getDid());
            root.put("cn", config.getChannel());
            root.put("ak", config.getAppkey());
            String cuid = getZhugeSettings().getString("cuid", null);
            if (cuid != null) {
                root.put("cuid", cuid);
            }
            now_t = System.currentTimeMillis();
            // Seconds with three decimals, so 1500 ms becomes 1.500.
            root.put("ts", new DecimalFormat("0.000").format(now_t / 1000.0));
            root.put("type", "statis");
            JSONArray msg_lines = new JSONArray();
            for (ZGJSONObject item : events) {
                msg_lines.put(item);
            }
            root.put("data", msg_lines);
            HttpClient httpclient = new DefaultHttpClient();
            httpclient.getParams().setParameter("http.connection.timeout", ZhugeSDK.getInstance().getConfig().getConnectTimeout());
            httpclient.getParams().setParameter("http.socket.timeout", ZhugeSDK.getInstance().getConfig().getReadTimeout());
            HttpPost httppost;
            // The upload address, overridable by the system property zhuge.upload.url.
            httppost = new HttpPost(System.getProperty("zhuge.upload.url", "http://upload.example/APIPOOL/"));
            List<NameValuePair> nameValuePair2 = new ArrayList<>();
            nameValuePair2.add(new BasicNameValuePair("method", "event_statis_srv.upload"));
            nameValuePair2.add(new BasicNameValuePair("compress", "1"));//标记数据已压缩
            //压缩
            String zipContent = android.util.Base64.encodeToString(compress(root.toString().getBytes()), Base64.DEFAULT).replace("\r", "").replace("\n", "");
            nameValuePair2.add(new BasicNameValuePair("event", zipContent));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePair2, "utf-8"));
            HttpResponse response = httpclient.execute(httppost);
            if (HttpURLConnection.HTTP_OK == response.getStatusLine().getStatusCode()) {
                BufferedInputStream buf = new BufferedInputStream(response.getEntity().getContent());
                ByteArrayOutputStream bo = new ByteArrayOutputStream(1024);
                int b;
                while ((b = buf.read()) != -1) {
                    bo.write(b);    //write 接收的字节
                }
                JSONObject responsejson = new JSONObject(bo.toString("UTF-8"));
                // Success needs both HTTP 200 and a return_code of 0 in the reply. optInt yields 0
                // when the field is absent, so a JSON reply without it also counts as success. Any
                // other status or any exception returns false and leaves the events stored.
                return responsejson.optInt("return_code") == 0;
            }

        } catch (Exception ex) {
            ZhugeSDK.getInstance().getConfig().debug("请求数据出错");
        }
        return false;
    }

    //发送。----------------------------------------。。
    public void send(final boolean flush) {
        // Only queues the work: the UploadTask decides later, on the executor thread, whether
        // anything is sent. flush true bypasses the minimum batch size.
        ZhugeSDK.getInstance().getConfig().debug("准备上传数据");
        try {
            ensureExecutor();
            Runnable networkRequest = new UploadTask(this, flush);

            executor_.submit(networkRequest);

        } catch (Exception e) {
            ZhugeSDK.getInstance().getConfig().debug("上传过程出错");
        }
    }

    /**
     * 压缩，失败时返回原数据
     */
    public byte[] compress(byte[] data) {
        byte[] output;
        Deflater compresser = new Deflater();

        compresser.reset();
        compresser.setInput(data);
        compresser.finish();

        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);

        try {
            // Each deflate call fills at most data.length + 1 bytes, and the loop repeats until
            // the deflater reports finished, so output of any size is collected.
            byte[] buf = new byte[data.length + 1];
            while (!compresser.finished()) {
                int i = compresser.deflate(buf);
                bos.write(buf, 0, i);

            }
            output = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            output = data;
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Releases the deflater's native memory after both the success and the failure path.
        compresser.end();
        return output;
    }

    /**
     * 定时检查应用是否在前台，并触发上传
     */
    static class ForegroundCheck implements Runnable {
        final EventStore store;
        final Context context;

        ForegroundCheck(EventStore store, Context context) {
            this.store = store;
            this.context = context;
        }

        /**
         * Runs on the timer thread once per period. If the first listed process name contains this
         * package, the session end is extended and a non-flush send is queued. Otherwise it sleeps
         * 20 seconds on the timer thread, which delays the next check, then checks again before
         * deciding.
         */
        @Override
        public void run() {
            // The ActivityServicesUtils helper is created lazily and shared statically by all
            // checks.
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
                    // If the app is still away after the wait, the last session is completed and
                    // the queue is flushed regardless of batch size. If the app has returned, it
                    // is handled like the foreground case.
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

    /**
     * 在后台线程中上传本地缓存的数据
     */
    static class UploadTask implements Runnable {
        final EventStore store;
        final boolean flush;

        UploadTask(EventStore store, boolean flush) {
            this.store = store;
            this.flush = flush;
        }

        /**
         * The gates run in order: no network (getNet of -100), empty queue, daily limit exceeded,
         * then, for a non-flush send, a queue below getLocalMax. With a local max of 5 and 3
         * events queued, a normal send stops here, but a flush sends all 3.
         */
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
                    // The count grows only after the server accepts the batch. Removal then
                    // deletes just the sent events from a fresh reload.
                    store.todayTotal += events.size();
                    //将本地数据删除
                    store.removeEvents(events);
                }
            } catch (Exception e) {
                ZhugeSDK.getInstance().getConfig().debug("发送数据线程出错");
            }
        }
    }
}
