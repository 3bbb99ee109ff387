/*
 * Builds every server URL the app uses as a plain string, by joining the base from base() with a
 * fixed path and the caller's values. Nothing is cached, so each call reads the system property
 * again, and changing it at runtime moves all later URLs to the new server. Most URLs go through
 * api(), which adds "api/" after the base. The web-page URLs skip api() and sit directly under the
 * base. getChatSocketUrl is the only method that takes the base apart, using just its host and
 * port. Only the free-text values (search keyword, category dimensions) pass through encode();
 * every id and number is inserted exactly as given.
 */
package com.lorrono.baodianshipin.api;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Every server address the app uses. All are on one base URL, read on each call from the system
 * property {@value #BASE_PROPERTY} (default {@value #DEFAULT_BASE}).
 *
 * <pre>
 * method                                  HTTP         path (after the base)
 * getSplashImageUrl()                     GET          api/splash
 * getPatchUrl(versionCode)                GET          api/patch?version={versionCode}
 * getVideoInfo(id)                        GET          api/videos/{id}
 * getDanmuUrl(videoId)                    GET          api/videos/{videoId}/danmaku
 * getSendTextDanmu(videoId)               POST         api/videos/{videoId}/danmaku
 * getVideoErrorUrl(videoId)               POST         api/videos/{videoId}/errors      (params video_id, format)
 * getCategoryUrl()                        GET          api/categories
 * getCategoryType()                       GET          api/category_types
 * getBannerUrl()                          GET          api/banners
 * getHomeUrl(size)                        GET          api/home?per_page={size}
 * getHomeCategoryBannerUrl(cid)           GET          api/categories/{cid}/banners
 * getHomeCategoryUrl(size, cid)           GET          api/categories/{cid}/home?per_page={size}
 * getHomeCategoryMoreUrl(page, size, cid) GET          api/categories/{cid}/more?page={page}&per_page={size}
 * getSpecialsMoreUrl(cid)                 GET          api/categories/{cid}/specials
 * getCategoryDetailUrl(cid, typeId, size, page, dims)
 *                                         GET          api/categories/{cid}/series?type_id={typeId}&per_page={size}&page={page}&dimensions={dims}
 * getSpecialsUrl(id)                      GET          api/specials/{id}
 * getNewHomeUrl(page, size)               GET          api/watching?page={page}&per_page={size}
 * getSerieUrl(ctx, sid)                   GET          api/series/{sid}
 * getSerieEpisodeUrl(sid, page)           GET          api/series/{sid}/videos?page={page}
 * getSearchSeriesUrl(q, size, page)       GET          api/search?q={q}&per_page={size}&page={page}
 * getSearchSuggestHotUr()                 GET          api/search/hot
 * getSearchSuggestUr()                    GET          api/search/suggest?q=            (caller appends the keyword)
 * getSearchHitRateUrl()                   GET          api/search/hit                   (params q, sid)
 * getAndroidMP4Url()                      GET          api/resolve/mp4?url=             (caller appends url, &format=, [&new=1])
 * getIOSM3U8Url()                         GET          api/resolve/m3u8?url=            (same)
 * getPCUrl()                              GET          api/resolve/pc?url=              (same)
 * getLoginUrl()                           POST         api/login
 * getLogoutUrl()                          POST         api/logout
 * getUserInfoUpdateUrl(uid)               PUT          api/users/{uid}
 * getVideoHistoryUrl(query)               GET          api/histories{query}             (query "" or "?page=..&user_id=..")
 * getSaveVideoHistoryUrl()                POST         api/histories
 * getDeleteVideoHistoryUrl(videoId)       DELETE       api/histories/{videoId}
 * getDeleteFavorites(uid)                 DELETE       api/users/{uid}/favorites
 * getFavoritesUrl(uid)                    GET          api/users/{uid}/favorites
 * getFavoritesUpdateUrl(sids)             GET          api/favorites/updates?series_ids={sids}   (sids "3,7")
 * getMyFollowUrl(uid)                     GET          api/users/{uid}/follows
 * getFollowMeUrl(uid)                     GET          api/users/{uid}/followers
 * getUserIsFollowingUrl(uid, otherId)     GET          api/users/{uid}/follows/{otherId}
 * getUserIsOnlineUrl(uid)                 GET          api/users/{uid}/online
 * sendFollowUserDataUrl(fid)              POST         api/follows/{fid}
 * sendUnfollowUserDataUrl(fid)            POST         api/follows/{fid}/unfollow
 * getBlackListsUrl()                      GET          api/blocks                       (caller appends ?user_id=..)
 * sendBlockDataUrl(bid)                   POST/DELETE  api/blocks/{bid}                 (block / unblock)
 * sendChatMsgUrl()                        POST         api/chat_messages
 * sendChatReportDataUrl()                 POST         api/reports
 * getLiveBroadcastUrl()                   GET/POST     api/live_broadcasts              (GET: caller appends ?user_id=..)
 * getChatroomApplyAdminUrl(roomId)        GET (page)   pages/chatrooms/{roomId}/apply_admin (caller appends ?series_id=..)
 * getSerieRecommendUrl(sid)               GET          api/series/{sid}/recommend
 * getCommentsUrl(vid, size, page)         GET          api/comments?video_id={vid}&per_page={size}&page={page} (caller may append &user_id=..)
 * getCreateCommentUrl()                   POST         api/comments
 * getChildCommentsUrl(cid, page)          GET          api/comments/{cid}/children?page={page}
 * getVoteCommentUrl(cid)                  POST         api/comments/{cid}/vote
 * getReportCommentUrl(cid)                POST         api/comments/{cid}/report
 * getDeleteCommentUrl(cid)                DELETE       api/comments/{cid}
 * getSaveFavoritesUrl(uid)                POST         api/users/{uid}/favorites
 * getChatRoomsUrl(sid)                    GET          api/chat_rooms?series_id={sid}
 * getChatRecordUrl(roomId, cursor)        GET          api/chat_rooms/{roomId}/chats?cursor={cursor} (-1: latest; caller may append &user_id=..)
 * getChatOnlineUsersUrl(roomId)           GET          api/chat_rooms/{roomId}/users
 * getChatLikeUrl(chatId)                  POST / GET   api/chats/{chatId}/likes             (GET checks; caller appends ?user_id=..)
 * getChatReportCheckUrl(chatId)           GET          api/chats/{chatId}/reports           (caller appends ?user_id=..)
 * getUserFollowCountUrl(uid)              GET          api/users/{uid}/follow_counts
 * getChatSocketUrl(roomId)                websocket    ws://{base host}:{base port + 1}/chat?room_id={roomId} (caller appends &user_id=..)
 * getUserAgreementUrl()                   GET (page)   pages/agreement
 * getShareUrl(videoId)                    GET (page)   share/videos/{videoId}
 * </pre>
 */
public class ApiUrls {

    /** System property holding the base URL. */
    public static final String BASE_PROPERTY = "baodian.api.base";

    /**
     * Fallback used when the property is unset. It already ends with "/", so base() returns it
     * unchanged, and it carries an explicit port, which getChatSocketUrl shifts by one.
     */
    public static final String DEFAULT_BASE = "http://127.0.0.1:18080/";

    /** The base URL, always ending with "/". */
    static String base() {
        // The property is read on every call rather than once, so no URL built here can outlive a
        // change of base.
        String base = System.getProperty(BASE_PROPERTY, DEFAULT_BASE);
        // A base set without a trailing slash gets one added, so the base never runs straight into
        // "api/" or "pages/".
        return base.endsWith("/") ? base : base + "/";
    }

    private static String api(String path) {
        // The path may already hold a query string. Nothing in it is escaped here, so callers must
        // pass bare ids and ready-made query parts.
        return base() + "api/" + path;
    }

    private static String encode(String value) {
        try {
            // A null value becomes "", so, for example, a null keyword yields "q=&per_page=...".
            // URLEncoder uses form encoding, so a space becomes "+" and "&" becomes "%26", and a
            // value can never break the query into extra parameters.
            return URLEncoder.encode(value == null ? "" : value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so in practice this branch does not run.
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- start, videos

    /** GET {"picture": url} for the splash screen. */
    public static String getSplashImageUrl() {
        return api("splash");
    }

    /** GET {"patch": {"id", "version", "url", "platform"}}, the latest patch for this app version. */
    public static String getPatchUrl(int versionCode) {
        // versionCode is an int and is written in decimal, e.g. 12 gives "patch?version=12".
        return api("patch?version=" + versionCode);
    }

    public static String getVideoInfo(String videoId) {
        // videoId is inserted raw, so it must be a plain id with no "/" or "?".
        return api("videos/" + videoId);
    }

    public static String getDanmuUrl(int videoId) {
        // Same URL as getSendTextDanmu. The two differ only in the HTTP method the caller uses,
        // GET here.
        return api("videos/" + videoId + "/danmaku");
    }

    /** POST form subtitle[...] */
    public static String getSendTextDanmu(int videoId) {
        return api("videos/" + videoId + "/danmaku");
    }

    /** POST: reports a video whose play address cannot be had. */
    public static String getVideoErrorUrl(String videoId) {
        return api("videos/" + videoId + "/errors");
    }

    // ---------------------------------------------------------------- categories, home

    public static String getCategoryUrl() {
        return api("categories");
    }

    public static String getCategoryType() {
        return api("category_types");
    }

    public static String getBannerUrl() {
        return api("banners");
    }

    public static String getHomeUrl(int pageSize) {
        return api("home?per_page=" + pageSize);
    }

    public static String getHomeCategoryBannerUrl(int categoryId) {
        return api("categories/" + categoryId + "/banners");
    }

    public static String getHomeCategoryUrl(int pageSize, int categoryId) {
        return api("categories/" + categoryId + "/home?per_page=" + pageSize);
    }

    public static String getHomeCategoryMoreUrl(int page, int pageSize, int categoryId) {
        return api("categories/" + categoryId + "/more?page=" + page + "&per_page=" + pageSize);
    }

    public static String getSpecialsMoreUrl(int categoryId) {
        return api("categories/" + categoryId + "/specials");
    }

    public static String getCategoryDetailUrl(int categoryId, int categoryTypeId, int pageSize, int page,
            String dimensionalSelected) {
        // Only the dimensions value is encoded; the three ints go in as they are. For example,
        // categoryId 3, type 1, size 20, page 2 and dimensions null give
        // "categories/3/series?type_id=1&per_page=20&page=2&dimensions=".
        return api("categories/" + categoryId + "/series?type_id=" + categoryTypeId + "&per_page=" + pageSize
                + "&page=" + page + "&dimensions=" + encode(dimensionalSelected));
    }

    public static String getSpecialsUrl(int id) {
        return api("specials/" + id);
    }

    /** What everyone is watching now, page by page. */
    public static String getNewHomeUrl(int page, int pageSize) {
        // Pages are passed through as given; this method has no notion of a first page, so the
        // caller's numbering decides.
        return api("watching?page=" + page + "&per_page=" + pageSize);
    }

    // ---------------------------------------------------------------- series

    public static String getSerieUrl(Context context, int serieId) {
        return api("series/" + serieId);
    }

    public static String getSerieEpisodeUrl(int serieId, int page) {
        // Only the page is sent; the server picks the page size.
        return api("series/" + serieId + "/videos?page=" + page);
    }

    // ---------------------------------------------------------------- search

    public static String getSearchSeriesUrl(String keyword, int pageSize, int page) {
        // The keyword is encoded, so "a b" is sent as "a+b". pageSize and page follow as plain
        // ints.
        return api("search?q=" + encode(keyword) + "&per_page=" + pageSize + "&page=" + page);
    }

    public static String getSearchSuggestHotUr() {
        return api("search/hot");
    }

    /** The caller appends the keyword. */
    public static String getSearchSuggestUr() {
        // The URL ends with "q=", so the caller's keyword follows with no separator and must
        // already be encoded.
        return api("search/suggest?q=");
    }

    /** GET with params q and sid. */
    public static String getSearchHitRateUrl() {
        return api("search/hit");
    }

    // ---------------------------------------------------------------- play address resolvers

    /** The caller appends the encoded source URL, "&format=" and the format code. */
    public static String getAndroidMP4Url() {
        // Like the iOS and PC resolvers, the URL ends with "=", so the caller's value is joined
        // directly. The three differ only in the path segment after "resolve/".
        return api("resolve/mp4?url=");
    }

    /** The caller appends the encoded source URL, "&format=" and the format code. */
    public static String getIOSM3U8Url() {
        return api("resolve/m3u8?url=");
    }

    /** The caller appends the encoded source URL, "&format=" and the format code. */
    public static String getPCUrl() {
        return api("resolve/pc?url=");
    }

    // ---------------------------------------------------------------- user

    public static String getLoginUrl() {
        return api("login");
    }

    public static String getLogoutUrl() {
        return api("logout");
    }

    /** PUT */
    public static String getUserInfoUpdateUrl(String userId) {
        return api("users/" + userId);
    }

    /** The query is "" or starts with "?". */
    public static String getVideoHistoryUrl(String query) {
        // The query is joined with no separator, so "" gives "histories" and "?page=2&user_id=5"
        // gives "histories?page=2&user_id=5". A query without a leading "?" would run into the
        // path.
        return api("histories" + query);
    }

    public static String getSaveVideoHistoryUrl() {
        return api("histories");
    }

    /** DELETE */
    public static String getDeleteVideoHistoryUrl(int videoId) {
        // The same path without an id, from getSaveVideoHistoryUrl, is the one that takes POST.
        return api("histories/" + videoId);
    }

    /** DELETE with series_ids */
    public static String getDeleteFavorites(String userId) {
        // Same path as getFavoritesUrl and getSaveFavoritesUrl. Only the HTTP method the caller
        // uses tells the three apart.
        return api("users/" + userId + "/favorites");
    }

    /** GET {"favorite": {"series": [...]}} */
    public static String getFavoritesUrl(String userId) {
        return api("users/" + userId + "/favorites");
    }

    /** GET {"<serieId>": latestVideoId, ...} for the comma-joined series ids. */
    public static String getFavoritesUpdateUrl(String serieIds) {
        // serieIds is inserted raw, so the commas reach the server unencoded, e.g. "3,7" gives
        // "series_ids=3,7".
        return api("favorites/updates?series_ids=" + serieIds);
    }

    public static String getMyFollowUrl(String userId) {
        return api("users/" + userId + "/follows");
    }

    /** GET {"followers": [...]}, the users who follow this one. */
    public static String getFollowMeUrl(String userId) {
        return api("users/" + userId + "/followers");
    }

    public static String getUserIsFollowingUrl(String userId, String otherUserId) {
        // The order matters: the first id is the one whose follows are checked, and the second is
        // the user looked for among them.
        return api("users/" + userId + "/follows/" + otherUserId);
    }

    public static String getUserIsOnlineUrl(int userId) {
        // Unlike the other user methods, this one takes the id as an int; it is written in decimal
        // into the same "users/{id}" path.
        return api("users/" + userId + "/online");
    }

    public static String sendFollowUserDataUrl(String followId) {
        return api("follows/" + followId);
    }

    public static String sendUnfollowUserDataUrl(String followId) {
        // Following and unfollowing both use POST; the "/unfollow" suffix is the only difference
        // between the two URLs.
        return api("follows/" + followId + "/unfollow");
    }

    /** The caller appends "?user_id=...". */
    public static String getBlackListsUrl() {
        return api("blocks");
    }

    /** POST blocks the user, DELETE unblocks. */
    public static String sendBlockDataUrl(String blockedUserId) {
        // The same URL serves both actions, so the caller's HTTP method alone decides whether the
        // user is blocked or unblocked.
        return api("blocks/" + blockedUserId);
    }

    // ---------------------------------------------------------------- chat, live

    public static String sendChatMsgUrl() {
        return api("chat_messages");
    }

    public static String sendChatReportDataUrl() {
        return api("reports");
    }

    /** GET (caller appends "?user_id=...") or POST. */
    public static String getLiveBroadcastUrl() {
        // The caller adds the query itself; this method returns the bare collection path.
        return api("live_broadcasts");
    }

    // ---------------------------------------------------------------- video detail, comments, chat room

    public static String getSerieRecommendUrl(int serieId) {
        return api("series/" + serieId + "/recommend");
    }

    public static String getCommentsUrl(int videoId, int pageSize, int page) {
        // All three values are ints, so none needs encoding. Any extra "&user_id=" part goes after
        // "page".
        return api("comments?video_id=" + videoId + "&per_page=" + pageSize + "&page=" + page);
    }

    /** POST video_id, parent_id (0 for a top-level comment), content */
    public static String getCreateCommentUrl() {
        return api("comments");
    }

    public static String getChildCommentsUrl(long commentId, int page) {
        // Comment ids are longs here, while video and chat ids elsewhere are ints; both are
        // written in decimal.
        return api("comments/" + commentId + "/children?page=" + page);
    }

    public static String getVoteCommentUrl(long commentId) {
        return api("comments/" + commentId + "/vote");
    }

    public static String getReportCommentUrl(long commentId) {
        return api("comments/" + commentId + "/report");
    }

    /** DELETE */
    public static String getDeleteCommentUrl(long commentId) {
        return api("comments/" + commentId);
    }

    /** POST series_id */
    public static String getSaveFavoritesUrl(String userId) {
        return api("users/" + userId + "/favorites");
    }

    public static String getChatRoomsUrl(int serieId) {
        return api("chat_rooms?series_id=" + serieId);
    }

    /** cursor -1 asks for the latest messages, otherwise for those older than that id. */
    public static String getChatRecordUrl(int roomId, int cursor) {
        // The cursor is written as given, so the latest page yields "cursor=-1", and the next
        // older page uses the id the caller took from the previous result.
        return api("chat_rooms/" + roomId + "/chats?cursor=" + cursor);
    }

    public static String getChatOnlineUsersUrl(int roomId) {
        return api("chat_rooms/" + roomId + "/users");
    }

    /** POST likes the message; GET (caller appends "?user_id=...") tells whether the user did. */
    public static String getChatLikeUrl(int chatId) {
        return api("chats/" + chatId + "/likes");
    }

    /** The caller appends "?user_id=...". */
    public static String getChatReportCheckUrl(int chatId) {
        return api("chats/" + chatId + "/reports");
    }

    public static String getUserFollowCountUrl(String userId) {
        return api("users/" + userId + "/follow_counts");
    }

    /** The chat room's websocket: the base's host, the base's port + 1; the caller appends "&user_id=...". */
    public static String getChatSocketUrl(int roomId) {
        // URI.create throws IllegalArgumentException if the base property does not parse as a URI.
        // Only the host and port of the base are kept; its scheme and path are dropped.
        java.net.URI uri = java.net.URI.create(base());
        // An unset port reads as -1 and is taken as 80. So a base on port 18080 gives a socket on
        // 18081, and a base with no port gives one on 81.
        int port = uri.getPort() < 0 ? 80 : uri.getPort();
        // The scheme is always "ws", whatever scheme the base uses.
        return "ws://" + uri.getHost() + ":" + (port + 1) + "/chat?room_id=" + roomId;
    }

    // ---------------------------------------------------------------- web pages

    /** A web page; the caller appends "?series_id=...". */
    public static String getChatroomApplyAdminUrl(int roomId) {
        // Web pages are served straight under the base, not under "api/", so they bypass api().
        return base() + "pages/chatrooms/" + roomId + "/apply_admin";
    }

    public static String getUserAgreementUrl() {
        return base() + "pages/agreement";
    }

    /** The public page of a video, as shared. */
    public static String getShareUrl(String videoId) {
        return base() + "share/videos/" + videoId;
    }
}
