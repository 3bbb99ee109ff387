/*
 * Starts network requests on background threads and delivers their results on the main thread
 * through callback interfaces. Each public method creates a new AsyncTask subclass and executes
 * it. The list loaders pass params[0] to an outer fetch method, which runs a blocking
 * HttpHelper.doGet, hands the body to a ResponseParser method, and returns null on any exception.
 * The three video-address loaders read the first VideoSource of a TomatoVideo. They either return
 * its direct_url or ask a resolver endpoint for JSON, then follow one of several extraction routes
 * to a playable address. FormatLoader sends the same resolver query but returns only the quality
 * list.
 */
package com.lorrono.baodianshipin.api;

import android.os.AsyncTask;
import android.util.Base64;

import com.lorrono.baodianshipin.ApplicationContext;
import com.lorrono.baodianshipin.entity.Banner;
import com.lorrono.baodianshipin.entity.Category;
import com.lorrono.baodianshipin.entity.ChatMessage;
import com.lorrono.baodianshipin.entity.Danmaku;
import com.lorrono.baodianshipin.entity.HomeSection;
import com.lorrono.baodianshipin.entity.Message2;
import com.lorrono.baodianshipin.entity.Serie;
import com.lorrono.baodianshipin.entity.SerieUpdate;
import com.lorrono.baodianshipin.entity.TomatoVideo;
import com.lorrono.baodianshipin.entity.VideoItem;
import com.lorrono.baodianshipin.entity.VideoSource;
import com.lorrono.baodianshipin.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no fields of its own, so one instance can start any number of loads at once. All per-request
 * state lives in the task objects, and each task object is created for a single execute() call.
 */
public class AsyncDataLoad {

    /**
     * 获取视频清晰度列表
     */
    public void getVideoFormat(String url, String direct_url, String provider, String format, StringCallback callback) {
        // FormatLoader ignores its execute() arguments and takes all inputs through the
        // constructor. The callback receives the quality list text, "normal" when no resolver call
        // is made, or "" on any failure.
        new FormatLoader(url, direct_url, provider, format, callback).execute();
    }

    /**
     * 获取视频地址
     */
    public void getMP4Url(TomatoVideo video, String vquality, DataCallback callback) {
        // A null or empty source list is reported right away on the calling thread as error=true
        // with an empty address and null headers. This check matters because the loader reads
        // index 0 without checking.
        if (video.getVideoSourceList() == null || video.getVideoSourceList().size() == 0) {
            Logger.i("AsyncDataLoad", "请求视频地址 video = null");
            callback.dataBack("", null, true, null, null);
        } else {
            // Runs on a background thread; the callback fires later on the main thread with the
            // resolved address, the quality list, the error flag, the source name and the decoded
            // headers.
            new Mp4UrlLoader(video, vquality, callback).execute();
        }
    }

    /**
     * 获取视频地址
     */
    public void getM3U8Url(TomatoVideo video, String vquality, DataCallback callback) {
        // Same guard and callback contract as getMP4Url. The loader differs only in the resolver
        // endpoint and in some of the extraction routes it follows.
        if (video.getVideoSourceList() == null || video.getVideoSourceList().size() == 0) {
            Logger.i("AsyncDataLoad", "请求视频地址 video = null");
            callback.dataBack("", null, true, null, null);
        } else {
            new M3u8UrlLoader(video, vquality, callback).execute();
        }
    }

    /**
     * 获取视频地址
     */
    public void getPCUrl(TomatoVideo video, String vquality, DataCallback callback) {
        // Same guard as getMP4Url. A multi-segment result from PcUrlLoader reaches the callback as
        // a local file path instead of a network address.
        if (video.getVideoSourceList() == null || video.getVideoSourceList().size() == 0) {
            Logger.i("AsyncDataLoad", "请求视频地址 video = null");
            callback.dataBack("", null, true, null, null);
        } else {
            new PcUrlLoader(video, vquality, callback).execute();
        }
    }

    /**
     * 发送弹幕
     */
    public void SendTextDanmu(DanmuCallback callback, int video_id, int stime, int font_size, int mode, int color, String content) {
        // The callback receives whatever parseSubtitleJson builds from the server response to the
        // form POST.
        new DanmuSender(callback, video_id, stime, font_size, mode, color, content).execute();
    }

    /**
     * 请求列表数据
     */
    public void loadCategoryInfos(String url, ListCallback callback) {
        // The URL goes in as the execute() argument and is read back as params[0] inside the task.
        new CategoryInfoLoader(callback).execute(url);
    }

    /**
     * 搜索
     */
    public void loadSearchInfos(String s, SearchCallback callback) {
        // s is passed twice. The constructor drops its copy, and the execute() argument is what is
        // used as the request URL.
        new SearchLoader(callback, s).execute(s);
    }

    /**
     * 搜索建议回调
     */
    public interface SuggesterCallback {
        void onCallBack(List<String> result);
    }

    /**
     * 搜索建议
     */
    public void loadSearchSuggester(String url, SuggesterCallback callback) {
        new ListLoadTask(this, callback).execute(url);
    }

    /**
     * Makes a blocking GET, so it must only be called off the main thread. It has three outcomes.
     * A body containing both "status" and "error" gives an empty list, any exception gives null,
     * and anything else goes to parseSuggester. Callers can therefore tell a reported error
     * (empty) from a failed request (null).
     */
    protected List<String> fetchSerieEpisodes(String url) {
        Logger.i("AsyncDataLoad", "请求Serie Episode  url =  " + url);
        List<String> result;
        try {
            String s = HttpHelper.doGet(url);
            Logger.i("AsyncDataLoad", "请求Serie Episode   jsonData =  " + s);
            // Plain substring tests on the raw body. The JSON is not parsed to make this decision,
            // so the two words may appear anywhere in the text.
            if (s.contains("status") && s.contains("error")) {
                result = new ArrayList<>();
            } else {
                result = ResponseParser.parseSuggester(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * 查询专辑视频
     */
    public void loadSerieVideosInfos(String urlPrefix, SerieVideosCallback callback) {
        // The parameter is used as the complete request URL; nothing is appended to it here.
        new SerieVideosLoader(callback, urlPrefix).execute(urlPrefix);
    }

    /**
     * 聊天房历史记录
     */
    public void loadChatMsgRecord(String url, ListCallback callback) {
        // The ListCallback receives an ArrayList of ChatMessage, or null when the request or
        // parsing throws.
        new ChatRecordLoader(callback).execute(url);
    }

    /**
     * 请求home数据
     */
    public void loadHomeInfos(String url, ListCallback callback) {
        // The ListCallback receives an ArrayList of HomeSection, or null on any exception during
        // fetch or parse.
        new HomeLoader(callback).execute(url);
    }

    /**
     * 请求分类数据
     */
    public void loadCategoryType(String url, ListCallback callback) {
        // The ListCallback receives an ArrayList of Message2, or null on any exception.
        new CategoryTypeLoader(callback).execute(url);
    }

    /**
     * 请求轮播数据
     */
    public void loadBannerInfo(String url, ListCallback callback) {
        // The ListCallback receives an ArrayList of Banner, or null on any exception.
        new BannerLoader(callback).execute(url);
    }

    /**
     * 请求当前在线人数
     */
    public void loadOnlineUserCount(String url, ListCallback callback) {
        // The ListCallback receives an ArrayList of Integer parsed by parseOnlineUserCountJson, or
        // null on any exception.
        new OnlineCountLoader(callback).execute(url);
    }

    /**
     * 请求专辑数据
     */
    public void loadSerieById(String url, ListCallback callback) {
        // The ListCallback receives an ArrayList of Serie, or null on any exception.
        new SerieLoader(callback).execute(url);
    }

    /**
     * s is both the ignored constructor argument and the request URL. The HistoryCallback receives
     * SerieUpdate items, or null on failure.
     */
    public void loadVideoHistory(String s, HistoryCallback callback) {
        new HistoryLoader(callback, s).execute(s);
    }

    /**
     * Same pattern as loadVideoHistory. The FavoritesCallback receives VideoItem items, or null on
     * failure.
     */
    public void loadVideoFavorites(String s, FavoritesCallback callback) {
        new FavoritesLoader(callback, s).execute(s);
    }

    /**
     * doInBackground writes formatCode, error, source and headers, and onPostExecute reads them
     * back. AsyncTask runs onPostExecute after doInBackground returns, so the callback sees
     * whatever state the background step reached, even if it stopped partway through on an
     * exception.
     */
    private class Mp4UrlLoader extends AsyncTask<Void, Void, String> {

        TomatoVideo video;
        String format;
        /**
         * Stays "normal" when the direct_url shortcut is taken, or when the resolver call fails
         * before formatCodeList is read.
         */
        String formatCode = "normal";
        DataCallback callback;
        /**
         * Set to true only for an HTML page or a JSON "error" key. An empty response or a thrown
         * exception leaves it false with an empty address, so callers must also check for an empty
         * string.
         */
        boolean error = false;
        String source = "";

        /**
         * Filled only from the resolver's HEADER object. Each value is Base64-decoded before it is
         * stored, so the player gets plain header text.
         */
        Map<String, String> headers = new HashMap<>();

        public Mp4UrlLoader(TomatoVideo video, String vquality, DataCallback callback) {
            this.video = video;
            this.format = vquality;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays "" on every failure path, because it is assigned only after a route has fully
            // produced its address.
            String playUrl = "";
            try {
                // 如果是包点的视频源,直接获取源地址
                String direct_url = video.getVideoSourceList().get(0).getDirect_url();
                String provider = video.getVideoSourceList().get(0).getProvider();
                // The resolver is skipped only when provider is "baotv" and direct_url is
                // non-empty. For example, provider "baotv" with direct_url "" still goes to the
                // resolver, and any other provider goes there even with a direct_url.
                if (!"baotv".equals(provider) || direct_url == null || "".equals(direct_url)) {
                    // One specific provider value adds an extra "&new=1" parameter to the resolver
                    // query. Every other provider appends nothing.
                    String new1 = "QQ".equals(provider) ? "&new=1" : "";
                    String source_url = video.getVideoSourceList().get(0).getSource_url();
                    Logger.i("AsyncDataLoad", "视频源  source_url =  " + source_url);
                    // source_url and format are URL-encoded so that characters such as '&', '=' or
                    // spaces inside them cannot split the query. URLEncoder.encode throws
                    // NullPointerException on a null source_url, which lands in the catch below.
                    String url = ApiUrls.getAndroidMP4Url() + URLEncoder.encode(source_url, "utf-8") + "&format=" + URLEncoder.encode(format, "utf-8") + new1;
                    Logger.i("AsyncDataLoad", "请求视频播放地址 url = " + url);
                    String result = HttpHelper.doGet(url);
                    Logger.i("AsyncDataLoad", "请求视频二次地址 result = " + result);
                    // An empty or null body is only logged. error stays false and the address
                    // stays "".
                    if (result == null || "".equals(result)) {
                        Logger.i("AsyncDataLoad", "请求视频播放地址出错");
                    } else if (result.contains("<html><head>")) {  // 返回错误页
                        error = true;
                    } else {
                        // getString and getJSONArray throw JSONException for missing keys. Any
                        // such gap leads to the catch with playUrl still "", while fields already
                        // assigned, such as source, are still delivered.
                        JSONObject obj = new JSONObject(result);
                        if (obj.has("error")) {
                            error = true;//返回错误码
                        } else {
                            source = obj.getString("source");
                            String type = obj.getString("TYPE");
                            String header = null;
                            // HEADER may be absent or JSON null. When it is present it holds a
                            // JSON object encoded as a string, and every value is Base64. For
                            // example, a value of "YWJj" is stored as "abc" using the platform
                            // default charset.
                            if (obj.has("HEADER") && !obj.isNull("HEADER")) {
                                header = obj.getString("HEADER");
                                JSONObject headerJson = new JSONObject(header);
                                Iterator<?> keys = headerJson.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next().toString();
                                    String value = headerJson.getString(key);
                                    byte[] encodeByte = Base64.decode(value.getBytes(), Base64.DEFAULT);
                                    value = new String(encodeByte);
                                    headers.put(key, value);
                                }
                            }
                            Logger.v("AsyncDataLoad", "视频source = " + source + " type = " + type);
                            // Read before the route switch. A response without formatCodeList
                            // therefore fails the whole resolution even when an address is
                            // present.
                            formatCode = obj.getString("formatCodeList"); //返回清晰度列表

                            String redirectUrl = "", redirect2Url = "";
                            // A TYPE that is neither DIRECT nor CUSTOM falls through with
                            // redirectUrl still "", so the callback gets an empty address without
                            // error being set.
                            if ("DIRECT".equals(type)) {
                                redirectUrl = obj.getJSONArray("V").getJSONObject(0).getString("U");
                            } else if ("CUSTOM".equals(type)) {

                                // Domain-replacement route. It fetches page C, cuts out the text
                                // between the ts and te markers, and puts that text in place of
                                // the first host-like part of V[0].U.
                                if ("PPTV".equals(source)) {
                                    redirect2Url = HttpHelper.doGet(obj.getString("C"));
                                    String ts = obj.getString("ts");
                                    String te = obj.getString("te");
                                    // Marker slicing example: body "a[x.y.z]b", ts "[", te "]".
                                    // Then start = 1 + 1 = 2 and end = indexOf("]", 3) = 7, which
                                    // gives "x.y.z". Because the te search begins at start + 1,
                                    // the slice is at least one character long. A missing te gives
                                    // end = -1, and substring then throws into the catch.
                                    int start = redirect2Url.indexOf(ts) + ts.length();
                                    int end = redirect2Url.indexOf(te, start + 1);
                                    String msg = redirect2Url.substring(start, end).replace("\\", "");
                                    String url1 = obj.getJSONArray("V").getJSONObject(0).getString("U");
                                    Pattern pattern = Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+");
                                    Matcher m = pattern.matcher(url1);
                                    String split = "";
                                    if (m.find()) {
                                        split = m.group();
                                    }
                                    redirectUrl = url1.replace(split, msg);
                                } else if ("QQ".equals(source)) {
                                    redirectUrl = obj.getJSONArray("V").getJSONObject(0).getString("C");
                                    Logger.v("AsyncDataLoad", "redirectUrl = " + redirectUrl);
                                    // A second blocking GET inside the same background call. Its
                                    // body is searched for the ts and te markers below.
                                    redirect2Url = HttpHelper.doGet(redirectUrl);
                                    Logger.v("AsyncDataLoad", "redirect2Url = " + redirect2Url);
                                    String ts = obj.getString("ts");
                                    String te = obj.getString("te");
                                    int start = redirect2Url.indexOf(ts) + ts.length();
                                    int end = redirect2Url.indexOf(te, start + 1);
                                    String msg = redirect2Url.substring(start, end).replace("\\", "");
                                    redirectUrl = obj.getJSONArray("V").getJSONObject(0).getString("U").replace("vvvkk123", msg);
                                } else {
                                    redirect2Url = HttpHelper.doGet(obj.getString("C"));
                                    Logger.v("AsyncDataLoad", "redirect2Url = " + redirect2Url);
                                    String ts = obj.getString("ts");
                                    String te = obj.getString("te");
                                    int start = redirect2Url.indexOf(ts) + ts.length();
                                    int end = redirect2Url.indexOf(te, start + 1);
                                    redirectUrl = redirect2Url.substring(start, end).replace("\\", "");
                                }
                            }

                            // Reached by every route, including an unknown TYPE, which yields "".
                            playUrl = redirectUrl;
                            Logger.i("AsyncDataLoad", "请求视频播放地址 playUrl =  " + playUrl);
                        }
                    }
                } else {
                    // Shortcut with no network call. formatCode stays "normal", source stays ""
                    // and headers stays empty.
                    playUrl = video.getVideoSourceList().get(0).getDirect_url();
                }
            } catch (Exception e) {
                // The exception is only printed. playUrl keeps the "" it had, because every route
                // assigns it only at the end.
                e.printStackTrace();
            }
            return playUrl;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread with the loader's final field values. An empty s with error
            // false means the failure was silent (empty body or exception).
            callback.dataBack(s, formatCode, error, source, headers);
        }
    }

    /**
     * 获取M3U8视频地址
     */
    private class M3u8UrlLoader extends AsyncTask<Void, Void, String> {

        /**
         * Same result fields and defaults as Mp4UrlLoader. This loader never adds to headers, so
         * the callback always receives an empty map.
         */
        TomatoVideo video;
        String format;
        DataCallback callback;

        String formatCode = "normal";
        boolean error = false;
        String source = "";

        Map<String, String> headers = new HashMap<>();

        public M3u8UrlLoader(TomatoVideo video, String vquality, DataCallback callback) {
            this.video = video;
            this.format = vquality;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Void... params) {
            String playUrl = "";
            try {
                // 如果是包点的视频源,直接获取源地址
                String direct_url = video.getVideoSourceList().get(0).getDirect_url();
                String provider = video.getVideoSourceList().get(0).getProvider();
                if (!"baotv".equals(provider) || direct_url == null || "".equals(direct_url)) {
                    String new1 = "QQ".equals(provider) ? "&new=1" : "";
                    String source_url = video.getVideoSourceList().get(0).getSource_url();
                    Logger.i("AsyncDataLoad", "视频源  source_url =  " + source_url);
                    // Same query shape as the MP4 loader, with the same extra parameter for the
                    // one provider, but built on the IOS M3U8 endpoint.
                    String url = ApiUrls.getIOSM3U8Url() + URLEncoder.encode(source_url, "utf-8") + "&format=" + URLEncoder.encode(format, "utf-8") + new1;
                    Logger.i("AsyncDataLoad", "请求视频播放地址 url = " + url);
                    String result = HttpHelper.doGet(url);
                    Logger.i("AsyncDataLoad", "请求视频二次地址 result = " + result);
                    if (result == null || "".equals(result)) {
                        Logger.i("AsyncDataLoad", "请求视频播放地址出错");
                    } else if (result.contains("<html><head>")) {  // 返回错误页
                        error = true;
                    } else {
                        JSONObject obj = new JSONObject(result);
                        if (obj.has("error")) {
                            error = true;//返回错误码
                        } else {
                            // Assigned only in the header-then-POST route below.
                            String redirect3Url;
                            source = obj.getString("source");
                            String type = obj.getString("TYPE");
                            Logger.v("AsyncDataLoad", "视频source = " + source + " type = " + type);

                            formatCode = obj.getString("formatCodeList"); //返回清晰度列表

                            String redirectUrl = "";
                            if ("DIRECT".equals(type)) {
                                redirectUrl = obj.getJSONArray("V").getJSONObject(0).getString("U");
                            } else if ("CUSTOM".equals(type)) {

                                // Same domain-replacement route as in Mp4UrlLoader, with the slice
                                // taken from the top-level C page.
                                if ("PPTV".equals(source)) {
                                    String redirect2Url = HttpHelper.doGet(obj.getString("C"));
                                    Logger.v("AsyncDataLoad", "redirect2Url = " + redirect2Url);
                                    String ts = obj.getString("ts");
                                    String te = obj.getString("te");
                                    int start = redirect2Url.indexOf(ts) + ts.length();
                                    int end = redirect2Url.indexOf(te, start + 1);
                                    String msg = redirect2Url.substring(start, end).replace("\\", "");
                                    String url1 = obj.getJSONArray("V").getJSONObject(0).getString("U");
                                    Pattern pattern = Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+");
                                    Matcher m = pattern.matcher(url1);
                                    String split = "";
                                    if (m.find()) {
                                        split = m.group();
                                    }
                                    redirectUrl = url1.replace(split, msg);
                                } else if ("QQ".equals(source)) {
                                    // Here the V[0].C page is first cut after the th marker, and
                                    // the ts/te slice is searched only in what remains. For
                                    // example, body "aXb[p]" with th "X" leaves "b[p]". The slice
                                    // then replaces the literal "${path}" in V[0].U.
                                    redirectUrl = HttpHelper.doGet(obj.getJSONArray("V").getJSONObject(0).getString("C"));
                                    String th = obj.getString("th");
                                    int indexTH = redirectUrl.indexOf(th);
                                    redirectUrl = redirectUrl.substring(indexTH + th.length());
                                    Logger.v("AsyncDataLoad", "redirect2Url = " + redirectUrl);
                                    String ts = obj.getString("ts");
                                    String te = obj.getString("te");
                                    int start = redirectUrl.indexOf(ts) + ts.length();
                                    int end = redirectUrl.indexOf(te, start + 1);
                                    String msg = redirectUrl.substring(start, end).replace("\\", "");
                                    redirectUrl = obj.getJSONArray("V").getJSONObject(0).getString("U").replace("${path}", msg);
                                } else if ("爱奇艺".equals(source)) {
                                    String referer = obj.getString("url");
                                    String redirect2Url = HttpHelper.doGet(obj.getString("C"), new BasicHeader("referer", referer));
                                    Logger.v("AsyncDataLoad", "redirect2Url = " + redirect2Url);
                                    String ts = obj.getString("ts");
                                    String te = obj.getString("te");
                                    int start = redirect2Url.indexOf(ts) + ts.length();
                                    int end = redirect2Url.indexOf(te, start + 1);
                                    redirectUrl = redirect2Url.substring(start, end).replace("\\", "");
                                } else if ("优酷网".equals(source)) {
                                    String url2 = obj.getString("C");
                                    String header = obj.getString("HEADER");
                                    JSONObject headerObj = new JSONObject(header);
                                    Iterator<?> keys = headerObj.keys();
                                    // If HEADER has no keys, key stays "", and the getString that
                                    // follows throws into the catch.
                                    String key = "";
                                    while (keys.hasNext()) {
                                        key = (String) keys.next();
                                        break;
                                    }
                                    String value = headerObj.getString(key);
                                    byte[] decode = Base64.decode(value.getBytes(), Base64.DEFAULT);
                                    value = new String(decode);
                                    String redirect2Url = HttpHelper.doGet(url2, new BasicHeader(key, value));
                                    Map<String, String> urlParam = new HashMap<>();
                                    urlParam.put("data", redirect2Url);
                                    // POSTs back to the same resolver URL built above, including
                                    // its query. It must follow the GET, because its payload is
                                    // that GET's body.
                                    redirect3Url = HttpHelper.doPost(url, urlParam);
                                    Logger.v("AsyncDataLoad", "redirect3Url = " + redirect3Url);
                                    redirectUrl = new JSONObject(redirect3Url).getJSONArray("V").getJSONObject(0).getString("U");
                                } else {
                                    // Default route, identical to the MP4 loader's: the marker
                                    // slice of the top-level C page is the address.
                                    String redirect2Url = HttpHelper.doGet(obj.getString("C"));
                                    Logger.v("AsyncDataLoad", "redirect2Url = " + redirect2Url);
                                    String ts = obj.getString("ts");
                                    String te = obj.getString("te");
                                    int start = redirect2Url.indexOf(ts) + ts.length();
                                    int end = redirect2Url.indexOf(te, start + 1);
                                    redirectUrl = redirect2Url.substring(start, end).replace("\\", "");
                                }
                            }

                            playUrl = redirectUrl;
                            Logger.i("AsyncDataLoad", "请求视频播放地址 playUrl =  " + playUrl);
                        }
                    }
                } else {
                    // Shortcut identical to the MP4 loader's. No request is made and the defaults
                    // are delivered.
                    playUrl = video.getVideoSourceList().get(0).getDirect_url();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return playUrl;
        }

        @Override
        protected void onPostExecute(String s) {
            callback.dataBack(s, formatCode, error, source, headers);
        }
    }

    /**
     * 获取PC的视频地址
     */
    private class PcUrlLoader extends AsyncTask<Void, Void, String> {

        /**
         * Same result fields and defaults as the other two address loaders. headers is never
         * filled here, so the callback gets an empty map.
         */
        TomatoVideo video;
        String format;
        DataCallback callback;

        String formatCode = "normal";
        boolean error = false;
        String source = "";

        Map<String, String> headers = new HashMap<>();

        public PcUrlLoader(TomatoVideo video, String vquality, DataCallback callback) {
            this.video = video;
            this.format = vquality;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Void... params) {
            String playUrl = "";
            try {
                // 如果是包点的视频源,直接获取源地址
                String direct_url = video.getVideoSourceList().get(0).getDirect_url();
                String provider = video.getVideoSourceList().get(0).getProvider();
                if (!"baotv".equals(provider) || direct_url == null || "".equals(direct_url)) {
                    String new1 = "QQ".equals(provider) ? "&new=1" : "";
                    String source_url = video.getVideoSourceList().get(0).getSource_url();
                    Logger.i("AsyncDataLoad", "视频源  source_url =  " + source_url);
                    // Same query shape as the MP4 loader, built on the PC endpoint. FormatLoader
                    // sends this same query.
                    String url = ApiUrls.getPCUrl() + URLEncoder.encode(source_url, "utf-8") + "&format=" + URLEncoder.encode(format, "utf-8") + new1;
                    Logger.i("AsyncDataLoad", "请求视频播放地址 url = " + url);
                    String result = HttpHelper.doGet(url);
                    Logger.i("AsyncDataLoad", "请求视频二次地址 result = " + result);
                    if (result == null || "".equals(result)) {
                        Logger.i("AsyncDataLoad", "请求视频播放地址出错");
                    } else if (result.contains("<html><head>")) {  // 返回错误页
                        error = true;
                    } else {
                        JSONObject obj = new JSONObject(result);
                        if (obj.has("error")) {
                            error = true;//返回错误码
                        } else {
                            source = obj.getString("source");
                            String type = obj.getString("TYPE");
                            Logger.v("AsyncDataLoad", "视频source = " + source + " type = " + type);
                            formatCode = obj.getString("formatCodeList");
                            // Playlist text for multi-segment results. Each segment adds a "file
                            // <url>" line and, in some routes, a "duration <d>" line. single
                            // decides whether playUrl stays a URL or becomes the written file's
                            // path.
                            String mediaInfo = "ffconcat version 1.0\n";
                            boolean single = true;
                            // With one V entry, its U is the address. With several, every U is
                            // listed. For example, two entries with durations 300 and 250 give
                            // "ffconcat version 1.0\nfile u1\nduration 300\nfile u2\nduration
                            // 250\n".
                            if ("DIRECT".equals(type)) {
                                JSONArray vArray = obj.getJSONArray("V");
                                if (vArray.length() == 1) {
                                    playUrl = vArray.getJSONObject(0).getString("U");
                                } else {
                                    single = false;
                                    for (int i = 0; i < vArray.length(); i++) {
                                        // playUrl temporarily holds each segment address. It is
                                        // replaced by the file path once the loop ends and the
                                        // file is written.
                                        playUrl = vArray.getJSONObject(i).getString("U");
                                        mediaInfo += "file " + playUrl + "\n";
                                        mediaInfo += "duration " + vArray.getJSONObject(i).getString("duration") + "\n";
                                    }
                                }
                            } else if ("CUSTOM".equals(type)) {
                                String redirect2Url = "";
                                // Domain-replacement route for segments. It always sets single to
                                // false, even for one entry. C is fetched once and its slice
                                // reused for every U, and no duration lines are written.
                                if ("PPTV".equals(source)) {
                                    redirect2Url = HttpHelper.doGet(obj.getString("C"));
                                    String ts = obj.getString("ts");
                                    String te = obj.getString("te");
                                    int start = redirect2Url.indexOf(ts) + ts.length();
                                    int end = redirect2Url.indexOf(te, start + 1);
                                    String msg = redirect2Url.substring(start, end).replace("\\", "");
                                    JSONArray vArray = obj.getJSONArray("V");
                                    Pattern pattern = Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+");
                                    single = false;
                                    String split = "";
                                    for (int i = 0; i < vArray.length(); i++) {
                                        String url1 = vArray.getJSONObject(i).getString("U");
                                        Matcher m = pattern.matcher(url1);
                                        // When a U has no host-like match, split keeps the
                                        // previous entry's value.
                                        if (m.find()) {
                                            split = m.group();
                                        }
                                        playUrl = url1.replace(split, msg);
                                        mediaInfo += "file " + playUrl + "\n";
                                    }
                                } else if ("QQ".equals(source)) {
                                    JSONArray vArray = obj.getJSONArray("V");
                                    if (vArray.length() == 1) {
                                        redirect2Url = HttpHelper.doGet(vArray.getJSONObject(0).getString("C"));
                                        String ts = obj.getString("ts");
                                        String te = obj.getString("te");
                                        int start = redirect2Url.indexOf(ts) + ts.length();
                                        int end = redirect2Url.indexOf(te, start + 1);
                                        String msg = redirect2Url.substring(start, end).replace("\\", "");
                                        playUrl = obj.getJSONArray("V").getJSONObject(0).getString("U").replace("vvvkk123", msg);
                                        mediaInfo += "file " + playUrl + "\n";
                                    } else {
                                        single = false;
                                        for (int i = 0; i < vArray.length(); i++) {
                                            // One blocking GET per segment, so total time grows
                                            // with the number of V entries.
                                            redirect2Url = HttpHelper.doGet(vArray.getJSONObject(i).getString("C"));
                                            String ts = obj.getString("ts");
                                            String te = obj.getString("te");
                                            int start = redirect2Url.indexOf(ts) + ts.length();
                                            int end = redirect2Url.indexOf(te, start + 1);
                                            String msg = redirect2Url.substring(start, end).replace("\\", "");
                                            playUrl = obj.getJSONArray("V").getJSONObject(i).getString("U").replace("vvvkk123", msg);
                                            mediaInfo += "file " + playUrl + "\n";
                                            mediaInfo += "duration " + vArray.getJSONObject(i).getString("duration") + "\n";
                                        }
                                    }
                                } else if ("爱奇艺".equals(source) || "奇艺网".equals(source)) {
                                    JSONArray vArray = obj.getJSONArray("V");
                                    if (vArray.length() == 1) {
                                        String referer = obj.getString("url");
                                        redirect2Url = HttpHelper.doGet(vArray.getJSONObject(0).getString("C"), new BasicHeader("referer", referer));
                                        String ts = obj.getString("ts");
                                        String te = obj.getString("te");
                                        int start = redirect2Url.indexOf(ts) + ts.length();
                                        int end = redirect2Url.indexOf(te, start + 1);
                                        playUrl = redirect2Url.substring(start, end).replace("\\", "");
                                    } else {
                                        single = false;
                                        for (int i = 0; i < vArray.length(); i++) {
                                            String referer = obj.getString("url");
                                            redirect2Url = HttpHelper.doGet(vArray.getJSONObject(i).getString("C"), new BasicHeader("referer", referer));
                                            String ts = obj.getString("ts");
                                            String te = obj.getString("te");
                                            int start = redirect2Url.indexOf(ts) + ts.length();
                                            int end = redirect2Url.indexOf(te, start + 1);
                                            playUrl = redirect2Url.substring(start, end).replace("\\", "");
                                            mediaInfo += "file " + playUrl + "\n";
                                            mediaInfo += "duration " + vArray.getJSONObject(i).getString("duration") + "\n";
                                        }
                                    }
                                } else {
                                    redirect2Url = HttpHelper.doGet(obj.getString("C"));
                                    String ts = obj.getString("ts");
                                    String te = obj.getString("te");
                                    int start = redirect2Url.indexOf(ts) + ts.length();
                                    int end = redirect2Url.indexOf(te, start + 1);
                                    playUrl = redirect2Url.substring(start, end).replace("\\", "");
                                }
                            }
                            // 多段视频写入ffconcat列表文件,播放该文件
                            if (!single) {
                                Logger.i("AsyncDataLoad", mediaInfo);
                                File cache = ApplicationContext.mContext.getFilesDir();  //获得文件目录
                                File ffcontat = new File(cache, "ffcontat.contat");
                                try {
                                    FileOutputStream out = new FileOutputStream(ffcontat);
                                    // Encodes with the platform default charset. Non-ASCII
                                    // characters in segment addresses depend on that default.
                                    out.write(mediaInfo.getBytes());
                                    out.flush();
                                    out.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // From here the callback receives an absolute local path instead
                                // of a network address.
                                playUrl = ffcontat.getAbsolutePath();
                            }
                            Logger.i("AsyncDataLoad", "请求视频播放地址 playUrl =  " + playUrl);
                        }
                    }
                } else {
                    playUrl = video.getVideoSourceList().get(0).getDirect_url();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Reset explicitly because, unlike in the other two loaders, playUrl may have been
                // assigned partway through a segment loop before the throw.
                playUrl = "";
            }
            return playUrl;
        }

        @Override
        protected void onPostExecute(String s) {
            callback.dataBack(s, formatCode, error, source, headers);
        }
    }

    /**
     * Declared with String parameters, but execute() is called with none and all inputs come from
     * the constructor.
     */
    private class FormatLoader extends AsyncTask<String, Void, String> {

        String sourceUrl;
        String directUrl;
        String provider;
        String format;
        StringCallback callback;

        public FormatLoader(String sourceUrl, String directUrl, String provider, String format, StringCallback callback) {
            this.callback = callback;
            this.sourceUrl = sourceUrl;
            this.directUrl = directUrl;
            this.provider = provider;
            this.format = format;
        }

        @Override
        protected String doInBackground(String... params) {
            String formatCode = "normal";
            // Checked before any request. When both addresses are null or empty, "" is returned at
            // once.
            if ((sourceUrl == null || sourceUrl.equals("")) && (directUrl == null || directUrl.equals(""))) {
                Logger.i("getPCUrls", "请求视频地址 video = null");
                formatCode = "";
            } else {
                try {
                    // 如果是包点的视频源,直接获取源地址
                    if (!"baotv".equals(provider) || directUrl == null || "".equals(directUrl)) {
                        String new1 = "QQ".equals(provider) ? "&new=1" : "";
                        Logger.i("getPCUrls", "视频源  source_url =  " + sourceUrl);
                        // A null format makes URLEncoder.encode throw. The catch then turns that
                        // into "".
                        String url = ApiUrls.getPCUrl() + URLEncoder.encode(sourceUrl, "utf-8") + "&format=" + URLEncoder.encode(format, "utf-8") + new1;
                        Logger.i("getPCUrls", "请求视频播放地址 url = " + url);
                        String result = HttpHelper.doGet(url);
                        Logger.i("getPCUrls", "请求视频二次地址 result = " + result);
                        // Every failure form yields "", so callers can tell a failure ("") apart
                        // from the no-request default ("normal").
                        if (result == null || "".equals(result)) {
                            Logger.i("getPCUrls", "请求视频播放地址出错");
                            formatCode = "";
                        } else if (result.contains("<html><head>")) { // 返回错误页
                            formatCode = "";
                        } else {
                            JSONObject obj = new JSONObject(result);
                            if (obj.has("error")) { //返回错误码
                                formatCode = "";
                            } else {
                                // The quality list text is passed through unparsed; its format is
                                // whatever the resolver returns.
                                formatCode = obj.getString("formatCodeList"); //返回清晰度列表
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    formatCode = "";
                }
            }
            return formatCode;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread with the text chosen in doInBackground.
            callback.dataBack(s);
        }
    }

    /**
     * Receives formatCodeList text from the resolver, "normal" when no request was needed, or ""
     * on failure.
     */
    public interface StringCallback {
        void dataBack(String formatCode);
    }

    /**
     * Called once per address loader on the main thread. headers is null only in the early guard
     * path of the public methods.
     */
    public interface DataCallback {
        /**
         * @param format     当前视频地址
         * @param formatCode 当前视频清晰度列表
         * @param error      是否出错
         * @param source     视频源
         * @param headers    请求视频时所需要的header
         */
        void dataBack(String format, String formatCode, boolean error, String source, Map<String, String> headers);
    }

    /**
     * Captures every danmaku field at construction, turns them into form fields for one POST, and
     * passes the parsed reply to DanmuCallback. It has no try/catch of its own.
     */
    private class DanmuSender extends AsyncTask<String, Void, Danmaku> {

        int videoId;
        int stime;
        int fontSize;
        int mode;
        int color;
        String content;
        DanmuCallback callback;

        public DanmuSender(DanmuCallback callback, int videoId, int stime, int fontSize, int mode, int color, String content) {
            this.callback = callback;
            this.videoId = videoId;
            this.stime = stime;
            this.fontSize = fontSize;
            this.mode = mode;
            this.color = color;
            this.content = content;
        }

        @Override
        protected Danmaku doInBackground(String... params) {
            String url = ApiUrls.getSendTextDanmu(videoId);
            Logger.i("AsyncDataLoad", "发送弹幕  url == " + url);

            // The form keys use bracketed names that group the fields under "subtitle". The int
            // values become decimal strings through concatenation.
            Map<String, String> map = new HashMap<>();
            map.put("client_id", "YOUR_CLIENT_ID");
            map.put("access_token", "");
            map.put("subtitle[video_id]", "" + videoId);
            map.put("subtitle[stime]", "" + stime);
            // Concatenating with "" turns a null content into the text "null" rather than leaving
            // the field out.
            map.put("subtitle[content]", "" + content);
            map.put("subtitle[font_size]", "" + fontSize);
            map.put("subtitle[mode]", "" + mode);
            map.put("subtitle[color]", "" + color);

            String result = HttpHelper.doPost(url, map);
            Logger.i("AsyncDataLoad", "发送弹幕  返回结果 == " + result);
            // Whatever parseSubtitleJson returns is delivered unchanged to the callback.
            return ResponseParser.parseSubtitleJson(result);
        }

        @Override
        protected void onPostExecute(Danmaku danmaku) {
            callback.dataBack(danmaku);
        }
    }

    public interface DanmuCallback {
        void dataBack(Danmaku danmaku);
    }

    /**
     * A thin task that splits its work into load and deliver steps. The work itself is done by the
     * outer fetchCategories.
     */
    private class CategoryInfoLoader extends AsyncTask<String, Void, ArrayList<Category>> {

        ListCallback callback;

        public CategoryInfoLoader(ListCallback callback) {
            this.callback = callback;
        }

        @Override
        protected ArrayList<Category> doInBackground(String... params) {
            return loadCategories(params);
        }

        @Override
        protected void onPostExecute(ArrayList<Category> categories) {
            deliverCategories(categories);
        }

        protected ArrayList<Category> loadCategories(String... params) {
            // Only params[0] is read; any further execute() arguments are ignored.
            String url = params[0];
            return fetchCategories(url);
        }

        protected void deliverCategories(ArrayList<Category> categories) {
            callback.dataBack(categories);
        }
    }

    /**
     * Shared by seven load methods whose element types differ (Category, ChatMessage, HomeSection,
     * Message2, Banner, Integer, Serie). The caller must cast based on which method it called, and
     * must handle null.
     */
    public interface ListCallback {
        void dataBack(ArrayList<?> result);
    }

    /**
     * Blocking GET and parse. Any exception, from the request or from parseCategoryJson, becomes a
     * null result.
     */
    private ArrayList<Category> fetchCategories(String url) {
        Logger.i("AsyncDataLoad", "请求Category  url =  " + url);
        ArrayList<Category> result;
        try {
            String s = HttpHelper.doGet(url);
            Logger.i("AsyncDataLoad", "请求Category   jsonData =  " + s);
            result = ResponseParser.parseCategoryJson(s);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }


    /**
     * 搜索
     */
    private class SearchLoader extends AsyncTask<String, Void, ArrayList<Serie>> {

        /**
         * The keyword constructor argument is not stored. The search URL arrives through
         * execute().
         */
        SearchCallback callback;

        public SearchLoader(SearchCallback callback, String keyword) {
            this.callback = callback;
        }

        @Override
        protected ArrayList<Serie> doInBackground(String... params) {
            return loadSearchResults(params);
        }

        @Override
        protected void onPostExecute(ArrayList<Serie> searchResults) {
            deliverSearchResults(searchResults);
        }

        protected ArrayList<Serie> loadSearchResults(String... params) {
            String url = params[0];
            return fetchSearchResults(url);
        }

        protected void deliverSearchResults(ArrayList<Serie> result) {
            // Only a null list counts as failure. An empty list is delivered with success true.
            if (result == null) {
                callback.dataBack(null, false);
            } else {
                callback.dataBack(result, true);
            }
        }
    }

    public interface SearchCallback {
        void dataBack(ArrayList<Serie> result, boolean success);
    }

    /**
     * Returns null for an empty body or any exception. On success the page count is stored on the
     * first Serie only.
     */
    private ArrayList<Serie> fetchSearchResults(String url) {
        Logger.i("AsyncDataLoad", "请求Search String  url =  " + url);
        ArrayList<Serie> result;
        try {
            String s = HttpHelper.doGet(url);
            Logger.i("AsyncDataLoad", "请求HotSearch   jsonData =  " + s);
            if (s == null || "".equals(s)) {
                result = null;
            } else {
                result = ResponseParser.parseSearchJson(s);
                // The body is parsed a second time just for meta.total_pages, and only when there
                // is at least one result to carry the count. For example, "total_pages":"5" sets
                // totalPage 5 on element 0.
                if (result != null && result.size() > 0) {
                    JSONObject json = new JSONObject(s);
                    if (json.has("meta")) {
                        JSONObject meta = json.getJSONObject("meta");
                        if (meta.has("total_pages")) {
                            String total_pages = meta.getString("total_pages");
                            // A non-numeric total_pages throws NumberFormatException. The catch
                            // then discards the whole result, including the already parsed list.
                            int totalPages = Integer.valueOf(total_pages);
                            result.get(0).setTotalPage(totalPages);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * 查询专辑视频
     */
    private class SerieVideosLoader extends AsyncTask<String, Void, ArrayList<TomatoVideo>> {

        /**
         * Receives the parsed TomatoVideo list, or null, unchanged.
         */
        SerieVideosCallback callback;

        /**
         * keyword is ignored; the URL comes from execute().
         */
        public SerieVideosLoader(SerieVideosCallback callback, String keyword) {
            this.callback = callback;
        }

        @Override
        protected ArrayList<TomatoVideo> doInBackground(String... params) {
            return loadSerieVideos(params);
        }

        @Override
        protected void onPostExecute(ArrayList<TomatoVideo> serieVideos) {
            deliverSerieVideos(serieVideos);
        }

        protected ArrayList<TomatoVideo> loadSerieVideos(String... params) {
            String url = params[0];
            return fetchSerieVideos(url);
        }

        protected void deliverSerieVideos(ArrayList<TomatoVideo> result) {
            callback.dataBack(result);
        }
    }

    public interface SerieVideosCallback {
        void dataBack(ArrayList<TomatoVideo> result);
    }

    /**
     * Blocking GET passed to parseSerieVideosJson. Any exception becomes null.
     */
    private ArrayList<TomatoVideo> fetchSerieVideos(String url) {
        Logger.i("AsyncDataLoad", "请求SerieVideos  url =  " + url);
        ArrayList<TomatoVideo> result;
        try {
            String s = HttpHelper.doGet(url);
            Logger.i("AsyncDataLoad", "请求SerieVideos   jsonData =  " + s);
            result = ResponseParser.parseSerieVideosJson(s);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * 聊天记录
     */
    private class ChatRecordLoader extends AsyncTask<String, Void, ArrayList<ChatMessage>> {

        /**
         * Shared ListCallback; this task delivers ChatMessage elements.
         */
        ListCallback callback;

        public ChatRecordLoader(ListCallback callback) {
            this.callback = callback;
        }

        @Override
        protected ArrayList<ChatMessage> doInBackground(String... params) {
            return loadChatRecords(params);
        }

        @Override
        protected void onPostExecute(ArrayList<ChatMessage> messages) {
            deliverChatRecords(messages);
        }

        protected ArrayList<ChatMessage> loadChatRecords(String... params) {
            String url = params[0];
            return fetchChatRoomRecords(url);
        }

        protected void deliverChatRecords(ArrayList<ChatMessage> messages) {
            callback.dataBack(messages);
        }
    }

    /**
     * Blocking GET passed to parseChatRoomRecordJson. Any exception becomes null.
     */
    private ArrayList<ChatMessage> fetchChatRoomRecords(String url) {
        Logger.i("AsyncDataLoad", "请求聊天室聊天内容 url = " + url);
        ArrayList<ChatMessage> result;
        try {
            String s = HttpHelper.doGet(url);
            Logger.i("AsyncDataLoad", "请求聊天室聊天内容 jsonData = " + s);
            result = ResponseParser.parseChatRoomRecordJson(s);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * 首页
     */
    private class HomeLoader extends AsyncTask<String, Void, ArrayList<HomeSection>> {

        /**
         * Shared ListCallback; this task delivers HomeSection elements.
         */
        ListCallback callback;

        public HomeLoader(ListCallback callback) {
            this.callback = callback;
        }

        @Override
        protected ArrayList<HomeSection> doInBackground(String... params) {
            return loadHomeEntities(params);
        }

        @Override
        protected void onPostExecute(ArrayList<HomeSection> searchResults) {
            deliverHomeEntities(searchResults);
        }

        protected ArrayList<HomeSection> loadHomeEntities(String... params) {
            String url = params[0];
            return fetchHomeEntities(url);
        }

        protected void deliverHomeEntities(ArrayList<HomeSection> result) {
            callback.dataBack(result);
        }
    }

    /**
     * Blocking GET passed to parseHomeEntitiesJson. Any exception becomes null.
     */
    private ArrayList<HomeSection> fetchHomeEntities(String url) {
        Logger.i("AsyncDataLoad", "请求首页数据 url =  " + url);
        ArrayList<HomeSection> result;
        try {
            String s = HttpHelper.doGet(url);
            Logger.i("AsyncDataLoad", "请求首页数据 jsonData =  " + s);
            result = ResponseParser.parseHomeEntitiesJson(s);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }


    /**
     * 分类
     */
    private class CategoryTypeLoader extends AsyncTask<String, Void, ArrayList<Message2>> {

        /**
         * Shared ListCallback; this task delivers Message2 elements.
         */
        ListCallback callback;

        public CategoryTypeLoader(ListCallback callback) {
            this.callback = callback;
        }

        @Override
        protected ArrayList<Message2> doInBackground(String... params) {
            return loadCategoryTypes(params);
        }

        @Override
        protected void onPostExecute(ArrayList<Message2> searchResults) {
            deliverCategoryTypes(searchResults);
        }

        protected ArrayList<Message2> loadCategoryTypes(String... params) {
            String url = params[0];
            return fetchCategoryTypes(url);
        }

        protected void deliverCategoryTypes(ArrayList<Message2> result) {
            callback.dataBack(result);
        }
    }

    /**
     * Blocking GET passed to parseCategoryTypeJson. Any exception becomes null.
     */
    private ArrayList<Message2> fetchCategoryTypes(String url) {
        Logger.i("AsyncDataLoad", "请求分类种类 url =  " + url);
        ArrayList<Message2> result;
        try {
            String s = HttpHelper.doGet(url);
            Logger.i("AsyncDataLoad", "请求分类种类 jsonData =  " + s);
            result = ResponseParser.parseCategoryTypeJson(s);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * 轮播
     */
    private class BannerLoader extends AsyncTask<String, Void, ArrayList<Banner>> {

        /**
         * Shared ListCallback; this task delivers Banner elements.
         */
        ListCallback callback;

        public BannerLoader(ListCallback callback) {
            this.callback = callback;
        }

        @Override
        protected ArrayList<Banner> doInBackground(String... params) {
            return loadBanners(params);
        }

        @Override
        protected void onPostExecute(ArrayList<Banner> searchResults) {
            deliverBanners(searchResults);
        }

        protected ArrayList<Banner> loadBanners(String... params) {
            String url = params[0];
            return fetchBanners(url);
        }

        protected void deliverBanners(ArrayList<Banner> result) {
            callback.dataBack(result);
        }
    }

    /**
     * Blocking GET passed to parseBannerJson. Any exception becomes null.
     */
    private ArrayList<Banner> fetchBanners(String url) {
        Logger.i("AsyncDataLoad", "请求轮播数据 url =  " + url);
        ArrayList<Banner> result;
        try {
            String s = HttpHelper.doGet(url);
            Logger.i("AsyncDataLoad", "请求轮播数据 jsonData =  " + s);
            result = ResponseParser.parseBannerJson(s);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * 当前在线人数
     */
    private class OnlineCountLoader extends AsyncTask<String, Void, ArrayList<Integer>> {

        /**
         * Shared ListCallback; this task delivers Integer elements holding the online count as
         * parsed.
         */
        ListCallback callback;

        public OnlineCountLoader(ListCallback callback) {
            this.callback = callback;
        }

        @Override
        protected ArrayList<Integer> doInBackground(String... params) {
            return loadOnlineUserCount(params);
        }

        @Override
        protected void onPostExecute(ArrayList<Integer> searchResults) {
            deliverOnlineUserCount(searchResults);
        }

        protected ArrayList<Integer> loadOnlineUserCount(String... params) {
            String url = params[0];
            return fetchOnlineUserCount(url);
        }

        protected void deliverOnlineUserCount(ArrayList<Integer> result) {
            callback.dataBack(result);
        }
    }

    /**
     * Blocking GET passed to parseOnlineUserCountJson. Any exception becomes null.
     */
    private ArrayList<Integer> fetchOnlineUserCount(String url) {
        Logger.i("AsyncDataLoad", "请求当前在线人数 url =  " + url);
        ArrayList<Integer> result;
        try {
            String s = HttpHelper.doGet(url);
            Logger.i("AsyncDataLoad", "请求当前在线人数 jsonData =  " + s);
            result = ResponseParser.parseOnlineUserCountJson(s);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * 专辑
     */
    private class SerieLoader extends AsyncTask<String, Void, ArrayList<Serie>> {

        /**
         * Shared ListCallback; this task delivers Serie elements. Unlike SearchLoader, it sets no
         * page count.
         */
        ListCallback callback;

        public SerieLoader(ListCallback callback) {
            this.callback = callback;
        }

        @Override
        protected ArrayList<Serie> doInBackground(String... params) {
            return loadSeries(params);
        }

        @Override
        protected void onPostExecute(ArrayList<Serie> searchResults) {
            deliverSeries(searchResults);
        }

        protected ArrayList<Serie> loadSeries(String... params) {
            String url = params[0];
            return fetchSeries(url);
        }

        protected void deliverSeries(ArrayList<Serie> result) {
            callback.dataBack(result);
        }
    }

    /**
     * Blocking GET passed to parseSerieJson. Any exception becomes null.
     */
    private ArrayList<Serie> fetchSeries(String url) {
        Logger.i("AsyncDataLoad", "请求serie数据 url =  " + url);
        ArrayList<Serie> result;
        try {
            String s = HttpHelper.doGet(url);
            Logger.i("AsyncDataLoad", "请求serie数据 jsonData =  " + s);
            result = ResponseParser.parseSerieJson(s);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * 查询播放纪录
     */
    private class HistoryLoader extends AsyncTask<String, Void, ArrayList<SerieUpdate>> {

        HistoryCallback callback;

        /**
         * keyword is ignored; the history URL comes from execute().
         */
        public HistoryLoader(HistoryCallback callback, String keyword) {
            this.callback = callback;
        }

        @Override
        protected ArrayList<SerieUpdate> doInBackground(String... params) {
            return loadHistory(params);
        }

        @Override
        protected void onPostExecute(ArrayList<SerieUpdate> serieVideos) {
            deliverHistory(serieVideos);
        }

        protected ArrayList<SerieUpdate> loadHistory(String... params) {
            String url = params[0];
            return fetchVideoHistory(url);
        }

        protected void deliverHistory(ArrayList<SerieUpdate> result) {
            callback.dataBack(result);
        }
    }

    public interface HistoryCallback {
        void dataBack(ArrayList<SerieUpdate> result);
    }

    /**
     * Blocking GET passed to parseVideoHistoryJson. Any exception becomes null, which
     * HistoryCallback receives unchanged.
     */
    private ArrayList<SerieUpdate> fetchVideoHistory(String url) {
        Logger.i("AsyncDataLoad", "请求VideoHistory  url =  " + url);
        ArrayList<SerieUpdate> result;
        try {
            String s = HttpHelper.doGet(url);
            Logger.i("AsyncDataLoad", "请求VideoHistory   jsonData =  " + s);
            result = ResponseParser.parseVideoHistoryJson(s);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * 查询我的收藏
     */
    private class FavoritesLoader extends AsyncTask<String, Void, ArrayList<VideoItem>> {

        FavoritesCallback callback;

        /**
         * keyword is ignored; the favorites URL comes from execute().
         */
        public FavoritesLoader(FavoritesCallback callback, String keyword) {
            this.callback = callback;
        }

        @Override
        protected ArrayList<VideoItem> doInBackground(String... params) {
            return loadFavorites(params);
        }

        @Override
        protected void onPostExecute(ArrayList<VideoItem> serieVideos) {
            deliverFavorites(serieVideos);
        }

        protected ArrayList<VideoItem> loadFavorites(String... params) {
            String url = params[0];
            return fetchVideoFavorites(url);
        }

        protected void deliverFavorites(ArrayList<VideoItem> result) {
            callback.dataBack(result);
        }
    }

    public interface FavoritesCallback {
        void dataBack(ArrayList<VideoItem> result);
    }

    /**
     * Blocking GET passed to parseVideoFavoritesJson. Any exception becomes null, which
     * FavoritesCallback receives unchanged.
     */
    private ArrayList<VideoItem> fetchVideoFavorites(String url) {
        Logger.i("AsyncDataLoad", "请求VideoFavorites  url =  " + url);
        ArrayList<VideoItem> result;
        try {
            String s = HttpHelper.doGet(url);
            Logger.i("AsyncDataLoad", "请求VideoFavorites   jsonData =  " + s);
            result = ResponseParser.parseVideoFavoritesJson(s);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
