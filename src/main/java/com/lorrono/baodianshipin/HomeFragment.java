/*
 * Shows a home or category feed: a swipeable banner carousel in the list header, then sections
 * whose series are laid out two per row. On first view creation it builds the header and list,
 * then loadContent either reads cached JSON files when offline or starts HTTP requests whose
 * callbacks are handed this fragment and feed the show methods. The banners list is shared by the
 * pager adapter, the tap handler and MessageHandler, which auto-advances the carousel every TICK
 * milliseconds and also opens videos or broadcasts a live-start intent. A categoryId of -1 selects
 * the home mode; any other value selects the category mode, with its own URLs, cache files and
 * header buttons.
 */
package com.lorrono.baodianshipin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.baodianshipin.adapter.HomeAdapter;
import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.entity.Banner;
import com.lorrono.baodianshipin.entity.HomeRow;
import com.lorrono.baodianshipin.entity.HomeSection;
import com.lorrono.baodianshipin.log.Analytics;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.FileUtils;
import com.lorrono.baodianshipin.view.CirclePageIndicator;
import com.lorrono.baodianshipin.view.LangqianFontTextView;
import com.lorrono.baodianshipin.view.PageIndicator;
import com.lorrono.baodianshipin.view.TopStoriesPagerAdapter;
import com.lorrono.baodianshipin.view.TopStoriesPagerContainer;
import com.tendcloud.tenddata.TCAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Instances are expected to come from newInstance, because onCreate reads categoryId and
 * categoryName from the arguments bundle.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * Delay in milliseconds between automatic carousel page changes, and before the first one.
     */
    public static final long TICK = 3000;
    /**
     * Message codes handled by MessageHandler: PAGER advances the carousel, VIDEO opens a series,
     * PUSH broadcasts a scheduled live start.
     */
    public static final int MSG_PAGER = 1;
    public static final int MSG_VIDEO = 2;
    public static final int MSG_PUSH = 3;
    FragmentActivity activity;
    private ListView listView;
    private LinearLayout loadLayout;
    private RelativeLayout pagerLayout;
    private TextView noDataTip;
    private View headerView;
    private View rootView;
    private TopStoriesPagerContainer pagerContainer;
    private ViewPager viewPager;
    private TopStoriesPagerAdapter bannerAdapter;
    private PageIndicator indicator;
    private HomeAdapter homeAdapter;
    LangqianFontTextView titleView;
    RelativeLayout topLayout;
    AnimationDrawable loadingAnimation;
    private ArrayList<HomeSection> homeEntities = new ArrayList<>();
    private ArrayList<Banner> banners = new ArrayList<>();
    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * creates the fragment.
     */
    final MessageHandler handler = new MessageHandler();
    private ArrayList<HomeRow> menuItems = new ArrayList<>();
    PtrClassicFrameLayout ptrFrame;
    /**
     * -1 means the general home feed; it also decides the page name, request URLs, cache file
     * names and whether the category buttons are hidden.
     */
    int categoryId = -1;
    private String categoryName = "推荐";
    GestureDetector gestureDetector;
    private View indicatorView;
    private RelativeLayout categoryRecommendLayout;
    private RelativeLayout categoryRankLayout;
    private RelativeLayout categoryAllLayout;
    /**
     * Passed to HomeAdapter; set to "home" or "home_category" in onCreate.
     */
    private String pageName = "home";
    private LinearLayout categoryTypeLayout;


    /**
     * Packs both values into the arguments bundle so they are available again in onCreate.
     */
    public static HomeFragment newInstance(int categoryId, String categoryName) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt("categoryId", categoryId);
        args.putString("categoryName", categoryName);
        fragment.setArguments(args);
        return fragment;
    }

    public HomeFragment() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments from newInstance, getArguments() returns null here.
        categoryId = getArguments().getInt("categoryId");
        categoryName = getArguments().getString("categoryName");
        pageName = (categoryId == -1) ? "home" : "home_category";
        IntentFilter playFilter = new IntentFilter();
        playFilter.addAction("com.lorrono.baodianshipin.PLAY_STAR_VIDEO");
        // Registered on the application context and unregistered in onDestroy, so the two calls
        // must stay paired across the same lifecycle.
        ApplicationContext.mContext.registerReceiver(playReceiver, playFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built and loaded only once per instance; later calls reuse rootView and
        // skip reloading, so data persists when the fragment returns from the back stack.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            initHeaderView();
            initContentView();
            loadContent();
        } else {
            // A View may have only one parent, so the cached root is detached from its previous
            // container before the framework attaches it again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            // The same instance can come back after onDestroy removed its auto-advance tick.
            if (!handler.hasMessages(MSG_PAGER)) {
                handler.sendEmptyMessageDelayed(MSG_PAGER, TICK);
            }
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity == null) {
            activity = getActivity();
        }
    }

    /**
     * Created when the field is initialised, so it is non-null before onCreate registers it for
     * the PLAY_STAR_VIDEO action.
     */
    private BroadcastReceiver playReceiver = new HomeSerieReceiver(this);

    /**
     * Only the first banner with a live broadcast is considered: the loop breaks after it whether
     * or not a push was scheduled. Its start time, shaped like YYYY-MM-DD HH:MM:SS, keeps the date
     * part and the time part and loses the dashes and colons, giving the 14-digit number
     * YYYYMMDDHHMMSS. Because both values are fixed-width digit strings in calendar order, the
     * plain numeric comparison with localTime orders them in time.
     */
    private void scheduleLiveStart(ArrayList<Banner> banners) {
        for (int i = 0; i < banners.size(); i++) {
            if (banners.get(i).getLiveBroadcast() == null) {
                continue;
            }
            Long localTime = CommonUtils.getoLocalUTCTime();
            long realStartTime = Long.valueOf((banners.get(i).getLiveBroadcast().getStartTime().substring(0, 10) + banners.get(i).getLiveBroadcast()
                    .getStartTime().substring(11, 19)).replace("-", "").replace(":", "").trim());
            Log.v("test", "---------realStartTime - localTime--------" + (realStartTime - localTime));
            Log.v("test", "---------localTime-1-------" + localTime);
            if (localTime < realStartTime) {
                // The banner index travels in msg.obj; MessageHandler reads banners at that index
                // when the delay expires.
                Message msg = handler.obtainMessage(MSG_PUSH,
                        Integer.valueOf(i));
                // Delay in milliseconds is the second difference times 1000; a start time already
                // passed schedules nothing.
                handler.sendMessageDelayed(msg,
                        secondsBetween(String.valueOf(localTime), String.valueOf(realStartTime)) * 1000);
            }

            break;
        }
    }

    /**
     * Both arguments are 14-digit yyyyMMddHHmmss strings, read as full calendar times, so month
     * and year changes are counted. For example, a day difference of 1, an hour difference of 2
     * and a minute difference of -30 give 86400 + 7200 - 1800 = 91800 seconds.
     */
    private int secondsBetween(String localTime, String realStartTime) {
        // On a ParseException the stack trace is printed and 0 is returned, so a caller's delay
        // becomes zero.
        int second = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // Both strings are parsed with the same UTC format, so the time zone cancels out;
            // integer division by 1000 drops any millisecond remainder.
            second = (int) ((format.parse(realStartTime).getTime()
                    - format.parse(localTime).getTime()) / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return second;
    }

    /**
     * Offline, each mode reads its own cached files: home uses banners.json and home.json, and
     * category 5, for example, uses home_category_banners5.json and home_category5.json. Online,
     * the banner and feed requests are started together and their callbacks fill the view
     * independently.
     */
    final void loadContent() {
        if (!CommonUtils.isNetworkAvailable()) {
            if (categoryId == -1) {
                // Home banners from the cache go through showCachedBanners; category banners from
                // the cache use showBanners, the same method the network callbacks reach.
                showCachedBanners(FileUtils.getFileContent(
                        FileUtils.getJsonCacheDire(),
                        "banners.json"));
                showHomeEntities(FileUtils.getFileContent(FileUtils.getJsonCacheDire(), "home.json"));
            } else {
                showBanners(FileUtils.getFileContent(
                        FileUtils.getJsonCacheDire(),
                        "home_category_banners"
                                + categoryId + ".json"));
                showCategoryEntities(FileUtils.getFileContent(
                        FileUtils.getJsonCacheDire(),
                        "home_category" + categoryId
                                + ".json"));
            }
        } else {
            if (categoryId == -1) {
                requestBanners();
                requestHome();
            } else {
                requestCategoryBanners();
                requestCategory();
            }
        }
    }

    private void requestBanners() {
        // HomeBannerCallback receives this fragment so it can push the response into the view.
        HttpRequester.getInstance().doGet(ApiUrls.getBannerUrl(),
                new HomeBannerCallback(this));
    }

    private void requestHome() {
        HttpRequester.getInstance().doGet(
                ApiUrls.getHomeUrl(999),
                new HomeDataCallback(this));
    }


    private void requestCategoryBanners() {
        HttpRequester.getInstance().doGet(
                ApiUrls.getHomeCategoryBannerUrl(categoryId),
                new HomeCategoryBannersCallback(this));
    }


    private void requestCategory(){
        HttpRequester.getInstance().doGet(
                ApiUrls.getHomeCategoryUrl(999, categoryId),
                new HomeCategoryCallback(this));
    }

    /**
     * A null or empty parse hides the whole pager area. Otherwise the indicator dots appear only
     * when the parsed list has more than one banner, the list is filtered into the shared banners
     * field and given to the adapter, and a live start is scheduled when ApplicationContext.isLive
     * is set.
     */
    private void showCachedBanners(String string) {
        ArrayList<Banner> banners = ResponseParser.parseBannerJson(string);

        if (banners == null || banners.size() == 0) {
            pagerLayout.setVisibility(View.GONE);
        } else {
            if (banners.size() > 1) {
                indicatorView.setVisibility(View.VISIBLE);
            } else {
                indicatorView.setVisibility(View.GONE);
            }
            pagerContainer.setVisibility(View.VISIBLE);
            filterBanners(banners);
            bannerAdapter.setBannerData(this.banners);
            if (ApplicationContext.isLive) {
                scheduleLiveStart(this.banners);
            }
        }
    }

    /**
     * Same steps as showCachedBanners; package-private so code outside this class in the package
     * can call it.
     */
    void showBanners(String string) {
        ArrayList<Banner> banners = ResponseParser.parseBannerJson(string);

        if (banners == null || banners.size() == 0) {
            pagerLayout.setVisibility(View.GONE);
        } else {
            if (banners.size() > 1) {
                indicatorView.setVisibility(View.VISIBLE);
            } else {
                indicatorView.setVisibility(View.GONE);
            }
            pagerContainer.setVisibility(View.VISIBLE);
            filterBanners(banners);
            bannerAdapter.setBannerData(this.banners);
            if (ApplicationContext.isLive) {
                scheduleLiveStart(this.banners);
            }
        }
    }

    /**
     * A null parse shows a tap-to-retry tip, an empty list shows a no-data tip, and either way the
     * loading layout is hidden. Otherwise the sections are flattened into one row list: a menu row
     * for each section, followed by rows holding two series each.
     */
    final void showHomeEntities(String string) {
        ArrayList<HomeSection> entities = ResponseParser.parseHomeEntitiesJson(string);
        loadLayout.setVisibility(View.GONE);
        if (entities == null) {
            noDataTip.setVisibility(View.VISIBLE);
            noDataTip.setText("加载失败 请点击页面重试");
        } else if (entities.size() == 0) {
            noDataTip.setVisibility(View.VISIBLE);
            noDataTip.setText("暂无数据");
        } else {
            noDataTip.setVisibility(View.GONE);
            this.homeEntities = entities;
            // A new list is built on every load, so earlier rows are replaced rather than appended
            // to.
            this.menuItems = new ArrayList<>();

            for (int i = 0; i < this.homeEntities.size(); i++) {
                HomeRow entity = new HomeRow();
                entity.setMenu(true);
                entity.setCategoryName(this.homeEntities.get(i).getName());
                entity.setCategoryId(this.homeEntities.get(i).getCategoryId());
                entity.setType(this.homeEntities.get(i).getType());
                entity.setIconUrl(this.homeEntities.get(i).getIconUrl());
                menuItems.add(entity);
                int num = this.homeEntities.get(i).getSerieList().size();
                // Steps by two; with 5 series, j takes 0, 2 and 4, giving three rows, and the last
                // row has only a left series because num equals j + 1 at j = 4.
                for (int j = 0; j < num; j += 2) {
                    entity = new HomeRow();
                    entity.setMenu(false);
                    entity.setSerieLeft(this.homeEntities.get(i).getSerieList()
                            .get(j));
                    if (num != j + 1) {
                        entity.setSerieRight(this.homeEntities.get(i)
                                .getSerieList().get(j + 1));
                    }
                    entity.setCategoryId(this.homeEntities.get(i).getCategoryId());
                    entity.setType(this.homeEntities.get(i).getType());
                    entity.setIconUrl(this.homeEntities.get(i).getIconUrl());
                    menuItems.add(entity);
                }
            }
            this.homeAdapter.setHomeInfos(menuItems);
        }
    }

    /**
     * Same flattening as showHomeEntities, but menu rows carry the isMore flag and the more-target
     * id instead of a category id, and the feed is parsed with the category parser.
     */
    final void showCategoryEntities(String string) {
        ArrayList<HomeSection> entities = ResponseParser.parseHomeCategoryEntitiesJson(string);
        loadLayout.setVisibility(View.GONE);
        if (entities == null) {
            noDataTip.setVisibility(View.VISIBLE);
            noDataTip.setText("加载失败 请点击页面重试");
        } else if (entities.size() == 0) {
            noDataTip.setVisibility(View.VISIBLE);
            noDataTip.setText("暂无数据");
        } else {
            noDataTip.setVisibility(View.GONE);
            this.homeEntities = entities;
            this.menuItems = new ArrayList<>();

            for (int i = 0; i < this.homeEntities.size(); i++) {
                HomeRow entity = new HomeRow();
                entity.setMenu(true);
                entity.setType(this.homeEntities.get(i).getType());
                entity.setCategoryName(this.homeEntities.get(i).getName());
                entity.setIconUrl(this.homeEntities.get(i).getIconUrl());
                entity.setIsMore(this.homeEntities.get(i).isMore());
                entity.setHomeCategoryMoreId(this.homeEntities.get(i).getHomeCategoryMoreId());
                menuItems.add(entity);
                int num = this.homeEntities.get(i).getSerieList().size();
                for (int j = 0; j < num; j += 2) {
                    entity = new HomeRow();
                    entity.setMenu(false);
                    entity.setSerieLeft(this.homeEntities.get(i).getSerieList()
                            .get(j));
                    if (num != j + 1) {
                        entity.setSerieRight(this.homeEntities.get(i)
                                .getSerieList().get(j + 1));
                    }
                    entity.setCategoryId(this.homeEntities.get(i).getCategoryId());
                    entity.setType(this.homeEntities.get(i).getType());
                    entity.setIconUrl(this.homeEntities.get(i).getIconUrl());
                    menuItems.add(entity);
                }
            }
            this.homeAdapter.setHomeInfos(menuItems);
        }
    }

    private void initHeaderView() {
        // Inflated without a parent because the list adds it as a header in initContentView.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_header, null);

        gestureDetector = new GestureDetector(getActivity(), new GestureListener());
        // Given the same banners list object that filterBanners later clears and refills.
        bannerAdapter = new TopStoriesPagerAdapter(getActivity(), banners);
        pagerContainer = (TopStoriesPagerContainer) headerView.findViewById(R.id.topstories_pager_container);
        pagerLayout = (RelativeLayout) headerView.findViewById(R.id.topstories_pager_layout);
        viewPager = pagerContainer.getViewPager();
        viewPager.setAdapter(bannerAdapter);
        // Uses the adapter's count at this moment, before any banners have been loaded.
        viewPager.setOffscreenPageLimit(bannerAdapter.getCount());
        viewPager.setPageMargin(0);
        viewPager.setClipChildren(false);
        viewPager.setOnTouchListener(new HomeTouchListener(this));

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        // Keeps the pager at a 16:9 ratio of ApplicationContext.dWidth; for a width of 1080, 1080
        // * 9 / 16 = 607 after integer division.
        layoutParams.height = ApplicationContext.dWidth * 9 / 16;
        viewPager.setLayoutParams(layoutParams);

        indicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);
        indicatorView = headerView.findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);

        // The hasMessages check keeps a single auto-advance chain; a second one would make the
        // carousel turn twice as fast.
        if (!handler.hasMessages(MSG_PAGER)) {
            handler.sendEmptyMessageDelayed(MSG_PAGER, TICK);
        }
        categoryRecommendLayout = (RelativeLayout) headerView.findViewById(R.id.category_recommend);
        categoryRankLayout = (RelativeLayout) headerView.findViewById(R.id.category_rank);
        categoryAllLayout = (RelativeLayout) headerView.findViewById(R.id.category_all);
        categoryTypeLayout = (LinearLayout) headerView.findViewById(R.id.category_type_layout);
        categoryRecommendLayout.setOnClickListener(this);
        categoryRankLayout.setOnClickListener(this);
        categoryAllLayout.setOnClickListener(this);
        // In home mode the recommend, rank and all buttons are hidden; they open category pages
        // for the current categoryId.
        if(categoryId == -1){
            categoryTypeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Without a logged-in user only a toast is shown. The isLive extra is true only when the
     * current user is the broadcast's host. The extras match those MessageHandler sends with the
     * START_LIVE broadcast.
     */
    private void startLiveActivity(Banner banner) {
        if (ApplicationContext.user == null) {
            CommonUtils.showToastFromBottom("请登陆...");
        } else {
            Intent liveIntent = new Intent(getActivity(),
                    LiveVideoActivity.class);
            if (ApplicationContext.user.getUserId().equals(
                    banner.getLiveBroadcast().getUser().getUserId())) {
                liveIntent.putExtra("isLive", true);
            } else {
                liveIntent.putExtra("isLive", false);
            }
            liveIntent.putExtra("default_image",
                    banner.getLiveBroadcast().getIamgeUrl());
            liveIntent.putExtra("likes",
                    banner.getLiveBroadcast().getLikes());
            liveIntent.putExtra("viewers",
                    banner.getLiveBroadcast().getViewers());
            liveIntent.putExtra("live_status",
                    banner.getLiveBroadcast().getStatus());
            liveIntent.putExtra("title",
                    banner.getLiveBroadcast().getTitle());
            liveIntent.putExtra("live_cid",
                    banner.getLiveBroadcast().getCid());
            liveIntent.putExtra("serie_id", banner.getLiveBroadcast()
                    .getSeriesId() + "");
            liveIntent.putExtra("the_host_id", banner.getLiveBroadcast()
                    .getUser().getUserId());
            liveIntent.putExtra("the_host_name", banner.getLiveBroadcast()
                    .getUser().getUserName());
            liveIntent.putExtra("the_host_avatar", banner.getLiveBroadcast()
                    .getUser().getUserImage());
            startActivity(liveIntent);
        }
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        // lets the top-level special-topic callback reach this fragment
        final HomeFragment homeFragment = HomeFragment.this;

        private GestureListener() {
        }

        /**
         * Acts on the banner at the pager's current index, in this order: a live broadcast when
         * live mode is on, then a download link for the "下载" source type, then a promotion URL
         * page, then a special topic request, then a series video. An empty string or the literal
         * text "null" counts as no link. The method returns false on every path.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if(banners != null && banners.size() > 0){
                Analytics.clickHomeRecomendBanner();
                int num = viewPager.getCurrentItem();
                Banner banner = banners.get(num);
                if (ApplicationContext.isLive && banner.getLiveBroadcast() != null) {
                    startLiveActivity(banner);
                } else{
                    String source_type = banner.getSource_type();
                    if( source_type != null && !source_type.trim().equals("") && source_type.equals("下载")){
                        String apk_download_url = banner.getApk_download_url();
                        if( apk_download_url != null && !apk_download_url.equals("") && !apk_download_url.equals("null")){
                            Uri uri = Uri.parse(apk_download_url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                            // Returning here skips the web page, special topic and video branches
                            // for a download banner that has a usable link.
                            return false;
                        }
                    }
                    //Go to Web View
                    if (banner.getPromoteUrl() != null && !banner.getPromoteUrl().equals("") && !banner.getPromoteUrl().equals("null")) {
                        // The promotion page replaces the main content and is added to the back
                        // stack, so Back returns to this feed.
                        PromoteUrlFragment promoteUrlFragment = PromoteUrlFragment.newInstance(banner.getDescription(), banner.getPromoteUrl());
                        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.real_first_content, promoteUrlFragment);
                        ft.addToBackStack(null);
                        ft.commit();
                    } else if (banner.getSpecial_id() != 0) {
                        // The callback gets this listener, whose homeFragment field reaches the
                        // outer fragment.
                        HttpRequester.getInstance().doGet(ApiUrls.getSpecialsUrl(banner.getSpecial_id()), new SpecialTopicCallback(this));
                    } else {
                        final int seriesId = banner.getSeriesId();
                        //Go to Video
                        if (seriesId != 0) {
                            // Guarded twice: a fast double click is ignored, and the shared
                            // isCanClick flag is cleared here before the video fragment opens, so
                            // further taps do nothing while it stays false.
                            if (!CommonUtils.isFastDoubleClick()) {
                                if (ApplicationContext.isCanClick) {
                                    ApplicationContext.isCanClick = false;
                                    VideoFragment videoFragment = VideoFragment.newInstance(seriesId, null,
                                            0);
                                    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                                    ft.replace(R.id.real_second_content, videoFragment);
                                    // Committed allowing state loss and without a back stack
                                    // entry, unlike the promotion page.
                                    ft.commitAllowingStateLoss();
                                }

                            }
                        }
                    }
                }
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Dragging the pager cancels the pending auto-advance so it does not jump pages under
            // the finger.
            handler.removeMessages(MSG_PAGER);
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling restarts the chain; a drag that ends without a fling leaves auto-advance
            // stopped until something else reschedules it.
            if (!handler.hasMessages(MSG_PAGER)) {
                handler.sendEmptyMessageDelayed(MSG_PAGER, TICK);
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    /**
     * Runs on the looper of the thread that created the handler field, so it may touch the views
     * directly.
     */
    class MessageHandler extends Handler {
        private MessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PAGER) {
                if (banners != null && banners.size() > 0) {
                    int sum = banners.size();
                    int curr = viewPager.getCurrentItem();
                    // Wraps to the first page; with 4 banners and current index 3, next is (3 + 1)
                    // % 4 = 0.
                    int next = (curr + 1) % sum;
                    viewPager.setCurrentItem(next);
                }
                // Rescheduled even when there are no banners, so the chain keeps running until
                // removeMessages stops it in a scroll or in onDestroy.
                handler.sendEmptyMessageDelayed(MSG_PAGER, TICK);

            } else if (msg.what == MSG_VIDEO) {
                // msg.obj must hold a boxed Integer series id for this unboxing cast.
                VideoFragment videoFragment = VideoFragment.newInstance((int) msg.obj, null, 0);
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.real_second_content, videoFragment);
                ft.commitAllowingStateLoss();
            } else if (msg.what == MSG_PUSH) {
                // msg.obj is the banner index from scheduleLiveStart; the list is read now, so a
                // reload in between changes which banner the index refers to.
                Intent intent = new Intent();
                intent.putExtra("default_image", banners.get(((int) msg.obj))
                        .getLiveBroadcast().getIamgeUrl());
                intent.putExtra("likes", banners.get(((int) msg.obj))
                        .getLiveBroadcast().getLikes());
                intent.putExtra("viewers", banners.get(((int) msg.obj))
                        .getLiveBroadcast().getViewers());
                intent.putExtra("live_status", banners.get(((int) msg.obj))
                        .getLiveBroadcast().getStatus());
                intent.putExtra("title", banners.get(((int) msg.obj))
                        .getLiveBroadcast().getTitle());
                intent.putExtra("live_cid", banners.get(((int) msg.obj))
                        .getLiveBroadcast().getCid());
                intent.putExtra("serie_id", banners.get(((int) msg.obj))
                        .getLiveBroadcast().getSeriesId() + "");
                intent.putExtra("the_host_id", banners.get(((int) msg.obj))
                        .getLiveBroadcast().getUser().getUserId());
                intent.putExtra("the_host_name", banners.get(((int) msg.obj))
                        .getLiveBroadcast().getUser().getUserName());
                intent.putExtra("the_host_avatar", banners.get(((int) msg.obj))
                        .getLiveBroadcast().getUser().getUserImage());
                // The live details are sent as a broadcast on the application context, not as an
                // activity start.
                intent.setAction("com.lorrono.baodianshipin.START_LIVE");
                ApplicationContext.mContext.sendBroadcast(intent);

            } else {
                super.handleMessage(msg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each category button opens CategoryTypeFragment for this category with type 1, 2 or 3
        // and its title, stacked under the name "HomePagerFragment" so Back returns here.
        switch (v.getId()) {
            case R.id.back_btn:
                getFragmentManager().popBackStack();
                break;
            case R.id.tip_no_data:
                // Tapping the failure or no-data tip shows the loading layout again and repeats
                // the full load.
                loadLayout.setVisibility(View.VISIBLE);
                noDataTip.setVisibility(View.GONE);
                loadContent();
                break;
            case R.id.category_recommend:
                CategoryTypeFragment categoryTypeFragment = CategoryTypeFragment.newInstance(categoryId, categoryName, 1, "小编推荐");
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.real_first_content, categoryTypeFragment);
                ft.addToBackStack("HomePagerFragment");
                ft.commit();
                break;
            case R.id.category_rank:
                CategoryTypeFragment categoryTypeFragment2 = CategoryTypeFragment.newInstance(categoryId, categoryName, 2, "热门排行");
                FragmentTransaction ft2 = activity.getSupportFragmentManager().beginTransaction();
                ft2.replace(R.id.real_first_content, categoryTypeFragment2);
                ft2.addToBackStack("HomePagerFragment");
                ft2.commit();
                break;
            case R.id.category_all:
                CategoryTypeFragment categoryTypeFragment3 = CategoryTypeFragment.newInstance(categoryId, categoryName, 3, "分类筛选");
                FragmentTransaction ft3 = activity.getSupportFragmentManager().beginTransaction();
                ft3.replace(R.id.real_first_content, categoryTypeFragment3);
                ft3.addToBackStack("HomePagerFragment");
                ft3.commit();
                break;


            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause use the same page name so the analytics
        // session brackets the visible time.
        TCAgent.onPageStart(ApplicationContext.mContext, "HomeFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ApplicationContext.mContext, "HomeFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the carousel chain so the handler no longer moves the pager after destruction;
        // onCreateView restarts it if this instance is shown again.
        handler.removeMessages(MSG_PAGER);
        ApplicationContext.mContext.unregisterReceiver(playReceiver);
    }

    @Override
    public void onDetach() {
        // Cleared so the fragment does not keep its host; onActivityCreated fills it again when it
        // is null.
        activity = null;
        super.onDetach();
    }

    private void initContentView() {
        topLayout = (RelativeLayout) rootView.findViewById(R.id.top_layout);
        loadLayout = (LinearLayout) rootView.findViewById(R.id.load_layout);
        noDataTip = (TextView) rootView.findViewById(R.id.tip_no_data);
        noDataTip.setOnClickListener(this);
        listView = (ListView) rootView.findViewById(R.id.home_listview);
        // Added before setAdapter, since older ListView versions require headers to be added
        // first.
        listView.addHeaderView(headerView);
        ptrFrame = (PtrClassicFrameLayout) rootView.findViewById(R.id.fragment_ptr_home_ptr_frame);
        // Horizontal moves, such as banner swipes, do not start a pull-to-refresh.
        ptrFrame.disableWhenHorizontalMove(true);
        // The top bar with its back button and title appears only for ids not listed in
        // ApplicationContext.categoryInfoIdList.
        if (!ApplicationContext.categoryInfoIdList.contains(categoryId)) {
            topLayout.setVisibility(View.VISIBLE);
            titleView = (LangqianFontTextView) rootView.findViewById(R.id.top_tv);
            rootView.findViewById(R.id.back_btn).setOnClickListener(this);
            titleView.setText(categoryName);
        }
        homeAdapter = new HomeAdapter(getActivity(), listView, pageName, categoryId);
        homeAdapter.setHomeCategoryName(categoryName);
        listView.setAdapter(homeAdapter);
        initRefresh();
    }

    private void initRefresh() {
        // The last-refresh time is kept per fragment instance.
        ptrFrame.setLastUpdateTimeRelateObject(this);
        View header_layout = View.inflate(getActivity(), R.layout.serach_result_header, null);

        ImageView header_img = (ImageView) header_layout.findViewById(R.id.search_header_data);
        ptrFrame.setHeaderView(header_layout);
        // Adds 20 dp of vertical padding around the custom pull header.
        header_layout.setPadding(0, CommonUtils.dip2px(20), 0, CommonUtils.dip2px(20));

        // Drives the header image animation from the pull state, while HomeRefreshHandler handles
        // the refresh itself.
        RefreshAnimationHandler refreshAnimationHandler = new RefreshAnimationHandler(
                this, header_img);
        ptrFrame.addPtrUIHandler(refreshAnimationHandler);

        ptrFrame.setPtrHandler(new HomeRefreshHandler(this));

    }

    /**
     * Refills the banners field in place, dropping every banner whose target device is "ios_only",
     * so the field keeps pointing at the same list object that was passed to
     * TopStoriesPagerAdapter's constructor.
     */
    private void filterBanners(ArrayList<Banner> originalBanners) {
        banners.clear();
        for (Banner banner : originalBanners) {
            if (!banner.getTarget_device().equals("ios_only")) {
                banners.add(banner);
            }
        }
    }
}
