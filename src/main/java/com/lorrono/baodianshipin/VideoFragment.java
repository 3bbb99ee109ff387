/*
 * Hosts a draggable panel with a player fragment on top and a poster fragment below. Both are
 * built in onCreateView from the serie id, video and online-user count read from the arguments.
 * Most public methods only forward to one of those two fragments, so they assume onCreateView has
 * run and onDestroy has not yet cleared the references. The fragment also shows a broadcast-driven
 * live-start reminder, plus three one-time guide overlays whose shown state is kept in shared
 * preferences. Orientation follows the sensor while the fragment exists and returns to portrait
 * when it is destroyed.
 */
package com.lorrono.baodianshipin;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.baodianshipin.entity.LiveEvent;
import com.lorrono.baodianshipin.entity.Serie;
import com.lorrono.baodianshipin.entity.TomatoVideo;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.youtube.DraggablePanel;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

public class VideoFragment extends Fragment implements View.OnClickListener{

    private DraggablePanel draggablePanel;
    VideoPlayerFragment playerFragment;
    VideoPosterFragment posterFragment;
    RelativeLayout returnChatLayout;
    RelativeLayout miniPlayLayout;
    RelativeLayout closeChatLayout;

    LinearLayout liveRemindLayout;
    TextView liveRemindHost;
    LiveEvent currentLive;

    /**
     * Read from the arguments in onCreate and handed to the child fragments when the view is
     * built; onlineUsers goes only to the poster fragment.
     */
    private int serieId;
    private int onlineUsers;
    private TomatoVideo video;

    /**
     * Passed unchanged through loadMoreSerieEpisode to the poster fragment.
     */
    public interface LoadMoreCallback {
        void callback();
    }

    /**
     * Create a new instance of video fragment
     */
    public static VideoFragment newInstance(int serieId, TomatoVideo v, int usersOnline) {

        // Values go into the arguments Bundle rather than into fields, so they survive the
        // fragment being recreated; onCreate reads them back under the same keys.
        VideoFragment f = new VideoFragment();

        Bundle args = new Bundle();
        args.putInt("serie_id", serieId);
        args.putInt("online_users", usersOnline);
        args.putParcelable("tomato_video", v);
        f.setArguments(args);

        return f;
    }

    /**
     * When creating, read the serie id, video and online user count from the arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        // The class loader must be set before getParcelable, or the Bundle cannot rebuild the
        // TomatoVideo it holds.
        b.setClassLoader(TomatoVideo.class.getClassLoader());

        serieId = b.getInt("serie_id");
        video = b.getParcelable("tomato_video");
        onlineUsers = b.getInt("online_users");
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        //直播广播注册
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lorrono.baodianshipin.START_LIVE");
        intentFilter.addAction("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND");
        // Registered on the application context with the live-remind permission. The matching
        // unregister is in onDestroy, not onDestroyView, so the receiver stays active while only
        // the view is torn down.
        ApplicationContext.mContext.registerReceiver(liveReceiver, intentFilter, ApplicationContext.LIVE_REMIND_PERMISSION, null);
    }

    private void hideLiveRemind() {
        Intent intent = new Intent();
        intent.setAction("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND");
        ApplicationContext.mContext.sendBroadcast(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View videoView = inflater.inflate(R.layout.fragment_video, container, false);

        returnChatLayout = (RelativeLayout) videoView.findViewById(R.id.return_chat);
        miniPlayLayout = (RelativeLayout) videoView.findViewById(R.id.mini_play);
        closeChatLayout = (RelativeLayout) videoView.findViewById(R.id.close_chat);


        draggablePanel = (DraggablePanel) videoView.findViewById(R.id.draggable_panel);
        // The panel gets the activity's fragment manager, both fragments and its drag listener
        // first; initializeView runs last.
        draggablePanel.setFragmentManager(getActivity().getSupportFragmentManager());
        playerFragment = VideoPlayerFragment.newInstance(serieId, video);
        posterFragment = VideoPosterFragment.newInstance(serieId, video, onlineUsers);

        draggablePanel.setTopFragment(playerFragment);
        draggablePanel.setBottomFragment(posterFragment);
        initDraggableListener();
        draggablePanel.initializeView();


        liveRemindLayout = (LinearLayout) videoView.findViewById(R.id.live_remind_ll);
        liveRemindHost = (TextView) videoView.findViewById(R.id.live_remind_host);
        liveRemindGo = (TextView) videoView.findViewById(R.id.live_remind_go);
        liveRemindCancel = (ImageView) videoView.findViewById(R.id.live_remind_cancle);

        liveRemindGo.setOnClickListener(this);
        liveRemindCancel.setOnClickListener(this);

        return videoView;
    }

    private void enterLiveRoom() {
        // Needs a logged-in user and a known live event; otherwise it shows a toast or writes a
        // log entry and starts nothing.
        if(ApplicationContext.user == null) {
            CommonUtils.showToastFromBottom("尚未登录 请登录后重试");
            return;
        }
        if (currentLive == null) {
            Log.v("liveBroadcast", "直播间不存在");
            return;
        }
        Intent intent = new Intent(getActivity(), LiveVideoActivity.class);
        // isLive is true only when the logged-in user is the host of currentLive.
        if (ApplicationContext.user.getUserId().equals(currentLive.getUser().getUserId())) {
            intent.putExtra("isLive", true);
        } else {
            intent.putExtra("isLive", false);
        }
        intent.putExtra("live_cid", currentLive.getCid());
        // The series id goes out as a string; for example, 42 becomes "42".
        intent.putExtra("serie_id", currentLive.getSeriesId() + "");
        intent.putExtra("default_image", currentLive.getIamgeUrl());
        intent.putExtra("title", currentLive.getTitle());
        intent.putExtra("likes", currentLive.getLikes());
        intent.putExtra("viewers", currentLive.getViewers());
        intent.putExtra("the_host_id", currentLive.getUser().getUserId());
        intent.putExtra("the_host_name", currentLive.getUser().getUserName());
        intent.putExtra("the_host_avatar", currentLive.getUser().getUserImage());
        intent.putExtra("live_status", currentLive.getStatus());
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.live_remind_cancle:
                hideLiveRemind();
                break;
            case R.id.live_remind_go:
                hideLiveRemind();
                enterLiveRoom();
                break;
        }
    }

    /**
     * Built as a field initializer, so it already exists when onCreate registers it.
     */
    private BroadcastReceiver liveReceiver = new VideoLiveStartReceiver(this);

    private ImageView liveRemindCancel;
    private TextView liveRemindGo;

    private void initDraggableListener() {
        draggablePanel.setDraggableListener(new VideoDragListener(this));
    }

    @Override
    public void onDestroy() {
        // The references are cleared first, so forwarding methods such as minimized or isMaximized
        // must not be called after this point.
        playerFragment = null;
        posterFragment = null;
        draggablePanel = null;
        // Undoes the sensor orientation set in onCreate.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ApplicationContext.mContext.unregisterReceiver(liveReceiver);
        super.onDestroy();
    }

    public void minimized() {
        draggablePanel.minimize();
    }

    public boolean isMaximized() {
        return draggablePanel.isMaximized();
    }

    public boolean isMinimized() {
        return draggablePanel.isMinimized();
    }

    public void removeVideoFragment() {
        // Both child fragments and this one are removed in a single transaction; commit schedules
        // it rather than running it at once.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.remove(playerFragment);
        fragmentTransaction.remove(posterFragment);
        fragmentTransaction.remove(this);
        fragmentTransaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing starts here and ends in onPause under the same name, so each visible period
        // is counted once.
        TCAgent.onPageStart(ApplicationContext.mContext, "VideoFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ApplicationContext.mContext, "VideoFragment");
    }

    public void updateVideoDetail(TomatoVideo video) {
        posterFragment.updateVideoDetail(video);
    }

    public String getSeriesTitle() {
        return posterFragment.getSeriesTitle();
    }

    public void setSeriesToPlayer(Serie serie) {
        playerFragment.setSeries(serie);
    }

    public void dismissReport() {
        posterFragment.dismissReportPopupWindow();
    }

    public void closeFace() {
        // closeFace and getViewHeight are the only forwarders here that check for a missing poster
        // fragment; in that case getViewHeight returns 0.
        if (posterFragment != null) {
            posterFragment.closeFace();
        }
    }

    public int getViewHeight() {
        return posterFragment != null ? posterFragment.getViewHeight() : 0;
    }

    public void showOrHideDanmu() {
        // In each of the three danmu methods, the player change is followed by the poster
        // fragment's refreshData.
        playerFragment.showOrHideDanmu();
        posterFragment.refreshData();
    }

    public void showDanmu() {
        playerFragment.showDanmuWithPref();
        posterFragment.refreshData();
    }

    public void hideDanmu() {
        playerFragment.hideDanmuWithPref();
        posterFragment.refreshData();
    }

    public void setVideoPlayerFragment(VideoPlayerFragment videoPlayerFragment) {
        // Only the stored reference changes; the panel's top fragment set in onCreateView is not
        // replaced.
        playerFragment = videoPlayerFragment;
    }

    public boolean isClickOnInputArea(MotionEvent event) {
        return posterFragment.isClickOnInputArea(event);
    }

    public void showReturnChat() {
        // Each guide shows at most once while the preferences are kept. The flag defaults to true,
        // so the first call shows the overlay and stores false, and later calls do nothing, even
        // after a restart.
        if(ApplicationContext.sharepre.getBoolean("isFirstShowReturnChat",true)){
            returnChatLayout.setOnTouchListener(new ReturnChatTouchListener(this));
            returnChatLayout.setVisibility(View.VISIBLE);
            SharedPreferences.Editor editor =  ApplicationContext.sharepre.edit();
            editor.putBoolean("isFirstShowReturnChat",false);
            // commit writes synchronously, so the flag is saved before the method returns.
            editor.commit();
        }
    }
    public void showMiniPlay() {
        if(ApplicationContext.sharepre.getBoolean("isFirstShowMiniPlay",true)){
            miniPlayLayout.setOnTouchListener(new MiniPlayTouchListener(this));
            miniPlayLayout.setVisibility(View.VISIBLE);
            SharedPreferences.Editor editor =  ApplicationContext.sharepre.edit();
            editor.putBoolean("isFirstShowMiniPlay",false);
            editor.commit();
        }
    }
    public void showCloseChat() {
        // Follows the same one-time rule as showReturnChat, under its own key.
        if(ApplicationContext.sharepre.getBoolean("isFirstShowCloseChat",true)){
            closeChatLayout.setOnTouchListener(new CloseChatTouchListener(this));
            closeChatLayout.setVisibility(View.VISIBLE);
            SharedPreferences.Editor editor =  ApplicationContext.sharepre.edit();
            editor.putBoolean("isFirstShowCloseChat",false);
            editor.commit();
        }
    }

    public RelativeLayout getMiniPlay() {
        return miniPlayLayout;
    }
    public RelativeLayout getCloseChat() {
        return closeChatLayout;
    }
    public RelativeLayout getReturnChat() {
        return returnChatLayout;
    }

    public void setCurrentSerieVideos(List<TomatoVideo> currentSerieVideos, int videoIndex) {
        playerFragment.setCurrentSerieVideos(currentSerieVideos, videoIndex);
    }

    /**
     * Hides all three guides without touching their stored flags, which stay false once shown.
     */
    public void closeGuid() {
        returnChatLayout.setVisibility(View.GONE);
        miniPlayLayout.setVisibility(View.GONE);
        closeChatLayout.setVisibility(View.GONE);
    }

    public void closeVideo() {
        draggablePanel.closeToRight();
    }

    public void loadMoreSerieEpisode(boolean isNext, LoadMoreCallback callback) {
        posterFragment.loadMoreSerieEpisode(isNext, callback);
    }
}
