/*
 * Builds signed requests for the account and social calls of a video app, and turns source video
 * pages into playable addresses. Each account method fills a parameter map, reading id and token
 * from ApplicationContext.user where needed. It then adds an MD5 sign made from the parameters
 * joined in name order plus PRIVATE_KEY, hands the map to HttpHelper and returns the raw response.
 * getMP4Url and getPCUrls ask a resolver from ApiUrls for a JSON description, may fetch more pages
 * to cut out a key, and report through their listener before returning. The static cancelled flag,
 * written by setCancelStatus, is read only by getPCUrls.
 */
package com.lorrono.baodianshipin.api;

import android.util.Base64;

import com.lorrono.baodianshipin.ApplicationContext;
import com.lorrono.baodianshipin.download.DataBackListener;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户相关 API
 */
public class UserApi {
    /**
     * Sent in every signed request under client_id and also written into every sign string, so
     * both places always carry the same value.
     */
    private static final String CLIENT_ID = "YOUR_CLIENT_ID";
    /**
     * Never sent as a parameter; it is appended to the end of each sign string before encoding and
     * hashing, so the hash depends on it while the request does not contain it.
     */
    private static final String PRIVATE_KEY = "YOUR_PRIVATE_KEY";

    /**
     * Volatile so that a value written by setCancelStatus on one thread is seen by getPCUrls
     * running on another; nothing in this class resets it, so it keeps its value until set again.
     */
    private volatile static boolean cancelled = false;

    /**
     * 用户登陆
     */
    public static String login(String loginName, String providerType, String providerUserId, String providerToken, String avatar, String versionCode) {

        // Whole seconds since the epoch: a currentTimeMillis of 1234567 gives 1234, which is sent
        // as text in params and repeated in the sign string.
        long serverTime = System.currentTimeMillis() / 1000;
        String timestamp = serverTime + "";

        // The login name is encoded once here, and this encoded form goes into both params and the
        // sign string, which is then encoded again as a whole; UTF-8 is a standard Java charset,
        // so the catch is not expected to run.
        try {
            loginName = URLEncoder.encode(loginName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = ApiUrls.getLoginUrl();
        Logger.i("test", "登陆地址  " + "url == " + url);
        // Every key put here must also appear in the sign string below at its alphabetical
        // position, because the sign is computed from that string and not from the map, whose
        // order is undefined.
        Map<String, String> params = new HashMap<String, String>();
        params.put("login", loginName);
        params.put("avatar", avatar);
        params.put("provider_type", providerType);
        params.put("provider_user_id", providerUserId);
        params.put("provider_token", providerToken);
        params.put("timestamp", timestamp);
        params.put("client_id", CLIENT_ID);
        // The versionCode argument is sent and signed under this key name.
        params.put("android_baidu_user_id", versionCode);

        // 签名原文：参数按名称排序拼接后追加私钥
        String toUrlEncodesign = "android_baidu_user_id=" + versionCode + "avatar=" + avatar + "client_id=" + CLIENT_ID + "login=" + loginName + "provider_token=" + providerToken + "provider_type=" + providerType + "provider_user_id=" + providerUserId + "timestamp=" + timestamp + PRIVATE_KEY;
        String urlEncodeSign = "";
        try {
            // Encoding the whole concatenation turns each = into %3D and spaces into +, so
            // client_id=ab becomes client_id%3Dab before hashing.
            urlEncodeSign = URLEncoder.encode(toUrlEncodesign, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The hash is added under sign only after the string is built, so sign never covers
        // itself.
        String MD5Sign = CommonUtils.get32MD5(urlEncodeSign);
        params.put("sign", MD5Sign);


        // The body from HttpHelper.doPost is returned unparsed; the log after it prints only
        // parameter names, not values.
        String result = HttpHelper.doPost(url, params);
        Logger.i("test", "用户登陆  params == " + params.keySet());
        Logger.i("test", "用户登陆  返回结果 == " + result);
        return result;
    }

    /**
     * 用户登陆
     */
    public static String sinaLogin(String loginName, String providerType, String providerUserId, String providerToken, String avatar, String provider_verified, String provider_verified_reason, String versionCode) {

        long serverTime = System.currentTimeMillis() / 1000;
        String timestamp = serverTime + "";

        try {
            loginName = URLEncoder.encode(loginName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = ApiUrls.getLoginUrl();
        Logger.i("test", "登陆地址  " + "url == " + url);
        // Same parameters as login plus provider_verified and provider_verified_reason; both also
        // go into the sign string.
        Map<String, String> params = new HashMap<String, String>();
        params.put("login", loginName);
        params.put("avatar", avatar);
        params.put("provider_type", providerType);
        params.put("provider_verified", provider_verified);
        params.put("provider_verified_reason", provider_verified_reason);
        params.put("provider_user_id", providerUserId);
        params.put("provider_token", providerToken);
        params.put("timestamp", timestamp);
        params.put("client_id", CLIENT_ID);
        params.put("android_baidu_user_id", versionCode);

        // The two extra values sort between provider_user_id and timestamp and sit there, keeping
        // the alphabetical order every sign string in this class uses.
        String toUrlEncodesign = "android_baidu_user_id=" + versionCode + "avatar=" + avatar + "client_id=" + CLIENT_ID + "login=" + loginName + "provider_token=" + providerToken + "provider_type=" + providerType + "provider_user_id=" + providerUserId + "provider_verified=" + provider_verified + "provider_verified_reason=" + provider_verified_reason + "timestamp=" + timestamp + PRIVATE_KEY;
        String urlEncodeSign = "";
        try {
            urlEncodeSign = URLEncoder.encode(toUrlEncodesign, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String MD5Sign = CommonUtils.get32MD5(urlEncodeSign);
        params.put("sign", MD5Sign);


        // Posts to the same login URL as login, so the extra provider fields are the only
        // difference the server sees.
        String result = HttpHelper.doPost(url, params);
        Logger.i("test", "用户登陆  params == " + params.keySet());
        Logger.i("test", "用户登陆  返回结果 == " + result);
        return result;
    }

    /**
     * 退出登录
     */
    public static String logout(String user_id, String accessToken) {

        // Requires a logged-in user even though id and token come from the arguments; with no user
        // it returns null and sends nothing.
        if (ApplicationContext.user == null) {
            return null;
        }

        long serverTime = System.currentTimeMillis() / 1000;
        String timestamp = serverTime + "";

        String url = ApiUrls.getLogoutUrl();
        Logger.i("test", "退出登录  " + "url == " + url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("access_token", accessToken);
        params.put("timestamp", timestamp);
        params.put("client_id", CLIENT_ID);

        String toUrlEncodesign = "access_token=" + accessToken + "client_id=" + CLIENT_ID + "timestamp=" + timestamp + "user_id=" + user_id + PRIVATE_KEY;
        String urlEncodeSign = "";
        try {
            urlEncodeSign = URLEncoder.encode(toUrlEncodesign, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String MD5Sign = CommonUtils.get32MD5(urlEncodeSign);
        params.put("sign", MD5Sign);


        // The response text is returned as is; this method does not clear ApplicationContext.user.
        String result = HttpHelper.doPost(url, params);
        Logger.i("test", "退出登录  params == " + params.keySet());
        Logger.i("test", "退出登录  返回结果 == " + result);
        return result;
    }


    /**
     * 保存视频播放记录
     *
     * @param series_id 专辑id
     * @param video_id  视频 id
     * @param position  播放的进度
     */
    public static String saveVideoHistory(String series_id, String video_id, String position) {

        // With no logged-in user it returns null without a request; otherwise the id and token for
        // this call are read from that user.
        if (ApplicationContext.user == null) {
            return null;
        }
        String user_id = ApplicationContext.user.getUserId();
        String accessToken = ApplicationContext.user.getAccessToken();

        String url = ApiUrls.getSaveVideoHistoryUrl();
        long serverTime = System.currentTimeMillis() / 1000;
        String timestamp = serverTime + "";
        Logger.i("test", "保存视频播放记录地址 url == " + url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("timestamp", timestamp);
        params.put("client_id", CLIENT_ID);
        params.put("access_token", accessToken);
        params.put("video_id", video_id);
        // position is passed through as text, exactly as the caller formatted it, and signed in
        // the same form.
        params.put("position", position);
        params.put("user_id", user_id);
        params.put("series_id", series_id);

        // The order access_token, client_id, position, series_id, timestamp, user_id, video_id is
        // the alphabetical order of the keys put into params above.
        String toUrlEncodesign = "access_token=" + accessToken + "client_id=" + CLIENT_ID + "position=" + position + "series_id=" + series_id + "timestamp=" + timestamp + "user_id=" + user_id + "video_id=" + video_id + PRIVATE_KEY;
        String urlEncodeSign = "";
        try {
            urlEncodeSign = URLEncoder.encode(toUrlEncodesign, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String MD5Sign = CommonUtils.get32MD5(urlEncodeSign);
        params.put("sign", MD5Sign);


        String result = HttpHelper.doPost(url, params);
        Logger.i("test", "保存视频播放记录地址  params == " + params.keySet());
        Logger.i("test", "保存视频播放记录地址  返回结果 == " + result);

        return result;
    }

    /**
     * 删除视频播放记录
     *
     * @param video_id 记录 id
     */
    public static String deleteVideoHistory(int video_id) {

        if (ApplicationContext.user == null) {
            return null;
        }

        String user_id = ApplicationContext.user.getUserId();
        String accessToken = ApplicationContext.user.getAccessToken();

        // The record id is placed in the URL by ApiUrls rather than in params.
        String url = ApiUrls.getDeleteVideoHistoryUrl(video_id);

        long serverTime = System.currentTimeMillis() / 1000;
        String timestamp = serverTime + "";
        Logger.i("test", "删除视频播放记录地址 url == " + url);

        Map<String, String> params = new HashMap<String, String>();
        params.put("timestamp", timestamp);
        params.put("client_id", CLIENT_ID);
        params.put("access_token", accessToken);
        params.put("user_id", user_id);

        // The id is signed under the name id even though params has no id entry, so the sign
        // covers a value that travels only in the URL.
        String toUrlEncodesign = "access_token=" + accessToken + "client_id=" + CLIENT_ID + "id=" + video_id + "timestamp=" + timestamp + "user_id=" + user_id + PRIVATE_KEY;
        String urlEncodeSign = "";
        try {
            urlEncodeSign = URLEncoder.encode(toUrlEncodesign, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String MD5Sign = CommonUtils.get32MD5(urlEncodeSign);
        params.put("sign", MD5Sign);

        // The result of the DELETE call is not read; the method returns an empty string whenever a
        // user is logged in and null otherwise.
        HttpHelper.doDelete(url, params);

        return "";
    }

    /**
     * 发送聊天消息
     */
    public static String sendChatMsg(int room_id, String content) {
        if (ApplicationContext.user == null) {
            return null;
        }
        long serverTime = System.currentTimeMillis() / 1000;
        String timestamp = serverTime + "";
        String user_id = ApplicationContext.user.getUserId();
        String accessToken = ApplicationContext.user.getAccessToken();

        String url = ApiUrls.sendChatMsgUrl();
        // The message text goes into params and the sign string unchanged; only the whole sign
        // string is URL-encoded.
        Logger.i("test", "发送聊天内容 url = " + url + " content = " + content);
        Map<String, String> params = new HashMap<String, String>();
        params.put("timestamp", timestamp);
        params.put("client_id", CLIENT_ID);
        // The int room id is sent as its decimal text, e.g. 42 becomes 42, and the same text is
        // signed.
        params.put("room_id", room_id + "");
        params.put("content", content);
        params.put("user_id", user_id);
        params.put("access_token", accessToken);

        // Characters such as = or & inside content become part of the signed text like any others
        // before the whole string is encoded.
        String toUrlEncodesign = "access_token=" + accessToken + "client_id=" + CLIENT_ID + "content=" + content + "room_id=" + room_id + "timestamp=" + timestamp + "user_id=" + user_id + PRIVATE_KEY;
        String urlEncodeSign = "";
        try {
            urlEncodeSign = URLEncoder.encode(toUrlEncodesign, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String MD5Sign = CommonUtils.get32MD5(urlEncodeSign);
        params.put("sign", MD5Sign);
        Logger.v("test", "MD5Sign = " + MD5Sign);

        String result = HttpHelper.doPost(url, params);
        Logger.i("test", "发送聊天内容 = " + result);
        return result;
    }


    /**
     * 发送举报
     */
    public static String sendChatReportData(int comment_id, String blocked_user_id) {
        if (ApplicationContext.user == null) {
            return null;
        }
        long serverTime = System.currentTimeMillis() / 1000;
        String timestamp = serverTime + "";
        String user_id = ApplicationContext.user.getUserId();
        String accessToken = ApplicationContext.user.getAccessToken();

        String url = ApiUrls.sendChatReportDataUrl();
        Logger.i("test", "发送举报内容 url = " + url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("timestamp", timestamp);
        params.put("client_id", CLIENT_ID);
        // comment_id is sent and signed under reportable_id, and blocked_user_id under blocked_id.
        params.put("reportable_id", comment_id + "");
        params.put("user_id", user_id);
        params.put("blocked_id", blocked_user_id);
        params.put("access_token", accessToken);


        // blocked_id sorts before client_id, so it follows access_token directly in the sign
        // string.
        String toUrlEncodesign = "access_token=" + accessToken + "blocked_id=" + blocked_user_id + "client_id=" + CLIENT_ID + "reportable_id=" + comment_id + "timestamp=" + timestamp + "user_id=" + user_id + PRIVATE_KEY;
        String urlEncodeSign = "";
        try {
            urlEncodeSign = URLEncoder.encode(toUrlEncodesign, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String MD5Sign = CommonUtils.get32MD5(urlEncodeSign);
        params.put("sign", MD5Sign);
        Logger.v("test", "MD5Sign = " + MD5Sign);

        String result = HttpHelper.doPost(url, params);
        Logger.i("test", "发送举报内容 = " + result);
        return result;
    }


    /**
     * 发送屏蔽内容
     */
    public static String sendBlockData(String blocked_user_id) {
        if (ApplicationContext.user == null) {
            return null;
        }
        long serverTime = System.currentTimeMillis() / 1000;
        String timestamp = serverTime + "";
        String accessToken = ApplicationContext.user.getAccessToken();
        String user_id = ApplicationContext.user.getUserId();

        // The blocked user id is placed in the URL as well as in params and the sign.
        String url = ApiUrls.sendBlockDataUrl(blocked_user_id);
        Logger.i("test", "发送屏蔽内容 url = " + url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("timestamp", timestamp);
        params.put("client_id", CLIENT_ID);
        params.put("blocked_id", blocked_user_id);
        params.put("user_id", user_id);
        params.put("access_token", accessToken);

        String toUrlEncodesign = "access_token=" + accessToken + "blocked_id=" + blocked_user_id + "client_id=" + CLIENT_ID + "timestamp=" + timestamp + "user_id=" + user_id + PRIVATE_KEY;
        String urlEncodeSign = "";
        try {
            urlEncodeSign = URLEncoder.encode(toUrlEncodesign, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String MD5Sign = CommonUtils.get32MD5(urlEncodeSign);
        params.put("sign", MD5Sign);
        Logger.v("test", "MD5Sign = " + MD5Sign);

        String result = HttpHelper.doPost(url, params);
        Logger.i("test", "发送屏蔽内容 = " + result);
        return result;
    }

    /**
     * 关注用户
     */
    public static String sendFollowUserData(String follow_id) {
        if (ApplicationContext.user == null) {
            return null;
        }
        long serverTime = System.currentTimeMillis() / 1000;
        String timestamp = serverTime + "";
        String accessToken = ApplicationContext.user.getAccessToken();

        String url = ApiUrls.sendFollowUserDataUrl(follow_id);
        Logger.i("test", "关注用户 url = " + url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("timestamp", timestamp);
        params.put("client_id", CLIENT_ID);
        // The followed id is sent under id; the current user id is read from
        // ApplicationContext.user again here and in the sign string instead of from a local.
        params.put("id", follow_id);
        params.put("user_id", ApplicationContext.user.getUserId());
        params.put("access_token", accessToken);

        String toUrlEncodesign = "access_token=" + accessToken + "client_id=" + CLIENT_ID + "id=" + follow_id + "timestamp=" + timestamp + "user_id=" + ApplicationContext.user.getUserId() + PRIVATE_KEY;
        String urlEncodeSign = "";
        try {
            urlEncodeSign = URLEncoder.encode(toUrlEncodesign, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String MD5Sign = CommonUtils.get32MD5(urlEncodeSign);
        params.put("sign", MD5Sign);
        Logger.v("test", "MD5Sign = " + MD5Sign);

        String result = HttpHelper.doPost(url, params);
        Logger.i("test", "关注用户 result = " + result);
        return result;
    }

    /**
     * 取消关注用户
     */
    public static String sendUnfollowUserData(String follow_id) {
        if (ApplicationContext.user == null) {
            return null;
        }
        long serverTime = System.currentTimeMillis() / 1000;
        String timestamp = serverTime + "";
        String accessToken = ApplicationContext.user.getAccessToken();

        // Same parameters and sign as sendFollowUserData; only the URL built by ApiUrls differs.
        String url = ApiUrls.sendUnfollowUserDataUrl(follow_id);
        Logger.i("test", "取消关注用户 url = " + url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("timestamp", timestamp);
        params.put("client_id", CLIENT_ID);
        params.put("id", follow_id);
        params.put("user_id", ApplicationContext.user.getUserId());
        params.put("access_token", accessToken);

        String toUrlEncodesign = "access_token=" + accessToken + "client_id=" + CLIENT_ID + "id=" + follow_id + "timestamp=" + timestamp + "user_id=" + ApplicationContext.user.getUserId() + PRIVATE_KEY;
        String urlEncodeSign = "";
        try {
            urlEncodeSign = URLEncoder.encode(toUrlEncodesign, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String MD5Sign = CommonUtils.get32MD5(urlEncodeSign);
        params.put("sign", MD5Sign);
        Logger.v("test", "MD5Sign = " + MD5Sign);

        String result = HttpHelper.doPost(url, params);
        Logger.i("test", "取消关注用户 result = " + result);
        return result;
    }


    /**
     * 移除黑名单
     */
    public static String sendRemoveBlackListsData(String blocked_user_id) {
        if (ApplicationContext.user == null) {
            return null;
        }
        long serverTime = System.currentTimeMillis() / 1000;
        String timestamp = serverTime + "";
        String accessToken = ApplicationContext.user.getAccessToken();
        String user_id = ApplicationContext.user.getUserId();

        // Same URL builder, parameters and sign as sendBlockData; the two calls differ only in the
        // HTTP call made at the end.
        String url = ApiUrls.sendBlockDataUrl(blocked_user_id);
        Logger.i("test", "移除黑名单 url = " + url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("timestamp", timestamp);
        params.put("client_id", CLIENT_ID);
        params.put("blocked_id", blocked_user_id);
        params.put("user_id", user_id);
        params.put("access_token", accessToken);

        String toUrlEncodesign = "access_token=" + accessToken + "blocked_id=" + blocked_user_id + "client_id=" + CLIENT_ID + "timestamp=" + timestamp + "user_id=" + user_id + PRIVATE_KEY;
        String urlEncodeSign = "";
        try {
            urlEncodeSign = URLEncoder.encode(toUrlEncodesign, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String MD5Sign = CommonUtils.get32MD5(urlEncodeSign);
        params.put("sign", MD5Sign);
        Logger.v("test", "MD5Sign = " + MD5Sign);

        // Unlike deleteVideoHistory, this DELETE call's response text is returned to the caller.
        String result = HttpHelper.doDeleteWithResponse(url, params);
        Logger.i("test", "移除黑名单 result = " + result);
        return result;
    }

    /**
     * getPCUrls reads the flag once per call, after the resolver answer is parsed, so a value set
     * later in that call has no effect on it.
     */
    public static void setCancelStatus(boolean isCancelled) {
        cancelled = isCancelled;
    }

    /**
     * 获取 mp4 播放口
     *
     * @param videoUrl 视频地址
     * @param format   视频格式
     * @param listener 监听
     */
    public static void getMP4Url(final String videoUrl, final String playUrls, final String source, final String format, final AsyncDataLoad.DataCallback listener) {
        // These locals live outside the try so the catch can report the format list, source and
        // headers read before a failure.
        String result = "";
        boolean error = false;
        // Format list reported when the resolver supplies none, e.g. on an empty response.
        String formatCodeList = "normal";
        String from = "";
        Map<String, String> header = new HashMap<String, String>();

        // With both inputs null or empty, the listener gets an empty address, error true and null
        // format, source and headers, and nothing is fetched.
        if ((videoUrl == null || videoUrl.equals("")) && (playUrls == null || playUrls.equals(""))) {
            Logger.i("AsyncDataLoad", "请求视频地址 video = null");
            listener.dataBack("", null, true, null, null);
        } else {
            try {
                // For this one source value a non-empty playUrls is already playable, so it is
                // handed on unchanged with no resolver request.
                if ("baotv".equals(source) && playUrls != null && !"".equals(playUrls)) {
                    listener.dataBack(playUrls, formatCodeList, false, from, header);
                } else {
                    String isNew = "";
                    // Only this source value adds new=1 to the resolver query.
                    if ("QQ".equals(source)) {
                        isNew = "&new=1";
                    }
                    Logger.i("AsyncDataLoad", "视频源  source_url =  " + videoUrl);
                    // The page address and the format are each URL-encoded separately and appended
                    // to the resolver base from ApiUrls.
                    String url = ApiUrls.getAndroidMP4Url() + URLEncoder.encode(videoUrl, "utf-8") + "&format=" + URLEncoder.encode(format, "utf-8") + isNew;
                    Logger.i("AsyncDataLoad", "请求视频播放地址 url = " + url);

                    result = HttpHelper.doGet(url);
                    Logger.i("AsyncDataLoad", "请求视频二次地址 result = " + result);
                    // An empty or null body is reported with error false, unlike the page-error
                    // and error-member cases below, which report error true.
                    if (result == null || "".equals(result)) {
                        Logger.i("AsyncDataLoad", "请求视频播放地址出错");
                        listener.dataBack("", "normal", false, from, header);
                    } else {
                        // A body containing an HTML head is taken as an error page, not JSON, and
                        // is never parsed.
                        if (result.contains("<html><head>")) {
                            error = true;
                            //解析地址异常了
                            listener.dataBack("", "normal", true, from, header);
                        } else {
                            // A body that is not a JSON object throws here, which the catch
                            // reports as an empty address.
                            JSONObject obj = new JSONObject(result);
                            if (obj.has("error")) {
                                error = true;
                                listener.dataBack("", "normal", true, from, header);
                            } else {
                                // source and TYPE are required; getString throws if either is
                                // missing, and the catch then reports an empty address.
                                from = obj.getString("source");
                                String type = obj.getString("TYPE");
                                // HEADER holds a JSON object mapping header names to Base64
                                // values; each value is decoded and stored in header, which the
                                // listener receives with the address.
                                if (obj.has("HEADER") && !obj.isNull("HEADER")) {
                                    String headers = obj.getString("HEADER");
                                    JSONObject headerObj = new JSONObject(headers);
                                    Iterator<?> it = headerObj.keys();

                                    while (it.hasNext()) {
                                        String key = (String) it.next().toString();
                                        String value = headerObj.getString(key);
                                        // The decoded bytes are turned into text with the platform
                                        // default charset.
                                        header.put(key, new String(Base64.decode(value.getBytes(), Base64.DEFAULT)));
                                    }
                                }

                                Logger.v("AsyncDataLoad", "视频source = " + from + " type = " + type);
                                String returnUrl = "";
                                // Also required; if formatCodeList is missing, getString throws
                                // before any address is chosen.
                                formatCodeList = obj.getString("formatCodeList");
                                // DIRECT takes field U of the first V entry; a TYPE other than
                                // DIRECT or CUSTOM leaves returnUrl empty yet still reports error
                                // false.
                                if ("DIRECT".equals(type)) {
                                    returnUrl = obj.getJSONArray("V").getJSONObject(0).getString("U");
                                } else if ("CUSTOM".equals(type)) {
                                    if ("PPTV".equals(from)) {
                                        // First named CUSTOM source: the page named by the
                                        // top-level C is fetched, the text between markers ts and
                                        // te is cut out, and it replaces the host in the first V
                                        // address.
                                        String pptvJs = HttpHelper.doGet(obj.getString("C"));
                                        String ts = obj.getString("ts");
                                        String te = obj.getString("te");
                                        int start = pptvJs.indexOf(ts);
                                        start += ts.length();
                                        int end = pptvJs.indexOf(te, start + 1);
                                        String key = pptvJs.substring(start, end).replace("\\", "");
                                        String temp = obj.getJSONArray("V").getJSONObject(0).getString("U");
                                        Pattern pat = Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+");
                                        Matcher m = pat.matcher(temp);
                                        String discard = "";
                                        if (m.find()) {
                                            discard = m.group();
                                        }
                                        // replace swaps every occurrence of the matched host in
                                        // the address for the key.
                                        returnUrl = temp.replace(discard, key);
                                    } else if ("QQ".equals(from)) {
                                        // Second named source: the page fetched is C of the first
                                        // V entry rather than the top-level C.
                                        String temp = obj.getJSONArray("V").getJSONObject(0).getString("C");
                                        Logger.v("AsyncDataLoad", "redirectUrl = " + temp);
                                        String redirect2Url = HttpHelper.doGet(temp);
                                        Logger.v("AsyncDataLoad", "redirect2Url = " + redirect2Url);
                                        String ts = obj.getString("ts");
                                        String te = obj.getString("te");
                                        int start = redirect2Url.indexOf(ts);
                                        start += ts.length();
                                        int end = redirect2Url.indexOf(te, start + 1);
                                        String key = redirect2Url.substring(start, end).replace("\\", "");
                                        String temp2 = obj.getJSONArray("V").getJSONObject(0).getString("U");
                                        // The key is put in place of the fixed marker text inside
                                        // the first V address.
                                        returnUrl = temp2.replace("vvvkk123", key);
                                    } else {
                                        // Any other CUSTOM source: the top-level C page is fetched
                                        // and the cut-out key is itself the playable address.
                                        String temp = obj.getString("C");
                                        String redirect2Url = HttpHelper.doGet(temp);
                                        Logger.v("AsyncDataLoad", "redirect2Url = " + redirect2Url);
                                        String ts = obj.getString("ts");
                                        String te = obj.getString("te");
                                        int start = redirect2Url.indexOf(ts);
                                        start += ts.length();
                                        int end = redirect2Url.indexOf(te, start + 1);
                                        String key = redirect2Url.substring(start, end).replace("\\", "");
                                        returnUrl = key;
                                    }
                                }
                                Logger.i("AsyncDataLoad", "请求视频播放地址 playUrl =  " + returnUrl);
                                listener.dataBack(returnUrl, formatCodeList, false, from, header);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Failures thrown while parsing or resolving arrive here with error still false,
                // so they are reported like an empty response, with whatever format list, source
                // and headers were read.
                listener.dataBack("", formatCodeList, error, from, header);
            }
        }
    }


    //    获取 PC 端视频播放口

    /**
     * @param videoUrl 视频地址
     * @param format   视频格式，为空时使用 high
     * @param listener 监听
     */
    public static void getPCUrls(final String videoUrl, final String playUrls, final String source, String format, final DataBackListener listener) {
        // Same flow as getMP4Url, but the listener gets a list of addresses, a parallel list of
        // durations, and isEntire, which is true for one whole video and false for segments.
        String result = "";
        boolean error = false;
        String formatCodeList = "normal";
        List<String> list = new ArrayList<String>();
        List<String> listDuration = new ArrayList<String>();
        Map<String, String> header = new HashMap<String, String>();
        boolean isEntire = true;
        // A null or empty format becomes high before it is encoded into the resolver query.
        if (format == null || format.isEmpty()) {
            format = "high";
        }

        // Unlike getMP4Url, the empty-input case reports error false with an empty list.
        if ((videoUrl == null || videoUrl.equals("")) && (playUrls == null || playUrls.equals(""))) {
            Logger.i("getPCUrls", "请求视频地址 video = null");
            listener.dataBack(true, list, listDuration, "normal", false, videoUrl, header);
        } else {
            try {
                // For this source value a non-empty playUrls becomes a one-element list with
                // isEntire true and no network use.
                if ("baotv".equals(source) && playUrls != null && !"".equals(playUrls)) {
                    list.add(playUrls);
                    listener.dataBack(true, list, listDuration, formatCodeList, false, videoUrl, header);
                } else {
                    String isNew = "";
                    if ("QQ".equals(source)) {
                        isNew = "&new=1";
                    }
                    Logger.i("getPCUrls", "视频源  source_url =  " + videoUrl);
                    String url = ApiUrls.getPCUrl() + URLEncoder.encode(videoUrl, "utf-8") + "&format=" + URLEncoder.encode(format, "utf-8") + isNew;
                    Logger.i("getPCUrls", "请求视频播放地址 url = " + url);

                    result = HttpHelper.doGet(url);
                    Logger.i("getPCUrls", "请求视频二次地址 result = " + result);
                    if (result == null || "".equals(result)) {
                        Logger.i("getPCUrls", "请求视频播放地址出错");
                        listener.dataBack(true, list, listDuration, "normal", false, videoUrl, header);
                    } else {
                        if (result.contains("<html><head>")) {
                            error = true;
                            //解析地址异常了
                            listener.dataBack(true, list, listDuration, "normal", true, videoUrl, header);
                        } else {
                            JSONObject obj = new JSONObject(result);
                            if (obj.has("error")) {
                                error = true;
                                listener.dataBack(true, list, listDuration, "normal", true, videoUrl, header);
                            } else {
                                // Checked once, after parsing and before any further fetch; when
                                // set, an empty list is reported without error, and later fetches
                                // in this call are not checked again.
                                if (cancelled) {
                                    list.clear();
                                    listener.dataBack(true, list, listDuration, "normal", false, videoUrl, header);
                                } else {
                                    String from = obj.getString("source");
                                    String type = obj.getString("TYPE");
                                    Logger.v("getPCUrls", "视频source = " + from + " type = " + type);

                                    // Decoded exactly as in getMP4Url, each Base64 value becoming
                                    // a header value in the map.
                                    if (obj.has("HEADER") && !obj.isNull("HEADER")) {
                                        String headers = obj.getString("HEADER");
                                        JSONObject headerObj = new JSONObject(headers);
                                        Iterator<?> it = headerObj.keys();

                                        while (it.hasNext()) {
                                            String key = (String) it.next().toString();
                                            String value = headerObj.getString(key);
                                            header.put(key, new String(Base64.decode(value.getBytes(), Base64.DEFAULT)));
                                        }
                                    }

                                    formatCodeList = obj.getString("formatCodeList");
                                    // One V entry gives a single whole address and no durations.
                                    // With several, each U and its duration are added in step, so
                                    // list and listDuration stay index-aligned: three entries give
                                    // three addresses, three durations and isEntire false.
                                    if ("DIRECT".equals(type)) {
                                        JSONArray jsonArray = obj.getJSONArray("V");
                                        if (jsonArray.length() == 1) {
                                            list.add(jsonArray.getJSONObject(0).getString("U"));
                                            isEntire = true;
                                        } else {
                                            for (int j = 0; j < jsonArray.length(); j++) {
                                                list.add(jsonArray.getJSONObject(j).getString("U"));
                                                listDuration.add(jsonArray.getJSONObject(j).getString("duration"));
                                            }
                                            isEntire = false;
                                        }
                                    } else if ("CUSTOM".equals(type)) {
                                        if ("PPTV".equals(from)) {
                                            // This source may name a Referer, which is added to
                                            // the headers passed on with the addresses.
                                            if (obj.has("REFERER")) {
                                                header.put("Referer", obj.getString("REFERER"));
                                            }
                                            String pptvJs = HttpHelper.doGet(obj.getString("C"));

                                            String ts = obj.getString("ts");
                                            String te = obj.getString("te");
                                            int start = pptvJs.indexOf(ts);
                                            start += ts.length();
                                            int end = pptvJs.indexOf(te, start + 1);
                                            String key = pptvJs.substring(start, end).replace("\\", "");

                                            // Every V entry gets the same key in place of its
                                            // first host match; this branch adds no durations yet
                                            // reports isEntire false.
                                            JSONArray jsonArray = obj.getJSONArray("V");
                                            Pattern zpp1 = Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+");
                                            Matcher matcher;
                                            String temp;
                                            String discard = "";
                                            for (int j = 0; j < jsonArray.length(); j++) {
                                                temp = jsonArray.getJSONObject(j).getString("U");
                                                matcher = zpp1.matcher(temp);
                                                if (matcher.find()) {
                                                    discard = matcher.group();
                                                }
                                                list.add(temp.replace(discard, key));
                                            }
                                            isEntire = false;
                                        } else if ("QQ".equals(from)) {
                                            JSONArray jsonArray = obj.getJSONArray("V");
                                            // One entry: its C page is fetched and the key fills
                                            // the marker in U, giving a single whole address.
                                            if (jsonArray.length() == 1) {
                                                String temp = jsonArray.getJSONObject(0).getString("C");
                                                String redirect2Url = HttpHelper.doGet(temp);
                                                String ts = obj.getString("ts");
                                                String te = obj.getString("te");
                                                int start = redirect2Url.indexOf(ts);
                                                start += ts.length();
                                                int end = redirect2Url.indexOf(te, start + 1);
                                                String key = redirect2Url.substring(start, end).replace("\\", "");
                                                String temp2 = obj.getJSONArray("V").getJSONObject(0).getString("U");
                                                list.add(temp2.replace("vvvkk123", key));
                                                isEntire = true;
                                            } else {
                                                // Several entries: each has its own C page and key,
                                                // so n entries cost n extra fetches, and each
                                                // duration is added beside its address.
                                                for (int j = 0; j < jsonArray.length(); j++) {
                                                    String temp = jsonArray.getJSONObject(j).getString("C");
                                                    String redirect2Url = HttpHelper.doGet(temp);
                                                    String ts = obj.getString("ts");
                                                    String te = obj.getString("te");
                                                    int start = redirect2Url.indexOf(ts);
                                                    start += ts.length();
                                                    int end = redirect2Url.indexOf(te, start + 1);
                                                    String key = redirect2Url.substring(start, end).replace("\\", "");
                                                    String temp2 = obj.getJSONArray("V").getJSONObject(j).getString("U");
                                                    list.add(temp2.replace("vvvkk123", key));
                                                    listDuration.add(jsonArray.getJSONObject(j).getString("duration"));
                                                }
                                                isEntire = false;
                                            }
                                        } else if ("爱奇艺".equals(from) || "奇艺网".equals(from)) {
                                            // Either of the two source names selects this branch;
                                            // each C page is fetched with a referer taken from the
                                            // top-level url field, and each cut-out key is itself
                                            // an address.
                                            JSONArray jsonArray = obj.getJSONArray("V");
                                            if (jsonArray.length() == 1) {
                                                String normalUrl = jsonArray.getJSONObject(0).getString("C");
                                                Header referer2Header = new BasicHeader("referer", obj.getString("url"));
                                                String normalVideo = HttpHelper.doGet(normalUrl, referer2Header);

                                                String ts = obj.getString("ts");
                                                String te = obj.getString("te");
                                                int start = normalVideo.indexOf(ts);
                                                start += ts.length();
                                                int end = normalVideo.indexOf(te, start + 1);
                                                String key = normalVideo.substring(start, end).replace("\\", "");
                                                list.add(key);
                                                isEntire = true;
                                            } else {
                                                for (int j = 0; j < jsonArray.length(); j++) {
                                                    String normalUrl = jsonArray.getJSONObject(j).getString("C");
                                                    Header referer2Header = new BasicHeader("referer", obj.getString("url"));
                                                    String normalVideo = HttpHelper.doGet(normalUrl, referer2Header);

                                                    String ts = obj.getString("ts");
                                                    String te = obj.getString("te");
                                                    int start = normalVideo.indexOf(ts);
                                                    start += ts.length();
                                                    int end = normalVideo.indexOf(te, start + 1);
                                                    String key = normalVideo.substring(start, end).replace("\\", "");
                                                    list.add(key);
                                                    listDuration.add(jsonArray.getJSONObject(j).getString("duration"));
                                                }
                                                isEntire = false;
                                            }
                                        } else {
                                            // Any other CUSTOM source: one fetch of the top-level
                                            // C, and the key is the single whole address.
                                            String temp = obj.getString("C");
                                            String redirect2Url = HttpHelper.doGet(temp);
                                            String ts = obj.getString("ts");
                                            String te = obj.getString("te");
                                            int start = redirect2Url.indexOf(ts);
                                            start += ts.length();
                                            int end = redirect2Url.indexOf(te, start + 1);
                                            String key = redirect2Url.substring(start, end).replace("\\", "");
                                            list.add(key);
                                            isEntire = true;
                                        }
                                    }

                                    Logger.i("getPCUrls", "请求视频播放地址 playUrl =  " + "");
                                    // A TYPE other than DIRECT or CUSTOM reaches here with an
                                    // empty list, isEntire true and error false.
                                    listener.dataBack(isEntire, list, listDuration, formatCodeList, false, videoUrl, header);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Partly collected addresses are dropped, so the listener always gets an empty
                // list from this path; isEntire keeps the value of the last branch reached, and
                // error is normally false as in getMP4Url.
                list.clear();
                listener.dataBack(isEntire, list, listDuration, formatCodeList, error, videoUrl, header);
            }
        }
    }
}
