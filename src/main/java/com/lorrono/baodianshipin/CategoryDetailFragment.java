/*
 * Shows one category as swipeable tabs, with one CategoryTypeFragment page for each entry of the
 * shared ApplicationContext.categoryTypeList, each built from the category id and name passed in
 * through newInstance. onCreate reads those arguments and registers liveReceiver on the
 * application context for the two live-remind actions, and onDestroy unregisters it, so those two
 * calls must stay paired. onCreateView builds the pager at once when the type list is already
 * filled; otherwise it requests the list first through a callback that holds this fragment. The
 * live reminder bar's buttons broadcast a hide action, and one of them also opens
 * LiveVideoActivity from the package-visible liveInfo field.
 */
package com.lorrono.baodianshipin;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.lorrono.baodianshipin.adapter.CategoryPagerAdapter;
import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.entity.LiveEvent;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

/**
 * 单个分类的页面，用 ViewPager 加载该分类下各个类型的 CategoryTypeFragment
 */

public class CategoryDetailFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private ViewPager viewPager;
    private CategoryPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;

    private TextView noDataTip;
    private String categoryName;
    /**
     * Package-visible and filled from the arguments in onCreate, so it is only valid after
     * onCreate has run.
     */
    int categoryId;

    // 直播提示
    LinearLayout liveRemindLayout;
    TextView liveRemindHost;
    private TextView liveRemindGo;
    private ImageView liveRemindCancel;
    LiveEvent liveInfo;

    /**
     * Created together with the fragment and handed this fragment, but it only receives anything
     * between the register call in onCreate and the unregister call in onDestroy.
     */
    private BroadcastReceiver liveReceiver = new LiveReceiver(
            CategoryDetailFragment.this);

    /**
     * Values go into the arguments Bundle rather than fields, so Android restores them when it
     * recreates the fragment; onCreate reads them back under the same two keys.
     */
    public static CategoryDetailFragment newInstance(int categoryId,
                                                     String categoryName) {
        CategoryDetailFragment fragment = new CategoryDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("categoryId", categoryId);
        bundle.putString("categoryName", categoryName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment was made through newInstance, so
        // creating it any other way fails here.
        categoryId = getArguments().getInt("categoryId");
        categoryName = getArguments().getString("categoryName");

        IntentFilter intent = new IntentFilter();
        intent.addAction("com.lorrono.baodianshipin.START_LIVE");
        intent.addAction("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND");
        // Registered on the application context with a permission, so only senders that hold
        // ApplicationContext.LIVE_REMIND_PERMISSION reach it; because it is not tied to the view,
        // onDestroy must unregister it or it stays registered.
        ApplicationContext.mContext.registerReceiver(liveReceiver, intent, ApplicationContext.LIVE_REMIND_PERMISSION, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_category_detail,
                container, false);
        initViews();

        // 分类类型列表已加载时直接加载数据，否则先请求类型列表
        if (ApplicationContext.categoryTypeList.size() != 0) {
            // The pager can be built right away only because the type list is shared and already
            // loaded; with an empty list this branch would produce zero pages.
            loadCategoryDetailData(categoryId);
        } else {
            // With no types yet, the pager stays empty until the type-list request answers.
            loadCategoryTypes();
        }

        liveRemindLayout = (LinearLayout) rootView
                .findViewById(R.id.live_remind_ll);
        liveRemindHost = (TextView) rootView
                .findViewById(R.id.live_remind_host);
        liveRemindGo = (TextView) rootView.findViewById(R.id.live_remind_go);
        liveRemindCancel = (ImageView) rootView
                .findViewById(R.id.live_remind_cancle);

        // The reminder's go and cancel buttons share this fragment's onClick with the header and
        // retry views, and are told apart by view id.
        liveRemindGo.setOnClickListener(this);
        liveRemindCancel.setOnClickListener(this);

        return rootView;
    }

    /**
     * Hides the reminder by broadcasting the same action liveReceiver registered for, rather than
     * changing the layout here, so every registered listener gets the hide.
     */
    private void hideLiveRemind() {
        Intent intent = new Intent();
        intent.setAction("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND");
        ApplicationContext.mContext.sendBroadcast(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                getFragmentManager().popBackStack();
                break;
            // Retry always re-requests the type list, even when it was already loaded and only the
            // detail step failed for lack of network.
            case R.id.tip_no_data:
                noDataTip.setVisibility(View.GONE);
                loadCategoryTypes();
                break;

            // Replaces the activity-level real_first_content container and adds to the back stack,
            // so Back returns to this category.
            case R.id.top_search:
                SearchFragment searchFragment = new SearchFragment();
                FragmentTransaction fragmenTransaction = getActivity()
                        .getSupportFragmentManager().beginTransaction();
                fragmenTransaction.replace(R.id.real_first_content,
                        searchFragment);
                fragmenTransaction.addToBackStack(null);
                fragmenTransaction.commit();
                break;
            case R.id.live_remind_cancle:
                hideLiveRemind();
                break;
            case R.id.live_remind_go:
                // The reminder is hidden before the room opens, so it is dismissed even when
                // openLiveRoom returns early.
                hideLiveRemind();
                openLiveRoom();
                break;
            default:
                break;
        }
    }

    private void openLiveRoom() {
        // Login is checked before liveInfo: a logged-out user gets a toast, while a missing room
        // is only logged, and both cases return without starting the activity.
        if (ApplicationContext.user == null) {
            CommonUtils.showToastFromBottom("尚未登录 请登录后重试");
            return;
        } else if (liveInfo == null) {
            Log.v("liveBroadcast", "直播间不存在");
            return;
        }
        Intent intent = new Intent(getActivity(), LiveVideoActivity.class);

        // 当前用户是主播本人时进入直播模式
        if (ApplicationContext.user.getUserId().equals(
                liveInfo.getUser().getUserId()))
            intent.putExtra("isLive", true);
        else
            intent.putExtra("isLive", false);
        intent.putExtra("live_cid", liveInfo.getCid());
        // The series id is sent as a String extra by concatenating it with an empty string.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        ApplicationContext.mContext.unregisterReceiver(liveReceiver);
    }

    /**
     * 初始化分类类型列表
     */
    private void loadCategoryTypes() {
        // Offline, the retry tip appears, and tapping it calls this method again.
        if (!CommonUtils.isNetworkAvailable()) {
            noDataTip.setVisibility(View.VISIBLE);
        } else {
            HttpRequester.getInstance().doGet(ApiUrls.getCategoryType(),
                    new CategoryTypeListCallback(CategoryDetailFragment.this));
        }
    }

    /**
     * Must run before loading, because both load methods touch noDataTip, viewPager and tabStrip.
     */
    private void initViews() {
        rootView.findViewById(R.id.back_btn).setOnClickListener(this);
        rootView.findViewById(R.id.top_search).setOnClickListener(this);

        noDataTip = (TextView) rootView.findViewById(R.id.tip_no_data);
        ((TextView) rootView.findViewById(R.id.category_detail_title))
                .setText(categoryName);
        noDataTip.setOnClickListener(this);
        viewPager = (ViewPager) rootView
                .findViewById(R.id.category_viewpager);
        tabStrip = (PagerSlidingTabStrip) rootView
                .findViewById(R.id.category_tabs);

        tabStrip.setBackgroundColor(Color.WHITE);
        tabStrip.setIndicatorColor(Color.parseColor("#ff7880"));
        tabStrip.setUnderlineColor(Color.parseColor("#ff7880"));
        tabStrip.setSelectedTextColor(Color.parseColor("#ff7880"));
        // setShouldExpand spreads the tabs across the strip's full width instead of sizing them to
        // their text.
        tabStrip.setShouldExpand(true);
    }

    /**
     * Load category detail data.
     *
     * @param categoryId the category id
     */
    public void loadCategoryDetailData(int categoryId) {
        // Each call builds a new list of child fragments and a new adapter through
        // getChildFragmentManager, so the pages belong to this fragment; the tab strip is then
        // bound to the pager to show one tab per type.
        if (!CommonUtils.isNetworkAvailable()) {
            noDataTip.setVisibility(View.VISIBLE);
        } else {
            ArrayList<Fragment> fragments = new ArrayList<>();
            for (int i = 0; i < ApplicationContext.categoryTypeList.size(); i++) {
                fragments
                        .add(CategoryTypeFragment.newInstance(categoryId,
                                categoryName,
                                ApplicationContext.categoryTypeList.get(i)
                                        .getId(),
                                ApplicationContext.categoryTypeList.get(i)
                                        .getContent()));
            }
            pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager(),
                    fragments);
            viewPager.setAdapter(pagerAdapter);
            tabStrip.setViewPager(viewPager);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start here and the page end in onPause bracket the time the fragment is
        // visible, under the same page name.
        TCAgent.onPageStart(ApplicationContext.mContext, "CategoryDetailFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ApplicationContext.mContext, "CategoryDetailFragment");
    }
}
