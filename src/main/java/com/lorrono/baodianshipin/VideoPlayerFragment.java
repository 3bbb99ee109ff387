/*
 * Loads a video in stages: initData picks a downloaded file or the network, loadVideoUrl and its
 * fallbacks resolve an address, playUrl hands it to the video view, and the prepared, info,
 * completion and error listeners carry on from there. Danmaku are fetched on a worker thread and
 * parsed by createParser; a sent danmaku is posted and also added to the view at once. The
 * handlers made in onCreate carry the timed UI work, and onDestroyView clears all of them and sets
 * destroyed so late callbacks stop. Landscape swipes change position, volume and brightness
 * relative to values saved at touch down, and the orientation decides which controls and window
 * flags apply.
 */
package com.lorrono.baodianshipin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.api.AsyncDataLoad;
import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.danmaku.JsonDanmakuParser;
import com.lorrono.baodianshipin.db.UserDao;
import com.lorrono.baodianshipin.download.DownloadInfo;
import com.lorrono.baodianshipin.download.DownloadService;
import com.lorrono.baodianshipin.entity.LocalHistoryVideo;
import com.lorrono.baodianshipin.entity.Serie;
import com.lorrono.baodianshipin.entity.TomatoVideo;
import com.lorrono.baodianshipin.entity.VideoSource;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.FavoritesDbManager;
import com.lorrono.baodianshipin.log.Logger;
import com.lorrono.baodianshipin.view.FullScreenVideoView;
import com.lorrono.baodianshipin.youtube.DraggablePanel;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuGlobalConfig;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.DanmakuFactory;
import master.flame.danmaku.loader.ILoader;
import master.flame.danmaku.loader.android.DanmakuLoaderFactory;

/**
 * The video player, the top half of the video panel: resolves the play address of a video (and of
 * the chosen quality), plays it with its danmaku, and moves on through the episodes of the series.
 * The work is done by its helpers (handlers, listeners, callbacks and tasks of this package), which
 * read and set the fields below.
 */
public class VideoPlayerFragment extends Fragment {

    /** The load-timeout notice shows if nothing plays this long after a load starts. */
    private static final int LOAD_TIMEOUT_MS = 20000;
    /** A swipe over the whole screen width seeks this far. */
    private static final int GESTURE_SEEK_RANGE_MS = 90000;

    /** Runs a task's doInBackground at once on the calling thread. */
    private static final Executor CALLING_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Running the command synchronously means executeOnExecutor returns only after
            // doInBackground has finished; onPostExecute still goes through the main looper.
            command.run();
        }
    };

    // ---------------------------------------------------------------- handlers, named as the helpers use them

    /** PlaybackHandler: 1 starts playback, 2 resumes the danmaku. */
    Handler hideHandler;
    /** VideoPlayerHandler: 1 net speed heartbeat, 2 loadingTv text, 3 / 4 show / hide the slow network tip. */
    Handler uiHandler;
    /** RetryHandler: any message restarts playback. */
    Handler controlHandler;
    /** ControlsHideHandler: hides the controls. */
    Handler danmuHandler;
    /** LoadingIndicatorHandler: 1 shows the load-timeout notice, 2 hides it. */
    Handler timeoutHandler;
    /** DanmakuLoadHandler: 1 "没有弹幕", 2 "成功". */
    Handler netSpeedHandler;
    /**
     * A plain main-thread handler: play posts progressRunnable on it, and the history offer and
     * the top tips post their delayed hides on it.
     */
    Handler mainHandler;
    /**
     * A second plain handler; onDestroyView clears its callbacks along with all the others.
     */
    Handler delayHandler;
    /**
     * ProgressUpdater, posted on mainHandler by play and removed by pause and retryPlay; play
     * removes it before posting so that only one copy is queued.
     */
    Runnable progressRunnable;

    // ---------------------------------------------------------------- player and outside objects

    FullScreenVideoView videoView;
    /**
     * play, pause and every gesture seek keep it at the video's position, but only once it reports
     * isPrepared.
     */
    IDanmakuView danmakuView;
    BaseDanmakuParser danmakuParser;
    /**
     * The panel holding this player, found in onActivityCreated as the parent of the view's
     * container; it stays null when the container sits elsewhere.
     */
    DraggablePanel draggablePanel;
    /**
     * The fragment in real_second_content when it is a VideoFragment; play calls its showMiniPlay,
     * and it stays null when another fragment is there.
     */
    VideoFragment videoFragment;
    AudioManager audioManager;
    /**
     * Receives every control click; its own handler is cleared in onDestroyView with the
     * fragment's handlers.
     */
    DoubleTapClickListener clickListener;
    /**
     * Registered for connectivity changes in onActivityCreated and unregistered in onDestroyView.
     */
    private NetworkChangeReceiver networkReceiver;
    /**
     * Enabled by toggleOrientation after a forced orientation, and disabled in onDestroyView or by
     * disableOrientationListener.
     */
    private OrientationListener orientationListener;

    // ---------------------------------------------------------------- views

    TextView topTip;
    TextView loadingTv;
    TextView loadVideoNotice;
    TextView loadUrlNotice;
    TextView loadDanmuNotice;
    TextView landscapeMaxTv;
    TextView portraitMaxTv;
    TextView landscapeProgressTv;
    TextView portraitProgressTv;
    TextView landscapeFormatBtn;
    TextView portraitFormatBtn;
    SeekBar landscapeSeekBar;
    SeekBar portraitSeekBar;
    /**
     * Shows the volume during a vertical swipe; its max is the music stream's maximum, set again
     * on each change.
     */
    SeekBar touchVolumeSeekBar;
    /**
     * Shows the brightness during a vertical swipe, on the same 0-255 scale as
     * setWindowBrightness.
     */
    SeekBar touchBrightnessSeekBar;
    ImageView landscapeDanmuHideBtn;
    ImageView portraitDanmuHideBtn;
    ImageView danmuSmallBtn;
    ImageView danmuBigBtn;
    ImageView danmuTopBtn;
    ImageView danmuScrollBtn;
    ImageView danmuBottomBtn;
    ImageView danmuWhiteBtn;
    ImageView danmuPurpleBtn;
    ImageView danmuTanBtn;
    ImageView danmuBlueBtn;
    ImageView danmuLightGreenBtn;
    ImageView danmuPinkBtn;
    ImageView danmuGreenBtn;
    ImageView danmuYellowBtn;
    ImageView danmuRedBtn;
    ImageView danmuNowColor;
    EditText danmuEditText;
    /**
     * Both popups are built on first use and kept; onDestroyView dismisses any that is still
     * showing.
     */
    PopupWindow formatPopup;
    PopupWindow danmuSettingPopup;
    View loadingLayout;
    View loadingPanel;
    /**
     * The "continue from" offer that offerHistory fills and shows.
     */
    View historyLayout;
    View replayBtn;
    View loadTimeoutNotice;
    /**
     * Shown instead of loading on a mobile network; mobileConnectPlayBtn then starts the video
     * held by its listener.
     */
    View mobileConnectTip;
    View mobileConnectPlayBtn;
    ImageView portraitPlayBtn;
    ImageView landscapeCenterPlayBtn;
    View portraitViews;
    View landscapeViews;
    View landscapeLayout;
    View landscapeTopLayout;
    View sendDanmuLayout;
    View danmuBtnLayout;
    View danmuColorLayout;
    View touchVolumeLayout;
    View touchBrightnessLayout;
    /**
     * Shows target and duration while a horizontal swipe seeks.
     */
    View touchForwardLayout;
    private View portraitLayout;
    private View landscapeBottomLayout;
    private ImageView landscapePlayBtn;
    private ImageView landscapeLockBtn;
    private TextView touchForwardTv;
    private TextView historyTv;

    // ---------------------------------------------------------------- state

    int serieId;
    /** Playback position in ms. */
    int currentPosition;
    /** Duration in ms. */
    int duration;
    /**
     * Index of tomatoVideo in currentSerieVideos; when the video is not in the list the previous
     * index stays.
     */
    int currentVideoIndex;
    /** The series' end flag (Episode.getEnd()): 1 walks the list forward, 0 backward. */
    int endIndex;
    /** 1 plays from the network, 0 a local (downloaded) file. */
    int playMode = 1;
    /** How many empty play addresses came back in a row. */
    int hideDelayState;
    /**
     * 20 marks the small size in the send bar and any other value the big one; 25 when nothing is
     * stored.
     */
    int danmuSize;
    /**
     * 1 marks scroll, 4 bottom and 5 top in the send bar, and the same value picks the kind of a
     * danmaku that is sent.
     */
    int danmuMode;
    /**
     * The colour as RGB with no alpha bits; sendDanmu sets the alpha before drawing it.
     */
    int danmuColor;
    /**
     * Visible-danmaku limit from the count seek (0 to 150); readDanmuSettings maps 0 to -1 and 150
     * to 0 for the config.
     */
    int danmuCount;
    /**
     * Stream volume at touch down; volume swipes add to it rather than to the current volume.
     */
    int startVolume;
    /**
     * Position in ms at touch down; horizontal swipes seek relative to it.
     */
    int startProgress;

    /**
     * Stored as a factor; 0 means nothing stored, and the config then gets defaultTextScale.
     */
    float danmuTextScale;
    float danmuStroke;
    float danmuSpeed;
    float defaultTextScale = 1.0f;
    float touchStartX;
    float touchStartY;
    /**
     * Brightness at touch down, on the 0-255 scale of getScreenBrightness.
     */
    float startBrightness;

    /**
     * Quality name passed to every resolver and to the error report.
     */
    String formatName = "normal";
    /**
     * Text of the offered formats; showFormatPopup shows an option when this text contains its
     * key.
     */
    String selectedFormats;
    /**
     * Hex text of the send colour, parsed for the edit box's text colour.
     */
    String danmuColorStr;

    /** Set once the video is prepared (the saved position may then be offered and danmaku run). */
    boolean historyShown;
    /** Set once an error has been retried. */
    boolean pausedByUser;
    /**
     * Set only when onPause stopped a video that was playing, so onResume restarts that one and
     * leaves a user's pause alone.
     */
    boolean pausedByLifecycle;
    /** Set while a load runs with its timeout armed. */
    boolean loadingShown;
    /**
     * True while the danmaku thread runs; that thread clears it in a finally block.
     */
    boolean loadingDanmu;
    /** Set once the danmaku of the current video were requested. */
    boolean danmuReported;
    /** Set when the danmaku list came back empty. */
    boolean isPcCheckDone;
    /**
     * Set first in onDestroyView; initData, playUrl and playWhenViewCreated then return without
     * touching the released views.
     */
    boolean destroyed;
    /** Set while the slow-network tip may still be offered for this load. */
    boolean isPlayingFlag;
    /**
     * True between scheduleHeartbeat and stopHeartbeat.
     */
    boolean heartbeatActive;
    boolean isPortrait = true;
    /**
     * True while toggleScreenLock pins landscape and hides the bars.
     */
    boolean screenLocked;
    boolean touchOnLeftSide;
    boolean horizontalSliding;
    boolean verticalSliding;
    /**
     * Which danmaku kinds show (top, scrolling, bottom), read from the prefs with all three shown
     * by default.
     */
    boolean topDanmuVisible;
    boolean r2lDanmuVisible;
    boolean bottomDanmuVisible;

    long lastRxKb;
    /**
     * Last reading of getTotalRxKb and its time in ms, the base for the next sample in
     * updateNetSpeed.
     */
    long lastNetBytes;
    long lastNetTime;

    TomatoVideo tomatoVideo;
    Serie serie;
    /**
     * The series' videos in list order, set by setCurrentSerieVideos; getNextVideo indexes into
     * it.
     */
    List<TomatoVideo> currentSerieVideos;

    /**
     * Create a new instance of the player for a series, playing the given video (or, when it is
     * null, the first video of the series).
     */
    public static VideoPlayerFragment newInstance(int serieId, TomatoVideo video) {
        VideoPlayerFragment f = new VideoPlayerFragment();
        Bundle args = new Bundle();
        args.putInt("serie_id", serieId);
        // A null video is stored as is; onActivityCreated then asks for the series' episodes
        // instead.
        args.putParcelable("tomato_video", video);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        // The class loader must be set before getParcelable, or the bundle cannot rebuild the
        // app's TomatoVideo class after unparcelling.
        b.setClassLoader(TomatoVideo.class.getClassLoader());
        serieId = b.getInt("serie_id");
        tomatoVideo = b.getParcelable("tomato_video");

        // The handlers are made here, before any view exists, so onDestroyView can always clear
        // them.
        hideHandler = new PlaybackHandler(this);
        uiHandler = new VideoPlayerHandler(this);
        controlHandler = new RetryHandler(this);
        danmuHandler = new ControlsHideHandler(this);
        timeoutHandler = new LoadingIndicatorHandler(this);
        netSpeedHandler = new DanmakuLoadHandler(this);
        mainHandler = new Handler();
        delayHandler = new Handler();
        progressRunnable = new ProgressUpdater(this);

        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Applies the stored danmaku settings to the shared config before the danmaku view is set
        // up.
        readDanmuSettings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_player, container, false);
        // Must run first: everything below reads the fields it sets.
        findViews(view);

        clickListener = new DoubleTapClickListener(this);
        int[] clickIds = {R.id.portrait_layout, R.id.portrait_format_btn, R.id.portrait_play_btn,
                R.id.portrait_mini_btn, R.id.portrait_zoom_btn, R.id.portrait_danmu_hide_btn,
                R.id.portrait_danmu_setting_btn, R.id.landscape_layout, R.id.landscape_center_play_btn,
                R.id.landscape_play_btn, R.id.landscape_danmu_setting_btn, R.id.landscape_format_btn,
                R.id.landscape_play_next_btn, R.id.landscape_lock_btn, R.id.landscape_zoom_btn,
                R.id.landscape_danmu_hide_btn, R.id.landscape_danmu_add_btn, R.id.danmu_clear_btn,
                R.id.danmu_send, R.id.danmu_small_btn, R.id.danmu_big_btn, R.id.danmu_top_btn,
                R.id.danmu_scroll_btn, R.id.danmu_bottom_btn, R.id.danmu_select_color_btn,
                R.id.danmu_white_btn, R.id.danmu_purple_btn, R.id.danmu_dan_btn, R.id.danmu_blue_btn,
                R.id.danmu_light_green_btn, R.id.danmu_pink_btn, R.id.danmu_green_btn,
                R.id.danmu_yellow_btn, R.id.danmu_red_btn, R.id.replay_btn, R.id.load_timeout_notice,
                R.id.video_view_history_go, R.id.video_view_history_cancel};
        // Every id in the list must be in the layout, or setOnClickListener throws a
        // NullPointerException.
        for (int id : clickIds) {
            view.findViewById(id).setOnClickListener(clickListener);
        }
        // Swipe gestures are read only on the landscape layout; in portrait the panel receives the
        // drags.
        landscapeLayout.setOnTouchListener(new GestureTouchListener(this));

        // One listener serves both seek bars, so both move the same playback position.
        PlayerSeekListener seekListener = new PlayerSeekListener(this);
        portraitSeekBar.setOnSeekBarChangeListener(seekListener);
        landscapeSeekBar.setOnSeekBarChangeListener(seekListener);

        videoView.setOnPreparedListener(new VideoPreparedListener2(this));
        videoView.setOnInfoListener(new VideoInfoListener(this));
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        videoView.setOnErrorListener(new VideoErrorListener(this));

        // Marks the saved size, mode and colour now that the send bar's views exist.
        showDanmuSendSettings();
        // The hide buttons show the state kept in the prefs, so they match across videos and
        // orientations.
        boolean hidden = ApplicationContext.sharepre.getBoolean("isHideDanmu", false);
        int icon = hidden ? R.drawable.video_view_danmu_hide_selector : R.drawable.video_view_danmu_show_selector;
        landscapeDanmuHideBtn.setImageResource(icon);
        portraitDanmuHideBtn.setImageResource(icon);
        return view;
    }

    private void findViews(View view) {
        videoView = (FullScreenVideoView) view.findViewById(R.id.video_view);
        danmakuView = (IDanmakuView) view.findViewById(R.id.danmaku_view);
        topTip = (TextView) view.findViewById(R.id.top_tip);
        loadingTv = (TextView) view.findViewById(R.id.loading_tv);
        loadVideoNotice = (TextView) view.findViewById(R.id.load_video_notice);
        loadUrlNotice = (TextView) view.findViewById(R.id.load_url_notice);
        loadDanmuNotice = (TextView) view.findViewById(R.id.load_danmu_notice);
        landscapeMaxTv = (TextView) view.findViewById(R.id.landscape_max_tv);
        portraitMaxTv = (TextView) view.findViewById(R.id.portrait_max_tv);
        landscapeProgressTv = (TextView) view.findViewById(R.id.landscape_progress_tv);
        portraitProgressTv = (TextView) view.findViewById(R.id.portrait_progress_tv);
        landscapeFormatBtn = (TextView) view.findViewById(R.id.landscape_format_btn);
        portraitFormatBtn = (TextView) view.findViewById(R.id.portrait_format_btn);
        landscapeSeekBar = (SeekBar) view.findViewById(R.id.landscape_seek_bar);
        portraitSeekBar = (SeekBar) view.findViewById(R.id.portrait_seek_bar);
        touchVolumeSeekBar = (SeekBar) view.findViewById(R.id.touch_volume_seek_bar);
        touchBrightnessSeekBar = (SeekBar) view.findViewById(R.id.touch_brightness_seek_bar);
        landscapeDanmuHideBtn = (ImageView) view.findViewById(R.id.landscape_danmu_hide_btn);
        portraitDanmuHideBtn = (ImageView) view.findViewById(R.id.portrait_danmu_hide_btn);
        danmuSmallBtn = (ImageView) view.findViewById(R.id.danmu_small_btn);
        danmuBigBtn = (ImageView) view.findViewById(R.id.danmu_big_btn);
        danmuTopBtn = (ImageView) view.findViewById(R.id.danmu_top_btn);
        danmuScrollBtn = (ImageView) view.findViewById(R.id.danmu_scroll_btn);
        danmuBottomBtn = (ImageView) view.findViewById(R.id.danmu_bottom_btn);
        danmuWhiteBtn = (ImageView) view.findViewById(R.id.danmu_white_btn);
        danmuPurpleBtn = (ImageView) view.findViewById(R.id.danmu_purple_btn);
        danmuTanBtn = (ImageView) view.findViewById(R.id.danmu_dan_btn);
        danmuBlueBtn = (ImageView) view.findViewById(R.id.danmu_blue_btn);
        danmuLightGreenBtn = (ImageView) view.findViewById(R.id.danmu_light_green_btn);
        danmuPinkBtn = (ImageView) view.findViewById(R.id.danmu_pink_btn);
        danmuGreenBtn = (ImageView) view.findViewById(R.id.danmu_green_btn);
        danmuYellowBtn = (ImageView) view.findViewById(R.id.danmu_yellow_btn);
        danmuRedBtn = (ImageView) view.findViewById(R.id.danmu_red_btn);
        danmuNowColor = (ImageView) view.findViewById(R.id.danmu_now_color);
        danmuEditText = (EditText) view.findViewById(R.id.danmu_edit_text);
        loadingLayout = view.findViewById(R.id.loading_layout);
        loadingPanel = view.findViewById(R.id.loading_panel);
        historyLayout = view.findViewById(R.id.history_layout);
        historyTv = (TextView) view.findViewById(R.id.video_view_history_tv);
        replayBtn = view.findViewById(R.id.replay_btn);
        loadTimeoutNotice = view.findViewById(R.id.load_timeout_notice);
        mobileConnectTip = view.findViewById(R.id.mobile_connect_tip);
        mobileConnectPlayBtn = view.findViewById(R.id.mobile_connect_play_btn);
        portraitPlayBtn = (ImageView) view.findViewById(R.id.portrait_play_btn);
        landscapeCenterPlayBtn = (ImageView) view.findViewById(R.id.landscape_center_play_btn);
        landscapePlayBtn = (ImageView) view.findViewById(R.id.landscape_play_btn);
        landscapeLockBtn = (ImageView) view.findViewById(R.id.landscape_lock_btn);
        portraitLayout = view.findViewById(R.id.portrait_layout);
        portraitViews = view.findViewById(R.id.portrait_views);
        landscapeLayout = view.findViewById(R.id.landscape_layout);
        landscapeViews = view.findViewById(R.id.landscape_views);
        landscapeTopLayout = view.findViewById(R.id.landscape_top_layout);
        landscapeBottomLayout = view.findViewById(R.id.landscape_bottom_layout);
        sendDanmuLayout = view.findViewById(R.id.send_danmu_layout);
        danmuBtnLayout = view.findViewById(R.id.danmu_btn_layout);
        danmuColorLayout = view.findViewById(R.id.danmu_color_layout);
        touchVolumeLayout = view.findViewById(R.id.touch_volume_layout);
        touchBrightnessLayout = view.findViewById(R.id.touch_brightness_layout);
        touchForwardLayout = view.findViewById(R.id.touch_forward_layout);
        touchForwardTv = (TextView) view.findViewById(R.id.touch_forward_tv);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Fragment owner = getFragmentManager().findFragmentById(R.id.real_second_content);
        if (owner instanceof VideoFragment) {
            videoFragment = (VideoFragment) owner;
        }
        // getView's parent is the container; the container's own parent is the panel when the
        // player sits inside one.
        View container = (View) getView().getParent();
        if (container != null && container.getParent() instanceof DraggablePanel) {
            draggablePanel = (DraggablePanel) container.getParent();
        }

        networkReceiver = new NetworkChangeReceiver(this);
        getActivity().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        orientationListener = new OrientationListener(this, getActivity());
        // Anything but landscape, an undefined orientation included, starts in portrait.
        applyOrientation(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE);

        // The series info is always requested; the episode list is fetched only when no video was
        // given.
        HttpRequester.getInstance().doGet(ApiUrls.getSerieUrl(getActivity(), serieId), new SerieLoadCallback(this));
        if (tomatoVideo != null) {
            initData(tomatoVideo);
        } else {
            HttpRequester.getInstance().doGet(ApiUrls.getSerieEpisodeUrl(serieId, 1), new EpisodeLoadCallback(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pausedByLifecycle) {
            pausedByLifecycle = false;
            play();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView.isPlaying()) {
            pause();
            pausedByLifecycle = true;
        }
        // A position of 0 means nothing has played yet, so nothing is saved.
        if (currentPosition > 0) {
            saveProgress();
        }
    }

    @Override
    public void onDestroyView() {
        // Set before the handlers are cleared, so any callback still arriving sees it and stops.
        destroyed = true;
        stopHeartbeat();
        Handler[] handlers = {hideHandler, uiHandler, controlHandler, danmuHandler, timeoutHandler,
                netSpeedHandler, mainHandler, delayHandler, clickListener.handler};
        for (Handler h : handlers) {
            h.removeCallbacksAndMessages(null);
        }
        videoView.stopPlayback();
        danmakuView.release();
        orientationListener.disable();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, which is caught here.
        try {
            getActivity().unregisterReceiver(networkReceiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
        if (formatPopup != null && formatPopup.isShowing()) {
            formatPopup.dismiss();
        }
        if (danmuSettingPopup != null && danmuSettingPopup.isShowing()) {
            danmuSettingPopup.dismiss();
        }
        // super runs last, after the player, danmaku and popups above were released.
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change can arrive with no view, and applyOrientation needs the view.
        if (getView() != null) {
            applyOrientation(newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    // ---------------------------------------------------------------- loading a video

    /**
     * Starts a video afresh: notices, the saved position offer, then (unless a mobile network asks
     * first) its play address and danmaku.
     */
    void initData(TomatoVideo video) {
        // A null video or a destroyed view ends the call with nothing changed.
        if (video == null || destroyed) {
            return;
        }
        tomatoVideo = video;
        // Reset for each video: the count of empty addresses, the retry flag and the empty-danmaku
        // flag.
        hideDelayState = 0;
        pausedByUser = false;
        isPcCheckDone = false;
        String localFile = downloadedFile(video.getId());
        // A finished download wins over the network: playMode 0 plays the file, and the
        // mobile-network check below is skipped.
        playMode = localFile != null ? 0 : 1;
        if (currentSerieVideos != null) {
            // The loop has no break, so with duplicate ids the last match wins; no match keeps the
            // old index.
            for (int i = 0; i < currentSerieVideos.size(); i++) {
                if (currentSerieVideos.get(i).getId() == video.getId()) {
                    currentVideoIndex = i;
                }
            }
        }
        replayBtn.setVisibility(View.GONE);
        loadingPanel.setVisibility(View.VISIBLE);
        loadVideoNotice.setText("加载视频…");
        loadUrlNotice.setText("获取视频地址…");
        loadDanmuNotice.setText("加载弹幕…");
        // The offer comes before the mobile-network check, so it also shows while the tip waits.
        offerHistory(video);

        // With no network at all this check is false and loading goes ahead.
        if (playMode == 1 && CommonUtils.isNetworkAvailable() && !CommonUtils.isWiFi()) {
            // On a mobile network nothing loads until the user asks for it.
            mobileConnectTip.setVisibility(View.VISIBLE);
            portraitPlayBtn.setVisibility(View.INVISIBLE);
            landscapeCenterPlayBtn.setVisibility(View.INVISIBLE);
            // The listener keeps this video, so a later tap starts the video that was shown when
            // the tip appeared.
            mobileConnectPlayBtn.setOnClickListener(new TomatoVideoClickListener(this, video));
            return;
        }
        if (localFile != null) {
            playUrl(localFile, "local", null);
        } else {
            loadVideoUrl(video);
        }
        // loadDanmu sets danmuReported, so the danmaku are requested here only while it is still
        // clear.
        if (!danmuReported) {
            loadDanmu(video.getId());
        }
    }

    /** Shows "continue from" when this video has a saved position and none is being resumed. */
    private void offerHistory(TomatoVideo video) {
        // The stored position is in ms, as the division shows: 125000 is displayed as
        // formatMMss(125).
        int saved = UserDao.queryVideoHistoryById(video.getId(), serieId);
        // A non-zero currentPosition means a position is already being resumed, so no offer shows.
        if (saved > 0 && currentPosition == 0) {
            historyTv.setText("上次观看到 " + CommonUtils.formatMMss(saved / 1000));
            historyLayout.setVisibility(View.VISIBLE);
            // HideLoadingRunnable runs 10 s later on mainHandler.
            mainHandler.postDelayed(new HideLoadingRunnable(this), 10000);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    private static VideoSource firstSource(TomatoVideo video) {
        List<VideoSource> sources = video.getVideoSourceList();
        return sources == null || sources.isEmpty() ? null : sources.get(0);
    }

    /** The finished download's file (the mp4 or the segments' playlist) if it is there, else null. */
    private static String downloadedFile(int videoId) {
        try {
            DownloadInfo info = DownloadService.getDownloadManager(ApplicationContext.mContext).getDb()
                    .findFirst(Selector.from(DownloadInfo.class).where("video_id", "=", videoId));
            // No record, or a download not in SUCCESS state, means the video plays from the
            // network.
            if (info == null || info.getState() != HttpHandler.State.SUCCESS) {
                return null;
            }
            File file = new File(info.getFileSavePath());
            // A PC download of several segments plays through the ffconcat.concat list beside the
            // saved file; a single file plays directly.
            if (info.isPcDownload() && !info.isSingleSegment()) {
                file = new File(file.getParentFile(), "ffconcat.concat");
            }
            // The record can outlive the file, so a missing file also gives null.
            return file.exists() ? file.getPath() : null;
        } catch (DbException e) {
            // A database error is logged and counted as not downloaded.
            e.printStackTrace();
            return null;
        }
    }

    /** Resolves the play address in the current format (Android MP4 resolver first). */
    void loadVideoUrl(TomatoVideo video) {
        if (video == null) {
            return;
        }
        // The timeout is armed once per load; later fallbacks of the same load reuse it, and 20000
        // ms after the first call message 1 shows the notice unless it was removed.
        if (!loadingShown) {
            loadingShown = true;
            // Removing first keeps a single pending timeout.
            timeoutHandler.removeMessages(1);
            timeoutHandler.sendEmptyMessageDelayed(1, LOAD_TIMEOUT_MS);
        }
        loadUrlNotice.setText("获取视频地址…");
        // VideoUrlFallbackCallback handles both this MP4 request and the M3U8 one.
        new AsyncDataLoad().getMP4Url(video, formatName, new VideoUrlFallbackCallback(this, video));
    }

    /** Second try for an empty address: the M3U8 resolver. */
    void requestShortVideoUrl(TomatoVideo video) {
        new AsyncDataLoad().getM3U8Url(video, formatName, new VideoUrlFallbackCallback(this, video));
    }

    /** Last try for an empty address: the PC resolver, which gives up with a toast. */
    void requestVideoUrl(TomatoVideo video) {
        new AsyncDataLoad().getPCUrl(video, formatName, new VideoUrlToastCallback(this, video));
    }

    /** Reloads the video where it was (after an error or a long stall). */
    void playWhenViewCreated(TomatoVideo video) {
        if (video == null || destroyed) {
            return;
        }
        // Unlike loadVideoUrl, it arms no timeout and changes no notice.
        new AsyncDataLoad().getMP4Url(video, formatName, new VideoUrlRetryCallback(this, video));
    }

    /** The reload's fallback once the MP4 resolver kept giving nothing: the PC resolver. */
    void requestAlternateVideoUrl(TomatoVideo video) {
        new AsyncDataLoad().getPCUrl(video, formatName, new VideoUrlSimpleCallback(this));
    }

    /** Plays a resolved address; playback starts once it is prepared (PlaybackHandler 1). */
    void playUrl(String url, String source, Map<String, String> headers) {
        if (destroyed) {
            return;
        }
        Logger.v("VideoPlayerFragment", "playUrl source = " + source + " url = " + url);
        isPlayingFlag = true;
        loadVideoNotice.setText("加载视频…");
        // Headers can go only through setVideoURI; without any, the plain path form is used.
        if (headers != null && !headers.isEmpty()) {
            videoView.setVideoURI(Uri.parse(url), headers);
        } else {
            videoView.setVideoPath(url);
        }
    }

    /** Retry from the load-timeout notice. */
    void retryPlay() {
        // Progress updates stop with the player; play queues them again.
        mainHandler.removeCallbacks(progressRunnable);
        videoView.stopPlayback();
        // Resets the empty-address count so the fallback chain starts again from the MP4 resolver.
        hideDelayState = 0;
        // loadingShown is not cleared here, so the timeout is armed again only if it was cleared
        // since the last load.
        loadVideoUrl(tomatoVideo);
    }

    /** Reports a video whose address cannot be had. */
    void videoDetailSync(String id) {
        loadUrlNotice.setText("获取视频地址…失败");
        RequestParams params = new RequestParams();
        // The report carries the video id and the quality that failed.
        params.addBodyParameter("video_id", id);
        params.addBodyParameter("format", formatName);
        HttpRequester.getInstance().doPost(ApiUrls.getVideoErrorUrl(id), params, new ErrorReportCallback(this));
    }

    // ---------------------------------------------------------------- playback

    void play() {
        if (videoFragment != null) {
            // Called on every play, not only the first.
            videoFragment.showMiniPlay();
        }
        videoView.start();
        setPlayIcons(true);
        mainHandler.removeCallbacks(progressRunnable);
        mainHandler.post(progressRunnable);
        // The danmaku jump to the video's position before resuming, so they stay in step after a
        // pause or seek.
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.seekTo((long) videoView.getCurrentPosition());
            danmakuView.resume();
        }
    }

    void pause() {
        videoView.pause();
        setPlayIcons(false);
        mainHandler.removeCallbacks(progressRunnable);
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
    }

    void togglePlayPause() {
        if (videoView.isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    private void setPlayIcons(boolean playing) {
        int icon = playing ? R.drawable.player_pause : R.drawable.player_play;
        portraitPlayBtn.setImageResource(icon);
        landscapePlayBtn.setImageResource(icon);
        landscapeCenterPlayBtn.setImageResource(icon);
    }

    // ---------------------------------------------------------------- episodes

    /** The video at index in the series list, which becomes the current index. */
    TomatoVideo getNextVideo(int index, int endIndex) {
        // currentSerieVideos must be set and index within it, or get throws; the index is stored
        // before the lookup, so even a failing index is kept.
        currentVideoIndex = index;
        return currentSerieVideos.get(index);
    }

    /** The same lookup as {@link #getNextVideo}, under the name the completion path uses. */
    TomatoVideo getCurrentSerieVideo(int index, int endIndex) {
        return getNextVideo(index, endIndex);
    }

    /** The series' videos and its end flag (Episode.getEnd(), kept in endIndex). */
    void setCurrentSerieVideos(List<TomatoVideo> videos, int end) {
        currentSerieVideos = videos;
        endIndex = end;
        // Finds the current video in the new list; a null list or no current video leaves the
        // index as it was.
        if (videos != null && tomatoVideo != null) {
            for (int i = 0; i < videos.size(); i++) {
                if (videos.get(i).getId() == tomatoVideo.getId()) {
                    currentVideoIndex = i;
                }
            }
        }
    }

    void setSeries(Serie serie) {
        this.serie = serie;
    }

    void showNextPending() {
        topTip.setText("即将开始播放下一集");
        topTip.setVisibility(View.VISIBLE);
        // The tip hides after 3 s; the series-end tip below stays 5 s.
        mainHandler.postDelayed(new HideViewRunnable2(this), 3000);
    }

    void showSeriesEnd() {
        topTip.setText("没有最新视频了");
        topTip.setVisibility(View.VISIBLE);
        mainHandler.postDelayed(new HideErrorTipRunnable(this), 5000);
    }

    // ---------------------------------------------------------------- history

    /** Saves the position of the current video locally and, logged in, on the server. */
    void saveProgress() {
        if (tomatoVideo == null) {
            return;
        }
        // Run at once: the callers move on to the next video right after this call.
        new SaveLocalHistoryTask(this).executeOnExecutor(CALLING_THREAD);
        if (ApplicationContext.user != null) {
            // The server upload runs on AsyncTask's default executor, after the local save has
            // already finished.
            new UploadHistoryTask(this).execute();
        }
    }

    /** Keeps the video in the logged-out history list. */
    void saveLocalHistory(TomatoVideo video, int position) {
        LocalHistoryVideo history = new LocalHistoryVideo();
        history.setVid(video.getId());
        history.setSerieId(video.getSerieId());
        history.setVideo_title(video.getTitle());
        // Without series info the series title is the video's own title.
        history.setSerie_title(serie != null ? serie.getTitle() : video.getTitle());
        history.setSubtitlesCount(video.getSubtitlesCount());
        if (video.getImageurls() != null) {
            // Image, source url, direct url and provider are set only when present.
            history.setImageurls_url(video.getImageurls().getUrl());
        }
        VideoSource source = firstSource(video);
        if (source != null) {
            history.setSource_url(source.getSource_url());
            history.setDirect_url(source.getDirect_url());
            history.setProvider(source.getProvider());
        }
        // The percent field holds the time as text: 83500 ms becomes formatMMss(83).
        history.setPercent(CommonUtils.formatMMss(position / 1000));
        history.setCurrentTimeMillis(System.currentTimeMillis());
        try {
            // saveBindingId writes the record; a failure is only logged.
            FavoritesDbManager.getInstance().getLocalHistoryDb().saveBindingId(history);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** Tells the history list to reload. */
    void saveToLocalHistory() {
        Intent intent = new Intent("com.lorrono.baodianshipin.saveToLocalHistory");
        ApplicationContext.mContext.sendBroadcast(intent);
    }

    // ---------------------------------------------------------------- danmaku

    /** Loads the danmaku list of a video on a worker thread (DanmakuLoader). */
    void loadDanmu(int videoId) {
        // Both flags are set on the calling thread before the worker starts.
        danmuReported = true;
        loadingDanmu = true;
        loadDanmuNotice.setText("加载弹幕…");
        final DanmakuLoader loader = new DanmakuLoader(this, ApiUrls.getDanmuUrl(videoId));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // finally clears loadingDanmu even if the loader throws.
                try {
                    loader.run();
                } finally {
                    loadingDanmu = false;
                }
            }
        }).start();
    }

    /** A parser of the danmaku JSON in the stream; the empty parser for no stream. */
    BaseDanmakuParser createParser(InputStream stream) {
        if (stream == null) {
            return new DanmakuParserImpl(this);
        }
        // The ACFUN loader reads the stream into a data source that JsonDanmakuParser then parses.
        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_ACFUN);
        try {
            loader.load(stream);
        } catch (Exception e) {
            e.printStackTrace();
            return new DanmakuParserImpl(this);
        }
        BaseDanmakuParser parser = new JsonDanmakuParser();
        parser.load(loader.getDataSource());
        return parser;
    }

    /** Posts the typed danmaku and shows it at once. */
    void sendDanmu() {
        // Trimmed, so text of spaces only counts as empty.
        String content = danmuEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            CommonUtils.showToast("弹幕内容不能为空");
            return;
        }
        if (tomatoVideo == null) {
            return;
        }
        // The time is sent in whole seconds (83500 ms is sent as 83); the post goes out even when
        // the view cannot show it.
        new AsyncDataLoad().SendTextDanmu(new VideoInfoCallback(this), tomatoVideo.getId(),
                currentPosition / 1000, danmuSize, danmuMode, danmuColor, content);
        if (danmakuView != null && danmakuView.isPrepared()) {
            // A null danmaku for the mode is skipped, and nothing is shown locally.
            BaseDanmaku danmaku = DanmakuFactory.createDanmaku(danmuMode);
            if (danmaku != null) {
                DanmakuFactory.fillText(danmaku, content);
                // Placed 1.2 s after the view's current time.
                danmaku.time = danmakuView.getCurrentTime() + 1200;
                // Example: size 25 at density 2.0 gives 25 × 1.4 = 35.
                danmaku.textSize = danmuSize * (getResources().getDisplayMetrics().density - 0.6f);
                // The stored colour has no alpha, so the top byte is made opaque: 0x00ff00 becomes
                // 0xff00ff00.
                danmaku.textColor = danmuColor | 0xff000000;
                // As signed ints every opaque colour is at least Color.BLACK, so only pure black
                // text gets a white shadow and all other text a black one.
                danmaku.textShadowColor = danmaku.textColor <= Color.BLACK ? Color.WHITE : Color.BLACK;
                danmakuView.addDanmaku(danmaku);
            }
        }
        // The box is cleared only after a non-empty send.
        danmuEditText.setText("");
    }

    void showOrHideDanmu() {
        // Flips the stored state: hidden becomes shown, shown becomes hidden.
        if (ApplicationContext.sharepre.getBoolean("isHideDanmu", false)) {
            showDanmuWithPref();
        } else {
            hideDanmuWithPref();
        }
    }

    void showDanmuWithPref() {
        danmakuView.show();
        // The pref keeps the choice for later videos and for the icons set in onCreateView.
        ApplicationContext.sharepre.edit().putBoolean("isHideDanmu", false).commit();
        landscapeDanmuHideBtn.setImageResource(R.drawable.video_view_danmu_show_selector);
        portraitDanmuHideBtn.setImageResource(R.drawable.video_view_danmu_show_selector);
    }

    void hideDanmuWithPref() {
        danmakuView.hide();
        ApplicationContext.sharepre.edit().putBoolean("isHideDanmu", true).commit();
        landscapeDanmuHideBtn.setImageResource(R.drawable.video_view_danmu_hide_selector);
        portraitDanmuHideBtn.setImageResource(R.drawable.video_view_danmu_hide_selector);
    }

    /** Reads the danmaku settings from the prefs and applies them to the danmaku config. */
    private void readDanmuSettings() {
        topDanmuVisible = ApplicationContext.sharepre.getBoolean("isTopDanmuVisible", true);
        r2lDanmuVisible = ApplicationContext.sharepre.getBoolean("isR2lDanmuVisible", true);
        bottomDanmuVisible = ApplicationContext.sharepre.getBoolean("isBottomDanmuVisible", true);
        danmuTextScale = ApplicationContext.sharepre.getFloat("textScaleSize", 0f);
        danmuStroke = ApplicationContext.sharepre.getFloat("textStrokeSize", 0f);
        danmuSpeed = ApplicationContext.sharepre.getFloat("textDanmuSpeed", 0f);
        danmuCount = ApplicationContext.sharepre.getInt("textDanmuCount", 0);
        danmuSize = ApplicationContext.sharepre.getInt("danmuSize", 25);
        danmuMode = ApplicationContext.sharepre.getInt("danmuMode", 1);
        danmuColor = ApplicationContext.sharepre.getInt("danmuColor", 16777215);
        danmuColorStr = ApplicationContext.sharepre.getString("danmuColorStr", "#ffffff");

        // DEFAULT is one shared config, so these values reach every danmaku view that uses it.
        DanmakuGlobalConfig config = DanmakuGlobalConfig.DEFAULT;
        config.setFTDanmakuVisibility(topDanmuVisible);
        config.setR2LDanmakuVisibility(r2lDanmuVisible);
        config.setFBDanmakuVisibility(bottomDanmuVisible);
        // 0 means unset: the scale falls back to defaultTextScale, the stroke to 3 and the speed
        // to 1.0.
        config.setScaleTextSize(danmuTextScale == 0 ? defaultTextScale : danmuTextScale);
        config.setDanmakuStyle(2, danmuStroke == 0 ? 3 : danmuStroke);
        config.setScrollSpeedFactor(danmuSpeed == 0 ? 1.0f : danmuSpeed);
        // Count 0 gives -1, 150 (the seek's max) gives 0, and any other value passes as is, so 80
        // stays 80.
        config.setMaximumVisibleSizeInScreen(danmuCount == 0 ? -1 : danmuCount == 150 ? 0 : danmuCount);
    }

    /** Marks the saved size, mode and colour in the send bar. */
    private void showDanmuSendSettings() {
        // Size 20 selects small and any other size big, so the default 25 shows big.
        danmuSmallBtn.setImageResource(danmuSize == 20 ? R.drawable.danmu_small_selected : R.drawable.danmu_small_normal);
        danmuBigBtn.setImageResource(danmuSize == 20 ? R.drawable.danmu_big_normal : R.drawable.danmu_big_selected);
        danmuTopBtn.setImageResource(danmuMode == 5 ? R.drawable.danmu_top_selected : R.drawable.danmu_top_normal);
        danmuScrollBtn.setImageResource(danmuMode == 1 ? R.drawable.danmu_scroll_selected : R.drawable.danmu_scroll_normal);
        danmuBottomBtn.setImageResource(danmuMode == 4 ? R.drawable.danmu_bottom_selected : R.drawable.danmu_bottom_normal);
        // All colours are reset first, then the match below is marked.
        resetDanmuColorIcons();
        // Each row pairs a stored colour value with its selected icon, and the rows line up by
        // index with buttons.
        int[][] colors = {{16777215, R.drawable.danmu_white_selected}, {6830715, R.drawable.danmu_purple_selected},
                {15772458, R.drawable.danmu_tan_selected}, {11890, R.drawable.danmu_blue_selected},
                {9487136, R.drawable.danmu_light_green_selected}, {14811775, R.drawable.danmu_pink_selected},
                {38979, R.drawable.danmu_green_selected}, {16707842, R.drawable.danmu_yellow_selected},
                {15138834, R.drawable.danmu_red_selected}};
        ImageView[] buttons = {danmuWhiteBtn, danmuPurpleBtn, danmuTanBtn, danmuBlueBtn, danmuLightGreenBtn,
                danmuPinkBtn, danmuGreenBtn, danmuYellowBtn, danmuRedBtn};
        // With no match no button is marked and danmuNowColor keeps its icon.
        for (int i = 0; i < colors.length; i++) {
            if (colors[i][0] == danmuColor) {
                buttons[i].setImageResource(colors[i][1]);
                danmuNowColor.setImageResource(colors[i][1]);
            }
        }
        // parseColor throws IllegalArgumentException on text it cannot read.
        danmuEditText.setTextColor(Color.parseColor(danmuColorStr));
    }

    void resetDanmuColorIcons() {
        danmuWhiteBtn.setImageResource(R.drawable.danmu_white_normal);
        danmuPurpleBtn.setImageResource(R.drawable.danmu_purple_normal);
        danmuTanBtn.setImageResource(R.drawable.danmu_tan_normal);
        danmuBlueBtn.setImageResource(R.drawable.danmu_blue_normal);
        danmuLightGreenBtn.setImageResource(R.drawable.danmu_light_green_normal);
        danmuPinkBtn.setImageResource(R.drawable.danmu_pink_normal);
        danmuGreenBtn.setImageResource(R.drawable.danmu_green_normal);
        danmuYellowBtn.setImageResource(R.drawable.danmu_yellow_normal);
        danmuRedBtn.setImageResource(R.drawable.danmu_red_normal);
    }

    /** The danmaku settings popup (kinds shown, scale, stroke, speed, count, volume, brightness). */
    void showDanmuSettings() {
        // Built once; the icons and starting seeks are set only here, from the settings at the
        // first show.
        if (danmuSettingPopup == null) {
            // Inflated against a parent so that the layout's own width is kept for the popup.
            View content = LayoutInflater.from(getActivity()).inflate(R.layout.popup_danmu_setting,
                    new FrameLayout(getActivity()), false);
            ImageView top = (ImageView) content.findViewById(R.id.danmu_setting_top);
            ImageView scroll = (ImageView) content.findViewById(R.id.danmu_setting_scroll);
            ImageView bottom = (ImageView) content.findViewById(R.id.danmu_setting_bottom);
            // A shown kind gets the normal icon and a hidden kind the selected icon.
            top.setImageResource(topDanmuVisible ? R.drawable.danmu_setting_top_normal : R.drawable.danmu_setting_top_selected);
            scroll.setImageResource(r2lDanmuVisible ? R.drawable.danmu_setting_scroll_normal : R.drawable.danmu_setting_scroll_selected);
            bottom.setImageResource(bottomDanmuVisible ? R.drawable.danmu_setting_bottom_normal : R.drawable.danmu_setting_bottom_selected);
            top.setOnClickListener(new TopDanmuToggleListener(this, top));
            scroll.setOnClickListener(new ScrollDanmuToggleListener(this, scroll));
            bottom.setOnClickListener(new BottomDanmuToggleListener(this, bottom));

            TextView scaleTv = (TextView) content.findViewById(R.id.danmu_setting_scale_tv);
            TextView strokeTv = (TextView) content.findViewById(R.id.danmu_setting_stroke_tv);
            TextView speedTv = (TextView) content.findViewById(R.id.danmu_setting_speed_tv);
            TextView countTv = (TextView) content.findViewById(R.id.danmu_setting_count_tv);
            // Factors become progress ×100: a scale of 1.5 starts at 150 of 200, and an unset 0
            // starts at 0.
            initSeek(content, R.id.danmu_setting_scale_seek, 200, (int) (danmuTextScale * 100),
                    new TextScaleSeekListener(this, scaleTv));
            initSeek(content, R.id.danmu_setting_stroke_seek, 500, (int) (danmuStroke * 100),
                    new TextStrokeSeekListener(this, strokeTv));
            initSeek(content, R.id.danmu_setting_speed_seek, 200, (int) (danmuSpeed * 100),
                    new DanmuSpeedSeekListener(this, speedTv));
            initSeek(content, R.id.danmu_setting_count_seek, 150, danmuCount,
                    new DanmuCountSeekListener(this, countTv));
            // The touch bars get their max here too, before any gesture sets it.
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            touchVolumeSeekBar.setMax(maxVolume);
            touchBrightnessSeekBar.setMax(255);
            initSeek(content, R.id.danmu_setting_volume_seek, maxVolume,
                    audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), new VolumeSeekBarListener(this));
            // The brightness seek starts at getScreenBrightness truncated, so 127.5 starts at 127.
            initSeek(content, R.id.danmu_setting_brightness_seek, 255, (int) getScreenBrightness(),
                    new BrightnessSeekBarListener(this));
            content.findViewById(R.id.danmu_setting_close).setOnClickListener(new PopupDismissListener(this));

            // The width is the layout's own, which inflate kept because a parent was given.
            danmuSettingPopup = new PopupWindow(content, content.getLayoutParams().width,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            danmuSettingPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // With a background set, a touch outside dismisses it.
            danmuSettingPopup.setOutsideTouchable(true);
        }
        // Shown at the right edge, centred vertically over this fragment's view.
        danmuSettingPopup.showAtLocation(getView(), Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0);
    }

    private static void initSeek(View content, int id, int max, int progress, SeekBar.OnSeekBarChangeListener listener) {
        SeekBar seekBar = (SeekBar) content.findViewById(id);
        // The max is set before the progress, or a progress above the default max would be
        // clipped: a stroke of 3.0 gives 300, which a max of 100 would cut to 100.
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        // The label is set before any change, as the listener writes it.
        listener.onProgressChanged(seekBar, seekBar.getProgress(), false);
        seekBar.setOnSeekBarChangeListener(listener);
    }

    // ---------------------------------------------------------------- controls

    void showOrHideControlViews(boolean landscape) {
        View controls = landscape ? landscapeViews : portraitViews;
        // Hiding also dismisses the format popup anchored in the bar.
        if (controls.getVisibility() == View.VISIBLE) {
            controls.setVisibility(View.GONE);
            if (formatPopup != null && formatPopup.isShowing()) {
                formatPopup.dismiss();
            }
        } else {
            controls.setVisibility(View.VISIBLE);
        }
    }

    /** The quality popup, with the formats the resolver offered for this video. */
    void showFormatPopup() {
        if (formatPopup == null) {
            View content = LayoutInflater.from(getActivity()).inflate(R.layout.popup_format, null);
            FormatSelectListener listener = new FormatSelectListener(this);
            // The normal option is never hidden below; the other four follow the offered formats.
            int[] ids = {R.id.format_normal, R.id.format_high, R.id.format_super, R.id.format_super_super, R.id.format_real};
            for (int id : ids) {
                content.findViewById(id).setOnClickListener(listener);
            }
            formatPopup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            formatPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            formatPopup.setOutsideTouchable(true);
        }
        View content = formatPopup.getContentView();
        // Visibility is set again on every show; a null list counts as empty, leaving only normal.
        String offered = selectedFormats == null ? "" : selectedFormats;
        // Keys match by substring, so "high,720p" shows the high option and format_super_super.
        content.findViewById(R.id.format_high).setVisibility(offered.contains("high") ? View.VISIBLE : View.GONE);
        content.findViewById(R.id.format_super).setVisibility(offered.contains("超清") ? View.VISIBLE : View.GONE);
        content.findViewById(R.id.format_super_super).setVisibility(offered.contains("720p") ? View.VISIBLE : View.GONE);
        content.findViewById(R.id.format_real).setVisibility(offered.contains("real") ? View.VISIBLE : View.GONE);
        // Anchored under the format button of the current orientation.
        formatPopup.showAsDropDown(isPortrait ? portraitFormatBtn : landscapeFormatBtn);
    }

    void toggleScreenLock() {
        // Locking pins landscape and hides the top and bottom bars; unlocking gives the
        // orientation back to the sensor.
        screenLocked = !screenLocked;
        landscapeLockBtn.setImageResource(screenLocked ? R.drawable.player_lock : R.drawable.player_unlock);
        landscapeTopLayout.setVisibility(screenLocked ? View.GONE : View.VISIBLE);
        landscapeBottomLayout.setVisibility(screenLocked ? View.GONE : View.VISIBLE);
        // When not added, only the views change.
        if (isAdded()) {
            getActivity().setRequestedOrientation(screenLocked ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /** Switches between portrait and full-screen landscape; the sensor takes over once the device agrees. */
    void toggleOrientation() {
        if (!isAdded()) {
            return;
        }
        // The forced orientation is applied to the views at once, not only when
        // onConfigurationChanged arrives.
        if (isPortrait) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            applyOrientation(false);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            applyOrientation(true);
        }
        // Enabled after every request, in both directions.
        orientationListener.enable();
    }

    void disableOrientationListener() {
        orientationListener.disable();
    }

    private void applyOrientation(boolean portrait) {
        isPortrait = portrait;
        portraitLayout.setVisibility(portrait ? View.VISIBLE : View.GONE);
        landscapeLayout.setVisibility(portrait ? View.GONE : View.VISIBLE);
        // Entering landscape shows the controls and schedules ControlsHideHandler's message 1 for
        // 5 s later, dropping any earlier one.
        if (!portrait) {
            landscapeViews.setVisibility(View.VISIBLE);
            danmuHandler.removeMessages(1);
            danmuHandler.sendEmptyMessageDelayed(1, 5000);
        }
        // The container wraps in portrait and fills the screen in landscape.
        View container = (View) getView().getParent();
        if (container != null && container.getLayoutParams() != null) {
            ViewGroup.LayoutParams lp = container.getLayoutParams();
            lp.height = portrait ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            container.setLayoutParams(lp);
        }
        Activity activity = getActivity();
        if (portrait) {
            // The full-screen window flag is set only in landscape.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (draggablePanel != null) {
            // The panel handles touches only in portrait, leaving landscape swipes to the gesture
            // listener.
            draggablePanel.setNeedProcessTouchEvent(portrait);
        }
        // The popup's anchor changes with the orientation, so it is dismissed.
        if (formatPopup != null && formatPopup.isShowing()) {
            formatPopup.dismiss();
        }
    }

    void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it.
        imm.showSoftInput(danmuEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(danmuEditText.getWindowToken(), 0);
    }

    /** The panel began a drag: the controls and popups go. */
    void draggingVideoBegin() {
        danmuHandler.removeMessages(1);
        // Sent at once rather than delayed, so the controls go as the drag begins; only the
        // settings popup is dismissed here.
        danmuHandler.sendEmptyMessage(1);
        if (danmuSettingPopup != null && danmuSettingPopup.isShowing()) {
            danmuSettingPopup.dismiss();
        }
    }

    /** The panel is back at the top: the controls show for a while. */
    void draggingVideoEnd() {
        portraitViews.setVisibility(View.VISIBLE);
        danmuHandler.removeMessages(1);
        // The controls hide again 5 s later unless something reschedules it.
        danmuHandler.sendEmptyMessageDelayed(1, 5000);
    }

    // ---------------------------------------------------------------- gestures

    void forward(float distance) {
        seekByGesture(distance);
    }

    void rewind(float distance) {
        seekByGesture(-distance);
    }

    /** Seeks from the position at touch down by the swiped share of the screen width. */
    private void seekByGesture(float distance) {
        // An unknown duration (0 or less) disables gesture seeking.
        if (duration <= 0) {
            return;
        }
        int width = getResources().getDisplayMetrics().widthPixels;
        // Example: 540 px on a 1080 px screen adds 45000 ms; from 60000 the target is 105000, then
        // it is clamped to 0..duration.
        int target = startProgress + (int) (distance / width * GESTURE_SEEK_RANGE_MS);
        target = Math.max(0, Math.min(duration, target));
        touchForwardLayout.setVisibility(View.VISIBLE);
        touchForwardTv.setText(CommonUtils.formatMMss(target / 1000) + "/" + CommonUtils.formatMMss(duration / 1000));
        videoView.seekTo(target);
        // currentPosition follows at once, so saves and sent danmaku use the new position.
        currentPosition = target;
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.seekTo((long) target);
        }
    }

    void increaseVolume(float distance) {
        changeVolume(distance);
    }

    void decreaseVolume(float distance) {
        changeVolume(-distance);
    }

    private void changeVolume(float distance) {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int height = getResources().getDisplayMetrics().heightPixels;
        // Example: max 15, a 1920 px screen and 960 px of swipe give 7.5, truncated to 7 and added
        // to startVolume, then clamped to 0..max.
        int volume = startVolume + (int) (distance / height * max);
        volume = Math.max(0, Math.min(max, volume));
        // Flags 0 change the volume without the system's volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        touchVolumeLayout.setVisibility(View.VISIBLE);
        touchVolumeSeekBar.setMax(max);
        touchVolumeSeekBar.setProgress(volume);
    }

    void increaseBrightness(float distance) {
        changeBrightness(distance);
    }

    void decreaseBrightness(float distance) {
        changeBrightness(-distance);
    }

    private void changeBrightness(float distance) {
        int height = getResources().getDisplayMetrics().heightPixels;
        // Example: 480 px of a 1920 px screen from 128 adds 63.75, giving 191.
        int brightness = (int) (startBrightness + distance / height * 255);
        // Clamped to 25..255, so a swipe never darkens the window below 25.
        brightness = Math.max(25, Math.min(255, brightness));
        setWindowBrightness(brightness);
        touchBrightnessLayout.setVisibility(View.VISIBLE);
        touchBrightnessSeekBar.setMax(255);
        touchBrightnessSeekBar.setProgress(brightness);
    }

    /** The window's brightness (0-255), or the system's when the window sets none. */
    float getScreenBrightness() {
        float brightness = getActivity().getWindow().getAttributes().screenBrightness;
        // A negative window value means the window sets none; 0.5 gives 127.5.
        if (brightness >= 0) {
            return brightness * 255;
        }
        try {
            return Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            // 128 when the system setting cannot be read.
            return 128;
        }
    }

    /** Sets the window's brightness, 0-255. */
    void setWindowBrightness(int brightness) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // 255 gives 1.0 and 128 about 0.5.
        lp.screenBrightness = brightness / 255f;
        getActivity().getWindow().setAttributes(lp);
    }

    // ---------------------------------------------------------------- network speed while buffering

    void scheduleHeartbeat() {
        heartbeatActive = true;
        // Removing first keeps a single heartbeat chain.
        uiHandler.removeMessages(1);
        uiHandler.sendEmptyMessage(1);
    }

    void stopHeartbeat() {
        heartbeatActive = false;
        uiHandler.removeMessages(1);
    }

    /** Puts the download speed since the last call in loadingTv (VideoPlayerHandler 2). */
    void updateNetSpeed() {
        long now = System.currentTimeMillis();
        long rx = getTotalRxKb();
        long elapsed = now - lastNetTime;
        // A zero gap skips the sample, but the base is still moved on below.
        if (elapsed > 0) {
            // KB over ms ×1000 gives KB/s: 300 KB in 1500 ms gives 200.
            long speed = (rx - lastNetBytes) * 1000 / elapsed;
            Message msg = uiHandler.obtainMessage(2, speed + "KB/s");
            uiHandler.sendMessage(msg);
        }
        lastNetBytes = rx;
        lastNetTime = now;
    }

    /** Bytes this app has received, in KB. */
    long getTotalRxKb() {
        long bytes = TrafficStats.getUidRxBytes(Process.myUid());
        // Falls back to the device total when the per-app count is unsupported.
        if (bytes == TrafficStats.UNSUPPORTED) {
            bytes = TrafficStats.getTotalRxBytes();
        }
        // 0 when neither count is available; the division truncates to whole KB.
        return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes / 1024;
    }
}
