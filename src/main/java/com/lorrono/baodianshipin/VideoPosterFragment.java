/*
 * Builds the lower half of the video panel: a list of series detail and comments, download and
 * all-episodes panels over it, and the series' chat room on top. onCreate reads the arguments and
 * registers a broadcast receiver. onCreateView wires the views and adapters. onActivityCreated
 * finds the panel's VideoFragment, shows the chat, then starts three loads: series,
 * recommendations with comments, and chat room. Callback classes feed the answers back through
 * package-private methods. Websocket frames are parsed in ChatSocketHandler and passed to the
 * handler by message code. chatMsgs is the one message list shared by history loads, socket
 * frames, sends and the chat adapter. onDestroy undoes the registration and the connection.
 */
package com.lorrono.baodianshipin;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lorrono.baodianshipin.adapter.ChatMsgAdapter;
import com.lorrono.baodianshipin.adapter.DownloadListAdapter;
import com.lorrono.baodianshipin.adapter.FaceAdapter;
import com.lorrono.baodianshipin.adapter.OnlineUsersAdapter;
import com.lorrono.baodianshipin.adapter.SerieDetailAdapter;
import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.api.AsyncDataLoad;
import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.entity.ChatMessage;
import com.lorrono.baodianshipin.entity.ChatRoom;
import com.lorrono.baodianshipin.entity.Comment;
import com.lorrono.baodianshipin.entity.Episode;
import com.lorrono.baodianshipin.entity.Meta;
import com.lorrono.baodianshipin.entity.Serie;
import com.lorrono.baodianshipin.entity.TipInfo;
import com.lorrono.baodianshipin.entity.TomatoVideo;
import com.lorrono.baodianshipin.entity.UserDetail;
import com.lorrono.baodianshipin.entity.UserSummary;
import com.lorrono.baodianshipin.entity.VideoSource;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.Logger;
import com.lorrono.baodianshipin.view.ChatRoomTopAnimation;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;

import de.tavendo.autobahn.WebSocket;
import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;

/**
 * The lower half of the video panel: the series' detail list (info, episodes, recommendations,
 * comments) with its download and all-episodes panels, and over it the series' chat room (its
 * websocket, history, sending, likes, online users).
 */
public class VideoPosterFragment extends Fragment implements View.OnClickListener {

    /**
     * Request code for the gallery pick; onActivityResult ignores any other code.
     */
    private static final int PICK_IMAGE = 1;
    /** Like icons by colour index; index 0 is the guests'. */
    private static final int[] LIKE_ICONS = {R.drawable.chat_like_0, R.drawable.chat_like_1, R.drawable.chat_like_2,
            R.drawable.chat_like_3, R.drawable.chat_like_4, R.drawable.chat_like_5};

    // ---------------------------------------------------------------- series and detail
    int serieId;
    /**
     * Null until the series answer arrives; getSeriesTitle then returns an empty string, and
     * episodeAdapter.setSerie may receive null.
     */
    Serie currentSerie;
    /**
     * The video whose comments and formats are shown. While it is null, loadData skips comments,
     * and loadVideoFormat and postComment do nothing.
     */
    TomatoVideo currentVideo;
    /**
     * Found in onActivityCreated only when the container holds a VideoFragment; every use checks
     * for null first.
     */
    VideoFragment videoFragment;
    boolean noDataShown;
    /**
     * Drives the whole detail list. It also supplies the all-episodes list's adapter and the
     * comment list that postComment reads.
     */
    SerieDetailAdapter episodeAdapter;
    DownloadListAdapter downloadAdapter;
    View formatLayout;
    View downloadLayout;
    View allEpisodeLayout;
    TextView downloadSelectAll;
    TextView downloadStart;
    View noDataView;

    // ---------------------------------------------------------------- comments
    ImageView commentUserAvatar;
    /**
     * Avatar options: cached in memory and on disk, with the default avatar shown while loading
     * and on failure. The comment bar's avatar uses them too.
     */
    DisplayImageOptions chatImageOptions;
    ListView commentListView;
    /**
     * Comment paging state. The data-set observer and loadData read its page numbers.
     */
    Meta commentMeta = new Meta();
    boolean commentHeaderShown = true;
    View commentEditBottom;
    EditText commentInput;
    /** Whether the comments have a page after the last loaded one. */
    boolean currentLive;
    /** The last visible row of the comment list. */
    int serieIdTemp;
    /**
     * Set from the requested page in loadCommentData: true for page 0 or 1, the pages that start
     * the comment list anew.
     */
    boolean isFirstPage = true;
    /**
     * Hidden footer under the comment rows, kept so the list has a place to show loading.
     */
    View footView;
    /** The row of the comment being answered, or -1 for a new comment. */
    int commentPosition = -1;
    /**
     * Id of the video whose comments were last requested. It is set when the request goes out, so
     * updateVideoDetail and loadVideoFormat skip a second first-page request for the same video.
     */
    private int commentVideoId;

    // ---------------------------------------------------------------- chat
    ListView chatListView;
    ChatMsgAdapter chatAdapter;
    /**
     * The one message list. chatAdapter is handed this same object, and setChatMsgs copies into it
     * rather than replacing it, so the adapter never holds a stale list.
     */
    ArrayList<ChatMessage> chatMsgs = new ArrayList<ChatMessage>();
    /** Id of the oldest message loaded: the next older page starts before it. */
    int selectedChatIndex;
    /**
     * ChatSocketHandler compares its connection with this field by identity. Frames and closes
     * from any other connection are ignored.
     */
    WebSocketConnection webSocket = new WebSocketConnection();
    /** Whether the chat should be connected (reconnects are made only then). */
    boolean chatConnected;
    /**
     * PosterMessageHandler. Socket frames reach it by code: 4 like, 5 chat, 6 join, 7 leave, 9
     * welcome, 10 online count. Code 1 is sent 3 s after the latest-message mark shows, and code
     * 11 3 s after the top tip.
     */
    Handler handler;
    /**
     * Null until the chat-room answer arrives. connectChatRoom, loadChatRecord, loadOnlineMembers,
     * sendChatMsg and entryAdministrator all return early while it is null.
     */
    ChatRoom currentRoom;
    ArrayList<ChatRoom> chatRooms;
    /**
     * The room's member cap. Zero or less means no cap (see lockedRoom).
     */
    int chatRoomLimit;
    boolean chatRoomReady;
    ArrayList<UserDetail> moderators = new ArrayList<UserDetail>();
    /**
     * Rows for the online-users list. Join frames add to it, and leave frames remove every row
     * with that user's id.
     */
    ArrayList<UserSummary> onlineUsersList = new ArrayList<UserSummary>();
    OnlineUsersAdapter onlineUsersAdapter;
    /**
     * Avatar URLs by user id, filled from join frames.
     */
    Map<Integer, String> userAvatars = new HashMap<Integer, String>();
    /**
     * Ids already present in onlineUsersList, so a repeated join frame adds no second row.
     */
    Collection<Integer> joinedUserIds = new HashSet<Integer>();
    /**
     * Compared with chatRoomLimit to decide whether the room is full.
     */
    int onlineCount;
    /**
     * The online count the opener passed in, read from the arguments in onCreate.
     */
    int pendingOnlineCount;

    View moderatorMsgLayout;
    TextView moderatorMsgText;
    View latestMsgAnimation;
    TextView topTip;
    View chatInputBar;
    EditText chatInput;
    View chatRoomBottom;
    GridView faceBar;
    ImageView faceBtn;
    boolean faceBarShown;
    CompoundButton chatCloseBtn;
    TextView chatCloseRemind;
    View chatHintBar;
    View closeRemindView;
    TextView onlineUserTypeRemind;
    View onlineUsersLayout;
    TextView onlineCountText;
    ChatRoomTopAnimation chatRoomTopText;
    ViewGroup rootLayout;

    float dragScale = 0.8f;
    /** 1 while the chat room shows (it can then be dragged closed), 0 while it is closed. */
    int chatPageState;
    /**
     * Built in onCreateView around OnlineUsersFlingListener; touch listeners elsewhere feed it
     * events.
     */
    GestureDetector gestureDetector;
    int defaultLikeType = 0;
    /**
     * One like colour index, picked at random per fragment in onCreate. It never picks 0, the
     * guests' colour.
     */
    int[] chatLikeColors;
    /**
     * ANDROID_ID, or a random UUID when that is null. It is sent with the socket URL.
     */
    String deviceId;
    /** Set a moment after connecting; join notices show only after it. */
    boolean chatLoaded;

    /**
     * Registered on the application context in onCreate and unregistered in onDestroy; the two
     * calls must stay paired.
     */
    private VideoBroadcastReceiver receiver;
    /**
     * At most one pending timer task; connectChatRoom cancels the previous one before scheduling.
     */
    private Timer timer;
    /**
     * The room-full dialog currently open, if any; dismissShieldingDialog clears it.
     */
    private ChatTroppoDialog troppoDialog;
    /**
     * Makes showSuperMsgTip run once per fragment.
     */
    private boolean superTipShown;

    /**
     * The poster of a series, with the video to show first (null: the first of the series) and
     * the online count known when it was opened (0: the series' own).
     */
    public static VideoPosterFragment newInstance(int serieId, TomatoVideo video, int onlineUsers) {
        // Values go into the arguments Bundle, which survives the system recreating the fragment;
        // onCreate reads them back.
        VideoPosterFragment f = new VideoPosterFragment();
        Bundle args = new Bundle();
        args.putInt("serie_id", serieId);
        args.putInt("online_users", onlineUsers);
        args.putParcelable("tomato_video", video);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        // The Parcelable TomatoVideo must unmarshal with the app's class loader, or reading it
        // from the arguments can fail.
        b.setClassLoader(TomatoVideo.class.getClassLoader());
        serieId = b.getInt("serie_id");
        currentVideo = b.getParcelable("tomato_video");
        pendingOnlineCount = b.getInt("online_users");
        handler = new PosterMessageHandler(this);
        // If ANDROID_ID is null, a random UUID stands in. That id then differs each time the
        // fragment is created.
        deviceId = Settings.Secure.getString(ApplicationContext.mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
        }
        // LIKE_ICONS has 6 entries, so Math.random() × 5 falls in [0, 5). The cast gives 0–4, and
        // adding 1 gives 1–5, skipping the guests' index 0.
        chatLikeColors = new int[]{1 + (int) (Math.random() * (LIKE_ICONS.length - 1))};
        chatImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.user_default_avatar_content)
                .showImageOnFail(R.drawable.user_default_avatar_content).build();

        receiver = new VideoBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.lorrono.baodianshipin.loginSuccess");
        filter.addAction("com.lorrono.baodianshipin.logoutSuccess");
        filter.addAction("com.lorrono.baodianshipin.DOWNLOAD_STATE_CHANGED");
        filter.addAction("com.lorrono.baodianshipin.PRE_DOWNLOAD_COMPLETE");
        filter.addAction("com.lorrono.baodianshipin.DOWNLOAD_INFO_UNSUPPORT");
        // The application context outlives this fragment. Without the unregister call in
        // onDestroy, the receiver would keep the fragment reachable.
        ApplicationContext.mContext.registerReceiver(receiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_poster, container, false);
        rootLayout = (ViewGroup) view.findViewById(R.id.poster_root);
        FragmentActivity activity = getActivity();

        // The detail list: info, episodes, recommendations, comment header and prompt, comments.
        commentListView = (ListView) view.findViewById(R.id.poster_detail_list);
        // The footer is added before setAdapter, which older ListView versions require.
        footView = inflater.inflate(R.layout.listview_footer, commentListView, false);
        footView.setVisibility(View.GONE);
        commentListView.addFooterView(footView);
        episodeAdapter = new SerieDetailAdapter(activity, this, commentListView, serieId);
        // The observer recomputes currentLive from commentMeta each time the detail data changes.
        episodeAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // With pageNo 2 and pagesize 3 the flag is true. It turns false once pageNo
                // exceeds pagesize.
                currentLive = commentMeta.getPageNo() <= commentMeta.getPagesize();
            }
        });
        commentListView.setAdapter(episodeAdapter);
        commentListView.setOnScrollListener(new CommentScrollListener(this));
        noDataView = view.findViewById(R.id.poster_no_data);
        noDataView.setOnClickListener(this);

        commentEditBottom = view.findViewById(R.id.comment_edit_bottom);
        commentUserAvatar = (ImageView) view.findViewById(R.id.comment_user_avatar);
        commentInput = (EditText) view.findViewById(R.id.comment_input);
        view.findViewById(R.id.comment_send_btn).setOnClickListener(this);
        // The avatar stays hidden until showCommentInput opens the bar.
        commentUserAvatar.setVisibility(View.GONE);

        // The download and all-episodes panels.
        downloadLayout = view.findViewById(R.id.download_layout);
        formatLayout = view.findViewById(R.id.download_format_layout);
        downloadSelectAll = (TextView) view.findViewById(R.id.download_select_all);
        downloadStart = (TextView) view.findViewById(R.id.download_start);
        downloadSelectAll.setOnClickListener(this);
        downloadStart.setOnClickListener(this);
        ListView downloadList = (ListView) view.findViewById(R.id.download_list);
        // The download list has its own adapter, bound to the same series id as the detail list.
        downloadAdapter = new DownloadListAdapter(activity, this, downloadList, serieId);
        downloadList.setAdapter(downloadAdapter);
        allEpisodeLayout = view.findViewById(R.id.all_episode_layout);
        ((ListView) view.findViewById(R.id.all_episode_list)).setAdapter(episodeAdapter.getAllEpisodeAdapter());

        // The chat room.
        chatRoomBottom = view.findViewById(R.id.chat_room_bottom);
        chatHintBar = view.findViewById(R.id.chat_hint_bar);
        chatRoomTopText = (ChatRoomTopAnimation) view.findViewById(R.id.chat_room_top_text);
        chatRoomTopText.setTextColor(getResources().getColor(R.color.poster_text));
        chatRoomTopText.setTextSize(13);
        onlineCountText = (TextView) view.findViewById(R.id.chat_online_count);
        onlineCountText.setOnClickListener(this);
        chatCloseBtn = (CompoundButton) view.findViewById(R.id.chat_close_btn);
        chatCloseBtn.setOnClickListener(this);
        closeRemindView = view.findViewById(R.id.close_remind_view);
        chatCloseRemind = (TextView) view.findViewById(R.id.chat_close_remind);
        moderatorMsgLayout = view.findViewById(R.id.moderator_msg_layout);
        moderatorMsgText = (TextView) view.findViewById(R.id.moderator_msg_text);
        latestMsgAnimation = view.findViewById(R.id.latest_msg_animation);
        topTip = (TextView) view.findViewById(R.id.chat_top_tip);
        onlineUsersLayout = view.findViewById(R.id.online_users_layout);
        onlineUserTypeRemind = (TextView) view.findViewById(R.id.online_user_type_remind);
        ListView onlineUsersList = (ListView) view.findViewById(R.id.online_users_list);
        onlineUsersAdapter = new OnlineUsersAdapter(activity, this);
        onlineUsersList.setAdapter(onlineUsersAdapter);
        onlineUsersList.setOnScrollListener(new ModeratorScrollListener2(this));

        chatListView = (ListView) view.findViewById(R.id.chat_list);
        // The chat list's header reuses the footer layout. Its "headerView" tag lets code tell it
        // apart from message rows. Like the footer, it is added before setAdapter.
        View header = inflater.inflate(R.layout.listview_footer, chatListView, false);
        header.setTag("headerView");
        chatListView.addHeaderView(header);
        chatAdapter = new ChatMsgAdapter(activity, chatListView, this);
        chatListView.setAdapter(chatAdapter);
        chatListView.setOnScrollListener(new ChatHeaderScrollListener(this));
        chatListView.setOnTouchListener(new ChatRoomSlideTouchListener(this));
        // The detector needs the activity as context, so it is built here rather than in onCreate.
        gestureDetector = new GestureDetector(activity, new OnlineUsersFlingListener());

        chatInputBar = view.findViewById(R.id.chat_inputbar_bottom);
        chatInputBar.setOnTouchListener(new ChatRoomTouchListener(this));
        chatInput = (EditText) view.findViewById(R.id.chat_input);
        chatInput.setOnTouchListener(new ChatInputTouchListener2(this));
        view.findViewById(R.id.chat_send_btn).setOnClickListener(this);
        view.findViewById(R.id.poster_share_btn).setOnClickListener(new PopupClickListener(this));
        faceBtn = (ImageView) view.findViewById(R.id.chat_face_btn);
        faceBtn.setOnClickListener(this);
        faceBar = (GridView) view.findViewById(R.id.face_bar);
        // Captured by the item listener. A grid position indexes this list as it was built at view
        // creation, so later changes to faceList or isCanSendImage are not reflected.
        final List<TipInfo> faces = faceItems();
        faceBar.setAdapter(new FaceAdapter(activity, faces));
        faceBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onFaceClick(faces.get(position));
            }
        });

        // Hints and the top text first reflect login state alone; currentRoom is still null, so
        // the default room name shows.
        updateChatHint();
        updateLoginHint();
        setChatRoomTopText();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The panel fragment sits in R.id.real_second_content of the same manager.
        Fragment owner = getFragmentManager().findFragmentById(R.id.real_second_content);
        if (owner instanceof VideoFragment) {
            videoFragment = (VideoFragment) owner;
        }
        // showChatRoom calls videoFragment.showCloseChat, so the lookup above must come first. The
        // three loads then run in the same order the no-data retry uses.
        showChatRoom();
        loadSerie();
        loadData(true);
        loadChatRoom();
    }

    @Override
    public void onDestroy() {
        // Cleared before disconnecting, following the field's rule that reconnects are made only
        // while it is set.
        chatConnected = false;
        webSocket.disconnect();
        if (timer != null) {
            timer.cancel();
        }
        // A null token removes every pending message and runnable, including delayed reconnects
        // and tip timeouts.
        handler.removeCallbacksAndMessages(null);
        ApplicationContext.mContext.unregisterReceiver(receiver);
        episodeAdapter.dismissReportPopupWindow();
        chatAdapter.dismissPopupWindow();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.chat_send_btn) {
            String text = chatInput.getText().toString().trim();
            if (text.length() == 0) {
                return;
            }
            // Logged out, or a full room (onlineCount above a positive chatRoomLimit), shows a
            // dialog instead of sending. The typed text is kept in that case.
            if (ApplicationContext.user == null || lockedRoom()) {
                showLoginOrLockDialog();
                return;
            }
            sendChatMsg(text, "");
            // The input is cleared only after the message is handed to sendChatMsg.
            chatInput.setText("");
        } else if (id == R.id.chat_face_btn) {
            // The face button toggles the face grid. Opening it hides the keyboard and swaps the
            // icon to a keyboard.
            if (faceBar.getVisibility() == View.VISIBLE) {
                closeFace();
            } else {
                hideKeyboard();
                faceBar.setVisibility(View.VISIBLE);
                faceBtn.setImageResource(R.drawable.chat_keyboard_btn);
                faceBarShown = true;
                // Picking faces while the chat is closed reopens it, so the grid is not shown over
                // a hidden room.
                if (chatRoomBottom.getVisibility() == View.GONE) {
                    showChatRoom();
                }
            }
        } else if (id == R.id.chat_close_btn) {
            hideChatRoom();
        } else if (id == R.id.chat_online_count) {
            onlineUsersLayout.setVisibility(onlineUsersLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.comment_send_btn) {
            postComment();
        } else if (id == R.id.poster_no_data) {
            // Retrying from the no-data view repeats the three loads of onActivityCreated.
            loadSerie();
            loadData(true);
            loadChatRoom();
        } else if (id == R.id.download_select_all) {
            // The label's current text picks the action. updateTextViewEpisodeSelectAll keeps the
            // label in step with the selection.
            if ("全选".equals(downloadSelectAll.getText().toString())) {
                downloadAdapter.chooseAllVideos();
            } else {
                downloadAdapter.unChooseAllVideos();
            }
        } else if (id == R.id.download_start) {
            downloadAdapter.handleDownloadAll();
        }
    }

    // ---------------------------------------------------------------- series, episodes

    void loadSerie() {
        new AsyncDataLoad().loadSerieById(ApiUrls.getSerieUrl(getActivity(), serieId), new SeriesCallback(this));
    }

    void loadSerieEpisodes() {
        HttpRequester.getInstance().doGet(ApiUrls.getSerieEpisodeUrl(serieId, 1), new EpisodeCallback(this));
    }

    /** Recommended series and the current video's comments (the first page when first is set). */
    void loadData(boolean first) {
        HttpRequester.getInstance().doGet(ApiUrls.getSerieRecommendUrl(serieId), new RecommendCallback(this));
        if (currentVideo != null) {
            // first asks for page 1. Otherwise it reloads the page that commentMeta holds.
            loadCommentData(currentVideo, 20, first ? 1 : commentMeta.getPageNo());
        }
    }

    /** A page of episodes for the detail list (append: add to the shown group's videos). */
    public void loadEpisodePage(int page, boolean append) {
        HttpRequester.getInstance().doGet(ApiUrls.getSerieEpisodeUrl(serieId, page), new EpisodeListCallback(this, append));
    }

    /** The next page of episodes for the player (isNext is the caller's direction, unused here). */
    void loadMoreSerieEpisode(boolean isNext, VideoFragment.LoadMoreCallback callback) {
        int page = episodeAdapter.getNextEpisodePage();
        // A negative page means no further episodes. The callback still runs, so the player is not
        // left waiting.
        if (page < 0) {
            callback.callback();
            return;
        }
        HttpRequester.getInstance().doGet(ApiUrls.getSerieEpisodeUrl(serieId, page), new EpisodeLoadCallback2(this, true, callback));
    }

    /** The current video's formats (for downloads) and, when not loaded yet for it, its comments. */
    void loadVideoFormat() {
        if (currentVideo == null) {
            return;
        }
        // The first comment page is requested only when comments for this video have not already
        // been requested.
        if (commentVideoId != currentVideo.getId()) {
            loadCommentData(currentVideo, 20, 1);
        }
        List<VideoSource> sources = currentVideo.getVideoSourceList();
        if (sources == null || sources.size() == 0) {
            return;
        }
        // Only the first source is asked for formats, at the "normal" quality.
        VideoSource source = sources.get(0);
        new AsyncDataLoad().getVideoFormat(source.getSource_url(), source.getDirect_url(), source.getProvider(),
                "normal", new QualityListCallback(this));
    }

    void parseRecommendSeries(String result) {
        episodeAdapter.setRecommendSeries(ResponseParser.parseRecommendJson(result));
    }

    void hideNoDataView() {
        noDataView.setVisibility(View.GONE);
    }

    /** The playing video changed (from the player or here): the detail follows it. */
    public void updateVideoDetail(TomatoVideo video) {
        currentVideo = video;
        // The detail list follows the new video even before the series has loaded, in which case
        // currentSerie is null.
        episodeAdapter.setSerie(currentSerie, video, true);
        if (video != null && commentVideoId != video.getId()) {
            loadCommentData(video, 20, 1);
        }
    }

    public String getSeriesTitle() {
        return currentSerie == null ? "" : currentSerie.getTitle();
    }

    public void refreshData() {
        episodeAdapter.notifyDataSetChanged();
    }

    /** The player walks these videos for its next episode. */
    public void setPlayerVideos(List<TomatoVideo> videos, int end) {
        if (videoFragment != null && videoFragment.playerFragment != null) {
            videoFragment.setCurrentSerieVideos(videos, end);
        }
    }

    /** Plays the video in the player above, as the player's own next-episode path does. */
    public void playVideo(TomatoVideo video) {
        if (videoFragment != null && videoFragment.playerFragment != null) {
            VideoPlayerFragment player = videoFragment.playerFragment;
            // Progress is saved before playback stops. Then the position resets to 0, so the new
            // video starts from its beginning.
            player.saveProgress();
            player.historyShown = false;
            player.currentPosition = 0;
            player.videoView.stopPlayback();
            // The progress runnable is removed so the old video's progress updates stop.
            player.mainHandler.removeCallbacks(player.progressRunnable);
            if (player.danmakuView != null) {
                player.danmakuView.release();
            }
            player.danmuReported = false;
            // The loading view shows until initData prepares the new video.
            player.loadingLayout.setVisibility(View.VISIBLE);
            player.initData(video);
        }
        // The detail follows the video even when no player is present.
        updateVideoDetail(video);
    }

    /** Opens another series in the video panel, in place of this one. */
    public void openSerie(Serie serie) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (videoFragment != null) {
            // The current panel is removed first. The new VideoFragment gets no video (the series'
            // first) and the series' own online count.
            videoFragment.removeVideoFragment();
        }
        VideoFragment next = VideoFragment.newInstance(serie.getId(), null, serie.getOnlineCount());
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.real_second_content, next).commit();
    }

    public void requestLayout() {
        if (rootLayout != null) {
            rootLayout.requestLayout();
        }
    }

    public int getViewHeight() {
        return rootLayout == null ? 0 : rootLayout.getHeight();
    }

    // ---------------------------------------------------------------- download and all-episodes panels

    public void showDownloadLayout(Serie serie, TomatoVideo video, int episodeIndex, ArrayList<Episode> episodes) {
        // A missing series or an empty episode list only shows a toast; the panel stays closed.
        if (serie == null || episodes == null || episodes.size() == 0) {
            CommonUtils.showToastFromBottom("暂无可下载的剧集");
            return;
        }
        // The activity is given the series when it is a MainFragmentActivity.
        if (getActivity() instanceof MainFragmentActivity) {
            ((MainFragmentActivity) getActivity()).serie = serie;
        }
        downloadLayout.setVisibility(View.VISIBLE);
        formatLayout.setVisibility(View.VISIBLE);
        downloadAdapter.setEpisode(serie, video, episodeIndex, episodes);
    }

    public void hideDownloadLayout(int episodeIndex, ArrayList<Episode> episodes) {
        downloadLayout.setVisibility(View.GONE);
        formatLayout.setVisibility(View.GONE);
        // Unlike hideDownloadEpisode, this also refreshes the detail list so its rows match the
        // download state.
        episodeAdapter.notifyDataSetChanged();
    }

    public void hideDownloadEpisode() {
        downloadLayout.setVisibility(View.GONE);
        formatLayout.setVisibility(View.GONE);
    }

    public void showAllEpisodeLayout() {
        allEpisodeLayout.setVisibility(View.VISIBLE);
        episodeAdapter.getAllEpisodeAdapter().notifyDataSetChanged();
    }

    public void hideAllEpisodeLayout() {
        allEpisodeLayout.setVisibility(View.GONE);
    }

    /** The select-all control reads 全选 (select) or 取消全选 (deselect). */
    public void updateTextViewEpisodeSelectAll(boolean selectAll) {
        // The label names the action the next click takes, which onClick reads back.
        downloadSelectAll.setText(selectAll ? "全选" : "取消全选");
    }

    public void highlightTextViewEpisodeSelectAll(boolean highlight) {
        downloadSelectAll.setSelected(highlight);
    }

    public void enableTextViewEpisodeSelectAll(boolean enable) {
        downloadSelectAll.setEnabled(enable);
    }

    public void updateTextViewEpisodeDownload(int count) {
        // With count 3 the button reads 下载(3) and is enabled; with 0 it reads 下载 and is disabled.
        downloadStart.setText(count > 0 ? "下载(" + count + ")" : "下载");
        downloadStart.setEnabled(count > 0);
    }

    // ---------------------------------------------------------------- comments

    /** A page of the video's comments (page 0 or 1 is the first; it replaces the list). */
    void loadCommentData(TomatoVideo video, int pageSize, int page) {
        if (video == null) {
            return;
        }
        // Recorded when the request goes out, not when the answer arrives.
        commentVideoId = video.getId();
        isFirstPage = page <= 1;
        // Page 0 is asked for as page 1 and, like page 1, sets isFirstPage.
        String url = ApiUrls.getCommentsUrl(video.getId(), pageSize, Math.max(page, 1));
        if (ApplicationContext.user != null) {
            url += "&user_id=" + ApplicationContext.user.getUserId();
        }
        // The comments are fetched without the cache, so a newly posted comment can appear.
        HttpRequester.getInstance().doGetWithNoCache(url, new CommentListCallback(this));
    }

    /** Opens the comment bar: a new comment (position -1) or a reply to the comment at that row. */
    public void showCommentInput(int position, String hint) {
        commentPosition = position;
        commentEditBottom.setVisibility(View.VISIBLE);
        commentUserAvatar.setVisibility(View.VISIBLE);
        if (ApplicationContext.user != null) {
            ImageLoader.getInstance().displayImage(ApplicationContext.user.getUserImage(), commentUserAvatar, chatImageOptions);
        }
        commentInput.setHint(hint != null ? hint : "说说你的看法…");
        commentInput.requestFocus();
        // The next scroll of the list closes the bar again.
        commentHeaderShown = false;
    }

    private void hideCommentInput() {
        // Closing the bar clears the text, forgets the answered row and hides the keyboard.
        commentEditBottom.setVisibility(View.GONE);
        commentUserAvatar.setVisibility(View.GONE);
        commentInput.setText("");
        commentPosition = -1;
        hideKeyboard();
    }

    private void postComment() {
        String content = commentInput.getText().toString().trim();
        if (content.length() == 0) {
            CommonUtils.showToastFromBottom("评论内容不能为空");
            return;
        }
        if (ApplicationContext.user == null) {
            episodeAdapter.showLoginDialog();
            return;
        }
        if (currentVideo == null) {
            return;
        }
        // A parent id of 0 makes a new top-level comment.
        long parentId = 0;
        ArrayList<Comment> comments = episodeAdapter.getComments();
        // The detail list has five rows before the first comment. Row 7 therefore answers
        // comments[2]. Rows below 5, rows past the loaded comments, and -1 all give a top-level
        // comment.
        if (commentPosition >= 5 && commentPosition - 5 < comments.size()) {
            parentId = comments.get(commentPosition - 5).getId();
        }
        RequestParams params = SerieDetailAdapter.userParams("video_id", String.valueOf(currentVideo.getId()),
                "parent_id", String.valueOf(parentId), "content", content);
        HttpRequester.getInstance().doPost(ApiUrls.getCreateCommentUrl(), params, new CommentCreateCallback(this));
        // hideCommentInput resets commentPosition to -1. The row is saved and restored, so it
        // still names the answered row after the bar closes.
        int position = commentPosition;
        hideCommentInput();
        commentPosition = position;
    }

    void updateLoginHint() {
        // The hint follows login state. updateLoginHint is run again when the login state changes.
        commentInput.setHint(ApplicationContext.user == null ? "登录后发表评论" : "说说你的看法…");
    }

    public void dismissReportPopupWindow() {
        episodeAdapter.dismissReportPopupWindow();
        chatAdapter.dismissPopupWindow();
    }

    // ---------------------------------------------------------------- chat room

    void loadChatRoom() {
        HttpRequester.getInstance().doGetWithNoCache(ApiUrls.getChatRoomsUrl(serieId), new ChatRoomInfoCallback(this));
    }

    /** Connects the room's websocket as the current user (or a guest), under the room's name. */
    void connectChatRoom() {
        if (currentRoom == null) {
            return;
        }
        // Set before connecting, so a lost connection from here on may reconnect.
        chatConnected = true;
        setChatRoomTopText();
        StringBuilder url = new StringBuilder(ApiUrls.getChatSocketUrl(currentRoom.getId()));
        // Guests connect with an empty user id and token, identified only by device_id.
        url.append("&user_id=").append(ApplicationContext.user == null ? "" : ApplicationContext.user.getUserId());
        url.append("&access_token=").append(ApplicationContext.user == null ? "" : ApplicationContext.user.getAccessToken());
        url.append("&device_id=").append(deviceId);
        try {
            // Each connect makes a new ChatSocketHandler that remembers this connection object.
            webSocket.connect(url.toString(), new ChatSocketHandler(webSocket));
        } catch (WebSocketException e) {
            // A failed connect is only logged; the timer below is still scheduled.
            Logger.w("WebSocket", "连接聊天室失败 " + e.getMessage());
        }
        // Only one timer task is pending at a time. It fires 3000 ms after each connect.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new MessageTimerTask2(this), 3000);
    }

    void reconnectChatroom() {
        // The reconnect runs through the handler rather than inside the caller.
        handler.post(new ChatReconnectRunnable2(this));
    }

    /** cursor -1: the latest messages; otherwise the page older than that message id. */
    void loadChatRecord(int cursor) {
        if (currentRoom == null) {
            return;
        }
        String url = ApiUrls.getChatRecordUrl(currentRoom.getId(), cursor);
        if (ApplicationContext.user != null) {
            url += "&user_id=" + ApplicationContext.user.getUserId();
        }
        // The latest page replaces the whole list, so it is cleared first and the history loader
        // is used. An older page goes through HttpRequester with its cursor.
        if (cursor == -1) {
            chatMsgs.clear();
            new AsyncDataLoad().loadChatMsgRecord(url, new ChatHistoryCallback(this, -1));
        } else {
            HttpRequester.getInstance().doGetWithNoCache(url, new ChatRecordCallback(this, cursor));
        }
    }

    void loadOnlineMembers() {
        if (currentRoom == null) {
            return;
        }
        HttpRequester.getInstance().doGetWithNoCache(ApiUrls.getChatOnlineUsersUrl(currentRoom.getId()),
                new OnlineUsersCallback2(this));
    }

    /** Pins the latest moderator message loaded; without one the pin is hidden. */
    void showModeratorsMsg() {
        // Walks from the newest message down, so the first moderator hit is the latest. With
        // moderator messages at indexes 2 and 8 of 10, index 8 is pinned.
        for (int i = chatMsgs.size() - 1; i >= 0; i--) {
            if (chatAdapter.getModerators().contains(chatMsgs.get(i).getUserId())) {
                moderatorMsgLayout.setVisibility(View.VISIBLE);
                moderatorMsgText.setText(chatAdapter.getExpressionString(ApplicationContext.mContext,
                        chatMsgs.get(i).getUserName() + ":" + chatMsgs.get(i).getChatContent()));
                return;
            }
        }
        moderatorMsgLayout.setVisibility(View.GONE);
    }

    /**
     * Sends a message (text, or an image file when imagePath is not empty): it shows at once as
     * sending, then as sent or failed.
     */
    public void sendChatMsg(String content, String imagePath) {
        if (ApplicationContext.user == null) {
            showLoginOrLockDialog();
            return;
        }
        if (currentRoom == null) {
            return;
        }
        ChatMessage msg = new ChatMessage();
        msg.setRoomId(currentRoom.getId());
        msg.setUserId(ApplicationContext.user.getUserId());
        msg.setUserName(ApplicationContext.user.getUserName());
        msg.setUserAvatar(ApplicationContext.user.getUserImage());
        msg.setChatContent(content);
        // A local image is shown from its path with a file: prefix. A text message gets an empty
        // image URL.
        msg.setChatImageUrl(imagePath.length() == 0 ? "" : "file:" + imagePath);
        msg.setStatus(1);
        // The message is added and shown with status 1 before the post is made.
        chatMsgs.add(msg);
        chatAdapter.setChatMsgs(chatMsgs);

        RequestParams params = SerieDetailAdapter.userParams("room_id", String.valueOf(currentRoom.getId()), "content", content);
        if (imagePath.length() > 0) {
            // The picked image goes as a multipart file typed image/jpeg; onActivityResult has
            // already written it as JPEG.
            params.addBodyParameter("image", new File(imagePath), "image/jpeg");
        }
        HttpRequester.getInstance().doPost(ApiUrls.sendChatMsgUrl(), params, new SendChatMsgCallback2(this, imagePath));
    }

    public void setChatMsgs(List<ChatMessage> msgs) {
        // When the caller passes chatMsgs itself, clearing it first would empty the source before
        // addAll. The copy is skipped in that case.
        if (msgs != chatMsgs) {
            chatMsgs.clear();
            chatMsgs.addAll(msgs);
        }
        chatAdapter.setChatMsgs(chatMsgs);
    }

    /** Tells the room about a tap: where (fractions of the list's size) and in which colour. */
    void sendChatLike(String x, String y, String device, int color) {
        try {
            // x and y are sent as strings. The receiving side multiplies them by its own list's
            // size, as onTextMessage does.
            JSONObject like = new JSONObject();
            like.put("type", "like");
            like.put("x", x);
            like.put("y", y);
            like.put("device_id", device);
            like.put("color", color);
            webSocket.sendTextMessage(like.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** A heart of the given colour rises from (x, y) of the chat list and fades. */
    void showLikeAnimation(int color, float x, float y) {
        if (rootLayout == null || getActivity() == null) {
            return;
        }
        ImageView heart = new ImageView(getActivity());
        // The absolute value modulo 6 keeps any colour in range: 8 gives icon 2, and -1 gives icon
        // 1.
        heart.setImageResource(LIKE_ICONS[Math.abs(color) % LIKE_ICONS.length]);
        int size = CommonUtils.dip2px(28);
        int[] root = new int[2];
        int[] list = new int[2];
        rootLayout.getLocationInWindow(root);
        chatListView.getLocationInWindow(list);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(size, size);
        rootLayout.addView(heart, lp);
        // The list's window offset minus the root's, plus the tap point, centred by half the
        // heart's size. With the list at window y 400, the root at y 100, y = 30 and size 84 px:
        // 300 + 30 − 42 = 288.
        heart.setX(list[0] - root[0] + x - size / 2f);
        heart.setY(list[1] - root[1] + y - size / 2f);
        AnimatorSet set = new AnimatorSet();
        // The heart rises 120 dp and fades to clear over the same 1500 ms.
        set.playTogether(ObjectAnimator.ofFloat(heart, "translationY", heart.getY(), heart.getY() - CommonUtils.dip2px(120)),
                ObjectAnimator.ofFloat(heart, "alpha", 1f, 0f));
        set.setDuration(1500);
        set.addListener(new RemoveViewAnimatorListener(this, heart));
        set.start();
    }

    /** The chat, dragged down by offset, slides out and closes. */
    void hideChatAnimationAt(float offset) {
        // The slide starts where the drag left the panel and ends at the panel's own height,
        // taking 200 ms. hideChatRoom then runs at the end.
        ObjectAnimator slide = ObjectAnimator.ofFloat(chatRoomBottom, "y", offset, chatRoomBottom.getHeight());
        slide.setDuration(200);
        slide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                hideChatRoom();
            }
        });
        slide.start();
    }

    void showChatRoom() {
        // A drag may have moved the panel, so its y is reset before it shows.
        chatRoomBottom.setY(0);
        chatRoomBottom.setVisibility(View.VISIBLE);
        chatCloseBtn.setChecked(false);
        chatPageState = 1;
        if (videoFragment != null) {
            videoFragment.showCloseChat();
        }
    }

    void hideChatRoom() {
        chatRoomBottom.setVisibility(View.GONE);
        // y is reset after hiding, so the next show starts in place.
        chatRoomBottom.setY(0);
        onlineUsersLayout.setVisibility(View.GONE);
        chatPageState = 0;
        // Closing the room also closes the face grid and any message popup.
        closeFace();
        chatAdapter.dismissPopupWindow();
        if (videoFragment != null) {
            videoFragment.showReturnChat();
        }
    }

    private boolean lockedRoom() {
        // With limit 100, 101 users lock the room and 100 do not. A limit of 0 never locks.
        return chatRoomLimit > 0 && onlineCount > chatRoomLimit;
    }

    /** Logged out: the login choices; in a full room: the room-full notice. */
    void showLoginOrLockDialog() {
        if (ApplicationContext.user == null) {
            episodeAdapter.showLoginDialog();
        } else if (lockedRoom()) {
            // Any earlier room-full dialog is dismissed, so only one is ever open.
            dismissShieldingDialog();
            troppoDialog = new ChatTroppoDialog(this);
            troppoDialog.show();
        }
    }

    void dismissShieldingDialog() {
        if (troppoDialog != null && troppoDialog.isShowing()) {
            troppoDialog.dismiss();
        }
        troppoDialog = null;
    }

    void updateChatHint() {
        // chatInput is null before onCreateView, for example when login state changes early.
        if (chatInput == null) {
            return;
        }
        if (ApplicationContext.user == null) {
            chatInput.setHint("登录后参与聊天");
        } else if (lockedRoom()) {
            chatInput.setHint("聊天室人数已满");
        } else {
            chatInput.setHint("说点什么吧");
        }
    }

    /** The room's name and, logged in, who chats in it. */
    public void setChatRoomTopText() {
        String room = currentRoom == null || currentRoom.getName() == null ? "聊天室" : currentRoom.getName();
        // The room name falls back to a default while the room or its name is missing. Logged in,
        // the user's name follows after a dot.
        chatRoomTopText.setText(ApplicationContext.user == null ? room : room + " · " + ApplicationContext.user.getUserName());
        updateChatHint();
    }

    void updateOnlineCountText(int type, int count, String tag) {
        // The text is built from count alone, so 12 reads 12人在线.
        onlineCountText.setText(count + "人在线");
        onlineUsersAdapter.notifyDataSetChanged();
        updateChatHint();
    }

    /** Once per room, a short welcome over the chat. */
    void showSuperMsgTip() {
        if (superTipShown) {
            return;
        }
        // The flag is set before the tip shows. Message 11 is sent 3000 ms later.
        superTipShown = true;
        topTip.setText("欢迎来到聊天室，点击聊天区域可以点赞");
        topTip.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(11, 3000);
    }

    public int getOnlineUsers() {
        return onlineCount;
    }

    public void entryAdministrator() {
        if (ApplicationContext.user == null) {
            episodeAdapter.showLoginDialog();
            return;
        }
        if (currentRoom == null) {
            return;
        }
        // The apply screen receives both the series and room ids.
        Intent intent = new Intent(getActivity(), ChatRoomApplyAdminActivity.class);
        intent.putExtra("serie_id", serieId);
        intent.putExtra("room_id", currentRoom.getId());
        startActivity(intent);
    }

    // ---------------------------------------------------------------- faces, images, keyboard

    /** The faces, then the delete button and (when images may be sent) the add-image button. */
    private List<TipInfo> faceItems() {
        List<TipInfo> items = new ArrayList<TipInfo>();
        // The face list comes first, then its delete button. The image button is last and only
        // when images may be sent. onFaceClick tells them apart.
        if (ApplicationContext.faceList != null) {
            items.addAll(ApplicationContext.faceList.getFaces());
            TipInfo delete = new TipInfo();
            delete.m_nResId = ApplicationContext.faceList.getDelBtnPicResId();
            items.add(delete);
        }
        if (ApplicationContext.isCanSendImage) {
            TipInfo image = new TipInfo();
            image.m_nResId = R.drawable.f_add_image;
            items.add(image);
        }
        return items;
    }

    private void onFaceClick(TipInfo face) {
        // The add-image item is recognised by its drawable id alone.
        if (face.m_nResId == R.drawable.f_add_image) {
            if (ApplicationContext.user == null) {
                showLoginOrLockDialog();
                return;
            }
            // The gallery pick returns through onActivityResult with PICK_IMAGE.
            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pick, PICK_IMAGE);
        } else if (face.m_strTip == null) {
            // The delete button takes away the last face code or character.
            String text = chatInput.getText().toString();
            if (text.length() == 0) {
                return;
            }
            // A trailing face code goes as a whole: "ab[smile]" cuts at its last '[' (index 2) to
            // give "ab". "abc" loses one character to give "ab".
            int cut = text.length() - 1;
            if (text.endsWith("]") && text.lastIndexOf('[') >= 0) {
                cut = text.lastIndexOf('[');
            }
            // The text is re-rendered through getExpressionString so face codes show as images,
            // and the cursor moves to the end.
            chatInput.setText(chatAdapter.getExpressionString(getActivity(), text.substring(0, cut)));
            chatInput.setSelection(chatInput.length());
        } else {
            String text = chatInput.getText().toString() + face.m_strTip;
            chatInput.setText(chatAdapter.getExpressionString(getActivity(), text));
            chatInput.setSelection(chatInput.length());
        }
    }

    /** A picked image is sent as a JPEG copy (deleted once sent). */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests, a cancelled pick or a detached fragment end here.
        if (requestCode != PICK_IMAGE || data == null || data.getData() == null || getActivity() == null) {
            return;
        }
        try {
            InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
            // decodeStream returns null for data it cannot decode, and nothing is then sent.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null) {
                return;
            }
            // The cache-dir file name carries the current time, so each pick gets its own file.
            File file = new File(getActivity().getCacheDir(), "chat_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            // Re-encoded as JPEG at quality 80, whatever format the picked image had.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            closeFace();
            // The message text for an image is the fixed placeholder; sendChatMsg attaches the
            // file.
            sendChatMsg("[图片]", file.getPath());
        } catch (IOException e) {
            CommonUtils.showToastFromBottom("图片读取失败");
        }
    }

    public void closeFace() {
        // The grid is null before onCreateView; closing then does nothing.
        if (faceBar == null) {
            return;
        }
        faceBar.setVisibility(View.GONE);
        faceBtn.setImageResource(R.drawable.chat_face_btn_selector);
        faceBarShown = false;
    }

    private void hideKeyboard() {
        if (getActivity() == null || rootLayout == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden for the root layout's window.
        imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
    }

    /** Whether the touch falls on the chat's input bar, the face panel or the comment bar. */
    public boolean isClickOnInputArea(MotionEvent event) {
        return inside(chatInputBar, event) || inside(faceBar, event) || inside(commentEditBottom, event);
    }

    private static boolean inside(View view, MotionEvent event) {
        // A hidden or gone view never counts as touched.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] at = new int[2];
        // Screen coordinates are compared with the event's raw coordinates, edges included. A
        // 100×50 view at (0, 600) contains a touch at (100, 650).
        view.getLocationOnScreen(at);
        float x = event.getRawX();
        float y = event.getRawY();
        return x >= at[0] && x <= at[0] + view.getWidth() && y >= at[1] && y <= at[1] + view.getHeight();
    }

    // ---------------------------------------------------------------- websocket frames

    /**
     * The room's frames: chat (a message as in the history), like (x, y as fractions, colour),
     * join / leave (a user), welcome and online (the online count). Each goes to the handler.
     */
    private class ChatSocketHandler extends WebSocketHandler {
        /**
         * The connection this handler was made for, checked against the fragment's current
         * webSocket.
         */
        final WebSocketConnection connection;

        ChatSocketHandler(WebSocketConnection connection) {
            this.connection = connection;
        }

        @Override
        public void onOpen() {
            Logger.v("WebSocket", "聊天室已连接");
        }

        @Override
        public void onClose(int code, String reason) {
            // Only a lost connection of the current socket reconnects, 5000 ms later. Any other
            // close code leaves the chat disconnected.
            if (connection == webSocket && code == WebSocket.ConnectionHandler.CLOSE_CONNECTION_LOST) {
                handler.postDelayed(new ChatReconnectRunnable2(VideoPosterFragment.this), 5000);
            }
        }

        @Override
        public void onTextMessage(String payload) {
            // Frames from another connection, or arriving before the chat list exists, are
            // dropped.
            if (connection != webSocket || chatListView == null) {
                return;
            }
            try {
                JSONObject frame = new JSONObject(payload);
                // optString gives an empty string when "type" is missing, so an unknown frame
                // matches no branch.
                String type = frame.optString("type");
                if ("chat".equals(type)) {
                    onChat(frame.getJSONObject("chat"));
                } else if ("like".equals(type)) {
                    Message msg = handler.obtainMessage(4);
                    Bundle bundle = new Bundle();
                    bundle.putInt("color", frame.optInt("color"));
                    // The sender's fractions are scaled to this list: x 0.5 on a 720 px wide list
                    // gives 360.
                    bundle.putFloat("chatLikeX", (float) frame.optDouble("x") * chatListView.getWidth());
                    bundle.putFloat("chatLikeY", (float) frame.optDouble("y") * chatListView.getHeight());
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                } else if ("join".equals(type)) {
                    onJoin(frame.getJSONObject("user"));
                } else if ("leave".equals(type)) {
                    // The walk goes backward so removing a row does not skip the next one. All
                    // rows with that id go.
                    int id = frame.getJSONObject("user").getInt("id");
                    for (int i = onlineUsersList.size() - 1; i >= 0; i--) {
                        if (onlineUsersList.get(i).getUserId() == id) {
                            onlineUsersList.remove(i);
                        }
                    }
                    // joinedUserIds is a Collection, so remove(id) removes the boxed id rather
                    // than an index.
                    joinedUserIds.remove(id);
                    handler.sendEmptyMessage(7);
                } else if ("welcome".equals(type) || "online".equals(type)) {
                    // welcome becomes code 9 and online code 10; both carry online_count.
                    Message msg = handler.obtainMessage("welcome".equals(type) ? 9 : 10);
                    Bundle bundle = new Bundle();
                    bundle.putInt("online_count", frame.getInt("online_count"));
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            } catch (JSONException e) {
                // A frame that is not valid JSON, or lacks a required key, is logged and dropped.
                Logger.w("WebSocket", "bad frame " + payload);
            }
        }

        private void onChat(JSONObject chat) throws JSONException {
            // The single chat is wrapped as {"chats":[chat]} so the history parser can read it.
            ArrayList<ChatMessage> parsed = ResponseParser.parseChatRoomRecordJson(
                    new JSONObject().put("chats", new org.json.JSONArray().put(chat)).toString());
            if (parsed == null || parsed.size() == 0) {
                return;
            }
            ChatMessage msg = parsed.get(0);
            // One's own message is already in the list, sent from here.
            if (ApplicationContext.user != null && ApplicationContext.user.getUserId().equals(msg.getUserId())) {
                return;
            }
            chatMsgs.add(msg);
            // With the chat closed, the latest-message mark shows and message 1 follows 3000 ms
            // later.
            if (chatRoomBottom.getVisibility() != View.VISIBLE) {
                latestMsgAnimation.setVisibility(View.VISIBLE);
                handler.sendEmptyMessageDelayed(1, 3000);
            }
            Message m = handler.obtainMessage(5);
            Bundle bundle = new Bundle();
            bundle.putString("user_id", msg.getUserId());
            bundle.putString("userName", msg.getUserName());
            bundle.putString("content", msg.getChatContent());
            m.setData(bundle);
            handler.sendMessage(m);
        }

        private void onJoin(JSONObject user) throws JSONException {
            int id = user.getInt("id");
            // A repeated join adds no second row, though a notice may still be added below.
            if (!joinedUserIds.contains(id)) {
                joinedUserIds.add(id);
                UserSummary summary = new UserSummary();
                summary.setUserId(id);
                summary.setUserName(user.optString("name"));
                summary.setUserAvatar(user.optString("avatar"));
                onlineUsersList.add(summary);
                userAvatars.put(id, summary.getUserAvatar());
                onlineUsersAdapter.setOnlineUsers(onlineUsersList);
            }
            // Notices start only once chatLoaded is set. Joins reported right after connecting
            // therefore add no notice rows.
            if (chatLoaded) {
                ChatMessage notice = new ChatMessage();
                notice.setUserId(String.valueOf(id));
                notice.setUserName(user.optString("name"));
                notice.setChatContent(user.optString("name") + " 进入了聊天室");
                // The notice is marked as a join with status 2 and carries the joiner's id and
                // name.
                notice.setIsJoin("1");
                notice.setStatus(2);
                chatMsgs.add(notice);
            }
            handler.sendEmptyMessage(6);
        }
    }

    /** A horizontal fling over the chat opens (leftward) or closes the online users. */
    private class OnlineUsersFlingListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // It must move at least 80 dp sideways, faster horizontally than vertically, and have
            // a start event.
            if (e1 == null || Math.abs(e2.getX() - e1.getX()) < CommonUtils.dip2px(80)
                    || Math.abs(velocityX) < Math.abs(velocityY)) {
                return false;
            }
            // A negative velocityX is a leftward fling and shows the list; rightward hides it.
            onlineUsersLayout.setVisibility(velocityX < 0 ? View.VISIBLE : View.GONE);
            return true;
        }
    }

    /** Shown when the room is full; its button closes it. */
    class ChatTroppoDialog extends Dialog {
        final VideoPosterFragment fragment;

        ChatTroppoDialog(VideoPosterFragment fragment) {
            // The fragment's activity is the dialog's context, so the fragment must be attached
            // when the dialog is built.
            super(fragment.getActivity());
            this.fragment = fragment;
            View content = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.chat_troppo_dialog, null);
            // The OK button's listener receives this dialog.
            content.findViewById(R.id.chat_troppo_ok).setOnClickListener(new FragmentClickListener(this));
            setContentView(content);
        }
    }
}
