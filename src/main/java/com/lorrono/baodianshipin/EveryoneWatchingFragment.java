/*
 * Shows a paged list of series under a category title, with pull-to-refresh and load-more on
 * scroll. newInstance stores the category name in the arguments; onCreate reads it back, and
 * onActivityCreated loads page 1. Scrolling to the end while no request is running asks for the
 * next page unless the first item's total page count has been reached. loadData sends the request
 * to EveryoneWatchingCallback, and the PTR handlers receive this fragment.
 */
package com.lorrono.baodianshipin;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrono.baodianshipin.adapter.SeriesGridAdapter;
import com.lorrono.baodianshipin.entity.Constants;
import com.lorrono.baodianshipin.entity.Serie;
import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.tendcloud.tenddata.TCAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * 大家都在看
 */
public class EveryoneWatchingFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener {
    private String categoryName;
    private View rootView;
    LinearLayout loadLayout;
    AnimationDrawable loadingAnim;
    ListView listView;
    SeriesGridAdapter adapter;
    PtrClassicFrameLayout ptrFrame;
    TextView noDataText;
    /**
     * One-based page number; reset to 1 for a first load and increased by one before each further
     * request.
     */
    int page = 1;
    /**
     * Only loadData in this class sets it to true; nothing here resets it, so it stays true until
     * other code does.
     */
    boolean loading;// a page request is on its way

    public static  EveryoneWatchingFragment newInstance(String categoryName) {

        EveryoneWatchingFragment fragment = new EveryoneWatchingFragment();

        Bundle args = new Bundle();
        args.putString("categoryName",categoryName);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryName = getArguments().getString("categoryName");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation. On reuse it is detached from its old
        // parent first, because a view that still has a parent cannot be added to a new one.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_everyone_watching, container, false);
            initViews();
        }else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after the views exist, because loadData uses listView. It runs again whenever the
        // activity is recreated, reloading page 1.
        loadData(true);
    }

    private void initViews(){
        rootView.findViewById(R.id.back_btn).setOnClickListener(this);

        ((TextView)rootView.findViewById(R.id.category_detail_title)).setText(categoryName);

        loadLayout = (LinearLayout)rootView.findViewById(R.id.load_layout);
        ptrFrame = (PtrClassicFrameLayout) rootView.findViewById(R.id.fragment_ptr_home_ptr_frame);
        listView = (ListView) rootView.findViewById(R.id.category_detail_list);
        listView.setOnScrollListener(this);
        adapter = new SeriesGridAdapter(getActivity(), listView);
        listView.setAdapter(adapter);
        noDataText = (TextView) rootView.findViewById(R.id.category_type_no_data_tv);
        initPtr();
    }
    final void loadData(boolean isFirst){
        listView.setVisibility(View.VISIBLE);
        if(isFirst){
            page = 1;
        } else {
            // The page is increased before the request, so page holds the page being fetched.
            page++;
        }
        loading = true;

        HttpRequester.getInstance().doGet(
                ApiUrls.getNewHomeUrl(page, Constants.pageSize),
                new EveryoneWatchingCallback(this));
    }
    private int lastVisibleItem = 0;
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Index of the last visible row: first 10 with 6 visible gives 15.
        lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The check passes when the last visible position equals the adapter count, one past its
        // last index, no page request is on its way, and the list is not being dragged by touch.
        if (lastVisibleItem == adapter.getCount() && !loading && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            // The footer is found by its "footview" tag and shown for either the end message or
            // the loading message.
            View footView = listView.findViewWithTag("footview");
            footView.setVisibility(View.VISIBLE);
            TextView footTip = (TextView) footView.findViewById(R.id.footer_tip_tv);
            // The total page count comes from the first loaded Serie. With total pages 3 and page
            // 3, it shows "no more" and sends no request; an empty list skips this check and
            // loads.
            if(adapter.getCategoryDetailInfo()!=null&&adapter.getCategoryDetailInfo().size()>0&&((Serie) adapter.getCategoryDetailInfo().get(0)).getTotalPage()<=page){
                footView.findViewById(R.id.footer_bar).setVisibility(View.GONE);
                footTip.setText("没有更多了");
                return;
            }
            footView.findViewById(R.id.footer_bar).setVisibility(View.VISIBLE);
            footTip.setText("正在加载...");
            // Reached only when pages remain; the spinner and loading text stay until the response
            // is handled elsewhere.
            loadData(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                FragmentManager fm = getFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    FragmentManager.BackStackEntry fragment = fm.getBackStackEntryAt(0);
                    // Pops from the first back stack entry inclusive, which empties the whole
                    // fragment back stack, not just the top.
                    fm.popBackStack(fragment.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause under the same page name.
        TCAgent.onPageStart(ApplicationContext.mContext, "EveryoneWatchingFragment");
    }
    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ApplicationContext.mContext, "EveryoneWatchingFragment");
    }
    private void initPtr() {
        ptrFrame.setLastUpdateTimeRelateObject(this);

        View ptrView = View.inflate(getActivity(), R.layout.serach_result_header, null);
        ImageView searchHeader = (ImageView) ptrView.findViewById(R.id.search_header_data);
        ptrFrame.setHeaderView(ptrView);
        // The custom header gets 20dp of padding above and below.
        ptrView.setPadding(0,CommonUtils.dip2px(20.0F),0,CommonUtils.dip2px(20.0F));
        // The UI handler animates the header's image as the pull state changes, and the refresh
        // listener reacts to a completed pull; both receive this fragment.
        ptrFrame.addPtrUIHandler(new EveryoneWatchingRefreshAnimator(this,searchHeader));
        ptrFrame.setPtrHandler(new EveryoneWatchingRefreshListener(this));
    }
}
