/*
 * Shows a paged list of series for one type within a category, and for type id 3 also shows rows
 * of level-2 and level-3 filter tabs. loadData resets or advances page, sets loading and sends one
 * request through a callback holding this fragment; buildLevelTabs builds the filter rows from the
 * package-visible level2 and level3 fields. The scroll listener requests the next page when the
 * footer comes into view, reusing the filters that loadData stored in selectedLevel2 and
 * selectedLevel3, and it stops once the first series reports that page has reached its total page
 * count. The views, the page state and the filters are kept across view recreation because
 * rootView is cached.
 */
package com.lorrono.baodianshipin;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrono.baodianshipin.adapter.SeriesGridAdapter;
import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.entity.CategoryLevel;
import com.lorrono.baodianshipin.entity.Constants;
import com.lorrono.baodianshipin.entity.Serie;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.Logger;
import com.tendcloud.tenddata.TCAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.Map;

/**
 * 分类下单个类型的内容列表 fragment
 */

public class CategoryTypeFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener {

    private View rootView;
    ListView listView;
    SeriesGridAdapter adapter;
    /**
     * Page number of the most recent request: clear sets it to 1 and each next-page load adds 1,
     * so the third page requested is page 3.
     */
    int page = 1;// 默认初始化为1 加载时偏移量+1 便于设定pageIndex
    /**
     * Set to true in loadData before each request; onScrollStateChanged will not start another
     * page while it stays true.
     */
    boolean loading;// a page request is on its way
    /**
     * Adapter position of the last row on screen, updated by onScroll and read by
     * onScrollStateChanged.
     */
    private int lastVisibleItem = 0;
    int categoryId; // 分类ID
    private String categoryName;
    private String categoryTypeName;
    private int categoryTypeId;
    private TextView titleView;
    PtrClassicFrameLayout ptrFrame;
    AnimationDrawable loadingAnimation;

    TextView noDataTip;
    private HorizontalScrollView level2Scroll;
    private HorizontalScrollView level3Scroll;
    ArrayList<Serie> series;
    CategoryLevel level2;
    CategoryLevel level3;
    LinearLayout level2Layout;
    LinearLayout level3Layout;

    /**
     * The filters in use, kept so that next-page loads send the same selection; an empty string
     * means no filter at that level.
     */
    String selectedLevel2 = "";
    String selectedLevel3 = "";
    LinearLayout loadLayout;

    public static CategoryTypeFragment newInstance(int categoryId, String categoryName,
                                                   int categoryTypeId, String categoryTypeName) {
        CategoryTypeFragment fragment = new CategoryTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("categoryId", categoryId);
        bundle.putInt("categoryTypeId", categoryTypeId);
        bundle.putString("categoryName", categoryName);
        bundle.putString("categoryTypeName", categoryTypeName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryId = getArguments().getInt("categoryId");
        categoryTypeId = getArguments().getInt("categoryTypeId");
        categoryName = getArguments().getString("categoryName");
        categoryTypeName = getArguments().getString("categoryTypeName");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Same caching as the category grid: the first call inflates and loads page 1 with no
        // filters, and later calls only detach the cached view from its old parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_category_type, container, false);
            initViews();
            loadData(true, categoryId, "", "");
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initViews() {
        rootView.findViewById(R.id.back_btn).setOnClickListener(this);
        rootView.findViewById(R.id.top_search).setOnClickListener(this);

        titleView = (TextView) rootView.findViewById(R.id.category_detail_title);
        titleView.setText(categoryTypeName);

        level2Layout = (LinearLayout) rootView.findViewById(R.id.category_level2);
        level3Layout = (LinearLayout) rootView.findViewById(R.id.category_level3);
        level2Scroll = (HorizontalScrollView) rootView.findViewById(R.id.category_level2_scrollview);
        level3Scroll = (HorizontalScrollView) rootView.findViewById(R.id.category_level3_scrollview);
        loadLayout = (LinearLayout) rootView.findViewById(R.id.load_layout);
        ptrFrame = (PtrClassicFrameLayout) rootView.findViewById(R.id.fragment_ptr_home_ptr_frame);
        listView = (ListView) rootView.findViewById(R.id.category_detail_list);
        listView.setOnScrollListener(this);

        // Only type ids 1 and 2 get an empty header row; the header count enters the end-of-list
        // check in onScrollStateChanged.
        if (categoryTypeId == 1 || categoryTypeId == 2) {
            View view = View.inflate(getActivity(), R.layout.empty_header, null);
            listView.addHeaderView(view);
        }

        // The adapter is given the ListView itself as well as the activity.
        adapter = new SeriesGridAdapter(getActivity(), listView);
        adapter.setCategoryName(categoryName);
        adapter.setCategoryTypeName(categoryTypeName);
        listView.setAdapter(adapter);

        noDataTip = (TextView) rootView
                .findViewById(R.id.category_type_no_data_tv);
        initPtr();
    }

    /**
     * Does nothing unless the type id is 3, and builds each row only while its layout has no
     * children, so repeated calls never duplicate tabs. Each row begins with a tab in the theme
     * color showing the level's name with its own listener, followed by one tab per content entry
     * showing the entry's key, with that entry passed to its click listener.
     */
    final void buildLevelTabs() {
        Logger.v("http", "请求二级分类数据 level2 = " + level2);
        Logger.v("http", "请求三级分类数据 level3 = " + level3);

        // A row is shown only when its level data is present and non-empty; otherwise its scroll
        // view keeps its existing visibility.
        if (categoryTypeId == 3 && level2Layout.getChildCount() == 0 && level2 != null && level2.getContent().size() != 0) {
            level2Scroll.setVisibility(View.VISIBLE);
            // ------------ 级别名称 tab-------------------
            TextView firstTab = new TextView(ApplicationContext.mContext);
            firstTab.setText(level2.getName());
            firstTab.setTextColor(ContextCompat.getColor(ApplicationContext.mContext, R.color.application_theme_font_color));
            firstTab.setPadding(CommonUtils.dip2px(12), 0, CommonUtils.dip2px(14), 0);
            firstTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            firstTab.setIncludeFontPadding(false);
            level2Layout.addView(firstTab);
            firstTab.setOnClickListener(new CategoryTabClickListener(this));
            for (Map.Entry<String, String> category : level2.getContent().entrySet()) {
                TextView tv = new TextView(ApplicationContext.mContext);
                tv.setText(category.getKey());
                tv.setTextColor(Color.parseColor("#333333"));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tv.setPadding(CommonUtils.dip2px(14), 0, CommonUtils.dip2px(14), 0);
                tv.setIncludeFontPadding(false);

                level2Layout.addView(tv);
                tv.setOnClickListener(new CategoryTypeClickListener(this, category));
            }
        }
        // Level 3 follows the same rules as level 2, but its tabs use the level-3 listeners.
        if (categoryTypeId == 3 && level3Layout.getChildCount() == 0 && level3 != null && level3.getContent().size() != 0) {
            level3Scroll.setVisibility(View.VISIBLE);
            // ------------ 级别名称 tab-------------------
            TextView firstTab = new TextView(ApplicationContext.mContext);
            firstTab.setText(level3.getName());
            firstTab.setTextColor(ContextCompat.getColor(ApplicationContext.mContext, R.color.application_theme_font_color));

            firstTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            firstTab.setIncludeFontPadding(false);
            firstTab.setPadding(CommonUtils.dip2px(12), 0, CommonUtils.dip2px(14), 0);
            level3Layout.addView(firstTab);
            firstTab.setOnClickListener(new CategoryLevelClickListener(this));
            for (Map.Entry<String, String> category : level3.getContent().entrySet()) {
                // ------------ 分类名称tab-------------------
                TextView tv = new TextView(ApplicationContext.mContext);
                tv.setText(category.getKey());
                tv.setTextColor(Color.parseColor("#333333"));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tv.setPadding(CommonUtils.dip2px(14), 0, CommonUtils.dip2px(14), 0);
                tv.setIncludeFontPadding(false);

                level3Layout.addView(tv);
                tv.setOnClickListener(new CategoryTypeSelectListener(this, category));
            }
        }
        // Padding depends on which rows are visible: with both rows, level 2 gets 12dp on top and
        // level 3 gets 17dp on top and 12dp below; a single row gets 12dp above and below.
        if (level2Scroll.getVisibility() == View.VISIBLE && level3Scroll.getVisibility() == View.VISIBLE) {
            level2Scroll.setPadding(0, CommonUtils.dip2px(12), 0, 0);
            level3Scroll.setPadding(0, CommonUtils.dip2px(17), 0, CommonUtils.dip2px(12));
        } else if (level2Scroll.getVisibility() == View.VISIBLE) {
            level2Scroll.setPadding(0, CommonUtils.dip2px(12), 0, CommonUtils.dip2px(12));
        } else if (level3Scroll.getVisibility() == View.VISIBLE) {
            level3Scroll.setPadding(0, CommonUtils.dip2px(12), 0, CommonUtils.dip2px(12));
        }
    }

    final void loadData(final boolean clear, final int categoryId, final String selectedLevel2,
                             final String selectedLevel3) {
        // Offline, the adapter is given an empty list and the no-network tip shows, and no request
        // is sent, so page and loading stay as they were.
        if (!CommonUtils.isNetworkAvailable()) {
            noDataTip.setText("当前无网络，请检查网络连接");
            noDataTip.setVisibility(View.VISIBLE);
            loadLayout.setVisibility(View.GONE);
            adapter.setCategoryDetailInfo(new ArrayList<Serie>(), false);
        } else {
            // Stored before the request, so the scroll listener's next-page call reuses these
            // filters.
            this.selectedLevel2 = selectedLevel2;
            this.selectedLevel3 = selectedLevel3;

            // Joins the non-empty filters with a comma: "a" and "b" give "a,b", "a" and "" give
            // "a", and two empty strings leave "".
            String dimensionalSelected = "";
            if (!"".equals(selectedLevel2) && !"".equals(selectedLevel3)) {
                dimensionalSelected = selectedLevel2 + "," + selectedLevel3;
            } else if (!"".equals(selectedLevel2) && "".equals(selectedLevel3)) {
                dimensionalSelected = selectedLevel2;
            } else if ("".equals(selectedLevel2) && !"".equals(selectedLevel3)) {
                dimensionalSelected = selectedLevel3;
            }
            listView.setVisibility(View.VISIBLE);
            // A clear load restarts at page 1; any other call moves to the next page before the
            // request is sent.
            if (clear)
                page = 1;
            else
                page += 1;
            loading = true;

            HttpRequester.getInstance().doGet(
                    ApiUrls.getCategoryDetailUrl(categoryId, categoryTypeId,
                            Constants.pageSize, page, dimensionalSelected),

                    new CategoryDetailCallback(CategoryTypeFragment.this));
        }
    }

    /*
     * 滚动监听，滚动到底部时加载下一页
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, with first visible item 5 and 6 visible rows, lastVisibleItem becomes 10.
        lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Triggers when the last visible position equals the adapter count plus the header rows and
        // the list is idle or flinging, not while a finger drags it or a page request is on its
        // way. Without a header, 10 series plus a footer put the footer at position 10.
        if (lastVisibleItem == adapter.getCount() + listView.getHeaderViewsCount() && !loading && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) { // 到底且不在触摸滚动
            // Relies on a view tagged "footview" being in the list; findViewWithTag returns null
            // when none is present.
            View loadMoreView = listView.findViewWithTag("footview");
            loadMoreView.setVisibility(View.VISIBLE);
            TextView textView = (TextView) loadMoreView.findViewById(R.id.footer_tip_tv);
            // 已到最后一页，不再加载
            if (adapter.getCategoryDetailInfo() != null && adapter.getCategoryDetailInfo().size() > 0
                    && ((Serie) adapter.getCategoryDetailInfo().get(0)).getTotalPage() <= page) {
                loadMoreView.findViewById(R.id.footer_bar).setVisibility(View.GONE);
                textView.setText("没有更多了");
            } else {
                loadMoreView.findViewById(R.id.footer_bar).setVisibility(View.VISIBLE);
                textView.setText("正在加载...");
                // Next pages keep the current filters, so scrolling never resets a selection.
                loadData(false, categoryId, selectedLevel2, selectedLevel3);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(ApplicationContext.mContext, "CategoryTypeFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ApplicationContext.mContext, "CategoryTypeFragment");
    }
    
    private void initPtr() {
        // The refresh header shows the last update time relative to this fragment.
        ptrFrame.setLastUpdateTimeRelateObject(this);
        View v = View.inflate(getActivity(), R.layout.serach_result_header, null);
        final ImageView headerline = (ImageView) v.findViewById(R.id.search_header_data);
        ptrFrame.setHeaderView(v);
        // Adds 20dp of padding above and below the pull header.
        v.setPadding(0, CommonUtils.dip2px(20), 0, CommonUtils.dip2px(20));
        ptrFrame.addPtrUIHandler(new LoadingAnimationHandler(this, headerline));
        // The refresh handler is given this fragment and reaches its package-visible state.
        ptrFrame.setPtrHandler(new CategoryRefreshHandler(this));

    }
    @Override
    public void onClick(View view) {
        FragmentTransaction fragmenTransaction;
        switch (view.getId()) {
            case R.id.back_btn:
                // Pops this fragment's back stack entry, returning to the previous screen.
                getFragmentManager().popBackStack();
                break;

            case R.id.top_search:
                SearchFragment searchFragment = new SearchFragment();
                fragmenTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Replaces the activity-level real_first_content container rather than this
                // fragment's own view, and adds to the back stack, so Back returns here.
                fragmenTransaction.replace(R.id.real_first_content, searchFragment);
                fragmenTransaction.addToBackStack(null);
                fragmenTransaction.commit();
                break;

            default:
                break;
        }
    }

}
