/*
 * Drives the detail ListView and the episode panels that hang off it. Rows 0 to 4 come from
 * infoRow, episodeRow, recommendRow, commentHeaderRow and commentPromptRow, each with its own view
 * type; every later row is a comment built by commentRow. setEpisode and addData load episode
 * groups, and selectGroup derives the shown group's videos, paging state and labels. These fields
 * feed the horizontal EpisodeRowAdapter, the AllEpisodeAdapter panel and the player through
 * syncPlayerList, so every episode change notifies all three adapters. Votes, reports, deletes,
 * favourites and replies go out through HttpRequester with forms from userParams, and the callback
 * objects are handed this adapter.
 */
package com.lorrono.baodianshipin.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lorrono.baodianshipin.ApplicationContext;
import com.lorrono.baodianshipin.R;
import com.lorrono.baodianshipin.VideoPosterFragment;
import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.db.UserDao;
import com.lorrono.baodianshipin.entity.Comment;
import com.lorrono.baodianshipin.entity.Episode;
import com.lorrono.baodianshipin.entity.Favorite;
import com.lorrono.baodianshipin.entity.Meta;
import com.lorrono.baodianshipin.entity.ReplyComment;
import com.lorrono.baodianshipin.entity.Serie;
import com.lorrono.baodianshipin.entity.TomatoVideo;
import com.lorrono.baodianshipin.entity.UserInfo;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.FavoritesDbManager;
import com.lorrono.baodianshipin.log.ShareDialogManager;
import com.lorrono.baodianshipin.view.ExpandableTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The detail list under the player (the poster's episodeAdapter): five fixed rows (the series,
 * its episodes, recommended series, the comment count, the comment prompt) and then one row per
 * comment. It also keeps the favourite, share, login and all-episodes panel of the series.
 */
public class SerieDetailAdapter extends BaseAdapter {

    /** Rows before the first comment; comment i is row i + 5. */
    static final int HEADER_ROWS = 5;
    /**
     * Sent as client_id in every form built by userParams.
     */
    private static final String CLIENT_ID = "YOUR_CLIENT_ID";
    /**
     * Appended to the signing string in userParams; it is never sent as a parameter itself.
     */
    private static final String PRIVATE_KEY = "YOUR_PRIVATE_KEY";

    /**
     * Context for inflation, dialogs, the episode RecyclerView and the platform login calls.
     */
    final Activity activity;
    final LayoutInflater inflater;
    /**
     * Used only by setComments to scroll to the saved row.
     */
    final ListView listView;
    /**
     * Holds the last share sheet returned by ShareDialogManager.
     */
    Dialog dialog;
    /**
     * Kept so that showLoginDialog shows at most one login dialog and onLoginSuccess can close it.
     */
    Dialog loginDialog;
    /**
     * At most one report popup and one delete popup exist, because each show method dismisses the
     * previous popup first.
     */
    PopupWindow reportPopup;
    PopupWindow deletePopup;

    /**
     * null until setSerie. Rows and favourite actions check it before reading series data.
     */
    Serie serie;
    /**
     * Set at construction and replaced by setSerie. It keys the local favourite record and the
     * favourite request.
     */
    int serieId;
    /**
     * The video marked as playing. isPlaying compares it by id.
     */
    TomatoVideo currentVideo;

    /**
     * All episode groups, each with its own video list and paging meta; episodeGroupIndex picks
     * the shown one.
     */
    ArrayList<Episode> episodes = new ArrayList<Episode>();
    int episodeGroupIndex;
    /**
     * The shown group's videos. After selectGroup this is the group's own list when it has one, so
     * addData's appends land in that group.
     */
    ArrayList<TomatoVideo> videoList = new ArrayList<TomatoVideo>();
    /**
     * Paging of the shown group; null stops loadMoreData and getNextEpisodePage.
     */
    Meta videoMeta;
    /**
     * 1 numbers episodes upward from 1; any other value counts down from the group's total (see
     * selectGroup).
     */
    int episodeEnd;
    /**
     * True while the loaded page number is below the group's total pages.
     */
    boolean hasMorePages;
    /**
     * Rows of the grid panel: one per five loaded videos, plus one load-more row while pages
     * remain.
     */
    int pageCount;
    /**
     * One label per index of videoList, rebuilt by selectGroup.
     */
    List<String> episodeNumbers = new ArrayList<String>();
    /**
     * Set by loadMoreData and cleared by addData. It blocks a second page request and switches the
     * panel footer to its progress bar.
     */
    boolean isLoadingEpisode;

    final VideoPosterFragment posterFragment;

    /**
     * Loaded top-level comments; comment i is list row i + HEADER_ROWS.
     */
    ArrayList<Comment> comments = new ArrayList<Comment>();
    /**
     * The server's total, shown in the header; it can exceed comments.size().
     */
    int commentTotalCount;
    /**
     * Reply page state per comment index. setComments only grows it, so an index keeps its page
     * across reloads.
     */
    List<Meta> childCommentMetas = new ArrayList<Meta>();
    /**
     * Platform key chosen in the login dialog; onLoginSuccess stores it on the user.
     */
    String loginType;
    /** Row the list goes to when setComments is asked to scroll. */
    int selection = -1;

    private ArrayList<Serie> recommendSeries = new ArrayList<Serie>();
    /**
     * Passed to ExpandableTextView together with the row position, so the expanded state follows
     * the row across view reuse.
     */
    private final SparseBooleanArray expandStates = new SparseBooleanArray();
    final AllEpisodeAdapter allEpisodeAdapter = new AllEpisodeAdapter();
    private final EpisodeRowAdapter episodeRowAdapter = new EpisodeRowAdapter();
    /**
     * Social service used for both OAuth (doOauthVerify) and user data (getPlatformInfo).
     */
    private final UMSocialService shareService = UMServiceFactory.getUMSocialService("com.lorrono.baodianshipin");

    /**
     * Until setSerie and setEpisode are called, getCount is already 5, so the header rows draw
     * empty or with their empty hints.
     */
    public SerieDetailAdapter(Activity activity, VideoPosterFragment posterFragment, ListView listView, int serieId) {
        this.activity = activity;
        this.posterFragment = posterFragment;
        this.listView = listView;
        this.serieId = serieId;
        this.inflater = LayoutInflater.from(activity);
    }

    // ---------------------------------------------------------------- series and episodes

    /** Sets the series and the video playing; refresh redraws at once. */
    public void setSerie(Serie serie, TomatoVideo video, boolean refresh) {
        // With refresh false nothing redraws and the caller must notify later.
        this.serie = serie;
        if (serie != null) {
            // A null series keeps the previous serieId, so favourite calls still address the last
            // series.
            this.serieId = serie.getId();
        }
        this.currentVideo = video;
        if (refresh) {
            notifyDataSetChanged();
            episodeRowAdapter.notifyDataSetChanged();
            allEpisodeAdapter.notifyDataSetChanged();
        }
    }

    /** The series' episode groups as loaded from the first page; the group of the playing video is shown. */
    public void setEpisode(ArrayList<Episode> data) {
        // The loop does not stop at the first match, so the last group holding the playing video
        // wins. If the video is in groups 0 and 2, group 2 is shown; with no match, group 0.
        episodes = data;
        episodeGroupIndex = 0;
        if (currentVideo != null) {
            for (int i = 0; i < episodes.size(); i++) {
                for (TomatoVideo v : episodes.get(i).getVideoList()) {
                    if (v.getId() == currentVideo.getId()) {
                        episodeGroupIndex = i;
                    }
                }
            }
        }
        selectGroup();
        syncPlayerList();
        notifyDataSetChanged();
        episodeRowAdapter.notifyDataSetChanged();
        allEpisodeAdapter.notifyDataSetChanged();
    }

    /**
     * Takes a page of episodes: append adds the current group's videos to those loaded, otherwise
     * the groups are replaced.
     */
    public void addData(ArrayList<Episode> data, boolean append) {
        // Cleared first, even for an empty page, so the panel footer leaves its progress state and
        // a new request can be sent.
        isLoadingEpisode = false;
        if (data == null || data.size() == 0) {
            allEpisodeAdapter.notifyDataSetChanged();
            return;
        }
        // A replacement reply, or any reply before groups exist, rebuilds everything through
        // setEpisode.
        if (!append || episodes.size() == 0) {
            setEpisode(data);
            return;
        }
        // Only the reply's group at the shown index is used. If the reply has fewer groups,
        // nothing is appended, but the views still refresh.
        if (episodeGroupIndex < data.size()) {
            Episode page = data.get(episodeGroupIndex);
            videoList.addAll(page.getVideoList());
            // Usually videoList already is this group's list. The set covers a group whose list
            // was null, for which selectGroup made a fresh one.
            episodes.get(episodeGroupIndex).setVideoList(videoList);
            // The new meta carries the new page number, so selectGroup recomputes hasMorePages and
            // getNextEpisodePage moves on.
            episodes.get(episodeGroupIndex).setVideoMeta(page.getVideoMeta());
        }
        selectGroup();
        syncPlayerList();
        notifyDataSetChanged();
        episodeRowAdapter.notifyDataSetChanged();
        allEpisodeAdapter.notifyDataSetChanged();
    }

    /**
     * Asks for the next page of the shown group (reset asks for the first page again); nothing
     * while a page is loading or when the group has no more pages.
     */
    public void loadMoreData(boolean reset) {
        // reset skips only the hasMorePages test; a request in flight or a missing meta still
        // returns. The early return refreshes the panel so its footer matches the state.
        if (isLoadingEpisode || (!reset && !hasMorePages) || videoMeta == null) {
            allEpisodeAdapter.notifyDataSetChanged();
            return;
        }
        isLoadingEpisode = true;
        // With meta on page 2, a next-page call asks for 3; reset always asks for 1. The second
        // argument is false for a reset and true for a next page.
        int page = reset ? 1 : videoMeta.getPageNo() + 1;
        posterFragment.loadEpisodePage(page, !reset);
    }

    /** The page after the shown group's last loaded one, or -1 when there is none. */
    public int getNextEpisodePage() {
        // Meta on page 2 of 5 gives 3; on page 5 of 5 it gives -1.
        return videoMeta != null && hasMorePages ? videoMeta.getPageNo() + 1 : -1;
    }

    /** Recomputes the shown group's videos, paging and episode labels, as EpisodeClickListener2 does. */
    private void selectGroup() {
        if (episodes == null || episodes.size() == 0) {
            videoList = new ArrayList<TomatoVideo>();
            videoMeta = null;
            hasMorePages = false;
            pageCount = 0;
            episodeNumbers.clear();
            return;
        }
        // An index past the end, for example after a reload with fewer groups, falls back to the
        // first group.
        if (episodeGroupIndex >= episodes.size()) {
            episodeGroupIndex = 0;
        }
        Episode episode = episodes.get(episodeGroupIndex);
        videoList = episode.getVideoList() == null ? new ArrayList<TomatoVideo>() : episode.getVideoList();
        videoMeta = episode.getVideoMeta();
        episodeEnd = episode.getEnd();
        hasMorePages = videoMeta != null && videoMeta.getPageNo() < videoMeta.getTotalPages();
        // 12 loaded videos with pages remaining give ceil(2.4) + 1 = 4 rows; the same 12 videos
        // with no pages left give 3.
        pageCount = (int) Math.ceil(videoList.size() / 5.0) + (hasMorePages ? 1 : 0);
        episodeNumbers.clear();
        // The meta's total is used so that countdown labels are correct before all pages load.
        // With a total of 40 and end not 1, index 0 reads "40" and index 1 reads "39"; with end 1
        // they read "1" and "2".
        int total = videoMeta == null ? videoList.size() : videoMeta.getTotalCount();
        for (int i = 0; i < videoList.size(); i++) {
            episodeNumbers.add(String.valueOf(episodeEnd == 1 ? i + 1 : total - i));
        }
    }

    /** The player walks the shown group's videos for its next episode. */
    private void syncPlayerList() {
        // Called after every selectGroup in setEpisode and addData, so the player's list matches
        // the shown group.
        posterFragment.setPlayerVideos(videoList, episodeEnd);
    }

    /** The label of a video in the shown group: its number in numbered series, else its title. */
    String episodeLabel(int index) {
        // Numbers are used only for episodeMode 1. An index beyond the labels falls back to the
        // title, and the index must still be inside videoList.
        if (serie != null && serie.getEpisodeMode() == 1 && index < episodeNumbers.size()) {
            return episodeNumbers.get(index);
        }
        return videoList.get(index).getTitle();
    }

    /**
     * Compares ids rather than references, so a reloaded copy of the playing video is still
     * highlighted.
     */
    boolean isPlaying(TomatoVideo video) {
        return currentVideo != null && video != null && currentVideo.getId() == video.getId();
    }

    /** Plays the shown group's video at index in the player above. */
    void playVideoAt(int index) {
        // Out-of-range indexes are ignored. currentVideo is set before notifying, so every list
        // moves its highlight before the fragment starts playback.
        if (index < 0 || index >= videoList.size()) {
            return;
        }
        currentVideo = videoList.get(index);
        notifyDataSetChanged();
        episodeRowAdapter.notifyDataSetChanged();
        allEpisodeAdapter.notifyDataSetChanged();
        posterFragment.playVideo(currentVideo);
    }

    /** The all-episodes panel's list. */
    public BaseAdapter getAllEpisodeAdapter() {
        return allEpisodeAdapter;
    }

    public void setRecommendSeries(ArrayList<Serie> series) {
        // null becomes an empty list, which makes recommendRow show its empty hint.
        recommendSeries = series == null ? new ArrayList<Serie>() : series;
        notifyDataSetChanged();
    }

    /** Opens the share sheet of the series (the playing video when there is one). */
    public void showPopupDialog() {
        // Shares the playing video when there is one, otherwise the series' own video.
        if (serie == null) {
            return;
        }
        dialog = ShareDialogManager.getInstance().showPopupDialog(activity, serie, inflater,
                currentVideo != null ? currentVideo : serie.getVideo());
    }

    // ---------------------------------------------------------------- comments

    public ArrayList<Comment> getComments() {
        return comments;
    }

    public int getCommentTotalCount() {
        return commentTotalCount;
    }

    /** The row the next setComments(.., true) scrolls to. */
    public void setSelection(int position) {
        // -1 disables the scroll in setComments.
        selection = position;
    }

    /**
     * Shows the comments with the video's total count; scroll moves the list to the row given to
     * setSelection.
     */
    public void setComments(ArrayList<Comment> data, int totalCount, boolean scroll) {
        comments = data == null ? new ArrayList<Comment>() : data;
        commentTotalCount = totalCount;
        // One reply pager for each comment, on page 1 until replies are paged.
        while (childCommentMetas.size() < comments.size()) {
            Meta meta = new Meta();
            meta.setPageNo(1);
            childCommentMetas.add(meta);
        }
        notifyDataSetChanged();
        // Scrolls only when setSelection or loadChildComments has stored a row.
        if (scroll && selection >= 0 && listView != null) {
            listView.setSelection(selection);
        }
    }

    /** Asks the server for a page of a comment's replies. */
    void loadChildComments(int index) {
        if (index < 0 || index >= comments.size()) {
            return;
        }
        // Stores this comment's row (comment 0 is row 5), so a later setComments(.., true) scrolls
        // back to it.
        selection = index + HEADER_ROWS;
        int page = childCommentMetas.get(index).getPageNo();
        String url = ApiUrls.getChildCommentsUrl(comments.get(index).getId(), page);
        HttpRequester.getInstance().doGet(url, new ChildCommentCallback(this, index));
    }

    /**
     * Votes for a comment (parentPosition -1, childPosition its row) or a reply (the parent's row,
     * the reply's index); the server answers whether the vote now stands.
     */
    void voteComment(long commentId, int parentPosition, int childPosition) {
        // Logged out, no request is sent and the login dialog opens instead.
        if (ApplicationContext.user == null) {
            showLoginDialog();
            return;
        }
        HttpRequester.getInstance().doPost(ApiUrls.getVoteCommentUrl(commentId), userParams(),
                new VoteCommentCallback(this, parentPosition, childPosition));
    }

    public void reportComment(String commentId) {
        if (ApplicationContext.user == null) {
            showLoginDialog();
            return;
        }
        // commentId must be a decimal id, because Long.parseLong throws otherwise.
        HttpRequester.getInstance().doPost(ApiUrls.getReportCommentUrl(Long.parseLong(commentId)), userParams(),
                new ReportCommentCallback(this));
    }

    /** Deletes a comment (position its row, childIndex -1) or a reply (position its index, childIndex the parent's row). */
    public void deleteComment(int position, int childIndex) {
        // Logged out, the call returns without a request or a dialog.
        if (ApplicationContext.user == null) {
            return;
        }
        long id;
        if (childIndex < 0) {
            // Rows map to comments by subtracting HEADER_ROWS: row 7 deletes comments[2].
            id = comments.get(position - HEADER_ROWS).getId();
            HttpRequester.getInstance().doDelete(ApiUrls.getDeleteCommentUrl(id), userParams(),
                    new DeleteCommentCallback(this, -1, position));
        } else {
            // For a reply, childIndex 6 with position 1 deletes reply 1 of comments[1].
            id = comments.get(childIndex - HEADER_ROWS).getChildrenCommentList().get(position).getId();
            HttpRequester.getInstance().doDelete(ApiUrls.getDeleteCommentUrl(id), userParams(),
                    new DeleteCommentCallback(this, childIndex, position));
        }
    }

    void showReportPopupWindow(View content, View anchor) {
        dismissReportPopupWindow();
        // Focusable, with outside touches enabled, so a tap outside or the back key closes it; it
        // opens below the anchor.
        reportPopup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        reportPopup.setOutsideTouchable(true);
        reportPopup.showAsDropDown(anchor);
    }

    public void dismissReportPopupWindow() {
        if (reportPopup != null && reportPopup.isShowing()) {
            reportPopup.dismiss();
        }
        // Cleared even when not showing, so the next show always builds a new popup.
        reportPopup = null;
    }

    public void showDeletePopupWindow(View popupView, TextView anchorView, View parentView) {
        dismissDeletePopupWindow();
        deletePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Shown centred in the window of parentView, not below an anchor.
        deletePopup.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    public void dismissDeletePopupWindow() {
        if (deletePopup != null && deletePopup.isShowing()) {
            deletePopup.dismiss();
        }
        deletePopup = null;
    }

    // ---------------------------------------------------------------- favourites

    /** Logged out the series goes to the local favourites at once; logged in, once the server has it. */
    public void addFavorites() {
        // Logged out, saving locally needs no network. Logged in, the form carries series_id plus
        // the signed user fields.
        if (serie == null) {
            return;
        }
        if (ApplicationContext.user == null) {
            saveFavoriteLocally();
            return;
        }
        RequestParams params = userParams("series_id", String.valueOf(serieId));
        HttpRequester.getInstance().doPost(ApiUrls.getSaveFavoritesUrl(ApplicationContext.user.getUserId()), params,
                new SeriesCollectCallback(this));
    }

    public void cancelFavorites(int id) {
        if (ApplicationContext.user == null) {
            // The local branch deletes by serieId; the id argument is sent only to the server as
            // series_ids.
            removeFavoriteLocally();
            return;
        }
        RequestParams params = userParams("series_ids", String.valueOf(id));
        HttpRequester.getInstance().doDelete(ApiUrls.getDeleteFavorites(ApplicationContext.user.getUserId()), params,
                new DeleteCollectCallback(this));
    }

    public void saveFavoriteLocally() {
        if (serie == null) {
            return;
        }
        Favorite favorite = new Favorite();
        favorite.setCurrentTimeMillis(System.currentTimeMillis());
        favorite.setSerieId(serieId);
        favorite.setTitle(serie.getTitle());
        favorite.setImageurls_url(serie.getIcon() == null ? "" : serie.getIcon().getUrl());
        // Prefers the series' latest video over the one playing.
        TomatoVideo latest = serie.getVideo() != null ? serie.getVideo() : currentVideo;
        if (latest != null) {
            favorite.setLatest_video_id(latest.getId());
            favorite.setLatest_number(latest.getNumber());
            favorite.setLatest_video_title(latest.getTitle());
        }
        favorite.setEnd(serie.getEnd());
        favorite.setEpisode_mode(serie.getEpisodeMode());
        try {
            // The toast appears only when the save succeeds. The broadcast and redraw run either
            // way, so the favourite icon shows whatever isFavorite then finds.
            FavoritesDbManager.getInstance().getFavoritesDb().saveBindingId(favorite);
            CommonUtils.showToastFromBottom("收藏成功");
        } catch (DbException e) {
            e.printStackTrace();
        }
        sendFavoritesChanged();
        notifyDataSetChanged();
    }

    public void removeFavoriteLocally() {
        try {
            // Deletes the record whose id is serieId, the same key isFavorite looks up.
            FavoritesDbManager.getInstance().getFavoritesDb().deleteById(Favorite.class, serieId);
            CommonUtils.showToastFromBottom("已取消收藏");
        } catch (DbException e) {
            e.printStackTrace();
        }
        sendFavoritesChanged();
        notifyDataSetChanged();
    }

    boolean isFavorite() {
        // Read on every infoRow bind. A database error counts as not favourite, so the add icon
        // shows.
        try {
            DbUtils db = FavoritesDbManager.getInstance().getFavoritesDb();
            return db.findById(Favorite.class, serieId) != null;
        } catch (DbException e) {
            return false;
        }
    }

    /** The favourites list reloads on this broadcast. */
    private void sendFavoritesChanged() {
        Intent intent = new Intent();
        intent.setAction("com.lorrono.baodianshipin.saveToFavorites");
        ApplicationContext.mContext.sendBroadcast(intent);
    }

    // ---------------------------------------------------------------- login

    /** The login choices (QQ, WeChat, Weibo) for what needs a user. */
    public void showLoginDialog() {
        // Returns while a dialog is up, so repeated taps do not stack dialogs.
        if (loginDialog != null && loginDialog.isShowing()) {
            return;
        }
        View content = inflater.inflate(R.layout.poster_login_dialog, null);
        content.findViewById(R.id.poster_login_qq).setOnClickListener(new LoginChoiceListener("qq", SHARE_MEDIA.QQ));
        content.findViewById(R.id.poster_login_wx).setOnClickListener(new LoginChoiceListener("wx", SHARE_MEDIA.WEIXIN));
        content.findViewById(R.id.poster_login_sina).setOnClickListener(new LoginChoiceListener("sina", SHARE_MEDIA.SINA));
        loginDialog = new Dialog(activity);
        loginDialog.setContentView(content);
        loginDialog.show();
    }

    /** The platform granted access: asks it for the user's data (ShareDataListener logs in with it). */
    public void authorizePlatform(SHARE_MEDIA platform) {
        // A shared-preferences editor goes to ShareDataListener along with the platform.
        shareService.getPlatformInfo(activity, platform,
                new ShareDataListener(this, platform, ApplicationContext.sharepre.edit()));
    }

    /** The server's login reply: keeps the user, as the settings page does, and tells the app. */
    public void onLoginSuccess(String result, String screenName, String avatarUrl) {
        // If the reply does not parse, nothing changes and the dialog stays open.
        UserInfo user = parseUser(result);
        if (user == null) {
            return;
        }
        user.setLoginType(loginType);
        // The old user is deleted before the insert, so only the new user stays stored.
        UserDao.deteleUser();
        UserDao.insertUser(user);
        ApplicationContext.user = user;
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        Intent intent = new Intent();
        intent.setAction("com.lorrono.baodianshipin.loginSuccess");
        ApplicationContext.mContext.sendBroadcast(intent);
    }

    /**
     * Any missing key, including the nested avatar path, throws JSONException and yields null.
     * Only the presence of livebroadcast is checked, not its content.
     */
    private static UserInfo parseUser(String result) {
        try {
            JSONObject json = new JSONObject(result);
            UserInfo user = new UserInfo();
            user.setUserId(json.getString("user_id"));
            user.setAccessToken(json.getString("access_token"));
            user.setUserName(json.getString("user_name"));
            user.setUserImage(json.getJSONObject("user_avatar").getJSONObject("avatar")
                    .getJSONObject("medium").getString("url"));
            if (json.has("livebroadcast")) {
                user.setIsLiveStar(true);
            }
            return user;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each login button gets one of these, pairing the key stored as loginType with the platform
     * to authorise.
     */
    private class LoginChoiceListener implements View.OnClickListener {
        final String type;
        final SHARE_MEDIA platform;

        LoginChoiceListener(String type, SHARE_MEDIA platform) {
            this.type = type;
            this.platform = platform;
        }

        @Override
        public void onClick(View v) {
            // Without a network, loginType is left unchanged and no authorisation starts.
            if (!CommonUtils.isNetworkAvailable()) {
                CommonUtils.showToast("网络连接失败，请检查网络");
                return;
            }
            loginType = type;
            shareService.doOauthVerify(activity, platform, new ShareAuthListener(SerieDetailAdapter.this));
        }
    }

    // ---------------------------------------------------------------- signed requests

    /** The user's signed form (timestamp, client_id, access_token, user_id and the given pairs). */
    public static RequestParams userParams(String... pairs) {
        // Arguments are read as key/value pairs; an odd trailing key is dropped. A caller key
        // equal to a built-in one is overwritten by the built-in value.
        TreeMap<String, String> values = new TreeMap<String, String>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        // Seconds, not milliseconds.
        values.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        values.put("client_id", CLIENT_ID);
        // Logged out, the form has no access_token or user_id and the signature covers only the
        // other keys.
        if (ApplicationContext.user != null) {
            values.put("access_token", ApplicationContext.user.getAccessToken());
            values.put("user_id", ApplicationContext.user.getUserId());
        }
        StringBuilder sign = new StringBuilder();
        RequestParams params = new RequestParams();
        // TreeMap iterates in key order, so the signing string is sorted. userParams("series_id",
        // "7") logged out gives client_id=<id>series_id=7timestamp=<t>, to which the private key
        // is appended before URL-encoding and MD5.
        for (Map.Entry<String, String> e : values.entrySet()) {
            sign.append(e.getKey()).append('=').append(e.getValue());
            params.addBodyParameter(e.getKey(), e.getValue());
        }
        sign.append(PRIVATE_KEY);
        try {
            params.addBodyParameter("sign", CommonUtils.get32MD5(URLEncoder.encode(sign.toString(), "utf-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return params;
    }

    // ---------------------------------------------------------------- list rows

    @Override
    public int getCount() {
        // Never below 5, so the header rows exist before any data arrive.
        return HEADER_ROWS + comments.size();
    }

    @Override
    public Object getItem(int position) {
        // Header rows have no item; comment rows return their Comment.
        return position < HEADER_ROWS ? null : comments.get(position - HEADER_ROWS);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One type per header row plus one shared by all comments. ListView reuses convertView
        // only within a type, so each row builder can assume its own layout.
        return HEADER_ROWS + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < HEADER_ROWS ? position : HEADER_ROWS;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Type equals the position for rows 0 to 4, so each case is one fixed row.
        switch (getItemViewType(position)) {
            case 0:
                return infoRow(convertView, parent);
            case 1:
                return episodeRow(convertView, parent);
            case 2:
                return recommendRow(convertView, parent);
            case 3:
                return commentHeaderRow(convertView, parent);
            case 4:
                return commentPromptRow(convertView, parent);
            default:
                return commentRow(position, convertView, parent);
        }
    }

    /**
     * With no series, texts are blanked and the method returns before any listener is attached.
     * The favourite icon is reread from the database on each bind.
     */
    private View infoRow(View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.poster_detail_info_item, parent, false);
        }
        TextView title = (TextView) view.findViewById(R.id.detail_title);
        TextView plays = (TextView) view.findViewById(R.id.detail_play_count);
        TextView update = (TextView) view.findViewById(R.id.detail_update);
        TextView desc = (TextView) view.findViewById(R.id.detail_desc);
        ImageView favorite = (ImageView) view.findViewById(R.id.detail_favorite_btn);
        View live = view.findViewById(R.id.detail_live_btn);
        if (serie == null) {
            title.setText("");
            plays.setText("");
            update.setText("");
            desc.setText("");
            return view;
        }
        title.setText(serie.getTitle());
        plays.setText("播放 " + CommonUtils.formatInt(serie.getPlaysCount()) + "  弹幕 " + serie.getSubtitlesCount());
        if (serie.getEnd() == 1) {
            update.setText("已完结");
        } else if (serie.getVideo() != null) {
            update.setText("更新至" + serie.getVideo().getTitle());
        } else {
            update.setText("");
        }
        desc.setText(serie.getDescription());
        favorite.setImageResource(isFavorite() ? R.drawable.video_favorites_cancel_btn : R.drawable.video_favorites_btn);
        favorite.setOnClickListener(new FavoriteClickListener(this));
        view.findViewById(R.id.detail_share_btn).setOnClickListener(new PopupClickListener(this));
        view.findViewById(R.id.detail_share_tv).setOnClickListener(new SharePopupClickListener(this));
        view.findViewById(R.id.detail_download_btn).setOnClickListener(new DownloadClickListener(this));
        if (serie.getLiveBroadcast() != null && serie.getLiveBroadcast().getUser() != null) {
            live.setVisibility(View.VISIBLE);
            live.setOnClickListener(new LiveClickListener(this));
        } else {
            live.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * The RecyclerView is created once, with the first inflation, and travels with the reused
     * convertView. The group tabs are rebuilt on every bind and appear only when there is more
     * than one group.
     */
    private View episodeRow(View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.poster_detail_episode_item, parent, false);
            RecyclerView list = new RecyclerView(activity);
            list.setId(R.id.detail_episode_list);
            ((ViewGroup) view.findViewById(R.id.detail_episode_list_box)).addView(list,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            list.setAdapter(episodeRowAdapter);
            list.addOnScrollListener(new CommentScrollListener(this));
        }
        TextView empty = (TextView) view.findViewById(R.id.detail_episode_empty);
        empty.setVisibility(videoList.size() == 0 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.detail_episode_all).setOnClickListener(new ShowAllEpisodeClickListener(this));
        LinearLayout tabs = (LinearLayout) view.findViewById(R.id.detail_episode_tabs);
        tabs.removeAllViews();
        if (episodes != null && episodes.size() > 1) {
            for (int i = 0; i < episodes.size(); i++) {
                TextView tab = (TextView) inflater.inflate(R.layout.poster_episode_tab, tabs, false);
                tab.setText(episodes.get(i).getTitle());
                tab.setSelected(i == episodeGroupIndex);
                tab.setOnClickListener(new EpisodeClickListener2(this, i));
                tabs.addView(tab);
            }
        }
        return view;
    }

    /**
     * Cells are rebuilt on every bind from recommendSeries. The final loop variable is what each
     * click handler opens.
     */
    private View recommendRow(View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.poster_detail_recommend_item, parent, false);
        }
        LinearLayout cells = (LinearLayout) view.findViewById(R.id.detail_recommend_layout);
        cells.removeAllViews();
        view.findViewById(R.id.detail_recommend_empty).setVisibility(recommendSeries.size() == 0 ? View.VISIBLE : View.GONE);
        for (final Serie s : recommendSeries) {
            View cell = inflater.inflate(R.layout.poster_recommend_cell, cells, false);
            ((TextView) cell.findViewById(R.id.recommend_title)).setText(s.getTitle());
            if (s.getIcon() != null) {
                ImageLoader.getInstance().displayImage(s.getIcon().getUrl(), (ImageView) cell.findViewById(R.id.recommend_image));
            }
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    posterFragment.openSerie(s);
                }
            });
            cells.addView(cell);
        }
        return view;
    }

    /**
     * The header shows commentTotalCount, the server's total, not the number loaded.
     */
    private View commentHeaderRow(View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.poster_comment_header_item, parent, false);
        }
        ((TextView) view.findViewById(R.id.comment_count_tv)).setText("评论 (" + commentTotalCount + ")");
        return view;
    }

    /**
     * Logged out, the prompt and a tap lead to login. Logged in, a tap opens input with -1,
     * meaning a top-level comment.
     */
    private View commentPromptRow(View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.poster_comment_prompt_item, parent, false);
        }
        ImageView avatar = (ImageView) view.findViewById(R.id.comment_prompt_avatar);
        TextView prompt = (TextView) view.findViewById(R.id.comment_prompt_tv);
        if (ApplicationContext.user == null) {
            avatar.setImageResource(R.drawable.user_default_avatar_content);
            prompt.setText("登录后发表评论");
        } else {
            ImageLoader.getInstance().displayImage(ApplicationContext.user.getUserImage(), avatar);
            prompt.setText(comments.size() == 0 ? "还没有评论，快来抢沙发" : "说说你的看法…");
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ApplicationContext.user == null) {
                    showLoginDialog();
                } else {
                    posterFragment.showCommentInput(-1, null);
                }
            }
        });
        return view;
    }

    /**
     * position is the list row, and the comment is row - HEADER_ROWS. Listeners follow two
     * conventions: the menu gets (row, -1) for the comment and (reply index, row) for a reply,
     * while votes get (-1, row) and (row, reply index).
     */
    private View commentRow(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.poster_comment_item, parent, false);
        }
        final Comment comment = comments.get(position - HEADER_ROWS);
        ImageLoader.getInstance().displayImage(comment.getAuthor_avatar(), (ImageView) view.findViewById(R.id.comment_avatar));
        ((TextView) view.findViewById(R.id.comment_author)).setText(comment.getAuthor_name());
        ((TextView) view.findViewById(R.id.comment_time)).setText(comment.getCreated_at());
        ExpandableTextView content = (ExpandableTextView) view.findViewById(R.id.comment_content);
        content.setText(comment.getContent(), null, expandStates, position);
        TextView contentText = (TextView) content.findViewById(R.id.expandable_text);
        contentText.setOnClickListener(new CommentMenuClickListener(this, position, -1, contentText, view));

        TextView vote = (TextView) view.findViewById(R.id.comment_vote);
        vote.setText("赞 " + comment.getVotes());
        vote.setSelected(comment.isHas_vote());
        vote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voteComment(comment.getId(), -1, position);
            }
        });

        LinearLayout replies = (LinearLayout) view.findViewById(R.id.comment_replies);
        replies.removeAllViews();
        List<ReplyComment> children = comment.getChildrenCommentList();
        int shown = children == null ? 0 : children.size();
        for (int i = 0; i < shown; i++) {
            final ReplyComment reply = children.get(i);
            final int childIndex = i;
            View row = inflater.inflate(R.layout.poster_reply_item, replies, false);
            TextView replyText = (TextView) row.findViewById(R.id.reply_content);
            String to = reply.getParent_author_name();
            replyText.setText(reply.getAuthor_name() + (to == null || to.length() == 0 ? "" : " 回复 " + to) + "：" + reply.getContent());
            replyText.setOnClickListener(new CommentMenuClickListener(this, childIndex, position, replyText, view));
            TextView replyVote = (TextView) row.findViewById(R.id.reply_vote);
            replyVote.setText("赞 " + reply.getVotes());
            replyVote.setSelected(reply.isHas_vote());
            replyVote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    voteComment(reply.getId(), position, childIndex);
                }
            });
            replies.addView(row);
        }
        replies.setVisibility(shown == 0 ? View.GONE : View.VISIBLE);
        TextView more = (TextView) view.findViewById(R.id.comment_more_replies);
        // The "more" link shows when fewer replies are embedded than the count. For example, 3
        // shown of 10 offers all 10 and loads replies by comment index.
        if (comment.getChildren_count() > shown) {
            more.setVisibility(View.VISIBLE);
            more.setText("查看全部" + comment.getChildren_count() + "条回复");
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadChildComments(position - HEADER_ROWS);
                }
            });
        } else {
            more.setVisibility(View.GONE);
        }
        return view;
    }

    // ---------------------------------------------------------------- comment menu

    /**
     * A tap on a comment (position its row, childIndex -1) or a reply (position its index,
     * childIndex the parent's row): reply, copy, report and, for one's own, delete.
     */
    class CommentMenuClickListener implements View.OnClickListener {
        final SerieDetailAdapter adapter;
        final int position;
        final int childIndex;
        final TextView anchorView;
        final View parentView;

        CommentMenuClickListener(SerieDetailAdapter adapter, int position, int childIndex, TextView anchorView, View parentView) {
            this.adapter = adapter;
            this.position = position;
            this.childIndex = childIndex;
            this.anchorView = anchorView;
            this.parentView = parentView;
        }

        @Override
        public void onClick(View v) {
            // Resolves the parent comment in both cases: a reply tap with position 1 and
            // childIndex 6 reads comments[1] and then its reply 1.
            final Comment parentComment = comments.get((childIndex < 0 ? position : childIndex) - HEADER_ROWS);
            long authorId = childIndex < 0 ? parentComment.getAuthor_id()
                    : parentComment.getChildrenCommentList().get(position).getAuthor_id();
            final String authorName = childIndex < 0 ? parentComment.getAuthor_name()
                    : parentComment.getChildrenCommentList().get(position).getAuthor_name();
            View menu = inflater.inflate(R.layout.poster_comment_popup, null);
            menu.findViewById(R.id.comment_reply).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissReportPopupWindow();
                    if (ApplicationContext.user == null) {
                        showLoginDialog();
                    } else {
                        // Replies always target the parent's row, whether the tap was on the
                        // comment or on one of its replies.
                        posterFragment.showCommentInput(childIndex < 0 ? position : childIndex, "回复 " + authorName);
                    }
                }
            });
            menu.findViewById(R.id.comment_copy).setOnClickListener(new CopyCommentListener(this));
            menu.findViewById(R.id.comment_report).setOnClickListener(new ReportConfirmListener(this));
            View delete = menu.findViewById(R.id.comment_delete);
            // The author id is compared as a string with the user id, so only the author sees
            // delete.
            boolean own = ApplicationContext.user != null
                    && String.valueOf(authorId).equals(ApplicationContext.user.getUserId());
            delete.setVisibility(own ? View.VISIBLE : View.GONE);
            delete.setOnClickListener(new DeleteCommentListener(this));
            menu.findViewById(R.id.comment_cancel).setOnClickListener(new ReportCancelListener(this));
            showReportPopupWindow(menu, anchorView);
        }
    }

    // ---------------------------------------------------------------- episode row (horizontal)

    private class EpisodeRowAdapter extends RecyclerView.Adapter<EpisodeRowAdapter.CellHolder> {

        /**
         * Holds the single label of a horizontal episode cell.
         */
        class CellHolder extends RecyclerView.ViewHolder {
            final TextView label;

            CellHolder(View itemView) {
                super(itemView);
                label = (TextView) itemView.findViewById(R.id.episode_cell_label);
            }
        }

        @Override
        public CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CellHolder(inflater.inflate(R.layout.poster_episode_cell, parent, false));
        }

        @Override
        public void onBindViewHolder(CellHolder holder, final int position) {
            // The position is captured at bind time; every episode change calls
            // notifyDataSetChanged, which rebinds the cells with current positions.
            holder.label.setText(episodeLabel(position));
            holder.label.setSelected(isPlaying(videoList.get(position)));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVideoAt(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Follows videoList, so switching groups or appending pages changes the cell count.
            return videoList.size();
        }
    }

    // ---------------------------------------------------------------- all-episodes panel

    /**
     * The all-episodes panel: the group tabs and close button, then rows of five numbers
     * (numbered series) or one row per video, the last with "load more" while pages remain.
     */
    public class AllEpisodeAdapter extends BaseAdapter {
        /**
         * Gives the panel's listener objects a reference to the outer adapter.
         */
        final SerieDetailAdapter adapter = SerieDetailAdapter.this;

        /**
         * Caches the five cells and the footer views of a grid row, stored as the view's tag.
         */
        class EpisodeGridHolder {
            final TextView[] cells = new TextView[5];
            final TextView moreText;
            final ProgressBar progressBar;

            EpisodeGridHolder(View view) {
                cells[0] = (TextView) view.findViewById(R.id.all_episode_cell_1);
                cells[1] = (TextView) view.findViewById(R.id.all_episode_cell_2);
                cells[2] = (TextView) view.findViewById(R.id.all_episode_cell_3);
                cells[3] = (TextView) view.findViewById(R.id.all_episode_cell_4);
                cells[4] = (TextView) view.findViewById(R.id.all_episode_cell_5);
                moreText = (TextView) view.findViewById(R.id.all_episode_more);
                progressBar = (ProgressBar) view.findViewById(R.id.all_episode_progress);
            }
        }

        class EpisodeVideoHolder {
            final TextView title;
            final TextView moreText;
            final ProgressBar progressBar;

            EpisodeVideoHolder(View view) {
                title = (TextView) view.findViewById(R.id.all_episode_title);
                moreText = (TextView) view.findViewById(R.id.all_episode_more);
                progressBar = (ProgressBar) view.findViewById(R.id.all_episode_progress);
            }
        }

        /**
         * episodeMode 1 shows number grids; anything else shows titled rows.
         */
        private boolean grid() {
            return serie != null && serie.getEpisodeMode() == 1;
        }

        @Override
        public int getCount() {
            if (grid()) {
                // pageCount already includes the load-more row. With 12 videos and more pages,
                // that is 1 + 4 = 5 rows.
                return 1 + pageCount;
            }
            // Header, one row per video, and a footer only while pages remain: 12 videos with more
            // pages give 14.
            return 1 + videoList.size() + (hasMorePages ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // 0 is the header, 1 a grid row and 2 a video row. One adapter never mixes grid and
            // video rows at the same time.
            return position == 0 ? 0 : grid() ? 1 : 2;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            int type = getItemViewType(position);
            if (type == 0) {
                if (view == null) {
                    view = inflater.inflate(R.layout.poster_all_episode_header, parent, false);
                }
                view.findViewById(R.id.all_episode_close).setOnClickListener(new HideEpisodeClickListener(this));
                LinearLayout tabs = (LinearLayout) view.findViewById(R.id.all_episode_tabs);
                tabs.removeAllViews();
                // Tabs appear only for more than one group, the same rule as the episode row.
                for (int i = 0; episodes != null && episodes.size() > 1 && i < episodes.size(); i++) {
                    TextView tab = (TextView) inflater.inflate(R.layout.poster_episode_tab, tabs, false);
                    tab.setText(episodes.get(i).getTitle());
                    tab.setSelected(i == episodeGroupIndex);
                    tab.setOnClickListener(new EpisodeClickListener3(this, i));
                    tabs.addView(tab);
                }
                return view;
            }
            if (type == 1) {
                EpisodeGridHolder holder;
                if (view == null) {
                    view = inflater.inflate(R.layout.poster_all_episode_grid_row, parent, false);
                    holder = new EpisodeGridHolder(view);
                    view.setTag(holder);
                } else {
                    holder = (EpisodeGridHolder) view.getTag();
                }
                int row = position - 1;
                // The last row is the load-more row while pages remain. With pageCount 4, row 3 is
                // it.
                boolean moreRow = hasMorePages && row == pageCount - 1;
                // The text and the progress bar take turns, depending on whether a page request is
                // out.
                holder.moreText.setVisibility(moreRow && !isLoadingEpisode ? View.VISIBLE : View.GONE);
                holder.progressBar.setVisibility(moreRow && isLoadingEpisode ? View.VISIBLE : View.GONE);
                holder.moreText.setOnClickListener(new LoadMoreClickListener(this, holder));
                for (int c = 0; c < 5; c++) {
                    final int index = row * 5 + c;
                    TextView cell = holder.cells[c];
                    // On the load-more row all cells are GONE. Past the end they are INVISIBLE,
                    // which keeps the column widths: row 2 of 12 videos shows indexes 10 and 11
                    // and hides 12 to 14.
                    if (moreRow || index >= videoList.size()) {
                        cell.setVisibility(moreRow ? View.GONE : View.INVISIBLE);
                        continue;
                    }
                    cell.setVisibility(View.VISIBLE);
                    cell.setText(episodeLabel(index));
                    cell.setSelected(isPlaying(videoList.get(index)));
                    cell.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playVideoAt(index);
                        }
                    });
                }
                return view;
            }
            EpisodeVideoHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.poster_all_episode_video_row, parent, false);
                holder = new EpisodeVideoHolder(view);
                view.setTag(holder);
            } else {
                holder = (EpisodeVideoHolder) view.getTag();
            }
            final int index = position - 1;
            // Only the footer row lies past the list, and it exists only while hasMorePages holds.
            if (index >= videoList.size()) {
                holder.title.setVisibility(View.GONE);
                holder.moreText.setVisibility(isLoadingEpisode ? View.GONE : View.VISIBLE);
                holder.progressBar.setVisibility(isLoadingEpisode ? View.VISIBLE : View.GONE);
                holder.moreText.setOnClickListener(new FooterLoadMoreClickListener2(this, holder));
                // The footer row clears the click listener left from its earlier use as a video
                // row.
                view.setOnClickListener(null);
            } else {
                holder.title.setVisibility(View.VISIBLE);
                holder.moreText.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.title.setText(videoList.get(index).getTitle());
                // Pink marks the playing video; every other title is dark grey.
                holder.title.setTextColor(isPlaying(videoList.get(index)) ? Color.parseColor("#FF6699") : Color.parseColor("#333333"));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playVideoAt(index);
                    }
                });
            }
            return view;
        }
    }
}
