/*
 * Runs one live room for either role chosen by the isLive extra: the host gets a camera preview
 * and a PublishThread, a viewer gets a FifoProxy playing the cid. onCreate reads the extras,
 * registers SessionReceiver, then requests the series, the chat room and, for a logged-in viewer,
 * whether the host is followed; the callbacks for these are given this activity. Every chat call
 * returns early until room is set. Socket frames are parsed in LiveSocketHandler and passed to
 * LiveVideoHandler as numbered messages. onDestroy turns reconnects off before disconnecting, then
 * stops publishing before releasing the camera and closes the dialogs.
 */
package com.lorrono.baodianshipin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.b.config.ChannelListLoader;
import com.b.config.SdkConfig;
import com.b.fifo.FifoPlayer;
import com.b.fifo.FifoProxy;
import com.lidroid.xutils.http.RequestParams;
import com.live.publish.RtmpPublisher;
import com.lorrono.baodianshipin.adapter.ChatMsgAdapter;
import com.lorrono.baodianshipin.adapter.FaceAdapter;
import com.lorrono.baodianshipin.adapter.OnlineUsersAdapter;
import com.lorrono.baodianshipin.adapter.SerieDetailAdapter;
import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.api.AsyncDataLoad;
import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.entity.ChatMessage;
import com.lorrono.baodianshipin.entity.ChatRoom;
import com.lorrono.baodianshipin.entity.Episode;
import com.lorrono.baodianshipin.entity.Serie;
import com.lorrono.baodianshipin.entity.TipInfo;
import com.lorrono.baodianshipin.entity.UserDetail;
import com.lorrono.baodianshipin.entity.UserSummary;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.Logger;
import com.lorrono.baodianshipin.view.FullScreenVideoView;
import com.lorrono.baodianshipin.view.LiveChatMsg;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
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
 * A live show's room. A viewer watches the stream (libfifo gives the play URL of the show's cid);
 * the host (isLive) sees the camera, records (RTMP publishing of camera and microphone), switches
 * the camera and starts or ends the show. Both chat in the series' chat room as under a series
 * (messages, likes over the list, online users, moderators), can follow the host and see the
 * series' episodes; one opens the series in the home player.
 */
public class LiveVideoActivity extends Activity implements View.OnClickListener {

    // 直播接口的客户端id与密钥
    private static final String LIVE_CLIENT_ID = "YOUR_CLIENT_ID";
    private static final String LIVE_CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    /** Like icons by colour index; index 0 is the guests' default. */
    private static final int[] LIKE_ICONS = {R.drawable.chat_like_0, R.drawable.chat_like_1, R.drawable.chat_like_2,
            R.drawable.chat_like_3, R.drawable.chat_like_4, R.drawable.chat_like_5};
    /** The camera preview size that is encoded and published. */
    static final int PREVIEW_WIDTH = 640;
    static final int PREVIEW_HEIGHT = 480;

    /**
     * The same object as this, for inner classes such as PublishThread that show toasts.
     */
    Activity activity;

    // ---------------------------------------------------------------- the show
    boolean isLive;
    String liveCid;
    String hostId;
    String hostName;
    /**
     * "1" means the show is on, and starts the start/end switch checked.
     */
    String liveStatus;
    Serie serie;
    int serieId;
    ArrayList<Episode> episodes;
    /** The home player's fragment; none is shown in the live room. */
    VideoFragment videoFragment;
    boolean noDataShown = true;

    // ---------------------------------------------------------------- player
    FullScreenVideoView videoView;
    FifoPlayer livePlayer;
    EditText cidEdit;
    View topLayout;

    // ---------------------------------------------------------------- host: camera, publishing
    SurfaceView cameraPreview;
    SurfaceHolder surfaceHolder;
    Camera camera;
    /**
     * The id passed to Camera.open; chooseCamera cycles it.
     */
    int cameraId;
    View cameraBtn;
    View pixelTv;
    TextView recordBtn;
    /**
     * While true, losing the surface or confirming the end clicks recordBtn first to stop.
     */
    boolean recording;
    PublishThread publishThread;
    /** When recording last started (wall-clock milliseconds). */
    long elapsedTime;
    CompoundButton startEndCheck;
    View endRemindLayout;
    private LiveToggleListener liveToggleListener;

    // ---------------------------------------------------------------- chat
    ListView chatListView;
    ChatMsgAdapter chatAdapter;
    ArrayList<ChatMessage> chatMsgs = new ArrayList<ChatMessage>();
    /** Id of the oldest message loaded: the next older page starts before it. */
    int cursorPos;
    ViewGroup chatMsgLayout;
    ViewGroup likeLayout;
    LiveVideoHandler handler;
    /**
     * One object for the activity's life; LiveSocketHandler acts only while its own connection is
     * still the one held here.
     */
    WebSocketConnection socketConnection = new WebSocketConnection();
    /** Whether the chat should be connected (reconnects are made only then). */
    boolean reconnectEnabled;
    ChatRoom room;
    ArrayList<ChatRoom> roomList;
    /**
     * The room's chatting limit; zero or less means no limit in lockedRoom.
     */
    int chatLimit;
    /** The room's moderators. */
    ArrayList<UserDetail> onlineUserList = new ArrayList<UserDetail>();
    /** The room's online users. */
    ArrayList<UserSummary> chatUsers = new ArrayList<UserSummary>();
    OnlineUsersAdapter onlineUsersAdapter;
    /**
     * Avatar URL by user id, added on join frames.
     */
    Map<Integer, String> userAvatars = new HashMap<Integer, String>();
    Collection<Integer> adminIds = new HashSet<Integer>();
    /**
     * Compared with chatLimit in lockedRoom to lock the input.
     */
    int onlineUsers;
    /** The viewers count the room was opened with (0: the series' own count). */
    int initialOnlineUsers;
    TextView onlineUserTypeTip;
    TextView onlineCountTv;
    View onlineUsersLayout;
    ListView episodeList;

    View inputBar;
    View shareBottomBar;
    View praiseBtn;
    View historyBtn;
    CompoundButton chatCloseCheck;
    CheckBox attentionCheck;
    EditText inputEdit;
    GridView faceBar;
    ImageView faceBtn;
    boolean faceBarShown;
    View chatRoomBottom;
    GestureDetector gestureDetector;
    /** 1 while the chat shows (it can then be dragged closed), 0 while it is closed. */
    int currentPage = 1;
    float likeScale = 0.8f;
    int[] likeColors;
    int randomColorIndex;
    String deviceId;
    /** False for a moment after a message is sent. */
    boolean sendCooldownDone = true;

    PopupWindow popupWindow;
    UserProfileDialog userProfileDialog;
    OnlineTooManyDialog tooManyDialog;
    private SessionReceiver receiver;
    /**
     * Runs the send cooldown's MessageTimerTask; cancelled in onDestroy.
     */
    private Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_video);
        activity = this;
        Intent intent = getIntent();
        isLive = intent.getBooleanExtra("isLive", false);
        liveCid = intent.getStringExtra("live_cid");
        // Missing or malformed extras become 0 through number().
        serieId = number(intent.getStringExtra("serie_id"));
        initialOnlineUsers = number(intent.getStringExtra("viewers"));
        hostId = intent.getStringExtra("the_host_id");
        hostName = intent.getStringExtra("the_host_name");
        liveStatus = intent.getStringExtra("live_status");
        handler = new LiveVideoHandler(this);
        // Sent in the socket URL and in like frames; if ANDROID_ID is null a random UUID is used,
        // which differs each time the room opens.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
        }
        // The logged-in colour: Math.random() * 5 truncates to 0..4, plus 1 gives 1..5, so never
        // index 0; the guests' colour below is 0..5.
        likeColors = new int[]{1 + (int) (Math.random() * (LIKE_ICONS.length - 1))};
        randomColorIndex = (int) (Math.random() * LIKE_ICONS.length);

        initViews(intent);
        // The SDK config is set up before the FifoProxy is made and the channel list asked for.
        SdkConfig.getInstance().init(this);
        SdkConfig.getInstance().enableDebugLog(false);
        if (isLive) {
            initCamera();
        } else {
            // Viewer only: VideoUrlCallback gets the proxy's events for this cid.
            livePlayer = new FifoProxy(this, FifoProxy.FIFO_MODE_NORMAL);
            livePlayer.setFifoEventListener(new VideoUrlCallback(this));
            livePlayer.playByCid(liveCid);
            SdkConfig.getDataManager().acquireChannelList(new ChannelListListener());
        }

        // Registered on the application context, so onDestroy must unregister it or it outlives
        // the activity.
        receiver = new SessionReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.lorrono.baodianshipin.loginSuccess");
        filter.addAction("com.lorrono.baodianshipin.logoutSuccess");
        ApplicationContext.mContext.registerReceiver(receiver, filter);

        loadSerie();
        loadChatRoom();
        // The follow state is asked only for a logged-in viewer who is not the host; a missing
        // hostId skips it.
        if (ApplicationContext.user != null && hostId != null && !hostId.equals(ApplicationContext.user.getUserId())) {
            HttpRequester.getInstance().doGetWithNoCache(
                    ApiUrls.getUserIsFollowingUrl(ApplicationContext.user.getUserId(), hostId), new FollowStatusCallback(this));
        }
    }

    /**
     * Trims, then parses: " 12 " gives 12, while null, "" or "abc" give 0.
     */
    private static int number(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void initViews(Intent intent) {
        videoView = (FullScreenVideoView) findViewById(R.id.live_video_view);
        ImageLoader.getInstance().displayImage(intent.getStringExtra("default_image"),
                (ImageView) findViewById(R.id.live_default_image));
        ImageLoader.getInstance().displayImage(intent.getStringExtra("the_host_avatar"),
                (ImageView) findViewById(R.id.live_host_avatar));
        ((TextView) findViewById(R.id.live_title)).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.live_host_name)).setText(hostName);
        findViewById(R.id.live_back).setOnClickListener(this);
        attentionCheck = (CheckBox) findViewById(R.id.live_attention);
        attentionCheck.setOnClickListener(new FollowButtonListener(this));
        // The host can't follow himself, so the follow button is only for viewers.
        attentionCheck.setVisibility(isLive ? View.GONE : View.VISIBLE);
        onlineCountTv = (TextView) findViewById(R.id.live_online_count);
        onlineCountTv.setOnClickListener(this);

        topLayout = findViewById(R.id.live_top_layout);
        cidEdit = (EditText) findViewById(R.id.live_cid_edit);
        findViewById(R.id.live_play_btn).setOnClickListener(new PlayClickListener(this));
        cameraBtn = findViewById(R.id.live_camera_btn);
        cameraBtn.setOnClickListener(new CameraSwitchListener(this));
        pixelTv = findViewById(R.id.live_pixel_tv);
        recordBtn = (TextView) findViewById(R.id.live_record_btn);
        recordBtn.setOnClickListener(new RecordButtonListener(this));
        startEndCheck = (CompoundButton) findViewById(R.id.live_start_end);
        // Set before the listener is attached, so the initial state does not reach
        // LiveToggleListener.
        startEndCheck.setChecked("1".equals(liveStatus));
        liveToggleListener = new LiveToggleListener(this);
        startEndCheck.setOnCheckedChangeListener(liveToggleListener);
        ((CompoundButton) findViewById(R.id.live_show_hide_all)).setOnCheckedChangeListener(liveToggleListener);
        endRemindLayout = findViewById(R.id.live_end_remind_layout);
        findViewById(R.id.live_end_confirm).setOnClickListener(this);
        findViewById(R.id.live_end_cancel).setOnClickListener(this);
        // hostOnly shows the host's tools; the top layout with the cid field and play button does
        // the opposite.
        int hostOnly = isLive ? View.VISIBLE : View.GONE;
        cameraBtn.setVisibility(hostOnly);
        pixelTv.setVisibility(hostOnly);
        recordBtn.setVisibility(hostOnly);
        startEndCheck.setVisibility(hostOnly);
        topLayout.setVisibility(isLive ? View.GONE : View.VISIBLE);

        likeLayout = (ViewGroup) findViewById(R.id.live_like_layout);
        likeLayout.setOnClickListener(this);
        chatMsgLayout = (ViewGroup) findViewById(R.id.live_chat_msg_layout);
        chatRoomBottom = findViewById(R.id.live_chat_room_bottom);
        chatCloseCheck = (CompoundButton) findViewById(R.id.live_chat_close);
        chatListView = (ListView) findViewById(R.id.live_chat_list);
        // A footer layout used as the chat list's header, tagged headerView.
        View header = LayoutInflater.from(this).inflate(R.layout.listview_footer, chatListView, false);
        header.setTag("headerView");
        chatListView.addHeaderView(header);
        chatAdapter = new ChatMsgAdapter(this, chatListView, this);
        chatListView.setAdapter(chatAdapter);
        chatListView.setOnScrollListener(new ChatLoadMoreListener(this));
        chatListView.setOnTouchListener(new VideoDragTouchListener(this));
        gestureDetector = new GestureDetector(this, new OnlineUsersFlingListener());

        onlineUsersLayout = findViewById(R.id.live_online_users_layout);
        onlineUserTypeTip = (TextView) findViewById(R.id.live_online_user_type_tip);
        ListView onlineList = (ListView) findViewById(R.id.live_online_users_list);
        onlineUsersAdapter = new OnlineUsersAdapter(this, this);
        onlineList.setAdapter(onlineUsersAdapter);
        onlineList.setOnScrollListener(new ModeratorScrollListener(this));
        episodeList = (ListView) findViewById(R.id.live_episode_list);
        episodeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row does the same: leave the room for the home player; the position is not
                // read.
                playStarVideo();
            }
        });

        shareBottomBar = findViewById(R.id.live_share_bar);
        praiseBtn = findViewById(R.id.live_praise_btn);
        praiseBtn.setOnClickListener(this);
        historyBtn = findViewById(R.id.live_history_btn);
        historyBtn.setOnClickListener(this);
        inputBar = findViewById(R.id.chat_inputbar_bottom);
        inputEdit = (EditText) findViewById(R.id.live_chat_input);
        inputEdit.setOnTouchListener(new ChatInputTouchListener(this));
        findViewById(R.id.live_send_btn).setOnClickListener(this);
        faceBtn = (ImageView) findViewById(R.id.live_face_btn);
        faceBtn.setOnClickListener(this);
        faceBar = (GridView) findViewById(R.id.live_face_bar);
        // Final so the click listener indexes the same list the adapter shows; its last entry, if
        // any, is the delete button.
        final List<TipInfo> faces = faceItems();
        faceBar.setAdapter(new FaceAdapter(this, faces));
        faceBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onFaceClick(faces.get(position));
            }
        });
        // The hint depends on login and on the room being full; updateOnlineCount calls this again
        // as the count changes.
        refreshInputHint();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a viewer has a player; for the host livePlayer stays null.
        if (livePlayer != null) {
            livePlayer.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (livePlayer != null) {
            livePlayer.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Reconnects are turned off before disconnecting, so the close that follows is never
        // scheduled for a retry.
        reconnectEnabled = false;
        socketConnection.disconnect();
        timer.cancel();
        // Pending reconnects, fades and frame messages are dropped so none runs on a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        ApplicationContext.mContext.unregisterReceiver(receiver);
        if (publishThread != null) {
            // recording is cleared before stopping, so nothing later treats the publishing as
            // still running.
            recording = false;
            publishThread.stop("destroy");
            publishThread = null;
        }
        // The camera is freed only after the publisher that was given it has been stopped.
        releaseCamera();
        dismissPopupWindow();
        dismissUserProfileDialog();
        dismissShieldingDialog();
        chatAdapter.dismissPopupWindow();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.live_back) {
            finish();
        } else if (id == R.id.live_send_btn) {
            // Only non-blank text is sent; a text message carries an empty image path.
            String text = inputEdit.getText().toString().trim();
            if (text.length() > 0) {
                sendChatMsg(text, "");
                inputEdit.setText("");
            }
        } else if (id == R.id.live_face_btn) {
            // The face bar and the keyboard alternate: showing the bar hides the keyboard and
            // swaps the button to a keyboard icon.
            if (faceBar.getVisibility() == View.VISIBLE) {
                faceBar.setVisibility(View.GONE);
                faceBtn.setImageResource(R.drawable.chat_face_btn_selector);
                faceBarShown = false;
            } else {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                faceBar.setVisibility(View.VISIBLE);
                faceBtn.setImageResource(R.drawable.chat_keyboard_btn);
                faceBarShown = true;
            }
        } else if (id == R.id.live_online_count) {
            // The online-users panel and the episode list share the space: opening one hides the
            // other.
            episodeList.setVisibility(View.GONE);
            onlineUsersLayout.setVisibility(onlineUsersLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.live_history_btn) {
            showEpisodes();
        } else if (id == R.id.live_praise_btn) {
            // Guests use the random colour 0..5, logged-in users their fixed 1..5 one.
            int color = ApplicationContext.user == null ? randomColorIndex : likeColors[0];
            // The own heart shows at once in the list's centre; the frame sends 0.5000 for x and y
            // so others draw it at the same relative spot, e.g. 0.5 × a 600px-wide list gives
            // 300px.
            showChatLikeIcon(color, chatListView.getWidth() / 2f, chatListView.getHeight() / 2f);
            sendChatLikeMessage("0.5000", "0.5000", deviceId, color);
        } else if (id == R.id.live_end_confirm) {
            endRemindLayout.setVisibility(View.GONE);
            // A running recording is stopped through its button before the end is sent to the
            // server.
            if (recording) {
                recordBtn.performClick();
            }
            startOrStopLive(false);
        } else if (id == R.id.live_end_cancel) {
            endRemindLayout.setVisibility(View.GONE);
            // Re-checked with the listener detached, so cancelling does not trigger another start
            // or end.
            startEndCheck.setOnCheckedChangeListener(null);
            startEndCheck.setChecked(true);
            startEndCheck.setOnCheckedChangeListener(liveToggleListener);
        } else if (id == R.id.live_like_layout) {
            // A tap on the picture with the chat closed (currentPage 0) brings the chat back;
            // either way both side panels close.
            if (currentPage == 0) {
                showChatRoom();
            }
            onlineUsersLayout.setVisibility(View.GONE);
            episodeList.setVisibility(View.GONE);
        }
    }

    // ---------------------------------------------------------------- series, episodes

    void loadSerie() {
        new AsyncDataLoad().loadSerieById(ApiUrls.getSerieUrl(this, serieId), new SerieDataCallback(this));
    }

    void loadEpisodes() {
        // Only the first page of the series' episodes is requested.
        HttpRequester.getInstance().doGet(ApiUrls.getSerieEpisodeUrl(serieId, 1), new EpisodesCallback(this));
    }

    /** The series' episodes beside the room; one opens the series in the home player. */
    private void showEpisodes() {
        onlineUsersLayout.setVisibility(View.GONE);
        if (episodeList.getVisibility() == View.VISIBLE) {
            episodeList.setVisibility(View.GONE);
            return;
        }
        List<String> titles = new ArrayList<String>();
        // While episodes is null the list opens empty.
        if (episodes != null) {
            for (Episode e : episodes) {
                titles.add(e.getTitle());
            }
        }
        // A new adapter each time, so the titles match episodes as they are now.
        episodeList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        episodeList.setVisibility(View.VISIBLE);
    }

    /** Leaves the room; the home screen then plays the series. */
    private void playStarVideo() {
        finish();
        // Posted on the main looper 300 ms after finish, so the broadcast goes out once the room
        // is already closing.
        new Handler(Looper.getMainLooper()).postDelayed(new PlayStarBroadcaster(this), 300);
    }

    // ---------------------------------------------------------------- the live player

    /** The demo panel's channel list (the channels libfifo can play): its first cid goes to the cid field. */
    private class ChannelListListener implements ChannelListLoader.ChannelListListener {
        @Override
        public void onResult(String resultStr) {
            final String cid;
            try {
                // Takes channels[0].cid; a missing key or an empty array throws JSONException, and
                // then only the raw result is logged.
                cid = new JSONObject(resultStr).getJSONArray("channels").getJSONObject(0).getString("cid");
            } catch (JSONException e) {
                Logger.v("LiveVideoActivity", "channel list: " + resultStr);
                return;
            }
            // The field is set on the UI thread, whichever thread delivered the result.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A cid already in the field is kept.
                    if (cidEdit.length() == 0) {
                        cidEdit.setText(cid);
                    }
                }
            });
        }
    }

    // ---------------------------------------------------------------- host: camera, publishing, show state

    private void initCamera() {
        cameraPreview = (SurfaceView) findViewById(R.id.live_camera_preview);
        cameraPreview.setVisibility(View.VISIBLE);
        // The host sees the camera preview in place of the video view.
        videoView.setVisibility(View.GONE);
        surfaceHolder = cameraPreview.getHolder();
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The camera opens only once the surface exists, because setPreviewDisplay needs
                // the holder's surface.
                openCamera();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Losing the surface first stops a recording through its button, since the
                // publisher was given this surface, then frees the camera.
                if (recording) {
                    recordBtn.performClick();
                }
                releaseCamera();
            }
        });
    }

    private void openCamera() {
        // Returns at once while a camera is held, so a new cameraId is opened only after
        // releaseCamera.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            ((TextView) pixelTv).setText(PREVIEW_WIDTH + "x" + PREVIEW_HEIGHT);
        } catch (IOException e) {
            ToastUtil.showToast(this, "摄像头打开失败");
        } catch (RuntimeException e) {
            ToastUtil.showToast(this, "摄像头打开失败");
        }
    }

    void releaseCamera() {
        if (camera != null) {
            // The preview callback is cleared first so no frame reaches it after the release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Opens the other camera (back and front in turn). */
    void chooseCamera() {
        // Cycles the id modulo the camera count, e.g. with 2 cameras 0, 1, 0; Math.max(1, …) keeps
        // a device reporting no camera from dividing by zero.
        cameraId = (cameraId + 1) % Math.max(1, Camera.getNumberOfCameras());
        openCamera();
    }

    /** Publishes the camera and the microphone to the show's RTMP stream until stopped. */
    class PublishThread extends Thread {
        /**
         * Guards both run and stop, so a stop can never fall between the check of stopped and the
         * start of the publisher.
         */
        private final Object lock = new Object();
        private RtmpPublisher publisher;
        private boolean stopped;

        @Override
        public void run() {
            synchronized (lock) {
                // A stop that came before the thread ran wins: nothing is started.
                if (stopped) {
                    return;
                }
                publisher = new RtmpPublisher(LiveVideoActivity.this);
                try {
                    publisher.startPublish(liveCid, camera, PREVIEW_WIDTH, PREVIEW_HEIGHT, 15, 500 * 1000, 32 * 1000,
                            surfaceHolder.getSurface());
                } catch (Exception e) {
                    Logger.v("LiveVideoActivity", "publish failed: " + e);
                    // A failed start is undone as far as it got and publisher is cleared, so a
                    // later stop has nothing to stop; the toast is sent to the UI thread.
                    try {
                        publisher.stopAll();
                    } catch (RuntimeException stopFailed) {
                        // the parts that did not start have nothing to stop
                    }
                    publisher = null;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(activity, "推流失败，请重试");
                        }
                    });
                }
            }
        }

        /** Ends the publishing (state: why, for the log). */
        public void stop(String state) {
            Logger.v("LiveVideoActivity", "stop publishing: " + state);
            // Waits for a start that is running, because run holds the lock through startPublish.
            synchronized (lock) {
                stopped = true;
                if (publisher != null) {
                    publisher.stopAll();
                    publisher = null;
                }
            }
        }
    }

    /** Tells the server the show starts (status 1) or ends (status 2). */
    void startOrStopLive(boolean start) {
        if (ApplicationContext.user == null) {
            ToastUtil.showToast(this, "尚未登录 请登录后重试");
            return;
        }
        String status = start ? "1" : "2";
        // Seconds since the epoch; the same text goes into the signature and into the body.
        String time = System.currentTimeMillis() / 1000 + "";
        String accessToken = ApplicationContext.user.getAccessToken();
        String userId = ApplicationContext.user.getUserId();
        // The fields in alphabetical order as name=value with nothing between, the status written
        // as a JSON object, then the client secret constant; the result is URL-encoded and hashed
        // with CommonUtils.get32MD5.
        String rule = "access_token=" + accessToken + "client_id=" + LIVE_CLIENT_ID
                + "livebroadcast={\"status\":\"" + status + "\"}" + "timestamp=" + time + "user_id=" + userId
                + LIVE_CLIENT_SECRET;
        String sign = "";
        try {
            sign = CommonUtils.get32MD5(URLEncoder.encode(rule, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("access_token", accessToken);
        params.addBodyParameter("client_id", LIVE_CLIENT_ID);
        params.addBodyParameter("sign", sign);
        // The body carries the same values, with the status under the form key
        // livebroadcast[status] and not as the JSON of the signature.
        params.addBodyParameter("livebroadcast[status]", status);
        params.addBodyParameter("timestamp", time);
        params.addBodyParameter("user_id", userId);
        // LiveStatusCallback is told whether a start or an end was asked.
        HttpRequester.getInstance().doPost(ApiUrls.getLiveBroadcastUrl(), params, new LiveStatusCallback(this, start));
    }

    // ---------------------------------------------------------------- chat room

    void loadChatRoom() {
        // Fetched without cache for serieId; ChatRoomCallback gets the response and this activity.
        HttpRequester.getInstance().doGetWithNoCache(ApiUrls.getChatRoomsUrl(serieId), new ChatRoomCallback(this));
    }

    /** Connects the room's websocket as the current user (or a guest); the first time, loads the latest messages. */
    void connectChatRoom() {
        if (room == null) {
            return;
        }
        // Set before connecting, so a lost connection of this socket is retried.
        reconnectEnabled = true;
        StringBuilder url = new StringBuilder(ApiUrls.getChatSocketUrl(room.getId()));
        // Guests send an empty user_id and access_token; device_id is always sent.
        url.append("&user_id=").append(ApplicationContext.user == null ? "" : ApplicationContext.user.getUserId());
        url.append("&access_token=").append(ApplicationContext.user == null ? "" : ApplicationContext.user.getAccessToken());
        url.append("&device_id=").append(deviceId);
        try {
            socketConnection.connect(url.toString(), new LiveSocketHandler(socketConnection));
        } catch (WebSocketException e) {
            Logger.w("WebSocket", "连接聊天室失败 " + e.getMessage());
        }
        // History is loaded only while no messages are held, so a reconnect keeps the list it has.
        if (chatMsgs.isEmpty()) {
            loadChatRecords(-1);
        }
    }

    void reconnectChatroom() {
        // Posted, not run directly, so the reconnect runs on the handler's thread.
        handler.post(new ChatReconnectRunnable(this));
    }

    /** cursor -1: the latest messages; otherwise the page older than that message id. */
    void loadChatRecords(int cursor) {
        if (room == null) {
            return;
        }
        String url = ApiUrls.getChatRecordUrl(room.getId(), cursor);
        if (ApplicationContext.user != null) {
            url += "&user_id=" + ApplicationContext.user.getUserId();
        }
        // -1 clears the list and loads the latest through AsyncDataLoad; any other cursor asks for
        // the older page through HttpRequester without cache.
        if (cursor == -1) {
            chatMsgs.clear();
            new AsyncDataLoad().loadChatMsgRecord(url, new ChatHistoryLoadCallback(this, -1));
        } else {
            HttpRequester.getInstance().doGetWithNoCache(url, new ChatRecordLoadCallback(this, cursor));
        }
    }

    void loadOnlineMembers() {
        if (room == null) {
            return;
        }
        // Fetched without cache; OnlineUsersCallback gets the response and this activity.
        HttpRequester.getInstance().doGetWithNoCache(ApiUrls.getChatOnlineUsersUrl(room.getId()), new OnlineUsersCallback(this));
    }

    private boolean lockedRoom() {
        // Locked only when a positive limit is exceeded: with limit 100, 101 online locks and 100
        // does not; a limit of 0 never locks.
        return chatLimit > 0 && onlineUsers > chatLimit;
    }

    /** The input's hint: log in, the room is full, or the invitation to chat. */
    void refreshInputHint() {
        if (ApplicationContext.user == null) {
            inputEdit.setHint("登录后参与聊天");
        } else if (lockedRoom()) {
            inputEdit.setHint("聊天室人数已满");
        } else {
            inputEdit.setHint("说点什么吧");
        }
        // In a full room a logged-in user's touch on the input bar goes to InputBarTouchListener;
        // otherwise the bar has no touch listener.
        inputBar.setOnTouchListener(ApplicationContext.user != null && lockedRoom() ? new InputBarTouchListener(this) : null);
    }

    /**
     * Sends a message (text, or an image file when imagePath is not empty): it shows at once as
     * sending, then as sent or failed. After a send the next waits a moment.
     */
    public void sendChatMsg(String content, String imagePath) {
        // Guests and full rooms both go to showTooManyUsersDialog, which toasts for guests and
        // shows the full-room dialog otherwise.
        if (ApplicationContext.user == null || lockedRoom()) {
            showTooManyUsersDialog();
            return;
        }
        if (room == null) {
            return;
        }
        if (!sendCooldownDone) {
            ToastUtil.showToast(this, "发言太快了，休息一下吧");
            return;
        }
        // The flag is cleared now and MessageTimerTask is scheduled on the timer 3000 ms later.
        sendCooldownDone = false;
        timer.schedule(new MessageTimerTask(this), 3000);
        ChatMessage msg = new ChatMessage();
        msg.setRoomId(room.getId());
        msg.setUserId(ApplicationContext.user.getUserId());
        msg.setUserName(ApplicationContext.user.getUserName());
        msg.setUserAvatar(ApplicationContext.user.getUserImage());
        msg.setChatContent(content);
        // A local image shows from its file: URI until the post is answered.
        msg.setChatImageUrl(imagePath.length() == 0 ? "" : "file:" + imagePath);
        msg.setStatus(1);
        // Added before the post, so the message shows immediately; SendChatMsgCallback later gets
        // the image path.
        chatMsgs.add(msg);
        chatAdapter.setChatMsgs(chatMsgs);

        RequestParams params = SerieDetailAdapter.userParams("room_id", String.valueOf(room.getId()), "content", content);
        if (imagePath.length() > 0) {
            // The image goes as a JPEG file part of the same post.
            params.addBodyParameter("image", new File(imagePath), "image/jpeg");
        }
        HttpRequester.getInstance().doPost(ApiUrls.sendChatMsgUrl(), params, new SendChatMsgCallback(this, imagePath));
    }

    public void setChatMsgs(List<ChatMessage> msgs) {
        // Passing chatMsgs itself skips the copy, which would otherwise clear the very list it
        // copies from and leave it empty.
        if (msgs != chatMsgs) {
            chatMsgs.clear();
            chatMsgs.addAll(msgs);
        }
        chatAdapter.setChatMsgs(chatMsgs);
    }

    /** Likes a message on the server; called off the main thread. */
    void sendChatLike(int roomId, int chatId) {
        HttpRequester.getInstance().doPost(ApiUrls.getChatLikeUrl(chatId),
                SerieDetailAdapter.userParams("room_id", String.valueOf(roomId)), new ChartLikeCallback(this));
    }

    /** Tells the room about a tap: where (fractions of the list's size) and in which colour. */
    void sendChatLikeMessage(String x, String y, String device, int color) {
        try {
            JSONObject like = new JSONObject();
            like.put("type", "like");
            like.put("x", x);
            like.put("y", y);
            like.put("device_id", device);
            like.put("color", color);
            socketConnection.sendTextMessage(like.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** A heart of the given colour rises from (x, y) of the chat list and fades. */
    void showChatLikeIcon(int color, float x, float y) {
        ImageView heart = new ImageView(this);
        // abs and modulo keep any received colour in range, e.g. 8 gives icon 2 and -1 gives icon
        // 1.
        heart.setImageResource(LIKE_ICONS[Math.abs(color) % LIKE_ICONS.length]);
        int size = CommonUtils.dip2px(28);
        int[] layout = new int[2];
        int[] list = new int[2];
        likeLayout.getLocationInWindow(layout);
        chatListView.getLocationInWindow(list);
        likeLayout.addView(heart, new ViewGroup.LayoutParams(size, size));
        // x and y are in the chat list's coordinates; adding the list's window position and
        // subtracting likeLayout's moves them into likeLayout, and half the size centres the
        // heart, e.g. list top 400, layout top 100, y 300, size 84: 400 - 100 + 300 - 42 = 558.
        heart.setX(list[0] - layout[0] + x - size / 2f);
        heart.setY(list[1] - layout[1] + y - size / 2f);
        AnimatorSet set = new AnimatorSet();
        // The heart rises 120dp while fading out over 1.5 s; AnimatorRemoveListener gets the heart
        // for the end.
        set.playTogether(ObjectAnimator.ofFloat(heart, "translationY", 0, -CommonUtils.dip2px(120)),
                ObjectAnimator.ofFloat(heart, "alpha", 1f, 0f));
        set.setDuration(1500);
        set.addListener(new AnimatorRemoveListener(this, heart));
        set.start();
    }

    void updateOnlineCount(int type, int count, String tag) {
        // Shows the count as N人在线, e.g. 35 gives 35人在线, then refreshes the online list and the
        // input hint.
        onlineCountTv.setText(count + "人在线");
        onlineUsersAdapter.notifyDataSetChanged();
        refreshInputHint();
    }

    public int getOnlineUsers() {
        return onlineUsers;
    }

    public void entryAdministrator() {
        if (ApplicationContext.user == null) {
            ToastUtil.showToast(this, "尚未登录 请登录后重试");
            return;
        }
        if (room == null) {
            return;
        }
        // Opens the moderator application for this series' room; needs a login and a loaded room.
        Intent intent = new Intent(this, ChatRoomApplyAdminActivity.class);
        intent.putExtra("serie_id", serieId);
        intent.putExtra("room_id", room.getId());
        startActivity(intent);
    }

    /** Logged out: the login hint; in a full room: the room-full notice. */
    void showTooManyUsersDialog() {
        if (ApplicationContext.user == null) {
            ToastUtil.showToast(this, "尚未登录 请登录后重试");
            return;
        }
        // Any earlier dialog is closed first, so only one is held.
        dismissShieldingDialog();
        tooManyDialog = new OnlineTooManyDialog(this);
        tooManyDialog.show();
    }

    void dismissShieldingDialog() {
        if (tooManyDialog != null && tooManyDialog.isShowing()) {
            tooManyDialog.dismiss();
        }
        // Cleared even when not showing, so the next show always builds a new dialog.
        tooManyDialog = null;
    }

    void dismissUserProfileDialog() {
        if (userProfileDialog != null && userProfileDialog.isShowing()) {
            userProfileDialog.dismiss();
        }
        userProfileDialog = null;
    }

    void dismissPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }

    /** The chat, dragged down by offset, slides out and closes; a tap on the picture brings it back. */
    void hideInputBar(float offset) {
        // Animates y from the drag offset to the bar's own height over 200 ms.
        ObjectAnimator slide = ObjectAnimator.ofFloat(chatRoomBottom, "y", offset, chatRoomBottom.getHeight());
        slide.setDuration(200);
        slide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                chatRoomBottom.setVisibility(View.GONE);
                // y is reset while the bar is hidden, so showChatRoom shows it in place.
                chatRoomBottom.setY(0);
                // currentPage 0 makes new messages float as bubbles and lets a tap on the picture
                // restore the chat.
                currentPage = 0;
                chatAdapter.dismissPopupWindow();
            }
        });
        slide.start();
    }

    private void showChatRoom() {
        chatRoomBottom.setY(0);
        chatRoomBottom.setVisibility(View.VISIBLE);
        // The close switch is reset to match the open chat.
        chatCloseCheck.setChecked(false);
        currentPage = 1;
    }

    /** While the chat is closed, a new message floats over the picture for a while, then fades. */
    private void showChatBubble(ChatMessage msg) {
        LiveChatMsg bubble = new LiveChatMsg(this);
        ImageLoader.getInstance().displayImage(msg.getUserAvatar(), bubble.user_avatar);
        bubble.user_name.setText(msg.getUserName());
        bubble.user_name.setTextColor(getResources().getColor(R.color.live_text));
        // The content goes through getExpressionString so face codes show as images, as in the
        // list.
        bubble.chat_content.setText(chatAdapter.getExpressionString(this, msg.getChatContent()));
        bubble.chat_content.setTextColor(getResources().getColor(R.color.live_text));
        String image = msg.getChatImageUrl();
        if (image != null && image.length() > 0) {
            bubble.chat_image.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(image, bubble.chat_image);
            bubble.chat_image.setOnClickListener(new ChatImageClickListener(this, msg));
        }
        bubble.chat_msg_layout.setOnLongClickListener(new ChatMsgLongClickListener(this, msg));
        final ChatMessage sender = msg;
        bubble.user_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissUserProfileDialog();
                userProfileDialog = new UserProfileDialog(LiveVideoActivity.this, sender);
                userProfileDialog.show();
            }
        });
        chatMsgLayout.addView(bubble);
        // FadeOutRunnable gets the bubble after 5 s; onDestroy drops it if still pending.
        handler.postDelayed(new FadeOutRunnable(this, bubble), 5000);
    }

    // ---------------------------------------------------------------- faces

    /** The faces, then the delete button. */
    private List<TipInfo> faceItems() {
        List<TipInfo> items = new ArrayList<TipInfo>();
        // Without a face list the bar is empty, with no delete button either.
        if (ApplicationContext.faceList != null) {
            items.addAll(ApplicationContext.faceList.getFaces());
            TipInfo delete = new TipInfo();
            delete.m_nResId = ApplicationContext.faceList.getDelBtnPicResId();
            items.add(delete);
        }
        return items;
    }

    private void onFaceClick(TipInfo face) {
        String text = inputEdit.getText().toString();
        // An entry without m_strTip acts as the delete button.
        if (face.m_strTip == null) {
            // The delete button takes away the last face code or character.
            if (text.length() == 0) {
                return;
            }
            int cut = text.length() - 1;
            // A trailing ']' with a '[' before it removes the whole code, e.g. "hi[smile]" gives
            // "hi"; otherwise one character goes, "hi" gives "h".
            if (text.endsWith("]") && text.lastIndexOf('[') >= 0) {
                cut = text.lastIndexOf('[');
            }
            text = text.substring(0, cut);
        } else {
            text = text + face.m_strTip;
        }
        // The text is rendered with images again each time, and the cursor goes to the end.
        inputEdit.setText(chatAdapter.getExpressionString(this, text));
        inputEdit.setSelection(inputEdit.length());
    }

    // ---------------------------------------------------------------- websocket frames

    /**
     * The room's frames: chat (a message as in the history), like (x, y as fractions, colour),
     * join / leave (a user), welcome and online (the online count). Each goes to the handler.
     */
    private class LiveSocketHandler extends WebSocketHandler {
        /**
         * The connection this handler was made for; compared with socketConnection so a handler of
         * an older connection does nothing.
         */
        final WebSocketConnection connection;

        LiveSocketHandler(WebSocketConnection connection) {
            this.connection = connection;
        }

        @Override
        public void onOpen() {
            Logger.v("WebSocket", "聊天室已连接");
        }

        @Override
        public void onClose(int code, String reason) {
            // Only a lost connection of the current socket, while reconnects are wanted, is
            // retried after 5 s.
            if (connection == socketConnection && reconnectEnabled && code == WebSocket.ConnectionHandler.CLOSE_CONNECTION_LOST) {
                handler.postDelayed(new ChatReconnectRunnable(LiveVideoActivity.this), 5000);
            }
        }

        @Override
        public void onTextMessage(String payload) {
            // Frames from an older connection, or after the activity started finishing, are
            // dropped.
            if (connection != socketConnection || isFinishing()) {
                return;
            }
            try {
                JSONObject frame = new JSONObject(payload);
                String type = frame.optString("type");
                if ("chat".equals(type)) {
                    onChat(frame.getJSONObject("chat"));
                } else if ("like".equals(type)) {
                    Message msg = handler.obtainMessage(2);
                    Bundle bundle = new Bundle();
                    bundle.putInt("color", frame.optInt("color"));
                    // Fractions become pixels of this device's list, e.g. 0.25 × an 800px-wide
                    // list gives 200.
                    bundle.putFloat("chatLikeX", (float) frame.optDouble("x") * chatListView.getWidth());
                    bundle.putFloat("chatLikeY", (float) frame.optDouble("y") * chatListView.getHeight());
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                } else if ("join".equals(type)) {
                    JSONObject user = frame.getJSONObject("user");
                    int id = user.getInt("id");
                    // A join of an id already listed adds nothing; message 4 is sent either way.
                    if (!hasUser(id)) {
                        UserSummary summary = new UserSummary();
                        summary.setUserId(id);
                        summary.setUserName(user.optString("name"));
                        summary.setUserAvatar(user.optString("avatar"));
                        chatUsers.add(summary);
                        userAvatars.put(id, summary.getUserAvatar());
                        onlineUsersAdapter.setOnlineUsers(chatUsers);
                    }
                    handler.sendEmptyMessage(4);
                } else if ("leave".equals(type)) {
                    int id = frame.getJSONObject("user").getInt("id");
                    // Goes backwards so removals keep the remaining indices valid, and every entry
                    // with the id goes.
                    for (int i = chatUsers.size() - 1; i >= 0; i--) {
                        if (chatUsers.get(i).getUserId() == id) {
                            chatUsers.remove(i);
                        }
                    }
                    handler.sendEmptyMessage(5);
                } else if ("welcome".equals(type) || "online".equals(type)) {
                    // welcome becomes message 6 and online message 7, both carrying online_count.
                    Message msg = handler.obtainMessage("welcome".equals(type) ? 6 : 7);
                    Bundle bundle = new Bundle();
                    bundle.putInt("online_count", frame.getInt("online_count"));
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            } catch (JSONException e) {
                Logger.w("WebSocket", "bad frame " + payload);
            }
        }

        private boolean hasUser(int id) {
            for (UserSummary u : chatUsers) {
                if (u.getUserId() == id) {
                    return true;
                }
            }
            return false;
        }

        private void onChat(JSONObject chat) throws JSONException {
            // The single chat is wrapped as {"chats":[chat]} so the history parser builds the
            // message.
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
            // With the chat closed the message also floats as a bubble over the picture.
            if (currentPage != 1) {
                showChatBubble(msg);
            }
            // Message 3 carries the sender's id, name and content to the handler.
            Message m = handler.obtainMessage(3);
            Bundle bundle = new Bundle();
            bundle.putString("user_id", msg.getUserId());
            bundle.putString("userName", msg.getUserName());
            bundle.putString("content", msg.getChatContent());
            m.setData(bundle);
            handler.sendMessage(m);
        }
    }

    /** A horizontal fling over the chat opens (leftward) or closes the online users. */
    private class OnlineUsersFlingListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Needs 80dp of horizontal travel and more horizontal than vertical speed; e1 can be
            // null, and the fling is then ignored.
            if (e1 == null || Math.abs(e2.getX() - e1.getX()) < CommonUtils.dip2px(80)
                    || Math.abs(velocityX) < Math.abs(velocityY)) {
                return false;
            }
            onlineUsersLayout.setVisibility(velocityX < 0 ? View.VISIBLE : View.GONE);
            return true;
        }
    }

    // ---------------------------------------------------------------- a floating message's menus

    /** The long press menu of a floating message: like and report, each greyed once done. */
    class ChatMsgLongClickListener implements View.OnLongClickListener {
        final LiveVideoActivity liveActivity;
        final ChatMessage message;

        ChatMsgLongClickListener(LiveVideoActivity liveActivity, ChatMessage message) {
            this.liveActivity = liveActivity;
            this.message = message;
        }

        @Override
        public boolean onLongClick(View v) {
            // Any open menu closes first, so only one is held.
            liveActivity.dismissPopupWindow();
            View menu = LayoutInflater.from(liveActivity).inflate(R.layout.chat_msg_popup, null);
            TextView like = (TextView) menu.findViewById(R.id.chat_popup_like);
            TextView report = (TextView) menu.findViewById(R.id.chat_popup_report);
            like.setOnClickListener(new ChatLikeClickListener(this));
            report.setOnClickListener(new ChatReportClickListener(this));
            // Only logged-in users ask whether they already liked or reported; CheckLikeCallback
            // and CheckReportCallback get the buttons.
            if (ApplicationContext.user != null) {
                String me = "?user_id=" + ApplicationContext.user.getUserId();
                HttpRequester.getInstance().doGetWithNoCache(ApiUrls.getChatLikeUrl(message.getId()) + me,
                        new CheckLikeCallback(liveActivity, like));
                HttpRequester.getInstance().doGetWithNoCache(ApiUrls.getChatReportCheckUrl(message.getId()) + me,
                        new CheckReportCallback(liveActivity, report));
            }
            // Focusable and outside-touchable, so a tap elsewhere dismisses it; kept on the
            // activity so onDestroy can close it.
            liveActivity.popupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            liveActivity.popupWindow.setOutsideTouchable(true);
            liveActivity.popupWindow.showAsDropDown(v);
            return true;
        }
    }

    /** A message sender's profile: name, follower counts and the follow toggle. */
    class UserProfileDialog extends Dialog {
        final LiveVideoActivity liveActivity;
        final ChatMessage message;

        UserProfileDialog(LiveVideoActivity liveActivity, ChatMessage message) {
            super(liveActivity);
            this.liveActivity = liveActivity;
            this.message = message;
            View content = LayoutInflater.from(liveActivity).inflate(R.layout.chat_user_profile, null);
            ImageLoader.getInstance().displayImage(message.getUserAvatar(), (ImageView) content.findViewById(R.id.profile_avatar));
            ((TextView) content.findViewById(R.id.profile_name)).setText(message.getUserName());
            TextView followers = (TextView) content.findViewById(R.id.profile_followers);
            TextView friends = (TextView) content.findViewById(R.id.profile_friends);
            // Both counts show 0 until AttentionCountCallback answers.
            followers.setText("0");
            friends.setText("0");
            CheckBox follow = (CheckBox) content.findViewById(R.id.profile_follow);
            content.findViewById(R.id.profile_block).setVisibility(View.GONE);
            HttpRequester.getInstance().doGetWithNoCache(ApiUrls.getUserFollowCountUrl(message.getUserId()),
                    new AttentionCountCallback(this, followers, friends));
            // One's own profile shows no follow button and asks for no follow state.
            boolean self = ApplicationContext.user != null && ApplicationContext.user.getUserId().equals(message.getUserId());
            follow.setVisibility(self ? View.GONE : View.VISIBLE);
            if (ApplicationContext.user != null && !self) {
                HttpRequester.getInstance().doGetWithNoCache(
                        ApiUrls.getUserIsFollowingUrl(ApplicationContext.user.getUserId(), message.getUserId()),
                        new FollowStateCallback(this, follow));
            }
            follow.setOnClickListener(new FollowClickListener(this, follow, followers));
            content.findViewById(R.id.profile_close).setOnClickListener(new DismissProfileClickListener(this));
            setContentView(content);
        }
    }

    /** Shown when the room is full; its button closes it. */
    class OnlineTooManyDialog extends Dialog {
        final LiveVideoActivity liveActivity;

        OnlineTooManyDialog(LiveVideoActivity liveActivity) {
            super(liveActivity);
            this.liveActivity = liveActivity;
            View content = LayoutInflater.from(liveActivity).inflate(R.layout.chat_troppo_dialog, null);
            content.findViewById(R.id.chat_troppo_ok).setOnClickListener(new HeaderRefreshClickListener(this));
            setContentView(content);
        }
    }
}
