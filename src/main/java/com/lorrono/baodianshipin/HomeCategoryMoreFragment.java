/*
 * Shows one home category's series in a list. A column-style category is fetched in a single
 * request, and any other category is fetched in pages of 20 as the user scrolls to the bottom.
 * onCreate reads back the arguments set by newInstance, initViews wires the views, and the first
 * request goes out the first time onCreateView builds the layout. The page counter and loading
 * flag are read by the scroll handler, and the response callback objects receive this fragment. A
 * footer row found by its tag shows either a loading bar or an end-of-list message.
 */
package com.lorrono.baodianshipin;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrono.baodianshipin.adapter.SeriesGridAdapter;
import com.lorrono.baodianshipin.entity.Serie;
import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.tendcloud.tenddata.TCAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class HomeCategoryMoreFragment extends Fragment implements View.OnClickListener,
        AbsListView.OnScrollListener{

    private String categoryName;// 分类名
    private int categoryId;// 分类id
    private View rootView;
    PtrClassicFrameLayout ptrFrame;
    ListView listView;
    LinearLayout loadLayout;
    /**
     * Number of the last page requested. loadPage resets it to 1 or advances it by one, and the
     * scroll handler compares it with the total page count.
     */
    int page = 1;
    /**
     * Set in loadPage before the request goes out; while it is true, the scroll handler starts no
     * new page.
     */
    boolean loading;// a page request is on its way
    SeriesGridAdapter adapter;
    /**
     * Index of the last visible row. It is updated on each scroll callback and read when scrolling
     * settles.
     */
    private int lastVisibleItem = 0;
    boolean isSpecial;// 是否为分栏分类页
    TextView noDataTip;
    AnimationDrawable loadingAnimation;

    /**
     * Packs the three values under the keys that onCreate reads, so the keys here and there must
     * match.
     */
    public static HomeCategoryMoreFragment newInstance(String categoryName,
                                                       int id, boolean isSpecial) {
        HomeCategoryMoreFragment fragment = new HomeCategoryMoreFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryName", categoryName);
        bundle.putInt("homeCategoryMoreId", id);
        bundle.putBoolean("isSpecial", isSpecial);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryName = getArguments().getString("categoryName");
        categoryId = getArguments().getInt("homeCategoryMoreId");
        isSpecial = getArguments().getBoolean("isSpecial");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is built and the first request sent only once per fragment instance. When the
        // view is asked for again, for example on returning from the back stack, the cached view
        // is reused and nothing reloads.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_category_more,
                    container, false);
            initViews();
            if (isSpecial) {
                loadSpecials();
            } else {
                loadPage(true);
            }
        } else {
            // A view that still has a parent cannot be added to another container, so the cached
            // view is detached before it is returned.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initViews() {
        rootView.findViewById(R.id.back_btn).setOnClickListener(this);

        ((TextView) rootView.findViewById(R.id.category_detail_title))
                .setText(categoryName);
        loadLayout = (LinearLayout) rootView.findViewById(R.id.load_layout);
        ptrFrame = (PtrClassicFrameLayout) rootView
                .findViewById(R.id.fragment_ptr_home_ptr_frame);
        listView = (ListView) rootView.findViewById(R.id.category_detail_list);
        // Column-style categories arrive in one request with no paging, so they get no scroll
        // listener and the footer logic never runs for them.
        if (!isSpecial) {
            listView.setOnScrollListener(this);
        }
        adapter = new SeriesGridAdapter(getActivity(), listView);
        adapter.setHomeCategoryMoreTitle(categoryName);
        listView.setAdapter(adapter);
        noDataTip = (TextView) rootView
                .findViewById(R.id.category_type_no_data_tv);
        initPullToRefresh();
    }

    final void loadSpecials() {
        String loadUrl = ApiUrls.getSpecialsMoreUrl(categoryId);
        HttpRequester.getInstance().doGet(loadUrl,
                new HomeCategoryMoreResponseCallback(this));
    }

    final void loadPage(boolean isFirstLoad) {
        listView.setVisibility(View.VISIBLE);
        // A first load restarts at page 1; otherwise the next page is asked for. For example,
        // after page 3 this requests page 4 with 20 items.
        page = isFirstLoad ? 1 : page + 1;
        // Raised before the request is sent, so scroll events that arrive meanwhile cannot start a
        // second request.
        loading = true;
        String url = ApiUrls.getHomeCategoryMoreUrl(page, 20, categoryId);
        HttpRequester.getInstance().doGet(url,
                new HomeCategoryMorePageCallback(this));
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // With first visible row 10 and 11 rows on screen, this gives index 20.
        lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Acts only when scrolling settles or flings, not during a finger drag. It also needs the
        // last visible index to equal the adapter count, one past the adapter's last index: with
        // 20 items loaded, that is index 20.
        if (lastVisibleItem == adapter.getCount() && !loading
                && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            final View footView = listView.findViewWithTag("footview");
            footView.setVisibility(View.VISIBLE);
            final TextView footerTip = (TextView) footView
                    .findViewById(R.id.footer_tip_tv);
            // 如果此页为最后一页
            if (adapter.getCategoryDetailInfo() != null
                    && adapter.getCategoryDetailInfo().size() > 0
                    && ((Serie) adapter.getCategoryDetailInfo().get(0)).getTotalPage() <= page) {
                // The total page count is read from the first loaded item. Once the current page
                // reaches it, for example page 5 of 5, the loading bar is hidden and no request is
                // made.
                footView.findViewById(R.id.footer_bar).setVisibility(View.GONE);
                footerTip.setText("没有更多了");
            } else {
                footView.findViewById(R.id.footer_bar).setVisibility(
                        View.VISIBLE);
                footerTip.setText("正在加载...");
                // Only this branch asks for more data, so scrolling to the end again after the
                // last page just shows the end message again.
                loadPage(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                getFragmentManager().popBackStack();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so the analytics service can
        // time the visit.
        TCAgent.onPageStart(ApplicationContext.mContext,
                "HomeCategoryMoreFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ApplicationContext.mContext,
                "HomeCategoryMoreFragment");
    }

    private void initPullToRefresh() {
        ptrFrame.setLastUpdateTimeRelateObject(this);
        View header = View.inflate(getActivity(),
                R.layout.serach_result_header, null);
        ImageView imageView = (ImageView) header
                .findViewById(R.id.search_header_data);
        ptrFrame.setHeaderView(header);
        // Gives the header 20dp of space above and below its content, converted to pixels by
        // CommonUtils.
        header.setPadding(0, CommonUtils.dip2px(20), 0, CommonUtils.dip2px(20));
        // The animator gets the header image so it can animate it during a pull; the handler
        // object receives the frame's refresh events.
        ptrFrame.addPtrUIHandler(new HomeCategoryMoreRefreshAnimator(this,
                imageView));
        ptrFrame.setPtrHandler(new HomeCategoryMoreRefreshListener(this));

    }

}
