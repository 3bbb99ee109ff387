/*
 * Shows the top-level categories in a grid and opens a CategoryDetailFragment for the one tapped.
 * onCreateView inflates and loads only the first time; later calls reuse the cached rootView, so
 * the grid and its data survive a return from the back stack. Online, loadCategories requests the
 * list through a callback holding this fragment; offline, it reads cached JSON from a file; both
 * paths end in showCategories, which parses the JSON and either fills the adapter or shows a tip.
 * Tapping that tip reloads, and the pull-to-refresh handlers also receive this fragment.
 */
package com.lorrono.baodianshipin;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrono.baodianshipin.adapter.CategoryAdapter2;
import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.entity.Category;
import com.lorrono.baodianshipin.log.Analytics;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.FileUtils;
import com.tendcloud.tenddata.TCAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;

/**
 * Fragment of category tab
 */
public class CategoryFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * The list that onItemClick indexes; showCategories replaces it with each new parse and hands
     * the same list to the adapter, so grid positions and this list stay in step.
     */
    private ArrayList<Category> categories = new ArrayList<>();
    private View rootView;
    private GridView gridView;
    private CategoryAdapter2 adapter;
    private TextView noDataTip;
    private LinearLayout loadLayout;
    AnimationDrawable loadingAnimation;
    PtrClassicFrameLayout ptrFrame;

    /**
     * @return a new category fragment
     */
    public static CategoryFragment newInstance() {
        CategoryFragment fragment = new CategoryFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // On later calls the cached view may still be attached to its old parent, and a view can
        // have only one parent, so it is detached before being returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_category, container,
                    false);
            initViews();
            loadCategories(); // 填充分类数据
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initViews() {
        noDataTip = (TextView) rootView.findViewById(R.id.tip_no_data);
        noDataTip.setOnClickListener(this);

        loadLayout = (LinearLayout) rootView.findViewById(R.id.load_layout);

        gridView = (GridView) rootView.findViewById(R.id.categoryGridView);
        ptrFrame = (PtrClassicFrameLayout) rootView
                .findViewById(R.id.fragment_ptr_home_ptr_frame);

        // The adapter starts with the empty categories list and gets filled in later by
        // showCategories.
        adapter = new CategoryAdapter2(ApplicationContext.mContext, categories);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        initPtr();
    }

    /**
     * Load categories.
     */
    final void loadCategories() {
        // Offline reads the cached categoryinfo.json; if that parses to null, showCategories shows
        // the failure tip.
        if (!CommonUtils.isNetworkAvailable()) {// 无网络情况下加载本地Json
            showCategories(FileUtils.getFileContent(
                    FileUtils.getJsonCacheDire(),
                    "categoryinfo.json"));
        } else {
            HttpRequester.getInstance().doGet(ApiUrls.getCategoryUrl(),
                    new CategoryListCallback(CategoryFragment.this));
        }
    }

    /**
     * 显示加载结果，失败或无数据时给出提示
     *
     * @param json the json
     */
    final void showCategories(String json) {
        // A null parse result means failure and an empty list means no data, and each case gets
        // its own tip; the loading layout is hidden in all three cases.
        ArrayList<Category> categoryList = ResponseParser.parseCategoryJson(json);
        loadLayout.setVisibility(View.GONE);
        if (categoryList == null) {
            noDataTip.setVisibility(View.VISIBLE);
            noDataTip.setText("加载失败 请点击页面重试");
        } else if (categoryList.size() == 0) {
            noDataTip.setVisibility(View.VISIBLE);
            noDataTip.setText("暂无数据");
        } else {
            noDataTip.setVisibility(View.GONE);
            categories = categoryList;
            adapter.setInfos(categories);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(ApplicationContext.mContext, "CategoryFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ApplicationContext.mContext, "CategoryFragment");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tip_no_data:
                // Retry shows the loading layout again and hides the tip before reloading, then
                // showCategories hides the loading layout once a result comes back.
                loadLayout.setVisibility(View.VISIBLE);
                noDataTip.setVisibility(View.GONE);
                loadCategories();
                break;
            default:
                break;
        }
    }

    private void initPtr() {
        ptrFrame.setLastUpdateTimeRelateObject(this);
        View v = View.inflate(getActivity(), R.layout.serach_result_header,
                null);
        final ImageView headerline = (ImageView) v
                .findViewById(R.id.search_header_data);
        ptrFrame.setHeaderView(v);
        // Adds 20dp of padding above and below the pull header.
        v.setPadding(0, CommonUtils.dip2px(20), 0, CommonUtils.dip2px(20));
        ptrFrame.addPtrUIHandler(new RefreshLoadingListener(this, headerline));
        ptrFrame.setPtrHandler(new CategoryRefreshListener(this));

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The grid has no header rows, so the click position indexes categories directly; tapping
        // the third cell opens categories.get(2).
        Category category = categories.get(position);
        CategoryDetailFragment categoryDetailFragment = CategoryDetailFragment
                .newInstance(category.getId(), category.getTitle());
        FragmentTransaction fragmenTransaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        // Replaces the activity-level real_first_content container and adds to the back stack, so
        // Back returns to this grid, whose cached rootView is then reused.
        fragmenTransaction.replace(R.id.real_first_content,
                categoryDetailFragment);
        fragmenTransaction.addToBackStack(null);
        fragmenTransaction.commit();
        //click the category
        Analytics.clickCategory(category.getTitle());

    }
}
