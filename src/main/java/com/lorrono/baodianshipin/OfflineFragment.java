/*
 * Shows downloaded and in-progress video items as a list: the whole download queue when serieId is
 * -1, otherwise one series sorted by episode number. Users can pause, resume or open items, and in
 * edit mode select and delete them. The list is handed in through setDownloadInfoList before the
 * view is built. OfflineAdapter wraps that list, tracks checkbox state by row position, and ties
 * each row's ItemViewHolder to its download's callback through a weak reference, so progress
 * events redraw the row. A receiver registered in onCreate and removed in onDestroy listens for
 * refresh and live-stream broadcasts, and SharedPreferences string lists record which completed
 * episodes have been opened.
 */
package com.lorrono.baodianshipin;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.baodianshipin.download.DownloadInfo;
import com.lorrono.baodianshipin.download.DownloadManager;
import com.lorrono.baodianshipin.download.DownloadService;
import com.lorrono.baodianshipin.entity.ImageUrls;
import com.lorrono.baodianshipin.entity.LiveEvent;
import com.lorrono.baodianshipin.entity.TomatoVideo;
import com.lorrono.baodianshipin.entity.VideoSource;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.Logger;
import com.lorrono.baodianshipin.view.LangqianFontTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Fragment and click listener for every control in the header, the edit bar and the live-stream
 * reminder bar. Row clicks are handled separately by OfflineAdapter.ItemClickListener.
 */
public class OfflineFragment extends Fragment implements View.OnClickListener {

    /**
     * Backing list passed to the adapter in onCreateView. It must be set before then, or the
     * adapter starts with null data and getCount reports zero rows.
     */
    private List<DownloadInfo> downloadInfoList;

    private ListView listView;
    Context context;
    DownloadManager downloadManager;
    OfflineAdapter adapter;
    FragmentActivity activity;
    TextView tipNoData;
    private ImageView backButton;
    private ImageView allPauseIcon;
    private TextView allPauseText;
    int serieId;//-1为正在缓存 否则为相应serieId的单个视频缓存
    TextView editButton;
    private LangqianFontTextView titleView;
    LinearLayout editLayout;
    private LinearLayout allPauseLayout;
    private TextView selectAllButton;
    private TextView deleteButton;
    /**
     * Read by getView to show or hide each row's delete checkbox, and by ItemClickListener to
     * choose between toggling a check and starting, pausing or playing the item.
     */
    private boolean editMode;

    ProgressDialog progressDialog;
    private View rootView;

    // 直播提醒
    LinearLayout liveRemindLayout;
    TextView liveRemindHost;

    // 前往
    private TextView liveRemindGo;
    // 取消
    private ImageView liveRemindCancel;
    // 直播相关信息
    LiveEvent liveInfo;
    public static final int RES_WAITING = R.drawable.offline_loading_wait;
    public static final int RES_LOADING = R.drawable.offline_loading_start;
    public static final int RES_PAUSED = R.drawable.offline_loading_pause;

    /**
     * OfflineFragmentHandler receives the empty message sent when delete is tapped. It is created
     * as a field, so it exists before any view.
     */
    Handler handler = new OfflineFragmentHandler(OfflineFragment.this);
    /**
     * Cleared by getView after it replaces the base callback on the first row it binds in STARTED,
     * LOADING or CANCELLED state. Later rows only get a callback if theirs has none.
     */
    private boolean callbackPending=true;

    /**
     * Serie id travels in the arguments bundle so onCreate can read it back, including after the
     * system re-creates the fragment. Callers pass -1 for the full queue.
     */
    public static OfflineFragment newInstance(int serieId) {
        OfflineFragment fragment = new OfflineFragment();
        Bundle b = new Bundle();
        b.putInt("serieId", serieId);
        fragment.setArguments(b);
        return fragment;
    }

    public void setDownloadInfoList(List<DownloadInfo> downloadInfoList) {
        this.downloadInfoList = downloadInfoList;
    }

    /**
     * Created once per fragment so the same instance can be passed to both registerReceiver and
     * unregisterReceiver.
     */
    private BroadcastReceiver refreshReceiver  = new OfflineFragmentReceiver(this);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration uses the application context and is paired with unregisterReceiver in
        // onDestroy. Any change to the context or lifecycle method must change both together, or
        // the unregister call fails or the receiver outlives the fragment.
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        // Assumes the fragment was built through newInstance. getArguments() is null otherwise,
        // and this line would throw.
        serieId = b.getInt("serieId");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lorrono.baodianshipin.REFRESH_OFFLINE_UI");  // 缓存完成之后刷新
        intentFilter.addAction("com.lorrono.baodianshipin.START_LIVE");  //  直播广播
        intentFilter.addAction("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND");
        // The permission argument means only senders holding
        // ApplicationContext.LIVE_REMIND_PERMISSION can deliver these three actions.
        ApplicationContext.mContext.registerReceiver(refreshReceiver, intentFilter, ApplicationContext.LIVE_REMIND_PERMISSION, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = getActivity();
        // Every view lookup below must finish before the OfflineAdapter constructor runs, because
        // that constructor writes to selectAllButton.
        rootView = inflater.inflate(R.layout.fragment_offline, container, false);
        listView = (ListView) rootView.findViewById(R.id.offline_listview);
        CommonUtils.addListviewFooter(activity, listView, null);
        tipNoData = (TextView) rootView.findViewById(R.id.tip_no_data);
        backButton = (ImageView) rootView.findViewById(R.id.back_btn);
        allPauseIcon = (ImageView) rootView.findViewById(R.id.all_pause_iv);
        allPauseText = (TextView) rootView.findViewById(R.id.all_pause_tv);
        editButton = (TextView) rootView.findViewById(R.id.edit_btn);
        titleView = (LangqianFontTextView) rootView.findViewById(R.id.title);
        editLayout = (LinearLayout) rootView.findViewById(R.id.ll_edit);
        allPauseLayout = (LinearLayout) rootView.findViewById(R.id.all_pause_ll);
        selectAllButton = (TextView) rootView.findViewById(R.id.bt_select_all);
        deleteButton = (TextView) rootView.findViewById(R.id.bt_del);
        liveRemindLayout = (LinearLayout) rootView.findViewById(R.id.live_remind_ll);
        liveRemindHost = (TextView) rootView.findViewById(R.id.live_remind_host);
        liveRemindGo = (TextView) rootView.findViewById(R.id.live_remind_go);
        liveRemindCancel = (ImageView) rootView.findViewById(R.id.live_remind_cancle);
        // Application context, not the activity, is handed to the adapter and the download
        // manager. This keeps long-lived objects from holding the activity.
        context = getActivity().getApplicationContext();
        liveRemindGo.setOnClickListener(this);
        liveRemindCancel.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        allPauseLayout.setOnClickListener(this);
        editButton.setOnClickListener(this);
        // In queue mode the title is fixed and the pause-all/start-all toggle is shown. In series
        // mode the title comes from the first item's series title and the toggle is hidden.
        if (serieId == -1) {
            titleView.setText("正在缓存");
            allPauseLayout.setVisibility(View.VISIBLE);
        } else {
            if (downloadInfoList != null && !downloadInfoList.isEmpty())
                titleView.setText(downloadInfoList.get(0).getSerie_title());
            allPauseLayout.setVisibility(View.GONE);
        }
        // downloadManager must be set before the adapter is used, because getCount returns 0 while
        // it is null.
        downloadManager = DownloadService.getDownloadManager(context);
        adapter = new OfflineAdapter(context, downloadInfoList);
        listView.setAdapter(adapter);
        return rootView;
    }

    /**
     * Hiding the reminder goes through a broadcast, not a direct view change. Since this
     * fragment's receiver listens for the same action, other registered screens can react as well.
     */
    private void sendHideLiveRemindBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND");
        ApplicationContext.mContext.sendBroadcast(intent);
    }

    /**
     * Setting the flag alone changes nothing on screen. notifyDataSetChanged makes getView run
     * again with the new checkbox visibility.
     */
    void setEditMode(boolean flag) {
        editMode = flag;
        adapter.notifyDataSetChanged();
    }

    /**
     * Selection sort by video number. Each pass scans what remains of the input, takes the
     * smallest entry (the earliest one on ties, since the comparison is strict), and moves it to
     * the new list. Example with numbers [3,1,2]: pass one takes 1, leaving [3,2]; pass two takes
     * 2; pass three takes 3, giving [1,2,3]. The passed list is emptied as a result.
     */
    private List<DownloadInfo> sortByVideoNumber(List<DownloadInfo> list) {
        List<DownloadInfo> listNew = new ArrayList<DownloadInfo>();
        int listSize = list.size();
        for (int i = 0; i < listSize; i++) {
            int index = 0;
            for (int j = 0; j < list.size(); j++) {
                // index starts at 0 on every pass and only moves to a strictly smaller number, so
                // equal numbers keep their input order.
                if (list.get(index).getVideo_number() > list.get(j).getVideo_number()) {
                    index = j;
                }
            }
            Logger.v("test", "-------" + index);
            listNew.add(list.get(index));
            // Removing the chosen entry from the input is what stops the next pass from picking it
            // again.
            list.remove(index);
        }
        return listNew;
    }

    /**
     * 判断下载的某一集是否下载成功之后点击过
     */
    private boolean isFirstClicked(int video_id) {
        // Ids are stored as a comma-separated string, for example "12,34,".
        String videoIds = ApplicationContext.sharepre.getString("first_click_ids", "");
        // Wrapping both the stored string and the id in commas matches whole ids only. For stored
        // "12,34,", the test string ",12,34,," contains ",34," but not ",3,".
        return ("," + videoIds + ",").contains("," + video_id + ",");
    }

    /**
     * 纪录某一集已经被点击过
     */
    private void markFirstClicked(int video_id) {
        SharedPreferences sharepre = ApplicationContext.sharepre;
        String videoIds = sharepre.getString("first_click_ids", "");
        // Does nothing when the id is already recorded, so repeat taps neither add a duplicate nor
        // send the broadcast again.
        if (!("," + videoIds + ",").contains("," + video_id + ",")) {
            // Each append adds "id," so the stored string always ends in a comma. The
            // wrap-and-contains check still works with that trailing comma.
            videoIds += (video_id + ",");
            // The deleteItem broadcast goes out only on the first open of a completed episode.
            // deleteDownload sends the same broadcast when an episode that was never opened is
            // deleted.
            sendDeleteItemBroadcast();
            sharepre.edit().putString("first_click_ids", videoIds).commit();
        }

    }

    /**
     * Sent from getCount each time the adapter is asked its size while the list is empty, so it
     * can repeat on every layout pass.
     */
    private void sendNoneItemBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.lorrono.baodianshipin.noneItem");
        ApplicationContext.mContext.sendBroadcast(intent);
    }

    private void sendDeleteItemBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.lorrono.baodianshipin.deleteItem");
        ApplicationContext.mContext.sendBroadcast(intent);
    }

    @Override
    public void onResume() {
        Logger.v("OfflineFragment", "onResume");
        super.onResume();
        // Redraws every row on return to the screen, so state changes made while paused, such as
        // downloads that finished, show up.
        adapter.notifyDataSetChanged();
        TCAgent.onPageStart(ApplicationContext.mContext, "OfflineFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ApplicationContext.mContext, "OfflineFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Without this, the application context would
        // keep delivering broadcasts to a destroyed fragment.
        ApplicationContext.mContext.unregisterReceiver(refreshReceiver);
    }

    /**
     * Needs both a logged-in user and liveInfo. If either is missing it shows a toast or logs, and
     * no activity starts.
     */
    private void openLiveVideo() {
        if (ApplicationContext.user == null) {
            // 未登录
            CommonUtils.showToastFromBottom("尚未登录 请登录后重试");
        } else if (liveInfo == null) {
            // Live info error
            Log.v("liveBroadcast", "直播间不存在");
        } else {

            // isLive is true when the logged-in user's id equals the stream host's id, meaning the
            // viewer is the host. The remaining extras copy the live event's fields for
            // LiveVideoActivity.
            Intent intent = new Intent(getActivity(), LiveVideoActivity.class);
            // 判断当前用户是主播还是观众

            if (ApplicationContext.user.getUserId().equals(liveInfo.getUser().getUserId())) {
                intent.putExtra("isLive", true);
            } else {
                intent.putExtra("isLive", false);
            }
            intent.putExtra("live_cid", liveInfo.getCid());
            // The series id is put in as a String by concatenating with an empty string, not as an
            // int extra.
            intent.putExtra("serie_id", liveInfo.getSeriesId() + "");
            intent.putExtra("default_image", liveInfo.getIamgeUrl());
            intent.putExtra("title", liveInfo.getTitle());
            intent.putExtra("likes", liveInfo.getLikes());
            intent.putExtra("viewers", liveInfo.getViewers());
            intent.putExtra("the_host_id", liveInfo.getUser().getUserId());
            intent.putExtra("the_host_name", liveInfo.getUser().getUserName());
            intent.putExtra("the_host_avatar", liveInfo.getUser().getUserImage());
            intent.putExtra("live_status", liveInfo.getStatus());
            startActivity(intent);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // Pops the back stack instead of finishing the activity, so the previous fragment
                // in the container returns.
                getFragmentManager().popBackStack();
                break;
            case R.id.bt_select_all:
                Logger.v("test", "ooooooooooo" + System.currentTimeMillis());
                // The button's current label sets the direction. While it reads the select-all
                // text, every row gets checked; otherwise every row is cleared.
                if ("全选".equals(selectAllButton.getText()))
                    adapter.configCheckMap(true);
                else
                    adapter.configCheckMap(false);
                updateSelectAllState();
                Logger.v("test", "ppppppppppp" + System.currentTimeMillis());
                break;
            case R.id.bt_del:
                // Message 0 goes to the handler first. OfflineFragmentDeleteRunnable runs 500 ms
                // later on the same handler, so the message is always handled before the delete
                // work.
                handler.sendEmptyMessage(0);
                handler.postDelayed(new OfflineFragmentDeleteRunnable(OfflineFragment.this), 500);
                break;
            case R.id.edit_btn:
                // Entering edit mode is refused when the adapter has no rows. Leaving edit mode
                // clears every check before the checkboxes are hidden, so stale selections never
                // carry into the next session.
                if ("编辑".equals(editButton.getText())) {
                    if (adapter.getCount()==0){
                        CommonUtils.showToastFromBottom("你还没有可编辑的内容哦");
                    }else {
                        editButton.setText("完成");
                        editLayout.setVisibility(View.VISIBLE);
                        setEditMode(true);
                        updateSelectAllState();
                    }
                } else {
                    editButton.setText("编辑");
                    editLayout.setVisibility(View.GONE);
                    adapter.configCheckMap(false);
                    setEditMode(false);
                }

                break;
            case R.id.all_pause_ll:
                // The same no-data toast covers both a null list and an empty one.
                if (adapter.data == null || adapter.data.size() == 0) {
                    CommonUtils.showToastFromBottom("无缓存视频");
                    break;
                }
                // The label doubles as the toggle state. Pause-all stops every WAITING, STARTED or
                // LOADING item and then flips the label to start-all; start-all resumes only
                // CANCELLED and FAILURE items.
                if ("全部暂停".equals(allPauseText.getText())) {
                    // The layout is disabled while the loop runs and enabled again once the label
                    // flips, to block repeat taps in between.
                    allPauseLayout.setEnabled(false);
                    if (adapter.data != null)
                        for (DownloadInfo info : adapter.data) {
                            if (info.getState().equals(HttpHandler.State.WAITING)
                                    || info.getState().equals(HttpHandler.State.STARTED) || info.getState().equals(HttpHandler.State.LOADING)) {
                                synchronized (this) {
                                    try {
                                        downloadManager.stopDownload(info);
                                    } catch (DbException e) {
                                        LogUtils.e(e.getMessage(), e);
                                    }
                                }
                            }

                        }
                    // After every item is stopped, the manager's current download is set to null.
                    downloadManager.setCurrentDownload(null);
                    allPauseText.setText("全部开始");
                    allPauseIcon.setImageResource(R.drawable.offline_all_start);
                    allPauseLayout.setEnabled(true);
                } else {
                    // Resuming needs a network. On mobile data it also needs the
                    // allow_non_wifi_download preference, which defaults to false. Either check
                    // failing leaves the label and downloads unchanged.
                    if (!CommonUtils.isNetworkAvailable()) {
                        CommonUtils.showToastFromBottom("网络连接失败，请检查网络");
                        break;
                    }
                    if (!CommonUtils.isWiFi() && (!ApplicationContext.sharepre.getBoolean("allow_non_wifi_download", false))) {

                        CommonUtils.showToastFromBottom("当前设置只在wifi网络下缓存视频");
                        break;

                    }
                    allPauseLayout.setEnabled(false);
                    if (adapter.data != null) {
                        for (DownloadInfo info : adapter.data) {
                            if (info.getState().equals(HttpHandler.State.CANCELLED)
                                    || info.getState().equals(HttpHandler.State.FAILURE)) {
                                try {
                                    // Each resumed item gets a new DownloadCallback. Its userTag
                                    // is set later, when getView binds a holder, so events before
                                    // that redraw nothing.
                                    downloadManager.resumeDownload(info, new DownloadCallback());
                                } catch (DbException e) {
                                    LogUtils.e(e.getMessage(), e);
                                }
                                adapter.notifyDataSetChanged();
                            }

                        }
                    }
                    allPauseText.setText("全部暂停");
                    allPauseIcon.setImageResource(R.drawable.offline_all_pause);
                    allPauseLayout.setEnabled(true);
                }
                break;
            case R.id.live_remind_cancle:
                // 发送关闭直播提醒的广播
                sendHideLiveRemindBroadcast();
                break;
            case R.id.live_remind_go:
                // 取消直播提醒并且进入直播
                sendHideLiveRemindBroadcast();
                openLiveVideo();
                break;
        }
    }

    /**
     * Counts checked rows in checkedMap and updates the edit bar. With none checked, delete is
     * unclickable and the label offers select-all. With some checked, delete is clickable and the
     * label offers clear-all only when every entry in the map is checked. Example: 3 of 3 checked
     * shows the clear-all text; 2 of 3 shows select-all.
     */
    private void updateSelectAllState() {
        int checkedCount = 0;
        // Checks are counted across every map entry, and getView can add entries for positions it
        // binds, so map size and row count are not tied.
        for (Iterator ite = adapter.checkedMap.entrySet().iterator(); ite.hasNext(); ) {
            Map.Entry<Integer, Boolean> entry = (Map.Entry<Integer, Boolean>) ite.next();
            checkedCount = (entry.getValue()) ? (checkedCount + 1) : checkedCount;
        }
        if (checkedCount == 0) {
            selectAllButton.setTextColor(ContextCompat.getColor(ApplicationContext.mContext, R.color.application_theme_font_color));
            deleteButton.setTextColor(0xff333333);
            selectAllButton.setText("全选");
            deleteButton.setClickable(false);
        } else {
            deleteButton.setClickable(true);
            selectAllButton.setTextColor(0xff333333);
            deleteButton.setTextColor(ContextCompat.getColor(ApplicationContext.mContext, R.color.application_theme_font_color));
            selectAllButton.setText(checkedCount == adapter.checkedMap.size() ? "取消全选" : "全选");
        }

    }

    /**
     * Inner adapter that reads the fragment's serieId, editMode, downloadManager and views
     * directly, so it can only exist inside a live OfflineFragment.
     */
    class OfflineAdapter extends BaseAdapter {

        private final Context context;
        private final LayoutInflater inflater;
        /**
         * Thumbnails are cached on disk only, in RGB_565 and downsampled, to keep list memory low.
         */
        private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        /**
         * Package-visible because onClick's pause-all and start-all branches iterate it directly.
         */
        List<DownloadInfo> data;

        /**
         * Row position to checked flag. Keys are positions, not download ids, so they only line up
         * with data while the list order stays the same.
         */
        Map<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();

        private OfflineAdapter(Context context, List<DownloadInfo> data) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            // Series lists are sorted by video number. Queue lists keep the caller's order. Either
            // way the adapter holds its own reference, which may differ from the fragment's
            // downloadInfoList.
            if (serieId != -1 && data != null) {
                this.data = sortByVideoNumber(data);
            } else {
                this.data = data;
            }
            // Pre-fills one false entry per row so updateSelectAllState counts all rows from the
            // start.
            if (this.data != null && !this.data.isEmpty()) {
                for (int i = 0; i < this.data.size(); i++) {
                    checkedMap.put(i, false);
                }
            }
            // Resets the select-all label whenever an adapter is built. This is why the view
            // fields must be bound first.
            selectAllButton.setText("全选");
        }

        /**
         * 根据isSelectAll进行全选和取消全选，需要刷新CheckMap
         */
        public void configCheckMap(boolean isSelectAll) {
            // Writes keys 0 up to the map's current size minus 1. The map always holds keys
            // counting up from 0, so every existing entry is overwritten.
            for (int i = 0; i < checkedMap.keySet().size(); i++) {
                checkedMap.put(i, isSelectAll);
            }
            adapter.notifyDataSetChanged();
            if (isSelectAll)
                selectAllButton.setText("取消全选");
            else
                selectAllButton.setText("全选");
        }

        /**
         * Same sorting rule as the constructor. checkedMap and the view are left unchanged, so
         * callers must refresh and, if the row count changes, reset checks themselves.
         */
        public void setData(List<DownloadInfo> data) {
            if (serieId != -1 && data != null) {
                this.data = sortByVideoNumber(data);
            } else {
                this.data = data;
            }
        }

        @Override
        public int getCount() {
            // No download manager or no data gives zero rows. Otherwise the no-data tip is hidden
            // as a side effect of counting, or shown (with the noneItem broadcast) for an empty list.
            if (downloadManager == null || data == null) {
                return 0;
            }
            if (data.size() > 0) {
                tipNoData.setVisibility(View.GONE);
            } else {
                tipNoData.setVisibility(View.VISIBLE);
                sendNoneItemBroadcast();
            }
            return data.size();
        }

        @Override
        public DownloadInfo getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // The row's DownloadInfo is read fresh on each call. A recycled view's holder is
            // repointed to it by update().
            final DownloadInfo downloadInfo = data.get(position);
            Logger.v("test", "getView" + downloadInfo.getVideo_number());
            ItemViewHolder itemhHolder;
            // A new view is bound through refresh() alone. A recycled view goes through update(),
            // which may also stop the download before refreshing.
            if (view == null) {
                view = inflater.inflate(R.layout.item_offline_loading, null);
                itemhHolder = new ItemViewHolder(downloadInfo, view);
                ViewUtils.inject(itemhHolder, view);
                view.setTag(itemhHolder);
                itemhHolder.refresh();
            } else {
                itemhHolder = (ItemViewHolder) view.getTag();
                itemhHolder.update(downloadInfo);
            }
            // A new click listener is built on every bind. Each one captures the DownloadInfo at
            // this position, so taps act on the item currently shown.
            ItemClickListener itemClickListener = new ItemClickListener(position);
            itemhHolder.itemLayout.setOnClickListener(itemClickListener);

            ImageLoader.getInstance().displayImage(downloadInfo.getVideo_img_url(), itemhHolder.videoImage, imageOptions);
            itemhHolder.videoImageBg.setBackgroundResource(R.drawable.shape_offline_item_bg);
            // Only a download with an active HttpHandler gets its callback wired to this row.
            // Others just show their stored state.
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                RequestCallBack<File> callBack = handler.getRequestCallBack();
                if (callBack instanceof DownloadManager.DownloadCallBack) {
                    DownloadManager.DownloadCallBack cBack = (DownloadManager.DownloadCallBack) callBack;
                    // Only once per fragment: the first bound row in STARTED, LOADING or CANCELLED
                    // state has its base callback replaced by a fresh DownloadCallback, even if
                    // one already exists. Later rows get one only when theirs is missing.
                    if(callbackPending&&(downloadInfo.getState().equals(HttpHandler.State.STARTED)||downloadInfo.getState().equals(HttpHandler.State.LOADING)||downloadInfo.getState().equals(HttpHandler.State.CANCELLED))){
                        cBack.setBaseCallBack(new DownloadCallback());
                        callbackPending=false;
                    }else   if(cBack.getBaseCallBack()==null){
                        cBack.setBaseCallBack(new DownloadCallback());
                    }
                }
                // The userTag is a weak reference to the holder, so a finished request callback
                // does not keep the row view alive. Since views are recycled, it points at
                // whichever holder last bound this download.
                callBack.setUserTag(new WeakReference<ItemViewHolder>(itemhHolder));
            }
            // Checkbox visibility follows editMode on every bind, so setEditMode plus
            // notifyDataSetChanged is enough to switch every row.
            itemhHolder.deleteCheckBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
            itemhHolder.deleteCheckBox
                    .setOnCheckedChangeListener(new CheckedChangeListener(position));
            // Adds a false entry for any position the constructor did not cover, so the unboxing
            // on the next line never sees null.
            if (checkedMap.get(position) == null)
                checkedMap.put(position, false);
            itemhHolder.deleteCheckBox.setChecked(checkedMap.get(position).booleanValue());
            return view;
        }

        private void removeFirstCompId(long video_id) {
            String video_id_str = video_id + "";
            SharedPreferences sharepre = ApplicationContext.sharepre;
            // Removes the id from the stored string of completed ids.
            String videoIds = "," + sharepre.getString("first_comp_ids", "") + ",";// ,隔开的video_id
            // Example: stored "12,34," becomes ",12,34,,". Removing 34 replaces ",34," with "," to
            // give ",12,,". Stripping the first and last character leaves "12,".
            if (videoIds.contains("," + video_id_str + ",")) {
                videoIds = videoIds.replace("," + video_id_str + ",", ",");
                videoIds = videoIds.substring(1, videoIds.length() - 1);
                sharepre.edit().putString("first_comp_ids", videoIds).commit();
            }
        }

        private void removeFirstClickId(long video_id) {
            String video_id_str = video_id + "";
            SharedPreferences sharepre = ApplicationContext.sharepre;
            // Same wrap, replace and strip steps as removeFirstCompId, applied to the
            // first_click_ids list that isFirstClicked and markFirstClicked read and write.
            String videoIds = "," + sharepre.getString("first_click_ids", "") + ",";// ,隔开的video_id
            if (videoIds.contains("," + video_id_str + ",")) {
                videoIds = videoIds.replace("," + video_id_str + ",", ",");
                videoIds = videoIds.substring(1, videoIds.length() - 1);
                sharepre.edit().putString("first_click_ids", videoIds).commit();
            }
        }

        /**
         * 删除离线缓存数据
         *
         * @param downloadInfo 需要删除的数据
         */
        void deleteDownload(DownloadInfo downloadInfo) {
            try {
                // The deleteItem broadcast goes out only for an item in this state that was never
                // opened. markFirstClicked sends the same broadcast on first open, so each such
                // item sends it at most once across open and delete.
                if (downloadInfo.getState().value() == 5) {// 已经下载完成的
                    if (!isFirstClicked(downloadInfo.getVideo_id())) {
                        sendDeleteItemBroadcast();
                    }
                    removeFirstCompId(downloadInfo.getVideo_id());
                    removeFirstClickId(downloadInfo.getVideo_id());
                }
                // The download record is removed for every state. A DbException is logged and not
                // rethrown, so callers cannot tell a failed delete from a successful one.
                downloadManager.removeDownload(downloadInfo);
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
        }

        /**
         * Row tap handler. In edit mode it toggles the row's check. Otherwise it acts on the
         * download state: pause if active, resume if paused or failed, play if finished.
         */
        private class ItemClickListener implements View.OnClickListener {

            DownloadInfo info;
            int position;

            public ItemClickListener(int position) {
                // The DownloadInfo is captured when the listener is built, and getView builds a
                // new listener on each bind.
                info = adapter.data.get(position);
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                Logger.v("OfflineFragment", "offlineFragment----click");
                if (editMode) {
                    // Relies on the entry that getView guarantees for this position. A missing
                    // entry would fail on unboxing.
                    if (adapter.checkedMap.get(position) == true) {
                        adapter.checkedMap.put(position, false);
                    } else {
                        adapter.checkedMap.put(position, true);
                    }
                    updateSelectAllState();
                    adapter.notifyDataSetChanged();
                } else {
                    HttpHandler.State state;
                    // The network and Wi-Fi checks apply only to items that are not yet SUCCESS,
                    // so finished videos can still be played offline.
                    if (!info.getState().equals(HttpHandler.State.SUCCESS)) {
                        if (!CommonUtils.isNetworkAvailable()) {
                            CommonUtils.showToastFromBottom("网络连接失败，请检查网络");
                            return;
                        }
                        if (!CommonUtils.isWiFi() && (!ApplicationContext.sharepre.getBoolean("allow_non_wifi_download", false))) {

                            CommonUtils.showToastFromBottom("当前设置只在wifi网络下缓存视频");
                            return;

                        }
                    }
                    state = info.getState();
                    switch (state) {
                        case WAITING:
                        case STARTED:
                        case LOADING:

                            // Stops a queued or running download. A DbException from the stop is
                            // only logged.
                            synchronized (this) {

                                try {
                                    downloadManager.stopDownload(info);
                                } catch (DbException e) {
                                    LogUtils.e(e.getMessage(), e);
                                }

                            }
                            break;
                        case CANCELLED:
                        case FAILURE:
                            try {
                                downloadManager.resumeDownload(info, new DownloadCallback());
                            } catch (DbException e) {
                                LogUtils.e(e.getMessage(), e);
                            }
                            adapter.notifyDataSetChanged();
                            break;
                        case SUCCESS:
                            //判断是否是pc的视频缓存
                            File file;
                            // A PC download with more than one segment is checked by its parent
                            // directory. Every other download is checked by the saved file path
                            // itself.
                            if (info.isPcDownload() && !info.isSingleSegment()) {
                                file = new File(info.getFileSavePath()).getParentFile();
                            } else
                                file = new File(info.getFileSavePath());
                            // If the file or folder is gone, the record is removed, the list
                            // refreshes and playback is skipped.
                            if (!file.exists()) {
                                try {
                                    CommonUtils.showToast("视频已被删除，请重新下载");
                                    downloadManager.removeDownload(info);
                                    adapter.notifyDataSetChanged();
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                return;
                            }
                            // Records the first open before leaving the screen, so this branch
                            // sends the deleteItem broadcast at most once per video.
                            markFirstClicked(info.getVideo_id());
                            // Builds a one-source TomatoVideo from the stored download fields for
                            // VideoFragment to play.
                            TomatoVideo video = new TomatoVideo();
                            ArrayList<VideoSource> videoSourcesList = new ArrayList<VideoSource>();
                            VideoSource videoSource = new VideoSource();
                            videoSource.setDirect_url(info.getDirect_url());
                            videoSource.setProvider(info.getProvider());
                            videoSource.setSource_url(info.getSource_url());
                            videoSourcesList.add(videoSource);
                            video.setVideoSourceList(videoSourcesList);
                            video.setId(info.getVideo_id());
                            video.setTitle(info.getVideo_title());
                            ImageUrls imageUrls = new ImageUrls();
                            imageUrls.setUrl(info.getVideo_img_url());
                            video.setImageurls(imageUrls);
                            // VideoFragment replaces the contents of real_second_content. The
                            // transaction is not added to the back stack here.
                            VideoFragment videoFragment = VideoFragment.newInstance(info.getSerie_id(), video, 0);
                            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.real_second_content, videoFragment);
                            transaction.commit();
                            //删除视频“new”标记
                            ApplicationContext.sharepre.edit().remove(info.getVideo_id() + "").commit();
                            adapter.notifyDataSetChanged();
                            return;
                        default:
                            break;
                    }
                }
            }

        }

        /**
         * Keeps checkedMap in step when the user taps the checkbox itself instead of the row.
         */
        private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

            int position;

            CheckedChangeListener(int position) {
                this.position = position;
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // getView attaches this listener before calling setChecked, so programmatic check
                // changes during binding also go through here.
                checkedMap.put(position, isChecked);
                updateSelectAllState();
            }
        }


    }

    /**
     * Holds one row's views and the DownloadInfo it currently shows. DownloadCallback reaches it
     * only through a weak reference.
     */
    public class ItemViewHolder {
        TextView titleView;
        TextView statusView;
        ProgressBar progressBar;
        RelativeLayout itemLayout;
        ImageView controlImage;
        ImageView videoImage;
        ImageView videoImageNew;
        View videoImageBg;
        TextView percentView;
        View lineView;
        private CheckBox deleteCheckBox;
        private DownloadInfo downloadInfo;
        /**
         * Whole megabytes of the file length, left in place by the last refresh that had a
         * positive length. The SUCCESS branch shows this value.
         */
        private int fileSizeMb;

        /**
         * Looks up every row child by id once, so later binds avoid repeated findViewById calls.
         */
        public ItemViewHolder(DownloadInfo downloadInfo, View view) {
            this.downloadInfo = downloadInfo;
            this.titleView = (TextView) view.findViewById(R.id.title);
            this.statusView = (TextView) view.findViewById(R.id.status);
            this.progressBar = (ProgressBar) view.findViewById(R.id.offline_bar);
            this.itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
            this.controlImage = (ImageView) view.findViewById(R.id.control_img);
            this.videoImage = (ImageView) view.findViewById(R.id.video_img);
            this.videoImageNew = (ImageView) view.findViewById(R.id.video_img_new);
            this.videoImageBg = (View) view.findViewById(R.id.video_img_bg);
            this.deleteCheckBox = (CheckBox) view.findViewById(R.id.offline_delete_btn);
            this.percentView = (TextView) view.findViewById(R.id.percent);
            this.lineView = (View) view.findViewById(R.id.line);

        }

        /**
         * Called when a recycled view is rebound to a new item. Before redrawing, it stops any
         * item whose state value is not 5 if the device is off Wi-Fi and non-Wi-Fi downloads are
         * not allowed.
         */
        public void update(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
            // The Wi-Fi rule is checked on every rebind, not only when a download starts, so
            // scrolling can pause downloads after a switch to mobile data.
            if (downloadInfo.getState().value() != 5) {
                // 非wifi且不允许非wifi下载时停止下载
                if (!CommonUtils.isWiFi() && (!ApplicationContext.sharepre.getBoolean("allow_non_wifi_download", false))) {
                    try {
                        downloadManager.stopDownload(downloadInfo);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }

                }
            }
            refresh();
        }

        /**
         * Redraws the row from downloadInfo. It runs on bind and on every callback event: new
         * badge, title, progress text, then status text and control icon by state.
         */
        public void refresh() {
            // The preference key is the bare video id, and the ItemClickListener SUCCESS branch
            // removes that same key.
            if (ApplicationContext.sharepre.getBoolean("" + downloadInfo.getVideo_id(), false)) {
                videoImageNew.setVisibility(View.VISIBLE);
            } else {
                videoImageNew.setVisibility(View.GONE);
            }
            titleView.setText(downloadInfo.getVideo_title());
            // Example: progress 5,242,880 of 10,485,760 bytes gives 50 percent, fileSizeMb 10 and
            // progressMb 5, shown as "5M/10M". A 512,000-byte file gives fileSizeMb 0 and shows
            // "0M/1M". Both percentage lines multiply before dividing, so whole-number division
            // does not zero out small ratios.
            if (downloadInfo.getFileLength() > 0) {
                progressBar.setProgress((int) (downloadInfo.getProgress() * 100 / downloadInfo.getFileLength()));
                int per = (int) (downloadInfo.getProgress() * 100 / downloadInfo.getFileLength());
                fileSizeMb = (int) (downloadInfo.getFileLength() / 1024f / 1024f);
                int progressMb = (int) (downloadInfo.getProgress() / 1024f / 1024f);
                if (fileSizeMb >= 1) {
                    percentView.setText(progressMb + "M" + "/" + fileSizeMb + "M");
                } else {
                    percentView.setText(progressMb + "M" + "/" + "1M");
                }
                Logger.d("OfflineFragment", per + "%下载进度" + downloadInfo.getProgress() / 1024 / 1024 + "M/" + downloadInfo.getFileLength() / 1024 / 1024 + "M");
            } else {
                progressBar.setProgress(0);
                percentView.setText("0M");
            }
            statusView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // WAITING, STARTED and LOADING show a control icon, as do CANCELLED and FAILURE with
            // the pause drawable. SUCCESS hides both the icon and the progress bar. Any other
            // state leaves the icon as the last bind set it.
            HttpHandler.State state = downloadInfo.getState();
            switch (state) {
                case WAITING:
                    statusView.setText("排队中");
                    controlImage.setVisibility(View.VISIBLE);
                    controlImage.setImageResource(com.lorrono.baodianshipin.R.drawable.offline_loading_wait);
                    Logger.d("OfflineFragment", "排队中");
                    break;
                case STARTED:
                    statusView.setText("开始");
                    controlImage.setVisibility(View.VISIBLE);
                    controlImage.setImageResource(com.lorrono.baodianshipin.R.drawable.offline_loading_start);
                    Logger.d("OfflineFragment", "开始下载");
                    break;
                case LOADING:
                    statusView.setText("下载中");
                    controlImage.setVisibility(View.VISIBLE);
                    controlImage.setImageResource(com.lorrono.baodianshipin.R.drawable.offline_loading_start);
                    progressBar.setVisibility(View.VISIBLE);
                    Logger.d("OfflineFragment", "下载中progress=" + downloadInfo.getProgress() / 1024 / 1024 + "M");
                    break;
                case CANCELLED:
                    statusView.setText("暂停");
                    controlImage.setVisibility(View.VISIBLE);
                    controlImage.setImageResource(com.lorrono.baodianshipin.R.drawable.offline_loading_pause);
                    Logger.d("OfflineFragment", "暂停下载");
                    break;
                case FAILURE:
                    controlImage.setVisibility(View.VISIBLE);
                    controlImage.setImageResource(com.lorrono.baodianshipin.R.drawable.offline_loading_pause);
                    statusView.setText("下载失败");
                    Logger.d("OfflineFragment", "下载失败");
                    break;
                case SUCCESS:
                    statusView.setText("下载完成");
                    controlImage.setVisibility(View.GONE);
                    progressBar.setVisibility(View.INVISIBLE);
                    // A file under 1 MB, where fileSizeMb is 0, is shown as "1M".
                    if (fileSizeMb >= 1) {
                        percentView.setText(fileSizeMb + "M");
                    } else {
                        percentView.setText(1 + "M");
                    }
                    Logger.d("OfflineFragment", "下载完成");
                    break;
            }
        }

    }

    /**
     * Request callback that turns every download event into a redraw of the row whose holder is
     * stored in userTag.
     */
    private class DownloadCallback extends RequestCallBack<File> {

        /**
         * Ends early when no holder has been attached yet, or when the weak reference has already
         * been cleared. Otherwise it redraws the holder with whatever DownloadInfo that holder
         * currently shows.
         */
        private void refreshBoundHolder() {
            if (this.userTag == null)
                return;
            // userTag is set by getView to a WeakReference of ItemViewHolder. Storing any other
            // type there would make this cast fail.
            WeakReference<ItemViewHolder> rf = (WeakReference<ItemViewHolder>) this.userTag;
            ItemViewHolder holder = rf.get();
            if (holder == null)
                return;

            holder.refresh();
        }

        /**
         * All five callbacks do the same thing: refresh() reads state and progress straight from
         * DownloadInfo. The total and current arguments are not used.
         */
        @Override
        public void onStart() {
            refreshBoundHolder();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            refreshBoundHolder();
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            refreshBoundHolder();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            refreshBoundHolder();
        }

        @Override
        public void onCancelled() {
            refreshBoundHolder();
        }
    }

}
