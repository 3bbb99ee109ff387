/*
 * Drives a search screen that shows one of three panels at a time through setViewState: the
 * history and hot-word panel, a suggestion list while typing, or a paged result list inside a
 * pull-to-refresh frame. Typing switches between history and suggestions. The search button, the
 * retry text and reaching the list end all go through loadSearchData. That method records the
 * keyword in a history of at most ten entries, stored as a JSON array in shared preferences, and
 * requests one page of results. The isSearching flag blocks overlapping result requests and mutes
 * the text watcher while it is set. A receiver for two live-reminder actions is registered in
 * onCreate and removed in onDestroy, and the reminder bar's buttons can open LiveVideoActivity for
 * currentLive.
 */
package com.lorrono.baodianshipin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrono.baodianshipin.adapter.SearchHistoryAdapter;
import com.lorrono.baodianshipin.adapter.SearchHistoryAdapter2;
import com.lorrono.baodianshipin.adapter.SearchRankAdapter;
import com.lorrono.baodianshipin.adapter.SeriesGridAdapter;
import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.api.AsyncDataLoad;
import com.lorrono.baodianshipin.entity.Constants;
import com.lorrono.baodianshipin.entity.LiveEvent;
import com.lorrono.baodianshipin.entity.Serie;
import com.lorrono.baodianshipin.log.Analytics;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.tendcloud.tenddata.TCAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The fragment is its own text watcher and its own click, focus and scroll listener, so each
 * handler tells its sources apart by view id or by the isSearching and skipNextTextChange flags.
 */
public class SearchFragment extends Fragment implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, AbsListView.OnScrollListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists, because every later hot-word, suggestion and result
        // request goes through this one loader.
        searchApi = new AsyncDataLoad();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lorrono.baodianshipin.START_LIVE");
        filter.addAction("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND");
        // Registered on the application context with a permission, so only senders holding
        // LIVE_REMIND_PERMISSION reach it; the matching unregister is in onDestroy, not in
        // onDestroyView.
        ApplicationContext.mContext.registerReceiver(liveReceiver, filter, ApplicationContext.LIVE_REMIND_PERMISSION, null);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search, container, false);
        // initViews and bindSearchInput both look up searchEdit; only bindSearchInput attaches the
        // text watcher and the delete button.
        initViews();
        bindSearchInput();
        liveRemindLayout = (LinearLayout) rootView.findViewById(R.id.live_remind_ll);
        liveRemindHost = (TextView) rootView.findViewById(R.id.live_remind_host);
        liveRemindGo = (TextView) rootView.findViewById(R.id.live_remind_go);
        liveRemindCancel = (ImageView) rootView.findViewById(R.id.live_remind_cancle);

        liveRemindGo.setOnClickListener(this);
        liveRemindCancel.setOnClickListener(this);
        return rootView;
    }

    /**
     * Sends the same hide action that liveReceiver is registered for, so hiding from here takes
     * the same broadcast path as any other sender.
     */
    private void hideLiveRemind() {
        Intent intent = new Intent();
        intent.setAction("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND");
        ApplicationContext.mContext.sendBroadcast(intent);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered would throw.
        ApplicationContext.mContext.unregisterReceiver(liveReceiver);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ADJUST_RESIZE shrinks the window above the soft keyboard, so the lists stay visible
        // while typing.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        historyAdapter = new SearchHistoryAdapter(searchHistory, this, getActivity());
        // Footer and header views are added before setAdapter, which older ListView versions
        // require.
        recentHistoryList.addFooterView(createHistoryFooter());
        recentHistoryList.setAdapter(historyAdapter);

        rankAdapter = new SearchRankAdapter(rankKeywords, this, getActivity());
        rankList.addHeaderView(createRankHeader());
        rankList.setAdapter(rankAdapter);
        tipAdapter = new SearchHistoryAdapter2(tipItems, this, getActivity());
        tipList.setAdapter(tipAdapter);
        // This header takes list position 0, so result row n sits at list position n + 1.
        // onScrollStateChanged counts it.
        resultList.addHeaderView(View.inflate(getActivity(), R.layout.empty_header, null));
        resultAdapter = new SeriesGridAdapter(getActivity(), resultList);
        resultList.setAdapter(resultAdapter);
        // Hot words go first and set the history panel; the stored history is then read without
        // changing the panel.
        loadHotWordsIfOnline();
        // Moves focus to the root view; onFocusChange reloads history each time the search box
        // regains focus.
        rootView.requestFocus();
        loadHistoryFromPrefs();
    }

    private void initViews() {
        recentHistoryList = (ListView) rootView.findViewById(R.id.search_recent_history_list);
        rankList = (ListView) rootView.findViewById(R.id.search_rank_list);
        resultList = (ListView) rootView.findViewById(R.id.search_result_list);
        ptrFrame = (PtrClassicFrameLayout) rootView.findViewById(R.id.fragment_ptr_home_ptr_frame);

        tipList = (ListView) rootView.findViewById(R.id.search_tip_list);
        searchEdit = (EditText) rootView.findViewById(R.id.search_edit);
        searchButton = (TextView) rootView.findViewById(R.id.search_btn);
        loadingImage = (ImageView) rootView.findViewById(R.id.search_no_data);
        noDataText = (TextView) rootView.findViewById(R.id.search_no_data_tv);
        searchEdit.setOnFocusChangeListener(this);
        searchButton.setOnClickListener(this);
        noDataText.setOnClickListener(this);
        hotSearchScroll = (ScrollView) rootView.findViewById(R.id.scrollViewClick);
        rootView.findViewById(R.id.back_btn).setOnClickListener(this);
        resultList.setOnScrollListener(this);
        initPtrFrame();
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(SearchFragment.this));
    }

    private View createRankHeader() {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.search_click_bottom_header, rankList, false);
        return view;
    }

    private View createHistoryFooter() {
        final RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.search_footer, recentHistoryList, false);
        historyFooterText = (TextView) relativeLayout.findViewById(R.id.footer_tv);
        historyFooterText.setOnClickListener(this);
        return relativeLayout;
    }

    private void openLiveRoom() {
        // A live room needs a logged-in user; without one, only a toast is shown.
        if (ApplicationContext.user == null) {
            CommonUtils.showToastFromBottom("尚未登录 请登录后重试");
            return;
        }
        if (currentLive == null) {
            Log.v("liveBroadcast", "直播间不存在");
            return;
        }

        Intent intent = new Intent(getActivity(), LiveVideoActivity.class);
        // isLive is true only when the logged-in user is the broadcaster of currentLive.
        if (ApplicationContext.user.getUserId().equals(currentLive.getUser().getUserId())) {
            intent.putExtra("isLive", true);
        } else {
            intent.putExtra("isLive", false);
        }
        intent.putExtra("live_cid", currentLive.getCid());
        // The series id is passed as a string extra by concatenating it with an empty literal.
        intent.putExtra("serie_id", "" + currentLive.getSeriesId());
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
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                getFragmentManager().popBackStack();
                break;
            case R.id.search_btn:
                // The button label doubles as the mode: setViewState writes the search label in
                // the history and tips states and the cancel label in the result state.
                if ("搜索".equals(searchButton.getText().toString().trim())) {
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    // Blank or all-space queries are ignored after the keyboard is hidden.
                    if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                        return;
                    }
                    loadSearchData(true, searchEdit.getText().toString().trim(), true);
                }
                if ("取消".equals(searchButton.getText().toString().trim())) {
                    // Clearing the text fires onTextChanged, and the fresh adapter drops every
                    // loaded page, so a later search starts from an empty result list.
                    searchEdit.setText("");
                    rootView.requestFocus();
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    resultAdapter = new SeriesGridAdapter(getActivity(), resultList);
                    resultList.setAdapter(resultAdapter);
                    // 0 is SEARCH_HISTORY.
                    setViewState(0);
                }
                break;
            case R.id.search_delete:
                searchEdit.setText("");
                // Reloading history also switches to the history panel, so the setViewState call
                // that follows repeats that state.
                loadSearchHistory();
                setViewState(0);
                break;
            case R.id.search_no_data_tv:
                // Retry from the no-data text only works while the button is in search mode, that
                // is, while the result list is hidden.
                if (!isFetching && "搜索".equals(searchButton.getText().toString().trim())) {
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                        return;
                    }
                    loadSearchData(true, searchEdit.getText().toString().trim(), true);
                }
                break;
            case R.id.live_remind_cancle:
                hideLiveRemind();
                break;
            case R.id.live_remind_go:
                hideLiveRemind();
                openLiveRoom();
                break;
            case R.id.footer_tv: // history list footer text
                final TextView footerTv = (TextView) v;
                hideKeyboard();
                // The footer label picks the action: the "more history" label expands the list and
                // turns the footer into a clear button. Any other label clears, including the
                // empty-history label, where the list is already empty.
                if ("更多搜索历史".equals(footerTv.getText().toString())) {
                    showClearHistoryFooter();
                } else {
                    clearHistory();
                }

                break;
            default:
                break;
        }
    }

    private void showClearHistoryFooter() {
        // Shows every stored entry instead of the first three that loadSearchHistory allows.
        historyAdapter.setShowCount(searchHistory.size());
        TextView footerTv = (TextView) recentHistoryList.findViewById(R.id.footer_tv);
        footerTv.setText("清空搜索历史");
        footerTv.setTextColor(0xffff0000);
        footerTv.setTextColor(getResources().getColor(R.color.footer_delete_all_color));
        footerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // The list height is fixed from the row count, so it must be recomputed whenever the shown
        // count changes.
        setListViewHeightBasedOnChildren(recentHistoryList);
    }

    private void clearHistory() {
        searchHistory.clear();
        historyAdapter.setShowCount(0);
        setListViewHeightBasedOnChildren(recentHistoryList);
        // Persists the now-empty array; saveSearchHistory also writes the empty-history footer,
        // which the next three lines repeat.
        saveSearchHistory(searchHistory);
        historyFooterText.setText("搜索历史为空");
        historyFooterText.setTextColor(getResources().getColor(R.color.search_histories_item_color));
        historyFooterText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }


    private void bindSearchInput() {
        deleteButton = (ImageView) rootView.findViewById(R.id.search_delete);
        deleteButton.setOnClickListener(this);
        searchEdit = (EditText) rootView.findViewById(R.id.search_edit);
        searchEdit.addTextChangedListener(this);
    }

    private void hideKeyboard() {
        InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMgr.isActive()) {
            inputMgr.hideSoftInputFromWindow(searchEdit.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Returns true when offline, after a toast; callers read true as "skip the request".
     */
    private boolean checkNetworkUnavailable() {
        if (!CommonUtils.isNetworkAvailable()) {
            Toast.makeText(getActivity(), "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    EditText searchEdit;

    TextView searchButton;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * View states for setViewState; 0, 1 and 2 are also passed as bare numbers elsewhere.
     */
    private static final int SEARCH_RESULT = 2;
    private static final int SEARCH_TIPS = 1;
    private static final int SEARCH_HISTORY = 0;

    /**
     * Each state shows one panel and hides the others, along with the loading image and the
     * no-data text; any other value changes nothing.
     */
    void setViewState(int state) {
        switch (state) {
            case SEARCH_RESULT:
                resultList.setVisibility(View.VISIBLE);
                ptrFrame.setVisibility(View.VISIBLE);
                searchButton.setText("取消");
                tipList.setVisibility(View.GONE);
                hotSearchScroll.setVisibility(View.GONE);
                loadingImage.setVisibility(View.GONE);
                noDataText.setVisibility(View.GONE);
                break;
            case SEARCH_HISTORY:
                tipList.setVisibility(View.GONE);
                searchButton.setText("搜索");
                hotSearchScroll.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.GONE);
                ptrFrame.setVisibility(View.GONE);
                loadingImage.setVisibility(View.GONE);
                noDataText.setVisibility(View.GONE);
                break;
            case SEARCH_TIPS:
                tipList.setVisibility(View.VISIBLE);
                searchButton.setText("搜索");
                hotSearchScroll.setVisibility(View.GONE);
                resultList.setVisibility(View.GONE);
                ptrFrame.setVisibility(View.GONE);
                loadingImage.setVisibility(View.GONE);
                noDataText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // While a search is in flight, text changes are ignored, including the setText made by
        // loadSearchData itself.
        if (!isSearching) {
            if (skipNextTextChange) {
                // The flag is only true here, so this clears it: the one change after onPause is
                // ignored, and later changes are handled.
                skipNextTextChange = skipNextTextChange ? false : true;
            } else {
                // Every non-empty change sends a new suggestion request; emptying the box returns
                // to history.
                if (!TextUtils.isEmpty(s)) {
                    setViewState(SEARCH_TIPS);
                    deleteButton.setVisibility(View.VISIBLE);
                    loadSuggest();
                } else {
                    setViewState(SEARCH_HISTORY);
                    deleteButton.setVisibility(View.INVISIBLE);
                    loadSearchHistory();
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private void loadHotWordsIfOnline() {
        // When offline, a toast is shown and the panel and hot words are left untouched.
        if (!checkNetworkUnavailable()) {
            setViewState(SEARCH_HISTORY);
            loadHotSuggest();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(ApplicationContext.mContext, "SearchFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Arms the one-shot skip in onTextChanged for the first text change after the fragment
        // returns.
        skipNextTextChange = true;
        TCAgent.onPageEnd(ApplicationContext.mContext, "SearchFragment");

    }

    private boolean skipNextTextChange;

    LiveEvent currentLive;

    Boolean isFetching;

    AnimationDrawable pendingAnimation;

    /**
     * Sizes a list without measuring rows: each row counts as 45 dp, plus one divider between
     * neighbours. The adapter returned by a list with a footer or header also counts those views.
     * Example: 4 rows at 90 px each (45 dp at density 2) with 1 px dividers gives 360 + 3 = 363
     * px.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int totalHeight = CommonUtils.dip2px(45.0F) * listAdapter.getCount();

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            int dividerHeight = listView.getDividerHeight();
            params.height = totalHeight + (dividerHeight * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
        }
    }

    private void loadHotSuggest() {
        // Hot words come back through SearchRankCallback, which receives this fragment.
        searchApi.loadSearchSuggester(ApiUrls.getSearchSuggestHotUr(), new SearchRankCallback(SearchFragment.this));
    }

    private void loadSuggest() {
        // The trimmed query is URI-encoded and appended to the suggestion URL; for example, "a b"
        // becomes "a%20b".
        searchApi.loadSearchSuggester(ApiUrls.getSearchSuggestUr() + Uri.encode(searchEdit.getText().toString().trim()), new SearchTipCallback(SearchFragment.this));
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        // Losing focus changes nothing; gaining it shows the history panel.
        if (hasFocus) {
            setViewState(0);
            loadSearchHistory();
        }
    }

    /**
     * Stores the list as one JSON array string under "search_history" and commits it
     * synchronously. The panel switches to history unless results are on screen, so a search
     * started from history does not hide its results.
     */
    public void saveSearchHistory(List<String> histories) {
        SharedPreferences.Editor e = ApplicationContext.sharepre.edit();
        JSONArray jsonArray = new JSONArray(histories);
        e.putString("search_history", jsonArray.toString());
        e.commit();
        setListViewHeightBasedOnChildren(recentHistoryList);
        //show history state
        if (resultList.getVisibility() != View.VISIBLE) {
            setViewState(0);
        }
        if (searchHistory.size() == 0) {
            historyFooterText.setText("搜索历史为空");
            historyFooterText.setTextColor(getResources().getColor(R.color.search_histories_item_color));
            historyFooterText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Newest first, capped at ten by addToHistory, and handed to historyAdapter.
     */
    private List<String> searchHistory = new ArrayList<String>();
    private List<String> rankKeywords = new ArrayList<String>();
    private List<String> tipItems = new ArrayList<String>();


    /**
     * If parsing throws, clear is skipped, so the list keeps what it held before. The footer shows
     * either the empty label or the "more" label that onClick checks for. The list then collapses
     * to three rows.
     */
    private void loadSearchHistory() {
        String jsonStr = ApplicationContext.sharepre.getString("search_history", "");

        JSONArray json;
        try {
            json = new JSONArray(jsonStr);
            searchHistory.clear();
            for (int i = 0; i < json.length(); i++) {
                searchHistory.add(json.getString(i));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        if (searchHistory.size() == 0) {
            historyFooterText.setText("搜索历史为空");
            historyFooterText.setTextColor(getResources().getColor(R.color.search_histories_item_color));
            historyFooterText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            historyFooterText.setText("更多搜索历史");
            historyFooterText.setTextColor(getResources().getColor(R.color.search_history_footer_color_selector));
            historyFooterText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.item_des_more_btn, 0);

        }
        historyAdapter.setShowCount(3);
        setListViewHeightBasedOnChildren(recentHistoryList);

        setViewState(SEARCH_HISTORY);
    }


    private String lastKeyword = "";

    /**
     * Built in a field initializer, so it exists before onCreate registers it.
     */
    private BroadcastReceiver liveReceiver = new SearchLiveReceiver(SearchFragment.this);

    private int lastVisiblePosition = 0;

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // Index of the last visible list position; for example, first 15 with 7 visible gives 21.
        lastVisiblePosition = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // reached the footer and the list is not being dragged
        if (lastVisiblePosition == resultAdapter.getCount() + resultList.getHeaderViewsCount() && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            // Assumes a view tagged "footview" is in the result list; it is made visible before
            // its text is set.
            View footerView = resultList.findViewWithTag("footview");
            footerView.setVisibility(View.VISIBLE);
            TextView tip = (TextView) footerView.findViewById(R.id.footer_tip_tv);
            if (isSearching) {
                footerView.findViewById(R.id.footer_bar).setVisibility(View.VISIBLE);
                tip.setText("正在加载...");
            } else if (resultAdapter.getCategoryDetailInfo() != null&&resultAdapter.getCategoryDetailInfo().size() > 0&& ((Serie) resultAdapter.getCategoryDetailInfo().get(0)).getTotalPage() <= currentPage) {
                footerView.findViewById(R.id.footer_bar).setVisibility(View.GONE);
                tip.setText("没有更多了");
                CommonUtils.showToast("已加载最后一页");
            } else {
                // load the next page
                footerView.findViewById(R.id.footer_bar).setVisibility(View.VISIBLE);
                tip.setText("正在加载...");
                // Paging reuses lastKeyword; init false makes loadSearchData increment
                // currentPage.
                loadSearchData(false, lastKeyword, false);
            }
        }
    }

    int currentPage = 1;



    /**
     * init starts again at page 1 and remembers the keyword for paging; otherwise the page number
     * grows by one. cancelKeepCursorAlways copies the keyword into the box with the cursor at its
     * end.
     */
    public void loadSearchData(final boolean init, final String keyword, boolean cancelKeepCursorAlways) {
        // History is updated even when a request is already running and this call sends nothing.
        addToHistory(keyword);
        if (!isSearching) {
            if (init) {
                Analytics.clickSearch(keyword);
                currentPage = 1;
                lastKeyword = keyword;
            } else {
                currentPage++;
            }
            // Set before setText below, so the onTextChanged caused by that setText is ignored and
            // the tips panel does not replace the results.
            isSearching = true;
            if (cancelKeepCursorAlways) {
                searchEdit.setText(keyword);
                deleteButton.setVisibility(View.VISIBLE);
                searchEdit.setSelection(searchEdit.getText().length());
            }

            showLoadingState();
            resultAdapter.setSearchKeyword(keyword);
            // Asks for page currentPage with Constants.pageSize items; SearchResultCallback
            // receives this fragment.
            searchApi.loadSearchInfos(ApiUrls.getSearchSeriesUrl(keyword, Constants.pageSize, currentPage), new SearchResultCallback(SearchFragment.this));
        }
    }

    /**
     * A duplicate moves to the front: [a, b, c] with b becomes [b, a, c]. A new keyword on a full
     * list of ten drops index 9 first, so the size never passes ten.
     */
    private void addToHistory(final String keyword) {
        if (searchHistory.contains(keyword)) {
            searchHistory.remove(keyword);
        } else if (searchHistory.size() == 10) {
            searchHistory.remove(9);
        }
        searchHistory.add(0, keyword);
        saveSearchHistory(searchHistory);
    }

    private AsyncDataLoad searchApi;
    private ImageView loadingImage;

    private ScrollView hotSearchScroll;
    private AnimationDrawable loadingAnimation;

    /**
     * The spinner only appears when the history panel is showing, that is, on a fresh search;
     * paging from the result list relies on the list footer instead.
     */
    private void showLoadingState() {
        noDataText.setVisibility(View.GONE);
        if (hotSearchScroll.getVisibility() == View.VISIBLE) {
            hotSearchScroll.setVisibility(View.GONE);
            loadingImage.setVisibility(View.VISIBLE);
            Drawable loadingDrawable = loadingImage.getBackground();
            // Only an AnimationDrawable background is animated; any other background is shown
            // still.
            if (loadingDrawable instanceof AnimationDrawable) {
                loadingAnimation = (AnimationDrawable) loadingDrawable;
                loadingAnimation.start();
            }
        }
    }

    final void hideLoadingState() {
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
    }

    private TextView noDataText;
    private ImageView deleteButton;
    /**
     * Stops the spinner and shows the no-data text or the retry text; offline failures also toast.
     */
    void showResultError(final boolean isNoData) {
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
        hotSearchScroll.setVisibility(View.GONE);

        if (isNoData) {
            noDataText.setText("暂无数据");
        } else {
            noDataText.setText("加载失败,请点击页面重试");
            if (!CommonUtils.isNetworkAvailable()) {
                CommonUtils.showToastFromBottom("网络连接失败,请检查网络");
            }
        }
        noDataText.setVisibility(View.VISIBLE);
        // While results are on screen, the text is hidden again, so a failed page load does not
        // cover rows already shown.
        if (resultList.getVisibility() == View.VISIBLE) {
            noDataText.setVisibility(View.GONE);
        }
    }

    boolean isSearching = false;

    private View rootView;

    PtrClassicFrameLayout ptrFrame;

    /**
     * Unlike loadSearchHistory, this does not change the view state.
     */
    private void loadHistoryFromPrefs() {
        String jsonStr = ApplicationContext.sharepre.getString("search_history",
                "");
        try {
            JSONArray json = new JSONArray(jsonStr);
            searchHistory.clear();
            for (int i = 0; i < json.length(); i++) {
                searchHistory.add(json.getString(i));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Only the empty case touches the footer; otherwise it is left as it was.
        if (searchHistory.size() == 0) {
            historyFooterText.setText("搜索历史为空");
            historyFooterText.setTextColor(getResources().getColor(R.color.search_histories_item_color));
            historyFooterText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // Starts collapsed to three rows, as loadSearchHistory does.
        historyAdapter.setShowCount(3);
        setListViewHeightBasedOnChildren(recentHistoryList);
    }

    LinearLayout liveRemindLayout;
    TextView liveRemindHost;
    private TextView liveRemindGo;
    private ImageView liveRemindCancel;

    SearchHistoryAdapter2 tipAdapter;

    ListView rankList;

    SearchRankAdapter rankAdapter;
    ListView resultList;

    SeriesGridAdapter resultAdapter;

    private ListView tipList;
    private SearchHistoryAdapter historyAdapter;

    private TextView historyFooterText;

    private ListView recentHistoryList;

    private void initPtrFrame() {
        // Ties the header's last-update time to this fragment.
        ptrFrame.setLastUpdateTimeRelateObject(this);
        View header = View.inflate(getActivity(), R.layout.serach_result_header, null);
        final ImageView searchHeaderBg = (ImageView) header.findViewById(R.id.search_header_data);
        ptrFrame.setHeaderView(header);
        // set padding for header view.
        header.setPadding(0, CommonUtils.dip2px(20.0F), 0, CommonUtils.dip2px(20.0F));

        // The UI handler gets the header image so it can react to pull progress.
        PtrUIHandler ptrUIHandler = new SearchRefreshUIHandler(SearchFragment.this, searchHeaderBg);
        ptrFrame.addPtrUIHandler(ptrUIHandler);

        // Refresh requests from the pull gesture go to SearchRefreshHandler, which receives this
        // fragment.
        ptrFrame.setPtrHandler(new SearchRefreshHandler(SearchFragment.this));
    }
}
