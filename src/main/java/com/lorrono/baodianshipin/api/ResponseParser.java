/*
 * Turns JSON responses from the server into the app's entity objects: series, videos, episodes,
 * danmaku, chats and chat rooms, banners, live broadcasts, users, comments and patches. Entry
 * points usually parse the raw string with org.json and pass nested arrays to shared helpers such
 * as parseSeriesJson, parseVideoJson(JSONArray), parseVideoSources and parseImageUrls, so a series
 * or video is read the same way on every screen. Most methods catch any exception, print it and
 * return null, so one missing required field discards the whole result; an empty list means the
 * response parsed but held no items. The class keeps no state; only chat filtering reads
 * ApplicationContext.isCanSendImage.
 */
package com.lorrono.baodianshipin.api;

import com.lorrono.baodianshipin.ApplicationContext;
import com.lorrono.baodianshipin.entity.Category;
import com.lorrono.baodianshipin.entity.CategoryLevel;
import com.lorrono.baodianshipin.entity.ChatMessage;
import com.lorrono.baodianshipin.entity.ChatRoom;
import com.lorrono.baodianshipin.entity.ChatRoomLevel;
import com.lorrono.baodianshipin.entity.Banner;
import com.lorrono.baodianshipin.entity.Comment;
import com.lorrono.baodianshipin.entity.Danmaku;
import com.lorrono.baodianshipin.entity.Episode;
import com.lorrono.baodianshipin.entity.HomeSection;
import com.lorrono.baodianshipin.entity.ImageUrls;
import com.lorrono.baodianshipin.entity.LiveEvent;
import com.lorrono.baodianshipin.entity.Message2;
import com.lorrono.baodianshipin.entity.Meta;
import com.lorrono.baodianshipin.entity.ReplyComment;
import com.lorrono.baodianshipin.entity.Serie;
import com.lorrono.baodianshipin.entity.SerieUpdate;
import com.lorrono.baodianshipin.entity.Special;
import com.lorrono.baodianshipin.entity.TomatoVideo;
import com.lorrono.baodianshipin.entity.UserDetail;
import com.lorrono.baodianshipin.entity.UserInfo;
import com.lorrono.baodianshipin.entity.UserSummary;
import com.lorrono.baodianshipin.entity.VideoItem;
import com.lorrono.baodianshipin.entity.VideoSource;
import com.lorrono.baodianshipin.entity.AppVersion;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods; each call parses its input afresh and builds new objects, so calls
 * need no particular order and share nothing between them.
 */
public class ResponseParser {
    /**
     * Reads the four paging fields page, total_count, total_pages and pagesize from an already
     * parsed meta object. All four are required: if any is missing or not an int, getInt throws
     * and the catch returns null instead of a half-filled Meta. A null argument also yields null.
     * Used for episode video_meta blocks and for the meta block of series video lists.
     */
    public static Meta parseMetaJson(JSONObject json) {
        Meta meta = null;
        try {
            if (json != null && !json.toString().equals("")) {
                meta = new Meta();
                meta.setPageNo(json.getInt("page"));
                meta.setTotalCount(json.getInt("total_count"));
                meta.setTotalPages(json.getInt("total_pages"));
                meta.setPagesize(json.getInt("pagesize"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            meta = null;
        }
        return meta;
    }

    //    弹幕数据解析
    public static Danmaku parseSubtitleJson(String response) {
        // Parses the raw string and hands the object to the JSONObject overload, which does all
        // field reading. Null or empty input returns null without parsing; text that is not a JSON
        // object makes the constructor throw, which is caught and leaves the result null.
        Danmaku danmaku = null;
        try {
            if (response != null && !response.equals("")) {
                JSONObject pjson = new JSONObject(response);
                danmaku = parseSubtitleJson(pjson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return danmaku;
    }

    /**
     * Expects the danmaku fields nested under a subtitle key: id, item_id, stime, mode, font_size
     * and color as ints, content and created_at as strings. Every one of them is required; a
     * missing key throws and the method returns null rather than a partly filled Danmaku. A null
     * argument also gives null.
     */
    public static Danmaku parseSubtitleJson(JSONObject json) {
        Danmaku danmaku = null;
        try {
            if (json != null && !json.toString().equals("")) {
                if (json.toString().contains("ammo")) {

                }
                JSONObject subtitle = json.getJSONObject("subtitle");
                danmaku = new Danmaku();
                danmaku.setId(subtitle.getInt("id"));
                danmaku.setItemId(subtitle.getInt("item_id"));
                danmaku.setStime(subtitle.getInt("stime"));
                danmaku.setMode(subtitle.getInt("mode"));
                danmaku.setFont_size(subtitle.getInt("font_size"));
                danmaku.setColor(subtitle.getInt("color"));
                danmaku.setContent(subtitle.getString("content"));
                danmaku.setCreated_at(subtitle.getString("created_at"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            danmaku = null;
        }
        return danmaku;
    }

    /**
     * Builds one Episode per element of the episodes array. Each element needs id, series_id,
     * title, a boolean end, a videos array and a video_meta object; end is stored as 1 for true
     * and 0 for false. A failure on any element throws out of the loop and the whole list becomes
     * null, not a shorter list.
     */
    public static ArrayList<Episode> parseEpisodesJson(String re) {
        ArrayList<Episode> episodes = null;
        try {
            if (re != null && !re.equals("")) {
                episodes = new ArrayList<Episode>();
                JSONObject json = new JSONObject(re);
                JSONArray array = json.getJSONArray("episodes");
                for (int i = 0; i < array.length(); i++) {
                    Episode episode = new Episode();
                    JSONObject temp = array.getJSONObject(i);
                    episode.setId(temp.getInt("id"));
                    episode.setSerieId(temp.getInt("series_id"));
                    episode.setTitle(temp.getString("title"));
                    Boolean isEnd = temp.getBoolean("end");
                    episode.setEnd(isEnd ? 1 : 0);
                    // The videos key must exist, or the episodes list is lost; a bad entry inside
                    // it only makes parseVideoJson(JSONArray) return null, so this episode gets a
                    // null video list while the other episodes are kept.
                    episode.setVideoList(parseVideoJson(temp.getJSONArray("videos")));
                    // parseMetaJson swallows its own errors, so incomplete paging data gives this
                    // episode a null meta, whereas a missing video_meta key throws here in
                    // getJSONObject and aborts all episodes.
                    Meta videoMeta = parseMetaJson(temp.getJSONObject("video_meta"));
                    episode.setVideoMeta(videoMeta);
                    episodes.add(episode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            episodes = null;
        }
        return episodes;
    }

    /**
     * Shared reader for arrays of video objects, used by episodes and series video lists. Null in
     * gives null out and an empty array gives an empty list, so callers can tell missing data from
     * no videos. Each element must carry id, series_id, online_users, plays_count,
     * subtitles_count, title, a thumbnail object and a video_sources array; status and number are
     * read only when present, so otherwise those fields keep the TomatoVideo defaults. Any failure
     * returns null for the whole array.
     */
    public static ArrayList<TomatoVideo> parseVideoJson(JSONArray videoArray) {
        ArrayList<TomatoVideo> videos = null;
        try {
            if (videoArray == null) {
                videos = null;
            } else if (videoArray.length() == 0) {
                videos = new ArrayList<TomatoVideo>();
            } else {
                videos = new ArrayList<TomatoVideo>();
                for (int i = 0; i < videoArray.length(); i++) {
                    JSONObject video = videoArray.getJSONObject(i);
                    TomatoVideo tomatoVideo = new TomatoVideo();
                    tomatoVideo.setId(video.getInt("id"));
                    tomatoVideo.setSerieId(video
                            .getInt("series_id"));
                    tomatoVideo.setOnlineUsers(video
                            .getInt("online_users"));
                    if (video.has("status")) {
                        tomatoVideo.setStatus(video
                                .getInt("status"));
                    }
                    // plays_count is read with getLong while the other counters use getInt, so
                    // play totals beyond the int range are kept whole.
                    tomatoVideo.setPlaysCount(video
                            .getLong("plays_count"));
                    tomatoVideo.setSubtitlesCount(video
                            .getInt("subtitles_count"));
                    tomatoVideo.setTitle(video.getString("title"));
                    // The thumbnail object is passed with key thumbnail: parseImageUrls descends
                    // into a nested thumbnail key if one exists, otherwise reads big.url from the
                    // object itself. Its own failures yield a null ImageUrls without aborting this
                    // video.
                    ImageUrls imageUrls = parseImageUrls(
                            video.getJSONObject("thumbnail"),
                            "thumbnail");
                    tomatoVideo.setImageurls(imageUrls);

                    //解析 视频来源列表
                    ArrayList<VideoSource> source_temp = parseVideoSources(
                            video.getJSONArray(
                                    "video_sources"));
                    // A missing video_sources key throws in getJSONArray and aborts the whole
                    // list, while errors inside an entry only make parseVideoSources return null
                    // for this one video.
                    tomatoVideo.setVideoSourceList(source_temp);
                    if (video.has("number")) {
                        int number = video.getInt("number");
                        tomatoVideo.setNumber(number);
                    }

                    videos.add(tomatoVideo);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            videos = null;
        }
        return videos;
    }

    /*
    * 解析video的数据
    * */
    public static TomatoVideo parseVideoJson(JSONObject json) {
        // Reads a single video nested under a video key of the given wrapper, as in a play history
        // entry. isNull is true both for a missing key and for JSON null, so either case returns
        // null without error. Unlike the array reader, number is not read here, while status stays
        // optional. series_id is read last, so when it is missing every other setter has already
        // run, yet the catch still returns null.
        TomatoVideo video = null;
        try {
            if (json != null && !json.isNull("video")) {
                JSONObject videoTemp = json.getJSONObject("video");
                video = new TomatoVideo();
                video.setId(videoTemp.getInt("id"));
                video.setOnlineUsers(videoTemp.getInt("online_users"));
                if (videoTemp.has("status")) {
                    video.setStatus(videoTemp.getInt("status"));
                }
                video.setPlaysCount(videoTemp.getLong("plays_count"));
                video.setSubtitlesCount(videoTemp.getInt("subtitles_count"));
                video.setTitle(videoTemp.getString("title"));
                //解析thumbnail数据
                ImageUrls imageUrls = parseImageUrls(
                        videoTemp.getJSONObject("thumbnail"),
                        "thumbnail");
                video.setImageurls(imageUrls);

                //解析 视频来源列表
                ArrayList<VideoSource> source_temp = parseVideoSources(
                        videoTemp.getJSONArray(
                                "video_sources"));
                video.setVideoSourceList(source_temp);
                video.setSerieId(videoTemp.getInt("series_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            video = null;
        }
        return video;
    }

    /**
     * Same field reading as the JSONObject overload, done after parsing the raw string; null or
     * empty text returns null, and so does a response whose video key is missing or JSON null.
     * Changes to the video fields have to be made in both overloads to keep their results alike.
     */
    public static TomatoVideo parseVideoJson(String re) {
        TomatoVideo video = null;
        try {
            if (re != null && !re.equals("")) {
                JSONObject temp = new JSONObject(re);
                if (!temp.isNull("video")) {
                    JSONObject videoTemp = temp.getJSONObject("video");
                    video = new TomatoVideo();
                    video.setId(videoTemp.getInt("id"));
                    video.setOnlineUsers(videoTemp.getInt("online_users"));
                    if (videoTemp.has("status")) {
                        video.setStatus(videoTemp.getInt("status"));
                    }
                    video.setPlaysCount(videoTemp.getLong("plays_count"));
                    video.setSubtitlesCount(videoTemp.getInt("subtitles_count"));
                    video.setTitle(videoTemp.getString("title"));
                    //解析thumbnail数据
                    ImageUrls imageUrls = parseImageUrls(
                            videoTemp.getJSONObject("thumbnail"),
                            "thumbnail");
                    video.setImageurls(imageUrls);

                    //解析 视频来源列表
                    ArrayList<VideoSource> source_temp = parseVideoSources(
                            videoTemp.getJSONArray(
                                    "video_sources"));
                    video.setVideoSourceList(source_temp);
                    video.setSerieId(videoTemp.getInt("series_id"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            video = null;
        }
        return video;
    }

    /**
     * Reads the videos array through parseVideoJson(JSONArray) and the meta block through
     * parseMetaJson, then attaches the same Meta to every video so any of them can report the
     * list's paging. Both keys must exist. If parseVideoJson returns null, calling iterator on it
     * throws, which is caught, so the result is null rather than an empty list.
     */
    public static ArrayList<TomatoVideo> parseSerieVideosJson(String re) {
        ArrayList<TomatoVideo> videoList = null;
        try {
            if (re == null) {
                videoList = null;
            } else if (re.equals("")) {
                videoList = null;
            } else {
                JSONObject json = new JSONObject(re);
                JSONArray videoArray = json.getJSONArray("videos");
                videoList = parseVideoJson(videoArray);
                JSONObject mateJson = json.getJSONObject("meta");
                Meta meta = parseMetaJson(mateJson);
                // All videos share one Meta instance; changing it through one video changes what
                // every other video in the list sees. A meta block lacking any paging field gives
                // each video a null meta.
                Iterator<TomatoVideo> it = videoList.iterator();
                while (it.hasNext()) {
                    (it.next()).setMeta(meta);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            videoList = null;
        }
        return videoList;
    }

    /**
     * Converts the chats array of a chat room history into ChatMessage objects. Each chat needs
     * id, room_id, user_id, content, created_at and a user object with avatar, name, color, role
     * and provider_id. verified and verified_reason fall back to false and an empty string when
     * missing or JSON null, and image is optional. One chat missing a required field makes the
     * whole list null.
     */
    public static ArrayList<ChatMessage> parseChatRoomRecordJson(
            String re) {
        ArrayList<ChatMessage> chatMessages = null;
        try {
            if (re == null || "".equals(re)) {
                chatMessages = null;
            } else {
                JSONObject json = new JSONObject(re);
                JSONArray chectsJson = json.getJSONArray("chats");
                chatMessages = new ArrayList<>();
                for (int i = 0; i < chectsJson.length(); i++) {
                    JSONObject chatJson = chectsJson.getJSONObject(i);
                    ChatMessage temp = new ChatMessage();
                    temp.setId(chatJson.getInt("id"));
                    temp.setRoomId(chatJson.getInt("room_id"));
                    temp.setUserId(chatJson.getString("user_id"));
                    JSONObject userJson = chatJson
                            .getJSONObject("user");
                    temp.setUserAvatar(userJson.getString("avatar"));
                    temp.setUserName(userJson.getString("name"));
                    temp.setColor(userJson.getInt("color"));
                    // isNull is true for a missing key as well as for JSON null, so both cases
                    // fall back to the default instead of throwing from getBoolean or getString.
                    if (userJson.isNull("verified")) {
                        temp.setUserVerified(false);
                    } else {
                        temp.setUserVerified(userJson.getBoolean("verified"));
                    }

                    if (userJson.isNull("verified_reason")) {
                        temp.setUserVerifiedReason("");
                    } else {
                        temp.setUserVerifiedReason(userJson.getString("verified_reason"));
                    }

                    // The setSinaUser flag is true for any non-empty provider_id string; a
                    // provider_id key that is absent throws rather than counting as empty.
                    if (!"".equals(userJson.getString("provider_id"))) {
                        temp.setSinaUser(true);
                    } else {
                        temp.setSinaUser(false);
                    }

                    // The role comes from the same user object as userJson, fetched a second time
                    // through chatJson.
                    temp.setUserRole(chatJson
                            .getJSONObject("user").getString("role"));
                    temp.setChatContent(chatJson.getString("content"));
                    temp.setChatTime(chatJson.getString("created_at"));
                    if (chatJson.has("image") && !chatJson.isNull("image")) {
                        temp.setChatImageUrl(chatJson.getString("image"));
                    }
                    // Chats whose content is exactly the placeholder [图片] are dropped unless
                    // ApplicationContext.isCanSendImage is true, so the result can be shorter than
                    // the chats array; every other message is kept. The flag is read at parse
                    // time, so changing it later does not alter lists already built.
                    if (!temp.getChatContent().equals("[图片]")
                            || ApplicationContext.isCanSendImage) {
                        chatMessages.add(temp);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            chatMessages = null;
        }
        return chatMessages;
    }

    /**
     * Builds SerieUpdate rows from play_histories, skipping any entry whose series or video is
     * missing or JSON null instead of failing. Each kept entry needs id, position, updates,
     * series.title and an icon nested as series.icon.icon.url. The nested serie and video come
     * from parseSerieJson(JSONObject) and parseVideoJson(JSONObject), which read json.series and
     * json.video again and swallow their own errors, so a row can carry a null serie or video
     * while its title and image are set.
     */
    public static ArrayList<SerieUpdate> parseVideoHistoryJson(
            String re) {
        ArrayList<SerieUpdate> historyList = null;
        try {
            if (re != null && !"".equals(re)) {
                JSONObject rejson = new JSONObject(re);
                JSONArray jsona = rejson.getJSONArray("play_histories");
                historyList = new ArrayList<SerieUpdate>();
                for (int i = 0; i < jsona.length(); i++) {
                    JSONObject json = jsona.getJSONObject(i);
                    if (!json.isNull("series") && !json.isNull("video")) {
                        SerieUpdate history = new SerieUpdate();
                        history.setId(json.getInt("id"));
                        history.setTitle(json
                                .getJSONObject("series").getString("title"));
                        // position is passed as an int to CommonUtils.formatMMss and whatever that
                        // returns is stored through setPercent.
                        history.setPercent(CommonUtils
                                .formatMMss(json.getInt("position")));
                        history.setUpdateNumber(json.getInt("updates"));
                        history.setSerie(parseSerieJson(json));
                        history.setVideo(parseVideoJson(json));
                        history.setImageUrl(json
                                .getJSONObject("series")
                                .getJSONObject("icon").getJSONObject("icon")
                                .getString("url"));
                        historyList.add(history);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            historyList = null;
        }
        return historyList;
    }

    /**
     * Reads favorite.series through parseSeriesJson with isZt false and wraps each Serie in a
     * VideoItem carrying its title and icon URL. parseSeriesJson returns null on any bad series,
     * and a series whose icon could not be read has a null icon; both cases throw inside this loop
     * and turn the whole result null.
     */
    public static ArrayList<VideoItem> parseVideoFavoritesJson(
            String re) {
        ArrayList<VideoItem> favoriteList = null;
        try {
            if (re != null && !"".equals(re)) {
                JSONObject json = new JSONObject(re);
                JSONObject favJson = json.getJSONObject("favorite");
                favoriteList = new ArrayList<VideoItem>();
                ArrayList<Serie> series = parseSeriesJson(
                        favJson.getJSONArray("series"), false);
                for (int i = 0; i < series.size(); i++) {
                    VideoItem favorite = new VideoItem();
                    Serie serie = series.get(i);
                    favorite.setTitle(serie.getTitle());
                    favorite.setImageUrl(serie.getIcon().getUrl());
                    favorite.setSerie(serie);
                    favoriteList.add(favorite);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            favoriteList = null;
        }
        return favoriteList;
    }

    /**
     * Reads each source's source_url and provider, both required, and direct_url only when present
     * and not JSON null. A null array gives null, an empty array an empty list, and one bad entry
     * nulls the whole list, which the video and series readers then store as the video's source
     * list.
     */
    private static ArrayList<VideoSource> parseVideoSources(JSONArray array) {
        ArrayList<VideoSource> videoSources = null;
        try {
            if (array != null) {
                videoSources = new ArrayList<VideoSource>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject temp = array.getJSONObject(i);
                    VideoSource videoSource = new VideoSource();
                    videoSource.setSource_url(temp.getString("source_url"));

                    if (temp.has("direct_url") && !temp.isNull("direct_url")) {
                        videoSource.setDirect_url(temp.getString("direct_url"));
                    }
                    videoSource.setProvider(temp.getString("provider"));
                    videoSources.add(videoSource);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            videoSources = null;
        }
        return videoSources;
    }

    /**
     * Accepts either a wrapper holding the image under key or the image object itself, then reads
     * the url of its big entry. Example: with key icon, {"icon":{"big":{"url":u}}} descends once
     * into icon, while {"big":{"url":u}} is used as is; both yield url u. Only big is read and
     * only one level is unwrapped. Errors inside this method give null rather than reaching the
     * caller.
     */
    private static ImageUrls parseImageUrls(JSONObject json, String key) {
        ImageUrls imageUrls = null;
        try {
            if (json != null) {
                JSONObject temp = null;
                if (json.has(key)) {
                    temp = json.getJSONObject(key);
                } else {
                    temp = json;
                }
                imageUrls = new ImageUrls();
                imageUrls.setUrl(temp.getJSONObject("big").getString(
                        "url"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            imageUrls = null;
        }
        return imageUrls;
    }

    /**
     * Builds one Category per element of categories, taking the icon from icon.icon.url and
     * passing videos_count through CommonUtils.formatInt before storing it. Null or empty input
     * returns null and one bad element nulls the whole list.
     */
    public static ArrayList<Category> parseCategoryJson(
            String re) {
        ArrayList<Category> categories = null;
        try {
            if (re == null || re.equals("")) {
                categories = null;
            } else {
                JSONObject json = new JSONObject(re);
                JSONArray jsona = json.getJSONArray("categories");
                categories = new ArrayList<Category>();
                for (int i = 0; i < jsona.length(); i++) {
                    JSONObject temp = jsona.getJSONObject(i);
                    Category category = new Category();
                    category.setId(temp.getInt("id"));
                    category.setTitle(temp.getString("title"));
                    category.setIcon(temp.getJSONObject("icon")
                            .getJSONObject("icon").getString("url"));
                    category.setVideosCount(CommonUtils
                            .formatInt(temp.getInt("videos_count")));
                    categories.add(category);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            categories = null;
        }
        return categories;
    }

    /**
     * 解析碎片数据的 公用部分
     *
     */
    public static ArrayList<Serie> parseSeriesJson(
            JSONArray jsona, boolean isZt) {
        // Shared reader for series arrays used by home, search, category, recommendation and
        // favorite responses. With isZt true the elements are special items: only id, title and
        // icon are read and serieType is set to special. With isZt false the counters,
        // description, star_online and episode_mode are required as well, while united_title, end
        // and latest are optional. Any failure in any element returns null for the whole array.
        ArrayList<Serie> series = null;
        try {
            if (jsona != null) {
                series = new ArrayList<Serie>();
                for (int i = 0; i < jsona.length(); i++) {
                    JSONObject temp = jsona.getJSONObject(i);
                    Serie serie = new Serie();
                    serie.setId(temp.getInt("id"));
                    serie.setTitle(temp.getString("title"));
                    ImageUrls imageUrls = parseImageUrls(
                            temp.getJSONObject("icon"),
                            "icon");
                    serie.setIcon(imageUrls);
                    if (isZt) {//数据是专题数据
                        serie.setSerieType("special");
                    }

                    if (!isZt) {//数据不是专题数据
                        if (temp.has("united_title")
                                && !temp.isNull("united_title")) {
                            serie.setUnitedTitle(temp
                                    .getString("united_title"));
                        }
                        serie.setStarOnline(temp.getBoolean("star_online"));
                        serie.setPlaysCount(temp.getLong("plays_count"));
                        serie.setOnlineCount(temp
                                .getInt("online_count"));
                        serie.setSubtitlesCount(temp
                                .getInt("subtitles_count"));
                        serie.setEpisodeMode(temp.getInt("episode_mode"));
                        serie.setDescription(temp.getString("description"));

                        // end is stored as 1 or 0 only when present and not JSON null; otherwise
                        // the Serie keeps its default end value.
                        if (temp.has("end") && !temp.isNull("end")) {
                            int isEnd = 0;
                            boolean flag = temp.getBoolean("end");
                            isEnd = flag ? 1 : 0;
                            serie.setEnd(isEnd);
                        }

                        // The latest video is built inline rather than through parseVideoJson;
                        // here status is required, whereas the video readers read it only when
                        // present, and series_id is not read at all.
                        if (temp.has("latest") && !temp.isNull("latest")) {
                            JSONObject videoTemp = temp.getJSONObject("latest");
                            TomatoVideo videoLatest = new TomatoVideo();
                            videoLatest.setId(videoTemp.getInt("id"));
                            videoLatest.setSubtitlesCount(videoTemp.getInt("subtitles_count"));
                            videoLatest.setOnlineUsers(videoTemp.getInt("online_users"));
                            videoLatest.setStatus(videoTemp.getInt("status"));
                            videoLatest.setTitle(videoTemp.getString("title"));
                            videoLatest.setPlaysCount(videoTemp.getLong("plays_count"));
                            ImageUrls imageUrls_temp = parseImageUrls(
                                    videoTemp.getJSONObject("thumbnail"),
                                    "thumbnail");
                            videoLatest.setImageurls(imageUrls_temp);
                            //解析 视频来源列表
                            ArrayList<VideoSource> source_temp = parseVideoSources(
                                    videoTemp.getJSONArray("video_sources"));
                            videoLatest.setVideoSourceList(source_temp);

                            if (videoTemp.has("number")) {
                                int number = videoTemp.getInt("number");
                                videoLatest.setNumber(number);
                            }

                            serie.setVideo(videoLatest);
                        }
                    }
                    series.add(serie);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            series = null;
        }
        return series;
    }

    /*
    * 解析专题的相关信息
    * 如title , img_url等数据
    * */
    public static ArrayList<Special> parseSpecialJson(JSONArray jsonA) {
        // Reads each special's id, series_id, title, content, content_type and img_url, all
        // required, storing content_type through setType. Null input gives null and one bad
        // element nulls the whole list.
        ArrayList<Special> specials = null;
        try {
            if (jsonA != null) {
                specials = new ArrayList<>();
                for (int i = 0; i < jsonA.length(); i++) {
                    JSONObject temp = jsonA.getJSONObject(i);
                    Special specialTemp = new Special();
                    specialTemp.setId(temp.getInt("id"));
                    specialTemp.setSerieId(temp.getInt("series_id"));
                    specialTemp.setTitle(temp.getString("title"));
                    specialTemp.setContent(temp.getString("content"));
                    specialTemp.setType(temp.getString("content_type"));
                    specialTemp.setImgUrl(temp.getString("img_url"));
                    specials.add(specialTemp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            specials = null;
        }
        return specials;
    }

    /**
     * 解析碎片数据的 公用部分
     *
     */
    public static ArrayList<Serie> parseSpecialForSeriesJson(JSONArray jsona) {
        // Maps special entries onto Serie objects with a shape unlike parseSeriesJson: name
        // becomes the title and the icon_url string is stored through setDescription, so code
        // reading these Serie objects has to look for the icon in the description. No ImageUrls
        // icon, counters or latest video are set.
        ArrayList<Serie> series = null;
        try {
            if (jsona != null) {
                series = new ArrayList<>();
                for (int i = 0; i < jsona.length(); i++) {
                    JSONObject temp = jsona.getJSONObject(i);
                    Serie serie = new Serie();
                    serie.setId(temp.getInt("id"));
                    serie.setTitle(temp.getString("name"));
                    serie.setDescription(temp.getString("icon_url"));
                    series.add(serie);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            series = null;
        }
        return series;
    }

    /*
    * home 数据的解析
    * */
    public static ArrayList<HomeSection> parseNewHomeEntitiesJson(String re) {
        // On success the list holds exactly one HomeSection with every series from the series
        // array and a Meta built by hand. That Meta takes only total_pages and an optional title,
        // and is filled directly rather than through parseMetaJson, which would also demand page,
        // total_count and pagesize. A missing series array, meta object or total_pages gives null.
        ArrayList<HomeSection> homeSectionList = null;
        try {
            if (re == null || "".equals(re)) {
                homeSectionList = null;
            } else {
                JSONObject homeJsonObject = new JSONObject(re);
                //解析series
                JSONArray homeJsonArray = homeJsonObject.getJSONArray("series");
                homeSectionList = new ArrayList<>();
                HomeSection section = new HomeSection();
                // parseSeriesJson returns null when any series is bad; the section is still
                // returned then, with a null series list.
                ArrayList<Serie> series = parseSeriesJson(homeJsonArray, false);
                section.setSerieList(series);

                //解析 meta
                Meta meta = new Meta();
                JSONObject metaJs = homeJsonObject.getJSONObject("meta");
                int total_pages = metaJs.getInt("total_pages");
                meta.setTotalPages(total_pages);
                if(metaJs.has("title")){
                    meta.setTitle(metaJs.getString("title"));
                }
                section.setMeta(meta);
                homeSectionList.add(section);
            }
        } catch (Exception e) {
            e.printStackTrace();
            homeSectionList = null;
        }
        return homeSectionList;
    }

    /**
     * Builds one HomeSection per element of the home array, each needing type, name, category_id
     * and a series array; icon_url is optional. The series list is set only when parseSeriesJson
     * returned a non-empty list, so an empty or unreadable series array leaves the section's
     * default list in place instead of storing null or an empty list.
     */
    public static ArrayList<HomeSection> parseHomeEntitiesJson(String re) {

        ArrayList<HomeSection> homeSectionList = null;
        try {
            if (re == null || "".equals(re)) {
                homeSectionList = null;
            } else {
                JSONObject re_temp = new JSONObject(re);
                JSONArray home_arr = re_temp.getJSONArray("home");
                //解析出home
                homeSectionList = new ArrayList<HomeSection>();
                for (int i = 0; i < home_arr.length(); i++) {
                    JSONObject homeJsonObject = home_arr.getJSONObject(i);
                    HomeSection section = new HomeSection();
                    section.setType(homeJsonObject.getInt("type"));
                    section.setName(homeJsonObject.getString("name"));
                    section.setCategoryId(homeJsonObject.getInt("category_id"));
                    JSONArray homeJsonArray = homeJsonObject.getJSONArray("series");
                    ArrayList<Serie> series = parseSeriesJson(homeJsonArray, false);
                    if(series != null && series.size() != 0){
                        section.setSerieList(series);
                    }
                    if (homeJsonObject.has("icon_url")) {
                        String iconUrl = homeJsonObject.getString("icon_url");
                        section.setIconUrl(iconUrl);
                    }
                    homeSectionList.add(section);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            homeSectionList = null;
        }
        return homeSectionList;
    }

    /**
     * Reads home columns, where c_type decides the section kind: normal gives type -1 with entries
     * from series read as full series, and special gives type -2 with entries from specials read
     * with isZt true. Any other c_type leaves the type unset and the list empty, so that section
     * carries no entries. id is stored as the more-link id, and is_more only when present and not
     * JSON null.
     */
    public static ArrayList<HomeSection> parseHomeCategoryEntitiesJson(String re) {
        ArrayList<HomeSection> homeSectionList = null;
        try {
            if (re == null || "".equals(re)) {
                homeSectionList = null;
            } else {
                JSONObject re_temp = new JSONObject(re);
                JSONArray home_arr = re_temp.getJSONArray("columns");
                //解析出home
                homeSectionList = new ArrayList<HomeSection>();
                for (int i = 0; i < home_arr.length(); i++) {
                    JSONObject homeJsonObject = home_arr.getJSONObject(i);
                    HomeSection section = new HomeSection();
                    section.setName(homeJsonObject.getString("name"));
                    if (homeJsonObject.has("is_more") && !homeJsonObject.isNull("is_more")) {
                        section.setIsMore(homeJsonObject.getBoolean("is_more"));
                    }
                    section.setHomeCategoryMoreId(homeJsonObject.getInt("id"));
                    ArrayList<Serie> series = new ArrayList<>();
                    //作判断用于 区分 是普通碎片 还是 专题碎片
                    if ("normal".equals(homeJsonObject.getString("c_type"))) {
                        section.setType(-1);
                        JSONArray homeJsonArray = homeJsonObject.getJSONArray("series");
                        series = parseSeriesJson(homeJsonArray, false);
                    } else if ("special".equals(homeJsonObject.getString("c_type"))) {
                        section.setType(-2);
                        JSONArray homeJsonArray = homeJsonObject.getJSONArray("specials");
                        series = parseSeriesJson(homeJsonArray, true);
                    }
                    if(series != null && series.size() != 0){
                        section.setSerieList(series);
                    }
                    // Sections without icon_url get a fixed drawable-style fallback string, so
                    // every section returned here has an icon value set.
                    if (homeJsonObject.has("icon_url")) {
                        String iconUrl = homeJsonObject.getString("icon_url");
                        section.setIconUrl(iconUrl);
                    } else {
                        section.setIconUrl("drawable://2130837897");
                    }
                    homeSectionList.add(section);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            homeSectionList = null;
        }
        return homeSectionList;
    }

    /**
     * Unlike the other list readers, the response body is itself a JSON array rather than an
     * object holding one; text starting with an object makes the JSONArray constructor throw and
     * the result null. Each element needs id and content.
     */
    public static ArrayList<Message2> parseCategoryTypeJson(String re) {
        ArrayList<Message2> messages = null;
        try {
            if (re == null || "".equals(re)) {
                messages = null;
            } else {
                JSONArray array = new JSONArray(re);
                messages = new ArrayList<Message2>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject temp = array.getJSONObject(i);
                    Message2 message = new Message2();
                    message.setId(temp.getInt("id"));
                    message.setContent(temp.getString("content"));
                    messages.add(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            messages = null;
        }
        return messages;
    }

    /**
     * Reads banners with required id, source_id, source_type, description and image, then fills
     * optional fields only when their keys exist: special_id, series_id, series title,
     * promote_url, apk_download_url, target_device and a livebroadcast object. One banner with a
     * bad required field, or a present optional field of the wrong type, nulls the whole list.
     */
    public static ArrayList<Banner> parseBannerJson(String re) {
        ArrayList<Banner> bannerList = null;
        try {
            if (re == null || "".equals(re)) {
                bannerList = null;
            } else {
                JSONObject json = new JSONObject(re);
                JSONArray banners = json.getJSONArray("banners");
                bannerList = new ArrayList<Banner>();
                for (int i = 0; i < banners.length(); i++) {
                    JSONObject json_temp = banners.getJSONObject(i);
                    Banner banner = new Banner();
                    banner.setId(json_temp.getInt("id"));
                    banner.setSource_id(json_temp.getInt("source_id"));
                    banner.setSource_type(json_temp.getString("source_type"));
                    banner.setDescription(json_temp.getString("description"));
                    banner.setImageUrl(json_temp.getString("image"));

                    // special_id is skipped when its string form equals the text null; otherwise
                    // it is read as an int.
                    if(json_temp.has("special_id") 
                    		&& !"null".equals(json_temp.getString("special_id"))){
                    	banner.setSpecial_id(json_temp.getInt("special_id"));
                    }
                    
                    // series_id and series are checked with has only, so a key present with JSON
                    // null makes getInt or getJSONObject throw and the whole banner list becomes
                    // null.
                    if(json_temp.has("series_id")){
                    	banner.setSeriesId(json_temp.getInt("series_id"));
                    }
                    if(json_temp.has("series")){
                    	banner.setSeriesTitle(json_temp.getJSONObject("series").getString("title"));
                    }
                    
                    if (json_temp.has("promote_url")) {
                        String promote_url = json_temp.getString("promote_url");
                        banner.setPromoteUrl(promote_url);
                    }
                    if (json_temp.has("apk_download_url")) {
                        String apk_download_url = json_temp.getString("apk_download_url");
                        banner.setApk_download_url(apk_download_url);
                    }
                    if (json_temp.has("target_device")) {
                        String target_device = json_temp.getString("target_device");
                        banner.setTarget_device(target_device);
                    }
                    // These live broadcast fields match parseLiveBroadcastJson: id and series_id
                    // as ints, likes, viewers and the four time fields as strings, and an optional
                    // user. A change to the live broadcast shape has to be repeated here, there
                    // and in both parseSerieJson overloads.
                    if (json_temp.has("livebroadcast")) {
                        LiveEvent liveEvent = new LiveEvent();
                        JSONObject liveEventJson = json_temp.getJSONObject("livebroadcast");
                        liveEvent.setId(liveEventJson.getInt("id"));
                        liveEvent.setCid(liveEventJson.getString("cid"));
                        liveEvent.setTitle(liveEventJson.getString("title"));
                        liveEvent.setStatus(liveEventJson.getString("status"));
                        liveEvent.setSeriesId(liveEventJson.getInt("series_id"));
                        liveEvent.setIamgeUrl(liveEventJson.getString("default_image"));
                        liveEvent.setLikes(liveEventJson.getString("likes"));
                        liveEvent.setViewers(liveEventJson.getString("viewers"));
                        liveEvent.setStartTime(liveEventJson.getString("start_time"));
                        liveEvent.setEndTime(liveEventJson.getString("end_time"));
                        liveEvent.setRealStartTime(liveEventJson.getString("real_start_time"));
                        liveEvent.setRealEndTime(liveEventJson.getString("real_end_time"));
                        if (liveEventJson.has("user")) {
                            UserInfo liveUserInfo = new UserInfo();
                            JSONObject liveUserJson = liveEventJson.getJSONObject("user");
                            liveUserInfo.setUserId(liveUserJson.getString("id"));
                            liveUserInfo.setUserName(liveUserJson.getString("name"));
                            liveUserInfo.setUserImage(liveUserJson.getString("avatar"));
                            liveEvent.setUser(liveUserInfo);
                        }
                        banner.setLiveBroadcast(liveEvent);
                    }
                    bannerList.add(banner);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            bannerList = null;
        }
        return bannerList;
    }

    /**
     * Reads one live broadcast from the livebroadcast object of the response. id and series_id are
     * ints, every other field is read as a string, and a user object, when present, fills a
     * UserInfo with id, name and avatar. A missing required field returns null rather than a
     * partly filled LiveEvent, since the catch resets the result.
     */
    public static LiveEvent parseLiveBroadcastJson(String re) {
        LiveEvent liveEvent = null;
        try {
            if (re == null || "".equals(re)) {
                liveEvent = null;
            } else {
                JSONObject json_temp = new JSONObject(re);
                liveEvent = new LiveEvent();
                JSONObject liveEventJson = json_temp.getJSONObject("livebroadcast");
                liveEvent.setId(liveEventJson.getInt("id"));
                liveEvent.setCid(liveEventJson.getString("cid"));
                liveEvent.setTitle(liveEventJson.getString("title"));
                liveEvent.setStatus(liveEventJson.getString("status"));
                liveEvent.setSeriesId(liveEventJson.getInt("series_id"));
                liveEvent.setIamgeUrl(liveEventJson.getString("default_image"));
                liveEvent.setLikes(liveEventJson.getString("likes"));
                liveEvent.setViewers(liveEventJson.getString("viewers"));
                liveEvent.setStartTime(liveEventJson.getString("start_time"));
                liveEvent.setEndTime(liveEventJson.getString("end_time"));
                liveEvent.setRealStartTime(liveEventJson.getString("real_start_time"));
                liveEvent.setRealEndTime(liveEventJson.getString("real_end_time"));
                if (liveEventJson.has("user")) {
                    UserInfo liveUserInfo = new UserInfo();
                    JSONObject liveUserJson = liveEventJson.getJSONObject("user");
                    liveUserInfo.setUserId(liveUserJson.getString("id"));
                    liveUserInfo.setUserName(liveUserJson.getString("name"));
                    liveUserInfo.setUserImage(liveUserJson.getString("avatar"));
                    liveEvent.setUser(liveUserInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            liveEvent = null;
        }
        return liveEvent;
    }

    /**
     * Wraps the single online_count value in a list, so on success the list holds exactly one
     * element; a missing or non-int online_count gives null.
     */
    public static ArrayList<Integer> parseOnlineUserCountJson(String re) {
        ArrayList<Integer> countList = null;
        try {
            if (re == null || "".equals(re)) {
                countList = null;
            } else {
                JSONObject json_temp = new JSONObject(re);
                countList = new ArrayList<Integer>();
                countList.add(json_temp.getInt("online_count"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            countList = null;
        }
        return countList;
    }

    /**
     * Returns the series array read through parseSeriesJson with isZt false. A missing series key
     * throws before anything is assigned, and parseSeriesJson returns null on its own errors, so
     * any failure ends in null.
     */
    public static ArrayList<Serie> parseRecommendJson(String re) {
        ArrayList<Serie> seriesHot = null;
        try {
            if (re != null && !"".equals(re)) {
                JSONObject json = new JSONObject(re);
                JSONArray jsonArray = json.getJSONArray("series");
                seriesHot = new ArrayList<Serie>();
                seriesHot = parseSeriesJson(jsonArray, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return seriesHot;
    }

    /**
     * Reads one series from the series object of a detail response and returns it as a one-element
     * list. Unlike the JSONObject overload, star_online is not read here. Counters, description,
     * episode_mode and icon are required; united_title, end, latest and livebroadcast are optional
     * and checked with isNull as well as has, so JSON null in those keys is skipped.
     */
    public static ArrayList<Serie> parseSerieJson(String re) {
        ArrayList<Serie> series = null;
        try {
            if (re == null || "".equals(re)) {
                series = null;
            } else {
                JSONObject json_temp = new JSONObject(re);
                JSONObject serieJson = json_temp.getJSONObject("series");

                //解析series
                series = new ArrayList<Serie>();
                Serie serie = new Serie();
                serie.setId(serieJson.getInt("id"));
                serie.setTitle(serieJson.getString("title"));
                if (serieJson.has("united_title")
                        && !serieJson.isNull("united_title")) {
                    serie.setUnitedTitle(serieJson.getString("united_title"));
                }
                serie.setPlaysCount(serieJson.getLong("plays_count"));
                serie.setOnlineCount(serieJson.getInt("online_count"));
                serie.setSubtitlesCount(serieJson.getInt("subtitles_count"));
                serie.setEpisodeMode(serieJson.getInt("episode_mode"));
                serie.setDescription(serieJson.getString("description"));

                ImageUrls imageUrls = parseImageUrls(
                        serieJson.getJSONObject("icon"),
                        "icon");
                serie.setIcon(imageUrls);
                if (serieJson.has("end") && !serieJson.isNull("end")) {
                    int isEnd = 0;
                    boolean flag = serieJson.getBoolean("end");
                    isEnd = flag ? 1 : 0;
                    serie.setEnd(isEnd);
                }
                // The latest video is built inline: status, counters, thumbnail and video_sources
                // are required, number only when present.
                if (serieJson.has("latest") && !serieJson.isNull("latest")) {
                    JSONObject videoTemp = serieJson.getJSONObject("latest");
                    TomatoVideo videoLatest = new TomatoVideo();
                    videoLatest.setId(videoTemp.getInt("id"));
                    videoLatest.setTitle(videoTemp.getString("title"));
                    videoLatest.setPlaysCount(videoTemp.getLong("plays_count"));
                    videoLatest.setSubtitlesCount(videoTemp.getInt("subtitles_count"));
                    videoLatest.setOnlineUsers(videoTemp.getInt("online_users"));
                    videoLatest.setStatus(videoTemp.getInt("status"));

                    ImageUrls imageUrls_temp = parseImageUrls(
                            videoTemp.getJSONObject("thumbnail"), "thumbnail");
                    videoLatest.setImageurls(imageUrls_temp);

                    //解析 视频来源列表
                    ArrayList<VideoSource> source_temp = parseVideoSources(videoTemp.getJSONArray("video_sources"));
                    videoLatest.setVideoSourceList(source_temp);

                    if (videoTemp.has("number")) {
                        int number = videoTemp.getInt("number");
                        videoLatest.setNumber(number);
                    }


                    serie.setVideo(videoLatest);
                }
                // The user object inside the live broadcast is optional, but when present it needs
                // id, name and avatar, or the whole one-element list becomes null.
                if (serieJson.has("livebroadcast") && !serieJson.isNull("livebroadcast")) {
                    LiveEvent liveEvent = new LiveEvent();
                    JSONObject liveEventJson = serieJson.getJSONObject("livebroadcast");
                    liveEvent.setId(liveEventJson.getInt("id"));
                    liveEvent.setCid(liveEventJson.getString("cid"));
                    liveEvent.setTitle(liveEventJson.getString("title"));
                    liveEvent.setStatus(liveEventJson.getString("status"));
                    liveEvent.setSeriesId(liveEventJson.getInt("series_id"));
                    liveEvent.setIamgeUrl(liveEventJson.getString("default_image"));
                    liveEvent.setLikes(liveEventJson.getString("likes"));
                    liveEvent.setViewers(liveEventJson.getString("viewers"));
                    liveEvent.setStartTime(liveEventJson.getString("start_time"));
                    liveEvent.setEndTime(liveEventJson.getString("end_time"));
                    liveEvent.setRealStartTime(liveEventJson.getString("real_start_time"));
                    liveEvent.setRealEndTime(liveEventJson.getString("real_end_time"));
                    if (liveEventJson.has("user")) {
                        UserInfo liveUserInfo = new UserInfo();
                        JSONObject liveUserJson = liveEventJson.getJSONObject("user");
                        liveUserInfo.setUserId(liveUserJson.getString("id"));
                        liveUserInfo.setUserName(liveUserJson.getString("name"));
                        liveUserInfo.setUserImage(liveUserJson.getString("avatar"));
                        liveEvent.setUser(liveUserInfo);
                    }
                    serie.setLiveBroadcast(liveEvent);
                }
                series.add(serie);
            }

        } catch (Exception e) {
            e.printStackTrace();
            series = null;
        }
        return series;
    }

    /**
     * Reads a series nested under a series key of the given object, as used for play history
     * entries. Returns null when the object is null or series is missing or JSON null. star_online
     * is required here, so a series lacking it yields null even though the String overload would
     * accept it. Optional keys are handled as in the String overload.
     */
    public static Serie parseSerieJson(JSONObject json_temp) {
        Serie serie = null;
        try {
            if (json_temp != null && !json_temp.isNull("series")) {
                JSONObject serieJson = json_temp.getJSONObject("series");
                serie = new Serie();
                serie.setId(serieJson.getInt("id"));
                serie.setTitle(serieJson.getString("title"));
                if (serieJson.has("united_title")
                        && !serieJson.isNull("united_title")) {
                    serie.setUnitedTitle(serieJson.getString("united_title"));
                }
                serie.setStarOnline(serieJson.getBoolean("star_online"));
                serie.setPlaysCount(serieJson.getLong("plays_count"));
                serie.setOnlineCount(serieJson.getInt("online_count"));
                serie.setSubtitlesCount(serieJson.getInt("subtitles_count"));
                serie.setEpisodeMode(serieJson.getInt("episode_mode"));
                serie.setDescription(serieJson.getString("description"));

                ImageUrls imageUrls = parseImageUrls(
                        serieJson.getJSONObject("icon"),
                        "icon");
                serie.setIcon(imageUrls);
                if (serieJson.has("end") && !serieJson.isNull("end")) {
                    int isEnd = 0;
                    boolean flag = serieJson.getBoolean("end");
                    isEnd = flag ? 1 : 0;
                    serie.setEnd(isEnd);
                }
                if (serieJson.has("latest") && !serieJson.isNull("latest")) {
                    JSONObject videoTemp = serieJson.getJSONObject("latest");
                    TomatoVideo videoLatest = new TomatoVideo();
                    videoLatest.setId(videoTemp.getInt("id"));
                    videoLatest.setTitle(videoTemp.getString("title"));
                    videoLatest.setSubtitlesCount(videoTemp.getInt("subtitles_count"));
                    videoLatest.setOnlineUsers(videoTemp.getInt("online_users"));
                    videoLatest.setStatus(videoTemp.getInt("status"));
                    videoLatest.setPlaysCount(videoTemp.getLong("plays_count"));

                    ImageUrls imageUrls_temp = parseImageUrls(
                            videoTemp.getJSONObject("thumbnail"), "thumbnail");
                    videoLatest.setImageurls(imageUrls_temp);

                    //解析 视频来源列表
                    ArrayList<VideoSource> source_temp = parseVideoSources(videoTemp.getJSONArray("video_sources"));
                    videoLatest.setVideoSourceList(source_temp);

                    if (videoTemp.has("number")) {
                        int number = videoTemp.getInt("number");
                        videoLatest.setNumber(number);
                    }


                    serie.setVideo(videoLatest);
                }

                if (serieJson.has("livebroadcast") && !serieJson.isNull("livebroadcast")) {
                    LiveEvent liveEvent = new LiveEvent();
                    JSONObject liveEventJson = serieJson.getJSONObject("livebroadcast");
                    liveEvent.setId(liveEventJson.getInt("id"));
                    liveEvent.setCid(liveEventJson.getString("cid"));
                    liveEvent.setTitle(liveEventJson.getString("title"));
                    liveEvent.setStatus(liveEventJson.getString("status"));
                    liveEvent.setSeriesId(liveEventJson.getInt("series_id"));
                    liveEvent.setIamgeUrl(liveEventJson.getString("default_image"));
                    liveEvent.setLikes(liveEventJson.getString("likes"));
                    liveEvent.setViewers(liveEventJson.getString("viewers"));
                    liveEvent.setStartTime(liveEventJson.getString("start_time"));
                    liveEvent.setEndTime(liveEventJson.getString("end_time"));
                    liveEvent.setRealStartTime(liveEventJson.getString("real_start_time"));
                    liveEvent.setRealEndTime(liveEventJson.getString("real_end_time"));
                    if (liveEventJson.has("user")) {
                        UserInfo liveUserInfo = new UserInfo();
                        JSONObject liveUserJson = liveEventJson.getJSONObject("user");
                        liveUserInfo.setUserId(liveUserJson.getString("id"));
                        liveUserInfo.setUserName(liveUserJson.getString("name"));
                        liveUserInfo.setUserImage(liveUserJson.getString("avatar"));
                        liveEvent.setUser(liveUserInfo);
                    }
                    serie.setLiveBroadcast(liveEvent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            serie = null;
        }
        return serie;
    }

    /**
     * An empty series array yields an empty list, which lets callers show no results, while null
     * or empty input and parse failures yield null.
     */
    public static ArrayList<Serie> parseSearchJson(String re) {
        ArrayList<Serie> result = null;
        try {
            if (re == null || re.equals("")) {
                result = null;
            } else {
                JSONObject json = new JSONObject(re);
                JSONArray jsona = json.getJSONArray("series");
                // A response without a series key makes getJSONArray throw; result is still null
                // at that point, so null is returned.
                if (jsona == null || jsona.length() == 0) {
                    result = new ArrayList<Serie>();
                } else {
                    result = parseSeriesJson(jsona, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads series from column.series, where both levels are required. An empty array gives an
     * empty list, and any failure gives null.
     */
    public static ArrayList<Serie> parseHomeCategoryMoreJson(String re) {
        ArrayList<Serie> result = null;
        try {
            if (re == null || re.equals("")) {
                result = null;
            } else {
                JSONObject json = new JSONObject(re);
                JSONArray jsona = json.getJSONObject("column").getJSONArray("series");
                if (jsona == null || jsona.length() == 0) {
                    result = new ArrayList<Serie>();
                } else {
                    result = parseSeriesJson(jsona, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Returns the series of a category page, with the page count stored on the first Serie only.
     * An empty series array leaves the initial empty list, so no page count is recorded. meta and
     * total_pages are optional; total_pages is read as a string and converted with
     * Integer.valueOf, so a non-numeric value throws NumberFormatException and the whole result
     * becomes null. The text is parsed a second time to reach meta.
     */
    public static ArrayList<Serie> parseCategoryDetail(String re) {
        ArrayList<Serie> seriesList = null;
        try {
            if (re != null && !re.equals("")) {

                seriesList = new ArrayList<Serie>();
                JSONObject json = new JSONObject(re);
                JSONArray jsona = json.getJSONArray("series");
                if (jsona == null || jsona.length() == 0) {
                } else {
                    seriesList = parseSeriesJson(jsona, false);
                }
                if (seriesList != null && seriesList.size() > 0) {
                    JSONObject temp = new JSONObject(re);
                    if (temp.has("meta")) {
                        JSONObject tJson = temp.getJSONObject("meta");
                        if (tJson.has("total_pages")) {
                            String totalpage = tJson.getString("total_pages");
                            int tt = Integer.valueOf(totalpage);
                            // Example: with three series and total_pages of 5, only the Serie at
                            // index 0 gets totalPage 5 and the other two keep the default, so
                            // callers must read the page count from the first element.
                            seriesList.get(0).setTotalPage(tt);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            seriesList = null;
        }
        return seriesList;
    }

    /**
     * Uses Gson instead of org.json: the text is parsed into a JsonObject and the member named by
     * TAG is mapped onto CategoryLevel by field name. A missing TAG gives null. A top-level JSON
     * array fails the cast to JsonObject, which is caught and also gives null.
     */
    public static CategoryLevel parseCategoryLevel(String re, String TAG) {
        CategoryLevel categoryLevel = null;
        try {
            if (re != null && !re.equals("")) {
                JsonParser parser = new JsonParser();
                JsonObject json = (JsonObject) parser.parse(re);
                if (json.has(TAG)) {
                    Gson gson = new Gson();
                    categoryLevel = gson.fromJson(json.get(TAG), CategoryLevel.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            categoryLevel = null;
        }
        return categoryLevel;
    }

    /**
     * Returns the strings of the suggest array. Null input and a response without suggest return
     * null; empty or malformed text throws JSONException, which is caught, so it returns null too.
     * Only JSONException is caught here, unlike most methods in this class.
     */
    public static ArrayList<String> parseSuggester(String re) {
        try {
            if (re != null) {
                JSONObject json = new JSONObject(re);
                if (json.has("suggest")) {
                    JSONArray array = json.getJSONArray("suggest");
                    ArrayList<String> suggestList = new ArrayList<String>();
                    for (int i = 0; i < array.length(); i++) {
                        String suggester = array.getString(i);
                        suggestList.add(suggester);
                    }
                    return suggestList;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the followers array into UserInfo objects with id, name and avatar required. verified
     * falls back to false and verified_reason to an empty string when missing or JSON null, and
     * setSinaUser is true for any non-empty provider_id. provider_id itself is required; its
     * absence nulls the whole list.
     */
    public static ArrayList<UserInfo> parseFollowMeJson(String re) {
        ArrayList<UserInfo> userInfoList = null;
        try {
            if (re == null || "".equals(re)) {
                userInfoList = null;
            } else {
                JSONObject json = new JSONObject(re);
                JSONArray json_array = json.getJSONArray("followers");
                userInfoList = new ArrayList<UserInfo>();
                for (int i = 0; i < json_array.length(); i++) {
                    JSONObject json_temp = json_array.getJSONObject(i);
                    UserInfo userInfo = new UserInfo();
                    userInfo.setUserId(json_temp.getString("id"));
                    userInfo.setUserName(json_temp.getString("name"));
                    userInfo.setUserImage(json_temp.getString("avatar"));
                    if (json_temp.isNull("verified")) {
                        userInfo.setVerified(false);
                    } else {
                        userInfo.setVerified(json_temp.getBoolean("verified"));
                    }
                    
                    if(json_temp.isNull("verified_reason")){
                    	userInfo.setVerifiedReason("");
                    }else{
                    	userInfo.setVerifiedReason(json_temp.getString("verified_reason"));
                    }
                   
                    
                    if (!"".equals(json_temp.getString("provider_id"))) {
                        userInfo.setSinaUser(true);
                    } else {
                        userInfo.setSinaUser(false);
                    }
                    userInfoList.add(userInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            userInfoList = null;
        }
        return userInfoList;
    }
    
    /**
     * Same per-user reading as parseFollowMeJson, taken from the friends array instead of
     * followers.
     */
    public static ArrayList<UserInfo> parseMyFollowJson(String re) {
        ArrayList<UserInfo> userInfoList = null;
        try {
            if (re == null || "".equals(re)) {
                userInfoList = null;
            } else {
                JSONObject json = new JSONObject(re);
                JSONArray json_array = json.getJSONArray("friends");
                userInfoList = new ArrayList<UserInfo>();
                for (int i = 0; i < json_array.length(); i++) {
                    JSONObject json_temp = json_array.getJSONObject(i);
                    UserInfo userInfo = new UserInfo();
                    userInfo.setUserId(json_temp.getString("id"));
                    userInfo.setUserName(json_temp.getString("name"));
                    userInfo.setUserImage(json_temp.getString("avatar"));
                    if (json_temp.isNull("verified")) {
                        userInfo.setVerified(false);
                    } else {
                        userInfo.setVerified(json_temp.getBoolean("verified"));
                    }
                    
                    if(json_temp.isNull("verified_reason")){
                    	userInfo.setVerifiedReason("");
                    }else{
                    	userInfo.setVerifiedReason(json_temp.getString("verified_reason"));
                    }
                   
                    
                    if (!"".equals(json_temp.getString("provider_id"))) {
                        userInfo.setSinaUser(true);
                    } else {
                        userInfo.setSinaUser(false);
                    }
                    userInfoList.add(userInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            userInfoList = null;
        }
        return userInfoList;
    }
    
    
    /**
     * Same per-user reading as parseFollowMeJson, but each element of blacklists wraps the user in
     * a blocked object, which is unwrapped first; an entry lacking blocked nulls the whole list.
     */
    public static ArrayList<UserInfo> parseBlackListsJson(String re) {
        ArrayList<UserInfo> userInfoList = null;
        try {
            if (re == null || "".equals(re)) {
                userInfoList = null;
            } else {
                JSONObject json = new JSONObject(re);
                JSONArray json_array = json.getJSONArray("blacklists");
                userInfoList = new ArrayList<UserInfo>();
                for (int i = 0; i < json_array.length(); i++) {
                    JSONObject json_temp = json_array.getJSONObject(i).getJSONObject("blocked");
                    UserInfo userInfo = new UserInfo();
                    userInfo.setUserId(json_temp.getString("id"));
                    userInfo.setUserName(json_temp.getString("name"));
                    userInfo.setUserImage(json_temp.getString("avatar"));
                    if (json_temp.isNull("verified")) {
                        userInfo.setVerified(false);
                    } else {
                        userInfo.setVerified(json_temp.getBoolean("verified"));
                    }
                    
                    if(json_temp.isNull("verified_reason")){
                    	userInfo.setVerifiedReason("");
                    }else{
                    	userInfo.setVerifiedReason(json_temp.getString("verified_reason"));
                    }
                   
                    
                    if (!"".equals(json_temp.getString("provider_id"))) {
                        userInfo.setSinaUser(true);
                    } else {
                        userInfo.setSinaUser(false);
                    }
                    userInfoList.add(userInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            userInfoList = null;
        }
        return userInfoList;
    }

    /**
     * Reads each room's id, limit, score, level, name, status and banner_url, all required.
     * moderators and levels are optional and checked for JSON null too; when absent the room's
     * lists keep their defaults. A bad room, moderator or level entry nulls the whole list.
     */
    public static ArrayList<ChatRoom> parseChatRoomJson(String re) {
        ArrayList<ChatRoom> chatRooms = null;
        try {
            if (re == null || "".equals(re)) {
                chatRooms = null;
            } else {
                chatRooms = new ArrayList<>();
                JSONObject json = new JSONObject(re);
                JSONArray roomsArray = json.getJSONArray("rooms");
                for (int i = 0; i < roomsArray.length(); i++) {
                    JSONObject temp = roomsArray.getJSONObject(i);
                    ChatRoom chatRoom = new ChatRoom();
                    chatRoom.setId(temp.getInt("id"));
                    chatRoom.setLimit(temp.getInt("limit"));
                    chatRoom.setScore(temp.getInt("score"));
                    chatRoom.setLevel(temp.getInt("level"));
                    chatRoom.setName(temp.getString("name"));
                    chatRoom.setStatus(temp.getString("status"));
                    chatRoom.setBanner_url(temp.getString("banner_url"));
                    if (temp.has("moderators") && !temp.isNull("moderators")) {
                        ArrayList<UserDetail> moderatorsList = new ArrayList<>();
                        JSONArray moderatorsArray = temp.getJSONArray("moderators");
                        for (int j = 0; j < moderatorsArray.length(); j++) {
                            JSONObject moderatorJson = moderatorsArray.getJSONObject(j);
                            UserDetail moderatorTemp = new UserDetail();
                            // Moderator ids are read as ints into UserDetail, whereas the follower
                            // readers keep user ids as strings in UserInfo.
                            moderatorTemp.setUserId(moderatorJson.getInt("id"));
                            moderatorTemp.setUserName(moderatorJson.getString("name"));
                            moderatorTemp.setUserAvatar(moderatorJson.getString("avatar"));
                            if (moderatorJson.isNull("verified")) {
                                moderatorTemp.setVerified(false);
                            } else {
                                moderatorTemp.setVerified(moderatorJson.getBoolean("verified"));
                            }
                            if (moderatorJson.isNull("verified_reason")) {
                                moderatorTemp.setVerifiedReason("");
                            } else {
                                moderatorTemp.setVerifiedReason(moderatorJson.getString("verified_reason"));
                            }
                            // A non-empty provider_id both sets the setSinaUser flag and is kept
                            // through setSinaId; an empty one stores an empty id, so the id is
                            // never null after parsing.
                            if (!"".equals(moderatorJson.getString("provider_id"))) {
                                moderatorTemp.setSinaUser(true);
                                moderatorTemp.setSinaId(moderatorJson.getString("provider_id"));
                            } else {
                                moderatorTemp.setSinaUser(false);
                                moderatorTemp.setSinaId("");
                            }
                            moderatorsList.add(moderatorTemp);
                        }
                        chatRoom.setModeratorsList(moderatorsList);
                    }
                    if (temp.has("levels") && !temp.isNull("levels")) {
                        ArrayList<ChatRoomLevel> levels = new ArrayList<>();
                        JSONArray levelsArray = temp.getJSONArray("levels");
                        // Each level needs background, level, score, enter_score, enter_message
                        // and status_message; levels are appended in array order.
                        for (int j = 0; j < levelsArray.length(); j++) {
                            JSONObject levelJson = levelsArray.getJSONObject(j);
                            ChatRoomLevel level = new ChatRoomLevel();
                            level.setBackground(levelJson.getString("background"));
                            level.setLevel(levelJson.getInt("level"));
                            level.setScore(levelJson.getInt("score"));
                            level.setEnterScore(levelJson.getInt("enter_score"));
                            level.setEnterMessage(levelJson.getString("enter_message"));
                            level.setStatusMessage(levelJson.getString("status_message"));
                            levels.add(level);
                        }
                        chatRoom.setChatRoomeLevels(levels);
                    }
                    chatRooms.add(chatRoom);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            chatRooms = null;
        }
        return chatRooms;
    }

    /**
     * Reads the users array into UserSummary objects: id as an int, name and avatar required,
     * verified and verified_reason defaulted when missing or JSON null, and the setSinaUser flag
     * set from a non-empty provider_id. One bad user nulls the whole list.
     */
    public static ArrayList<UserSummary> parseOnlineUserJson(String re) {
        ArrayList<UserSummary> onlineUsersList = null;
        try {
            if (re == null || "".equals(re)) {
                onlineUsersList = null;
            } else {
                onlineUsersList = new ArrayList<>();
                JSONObject json = new JSONObject(re);
                JSONArray userArray = json.getJSONArray("users");
                for (int i = 0; i < userArray.length(); i++) {
                    JSONObject temp = userArray.getJSONObject(i);
                    UserSummary userSummary = new UserSummary();
                    userSummary.setUserId(temp.getInt("id"));
                    userSummary.setUserName(temp.getString("name"));
                    if (temp.isNull("verified")) {
                        userSummary.setVerified(false);
                    } else {
                        userSummary.setVerified(temp.getBoolean("verified"));
                    }

                    if (temp.isNull("verified_reason")) {
                        userSummary.setVerifiedReason("");
                    } else {
                        userSummary.setVerifiedReason(temp.getString("verified_reason"));
                    }

                    if (!"".equals(temp.getString("provider_id"))) {
                        userSummary.setSinaUser(true);
                    } else {
                        userSummary.setSinaUser(false);
                    }
                    userSummary.setUserAvatar(temp.getString("avatar"));
                    onlineUsersList.add(userSummary);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            onlineUsersList = null;
        }
        return onlineUsersList;
    }

    /**
     * Returns a UserInfo carrying only friends_count and followers_count from the user object,
     * both stored as strings; every other UserInfo field stays at its default.
     */
    public static UserInfo parseAttentionUserCountJson(String re) {
        UserInfo userInfo = null;
        try {
            if (re == null || "".equals(re)) {
                userInfo = null;
            } else {
                userInfo = new UserInfo();
                JSONObject json = new JSONObject(re);
                JSONObject temp = json.getJSONObject("user");
                userInfo.setFriends_count(temp.getString("friends_count"));
                userInfo.setFollowers_count(temp.getString("followers_count"));
            }

        } catch (Exception e) {
            e.printStackTrace();
            userInfo = null;
        }
        return userInfo;
    }
    /**
     * Reads id, version, url and platform from the patch object, storing version as a string
     * through setVersionCode. Any missing field gives null rather than a partial AppVersion.
     */
    public static AppVersion parsePatch(String re) {
        AppVersion version = null;
        try {
            if (re == null || "".equals(re)) {
                version = null;
            } else {
                version = new AppVersion();
                JSONObject json = new JSONObject(re);
                JSONObject temp = json.getJSONObject("patch");
                version.setId(temp.getInt("id"));
                version.setVersionCode(temp.getString("version"));
                version.setUrl(temp.getString("url"));
                version.setPlatform(temp.getString("platform"));
            }

        } catch (Exception e) {
            e.printStackTrace();
            version = null;
        }
        return version;
    }
    /*
     * 获取全部评论列表
     * 
     */
    public static ArrayList<Comment> parseCommentListJson(JSONArray jsonArray) {
        // Builds top-level comments, each with its replies. author_id, has_report and has_vote are
        // optional; video_id, id, votes, children_count, reports, created_at, content, author_name
        // and author_avatar are required, and one missing required field nulls the whole list.
        // Replies come from parseChildrenCommentListJson, which catches its own errors, so one bad
        // reply leaves that comment with a null reply list instead of failing the comments.
        ArrayList<Comment> commentList = null;
        try {
            if (jsonArray == null || "".equals(jsonArray)) {
            	commentList = null;
            } else {
            	commentList = new ArrayList<>();
                for (int i=0,len=jsonArray.length();i<len;i++) {
                	JSONObject temp = jsonArray.getJSONObject(i);
                	Comment comment = new Comment();
                	if(temp.has("author_id") && !temp.isNull("author_id")){
                		comment.setAuthor_id(temp.getLong("author_id"));
                	}
                	if(temp.has("has_report") && !temp.isNull("has_report")){
                		comment.setHas_report(temp.getBoolean("has_report"));
                	}
                	if(temp.has("has_vote") && !temp.isNull("has_vote")){
                		comment.setHas_vote(temp.getBoolean("has_vote"));
                	}
                	comment.setVideo_id(temp.getLong("video_id"));
                	comment.setId(temp.getLong("id"));
                	comment.setVotes(temp.getInt("votes"));
                	comment.setChildren_count(temp.getInt("children_count"));
                	comment.setReports(temp.getInt("reports"));
                	// created_at is cut to its first 19 characters, every T is replaced by a
                	// space, and the result goes to CommonUtils.getCreateCommentTime. Example: a
                	// value shaped like yyyy-MM-ddTHH:mm:ss.SSSZ becomes yyyy-MM-dd HH:mm:ss
                	// before formatting. A value shorter than 19 characters makes substring throw,
                	// which is caught here and nulls the list.
                	String create_at = temp.getString("created_at");
                	create_at = create_at.substring(0, 19);
                	create_at = create_at.replace("T", " ");
                	create_at = CommonUtils.getCreateCommentTime(create_at);
                	comment.setCreated_at(create_at);
                	String content = temp.getString("content");
                	comment.setContent(content);
                	comment.setAuthor_name(temp.getString("author_name"));
                	comment.setAuthor_avatar(temp.getString("author_avatar"));
                	
                	if(temp.has("children") && !temp.isNull("children")){
                		JSONArray jsonArray2 = temp.getJSONArray("children");
                		ArrayList<ReplyComment> replyCommentList = parseChildrenCommentListJson(jsonArray2);
                    	comment.setChildrenCommentList(replyCommentList);
                	}
                	
                	commentList.add(comment);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            commentList = null;
        }
        return commentList;
    }
    
    /*
     * 获取子评论列表
     * 
     */
    public static ArrayList<ReplyComment> parseChildrenCommentListJson(JSONArray jsonArray) {
        // Reads reply comments with the same optional flags as top-level comments, but requires
        // parent_id and parent_author_name and reads no avatar or children. created_at is handled
        // as in parseCommentListJson. One bad reply nulls the whole reply list.
        ArrayList<ReplyComment> replyCommentList = null;
        try {
            if (jsonArray == null || "".equals(jsonArray)) {
            	replyCommentList = null;
            } else {
            	replyCommentList = new ArrayList<>();
                for (int i=0,len=jsonArray.length();i<len;i++) {
                	JSONObject temp = jsonArray.getJSONObject(i);
                	ReplyComment comment = new ReplyComment();
                	if(temp.has("author_id") && !temp.isNull("author_id")){
                		comment.setAuthor_id(temp.getLong("author_id"));
                	}
                	if(temp.has("has_report") && !temp.isNull("has_report")){
                		comment.setHas_report(temp.getBoolean("has_report"));
                	}
                	if(temp.has("has_vote") && !temp.isNull("has_vote")){
                		comment.setHas_vote(temp.getBoolean("has_vote"));
                	}
                	
                	comment.setVideo_id(temp.getLong("video_id"));
                	comment.setParent_id(temp.getLong("parent_id"));
                	comment.setId(temp.getLong("id"));
                	comment.setVotes(temp.getInt("votes"));
                	comment.setReports(temp.getInt("reports"));
                	String create_at = temp.getString("created_at");
                	create_at = create_at.substring(0, 19);
                	create_at = create_at.replace("T", " ");
                	create_at = CommonUtils.getCreateCommentTime(create_at);
                	comment.setCreated_at(create_at);
                	String content = temp.getString("content");
                	comment.setContent(content);
                	comment.setAuthor_name(temp.getString("author_name"));
                	comment.setParent_author_name(temp.getString("parent_author_name"));
                	
                	replyCommentList.add(comment);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            replyCommentList = null;
        }
        return replyCommentList;
    }

	/**
	 * Reads a single top-level comment, where has_report, has_vote and author_id are required,
	 * unlike in parseCommentListJson, and children_count is optional. Only JSONException is
	 * caught: a null argument, or a created_at shorter than 19 characters, raises an unchecked
	 * exception that leaves this method. Replies are read as in the list reader.
	 */
	public static Comment parseCommentJson(JSONObject temp) {
		Comment comment = new Comment();
		try{
			comment.setHas_report(temp.getBoolean("has_report"));
	    	comment.setHas_vote(temp.getBoolean("has_vote"));
	    	comment.setAuthor_id(temp.getLong("author_id"));
	    	comment.setVideo_id(temp.getLong("video_id"));
	    	comment.setId(temp.getLong("id"));
	    	comment.setVotes(temp.getInt("votes"));
	    	if(temp.has("children_count") && !temp.isNull("children_count")){
	    		comment.setChildren_count(temp.getInt("children_count"));
	    	}
	    	comment.setReports(temp.getInt("reports"));
	    	String create_at = temp.getString("created_at");
        	create_at = create_at.substring(0, 19);
        	create_at = create_at.replace("T", " ");
        	create_at = CommonUtils.getCreateCommentTime(create_at);
	    	comment.setCreated_at(create_at);
	    	comment.setContent(temp.getString("content"));
	    	comment.setAuthor_name(temp.getString("author_name"));
	    	comment.setAuthor_avatar(temp.getString("author_avatar"));
	    	if(temp.has("children") && !temp.isNull("children")){
        		JSONArray jsonArray2 = temp.getJSONArray("children");
        		ArrayList<ReplyComment> replyCommentList = parseChildrenCommentListJson(jsonArray2);
            	comment.setChildrenCommentList(replyCommentList);
        	}
	    	
		}catch(JSONException e){
			comment = null;
			e.printStackTrace();
		}
	    
		return comment;
	}
	
	
	
	
	/*
     * 解析单条子评论
     * 
     */
    public static ReplyComment parseChildrenCommentJson(JSONObject temp) {
    	// Reads a single reply, with has_report, has_vote and author_id required and
    	// parent_author_name optional, the reverse of parseChildrenCommentListJson for that field.
    	// Any exception, including a short created_at or a null argument, is caught and gives
    	// null.
    	ReplyComment comment = new ReplyComment();
    	try{
    		comment.setHas_report(temp.getBoolean("has_report"));
        	comment.setHas_vote(temp.getBoolean("has_vote"));
        	comment.setAuthor_id(temp.getLong("author_id"));
        	comment.setVideo_id(temp.getLong("video_id"));
        	comment.setParent_id(temp.getLong("parent_id"));
        	comment.setId(temp.getLong("id"));
        	comment.setVotes(temp.getInt("votes"));
        	comment.setReports(temp.getInt("reports"));
        	String create_at = temp.getString("created_at");
        	create_at = create_at.substring(0, 19);
        	create_at = create_at.replace("T", " ");
        	create_at = CommonUtils.getCreateCommentTime(create_at);
        	comment.setCreated_at(create_at);
        	comment.setContent(temp.getString("content"));
        	comment.setAuthor_name(temp.getString("author_name"));
        	if (temp.has("parent_author_name")&& !temp.isNull("parent_author_name")) {
        		comment.setParent_author_name(temp.getString("parent_author_name"));
			}
        	
    	}catch (Exception e) {
			comment = null;
			e.printStackTrace();
		}
    	
        return comment;
    }
    
}
