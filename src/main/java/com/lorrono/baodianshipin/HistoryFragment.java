/*
 * Shows the user's watch history in a pull-to-refresh list, with an edit mode for picking and
 * deleting entries. With no logged-in user, it reads a local database table and turns each row
 * into the SerieUpdate/TomatoVideo/Serie objects the adapter takes. With a user, it requests
 * server pages through AsyncDataLoad. HistoryDataCallback then merges each page into historyList
 * and updates the shared page, hasMore, loading and loadFailed flags. The scroll listener asks for
 * the next page at the list end, and highLightTv keeps the select-all and delete buttons in step
 * with the adapter's checked map.
 */
package com.lorrono.baodianshipin;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrono.baodianshipin.adapter.HistoryAdapter;
import com.lorrono.baodianshipin.entity.ImageUrls;
import com.lorrono.baodianshipin.entity.LocalHistoryVideo;
import com.lorrono.baodianshipin.entity.Serie;
import com.lorrono.baodianshipin.entity.SerieUpdate;
import com.lorrono.baodianshipin.entity.TomatoVideo;
import com.lorrono.baodianshipin.entity.VideoSource;
import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.api.AsyncDataLoad;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.FavoritesDbManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.tendcloud.tenddata.TCAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HistoryFragment extends Fragment implements View.OnClickListener {

	ListView listView;
	HistoryAdapter adapter;
	/**
	 * Set by the scroll listener to firstVisibleItem + visibleItemCount, so it is one past the
	 * last visible row's index.
	 */
	private int lastVisibleItem;

	/**
	 * Holds server results only: a page-1 result replaces its contents and later pages append to
	 * it.
	 */
	ArrayList<SerieUpdate> historyList = new ArrayList<SerieUpdate>();
	private View rootView;
	private TextView editButton;
	private ImageView backButton;
	private LinearLayout loadLayout;
	private TextView selectAllButton;
	private TextView noDataTip;
	LinearLayout editLayout;
	/**
	 * Exposed through isShowCB; turned on and off by the edit button and turned off after a
	 * delete.
	 */
	boolean editMode;
	/**
	 * 1-based server page; reset to 1 on refresh or retry and incremented just before each
	 * load-more request.
	 */
	private int page = 1;
	private AsyncDataLoad historyRequester = new AsyncDataLoad();
	boolean hasMore = true;
	/**
	 * Set before a server request and cleared at the top of dataBack, so a second request can't
	 * start while one is in flight.
	 */
	private boolean loading = false;
	private TextView deleteButton;
	PtrClassicFrameLayout ptrFrame;
	AnimationDrawable loadingAnimation;
	/**
	 * Set when the callback gets null; while set, the next loadData re-requests the same page
	 * instead of advancing.
	 */
	private boolean loadFailed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lorrono.baodianshipin.logoutSuccess");
		intentFilter.addAction("com.lorrono.baodianshipin.loginSuccess");
		intentFilter.addAction("com.lorrono.baodianshipin.saveToLocalHistory");
		intentFilter.addAction("com.lorrono.baodianshipin.isShowBottomEdit");
		// Registered on the application context in onCreate and unregistered in onDestroy, so it
		// spans the whole fragment life, not just the view.
		ApplicationContext.mContext.registerReceiver(receiver, intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is kept across view recreation, so only the first call inflates and loads data;
		// later calls reuse the existing list and state.
		if (rootView == null) {
			rootView = View.inflate(getActivity(), R.layout.fragment_history, null);
			initViews();
			loadData(true, false, false);

		} else {
			// A view can't be added to a second parent (addView throws IllegalStateException), so
			// the kept rootView is detached from its old container first.
			ViewGroup viewGroup = (ViewGroup) rootView.getParent();
			if (viewGroup != null) {
				viewGroup.removeView(rootView);
			}

		}
		return rootView;
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		listView = (ListView) rootView.findViewById(R.id.video_history_listview);
		loadLayout = (LinearLayout) rootView.findViewById(R.id.load_layout);
		noDataTip = (TextView) rootView.findViewById(R.id.tip_no_data);
		editButton = (TextView) rootView.findViewById(R.id.history_edit);
		editLayout = (LinearLayout) rootView.findViewById(R.id.ll_edit);
		selectAllButton = (TextView) rootView.findViewById(R.id.bt_select_all);
		backButton = (ImageView) rootView.findViewById(R.id.back_btn);
		deleteButton = (TextView) rootView.findViewById(R.id.bt_del);
		selectAllButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		noDataTip.setOnClickListener(this);
		ptrFrame = (PtrClassicFrameLayout) rootView.findViewById(R.id.fragment_ptr_home_ptr_frame);
		adapter = new HistoryAdapter(getActivity(),listView,this);
		listView.setOnScrollListener(new HistoryScrollListener());
		listView.setAdapter(adapter);
		initPullToRefresh();
	}

	/**
	 * 获取listview的adapter
	 */
	public HistoryAdapter getmAdapter() {
		return adapter;
	}

	/**
	 * 获取播放历史数据
	 */
	public void loadData(boolean isRefresh, boolean isLoadMore, boolean isFoot) {
		// loadLayout is null until initViews runs, so a call before the view exists does nothing.
		if (loadLayout != null) {
			if (ApplicationContext.user == null) {// 若没有登录，则从数据库中读取本地缓存的历史纪录
				loadLayout.setVisibility(View.GONE);
				hasMore = false;
				// Relies on a footer tagged "footview" being in the list; findViewWithTag returns
				// null otherwise.
				listView.findViewWithTag("footview").findViewById(R.id.footer_bar)
						.setVisibility(View.GONE);
				DbUtils localDb = FavoritesDbManager.getInstance().getLocalHistoryDb();
				List<LocalHistoryVideo> localHistoryVideos = null;
				try {
					// The true argument sorts descending, so the most recent entries come first.
					localHistoryVideos = localDb.findAll(Selector.from(LocalHistoryVideo.class).orderBy(
							"currentTimeMillis", true));
				} catch (DbException e) {
					// On a DbException the list stays null and the code falls through to the
					// empty-data tip.
					e.printStackTrace();
				}
				if (localHistoryVideos != null && localHistoryVideos.size() != 0) {
					setEmptyState(View.GONE);
					ArrayList<SerieUpdate> localList = new ArrayList<SerieUpdate>();
					for (int i = 0; i < localHistoryVideos.size(); i++) {
						LocalHistoryVideo localHistoryVideo = localHistoryVideos.get(i);
						// Each row is expanded into the nested shape server entries have: a
						// SerieUpdate holding a TomatoVideo with a single VideoSource, plus a
						// Serie that shares the same ImageUrls and video.
						SerieUpdate serieUpdate = new SerieUpdate();
						serieUpdate.setId(localHistoryVideo.getVid());
						serieUpdate.setUpdateNumber(0);
						serieUpdate.setPercent(localHistoryVideo.getPercent());
						serieUpdate.setImageUrl(localHistoryVideo.getImageurls_url());
						serieUpdate.setTitle(localHistoryVideo.getVideo_title());
						TomatoVideo tomatoVideo = new TomatoVideo();
						tomatoVideo.setSubtitlesCount(localHistoryVideo.getSubtitlesCount());
						tomatoVideo.setId(localHistoryVideo.getVid());
						ImageUrls imageurls = new ImageUrls();
						imageurls.setUrl(localHistoryVideo.getImageurls_url());
						tomatoVideo.setImageurls(imageurls);
						tomatoVideo.setSerieId(localHistoryVideo.getSerieId());
						tomatoVideo.setTitle(localHistoryVideo.getVideo_title());
						ArrayList<VideoSource> videolist = new ArrayList<VideoSource>();
						VideoSource videoSource = new VideoSource();
						videoSource.setSource_url(localHistoryVideo.getSource_url());
						videoSource.setDirect_url(localHistoryVideo.getDirect_url());
						videoSource.setProvider(localHistoryVideo.getProvider());
						videolist.add(videoSource);
						tomatoVideo.setVideoSourceList(videolist);
						serieUpdate.setVideo(tomatoVideo);
						Serie serie = new Serie();
						serie.setId(localHistoryVideo.getSerieId());
						serie.setTitle(localHistoryVideo.getSerie_title());
						serie.setDescription(localHistoryVideo.getSerie_title());
						serie.setIcon(imageurls);
						serie.setVideo(tomatoVideo);
						serie.setSubtitlesCount(localHistoryVideo.getSubtitlesCount());
						serieUpdate.setSerie(serie);
						localList.add(serieUpdate);
					}
					// The local path hands its list straight to the adapter and leaves historyList
					// untouched.
					adapter.setInfos(localList);
				} else {
					noDataTip.setText("暂无数据");
					setEmptyState(View.VISIBLE);
				}
			} else {
				// Any call made while a request is in flight is dropped, including a refresh.
				if (loading) {
					return;
				}
				setEmptyState(View.GONE);
				loading = true;

				// Refresh and the retry from the empty tip (isFoot) both restart at page 1, so the
				// callback clears historyList; e.g. after page 3 a pull-to-refresh sets page=1.
				if ((isRefresh || isFoot)) {
					page = 1;
					hasMore = true;
					historyRequester.loadVideoHistory(ApiUrls.getVideoHistoryUrl(buildHistoryUrl(page)),
							new HistoryDataCallback());
				} else if (loadFailed) {
					historyRequester.loadVideoHistory(ApiUrls.getVideoHistoryUrl(buildHistoryUrl(page)),
							new HistoryDataCallback());
				} else if (isLoadMore) {
					page++;
					historyRequester.loadVideoHistory(ApiUrls.getVideoHistoryUrl(buildHistoryUrl(page)),
							new HistoryDataCallback());
				}
			}
		}
	}

	/**
	 * 构造获取播放历史纪录的url
	 * 
	 * @param page
	 */
	private String buildHistoryUrl(int page) {
		// Stays empty when no user is logged in.
		String param = "";
		if (ApplicationContext.user != null) {
			// Unix time in seconds.
			String lastTimestamp = "" + System.currentTimeMillis() / 1000;
			String userId = ApplicationContext.user.getUserId();
			String access_token = ApplicationContext.user.getAccessToken();
			// The sign input joins each key=value with no separators, keys in alphabetical order,
			// then appends the client secret; it is URL-encoded and passed through
			// CommonUtils.get32MD5 before being sent as the sign parameter.
			String sign = "access_token=" + access_token + "client_id=" + "YOUR_CLIENT_ID" + "page=" + page
					+ "timestamp=" + lastTimestamp + "user_id=" + userId + "YOUR_CLIENT_SECRET";
			String encodedSign = "";
			try {
				encodedSign = URLEncoder.encode(sign, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			param = "?" + "page=" + page + "&access_token=" + access_token + "&user_id=" + userId + "&timestamp="
					+ lastTimestamp + "&client_id=" + "YOUR_CLIENT_ID" + "&sign=" + CommonUtils.get32MD5(encodedSign);
		}
		return param;
	}

	/**
	 * 获取播放历史回调
	 * 
	 */
	class HistoryDataCallback implements AsyncDataLoad.HistoryCallback {

		@Override
		public void dataBack(ArrayList<SerieUpdate> list) {
			// Cleared first so that success, empty and failure all allow the next request.
			loading = false;
			loadLayout.setVisibility(View.GONE);
			if (list == null) {
				// A failure sets loadFailed, so the next loadData retries that page. Only a page-1
				// failure also clears the list; a failure on a later page hides the footer.
				loadFailed = true;
				if (page == 1) {
					setEmptyState(View.VISIBLE);
					noDataTip.setText("加载失败 请点击页面重试");
					historyList.clear();
					adapter.setInfos(historyList);
				}
				listView.findViewWithTag("footview").setVisibility(View.GONE);
				return;
			}
			// An empty page marks the end: on page 1 it shows the no-data tip, on a later page it
			// sets hasMore false and shows the all-loaded text without the spinner.
			if (list.size() == 0) {
				loadFailed = false;
				if (page == 1) {
					setEmptyState(View.VISIBLE);
					noDataTip.setText("暂无数据");
				} else {
					hasMore = false;
					View footer = listView.findViewWithTag("footview");
					footer.setVisibility(View.VISIBLE);
					footer.findViewById(R.id.footer_bar).setVisibility(View.GONE);
					TextView tip = (TextView) footer.findViewById(R.id.footer_tip_tv);
					tip.setText("已经全部加载");
				}
				return;
			}
			// The footer is hidden whenever a page arrives with data.
			listView.findViewWithTag("footview").setVisibility(View.GONE);
			loadFailed = false;
			if (page == 1) {// 第一次加载
				historyList.clear();
				historyList.addAll(list);
			} else {
				historyList.addAll(list);
			}
			// The adapter is given the same historyList instance each time.
			adapter.setInfos(historyList);
		}
	}

	public void onResume() {
		super.onResume();
		// The view outlives a pause, so an edit bar that was open is shown again and its button
		// state recomputed.
		if (editMode) {
			editLayout.setVisibility(View.VISIBLE);
			highLightTv();
		}
		adapter.notifyDataSetChanged();
		// Page-view tracking start, paired with onPageEnd in onPause.
		TCAgent.onPageStart(ApplicationContext.mContext, "HistoryFragment");
	}

	public void onPause() {
		super.onPause();
		TCAgent.onPageEnd(ApplicationContext.mContext, "HistoryFragment");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ApplicationContext.mContext.unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			getFragmentManager().popBackStack();
			break;
		case R.id.history_edit:
			// The button's current label is the toggle state; leaving edit mode also unchecks
			// every entry through configCheckMap(false).
			String editString = editButton.getText().toString();
			if ("编辑".equals(editString)) {
				editLayout.setVisibility(View.VISIBLE);
				editMode = true;
				adapter.notifyDataSetChanged();
				highLightTv();
				editButton.setText("完成");
			} else {
				editLayout.setVisibility(View.GONE);
				editMode = false;
				adapter.configCheckMap(false);
				editButton.setText("编辑");
			}
			break;
		case R.id.bt_select_all:
			// The label decides between checking all and unchecking all; highLightTv then
			// recomputes the label and colors from the checked map.
			if ("全选".equals(selectAllButton.getText())) {
				adapter.configCheckMap(true);
			} else {
				adapter.configCheckMap(false);
			}
			highLightTv();
			break;
		case R.id.bt_del:
			// After deletion the edit bar closes, and a broadcast with the edit label is sent for
			// any receiver of that action to reset its own edit text.
			adapter.deleteCheckedItem();
			editLayout.setVisibility(View.GONE);
			editMode = false;
			Intent intent = new Intent();
			intent.setAction("com.lorrono.baodianshipin.isShowTopEditTV");
			intent.putExtra("isShowTopEditTV", true);
			intent.putExtra("topEditTV", "编辑");
			ApplicationContext.mContext.sendBroadcast(intent);
			editButton.setText("编辑");
			break;
		case R.id.tip_no_data:
			// Reloads with isFoot=true, which restarts at page 1; for a logged-out user it reloads
			// from the local table.
			loadLayout.setVisibility(View.VISIBLE);
			loadData(false,false,true);
			break;
		}
	}

	public boolean isShowCB() {
		return editMode;
	}

	private void initPullToRefresh() {
		ptrFrame.setLastUpdateTimeRelateObject(this);
		View header = View.inflate(getActivity(), R.layout.serach_result_header, null);
		ImageView animImageView = (ImageView) header.findViewById(R.id.search_header_data);
		ptrFrame.setHeaderView(header);
		// Adds 20 dp of padding above and below the refresh header.
		header.setPadding(0, CommonUtils.dip2px(20f), 0, CommonUtils.dip2px(20f));
		ptrFrame.addPtrUIHandler(new HistoryRefreshAnimator(this, animImageView));
		ptrFrame.setPtrHandler(new HistoryRefreshListener(this));
	}

	/**
	 * true shows the cancel-all label, so the next tap on the button unchecks all entries.
	 */
	public void setBtSelectAllText(boolean isTextSelectAll) {
		if (isTextSelectAll) {
			selectAllButton.setText("取消全选");
		} else {
			selectAllButton.setText("全选");
		}
	}

	/**
	 * 历史纪录列表滚动监听
	 */
	class HistoryScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// e.g. firstVisibleItem 5 and visibleItemCount 8 give 13.
			lastVisibleItem = firstVisibleItem + visibleItemCount;

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fires on idle or fling, not during a finger drag; with 14 adapter rows,
			// lastVisibleItem 13 meets 13 >= 13 and triggers.
			if (lastVisibleItem >= adapter.getCount() - 1 && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {// 当滚到最底部时
				View footer = listView.findViewWithTag("footview");
				footer.setVisibility(View.VISIBLE);
				TextView tip = (TextView) footer.findViewById(R.id.footer_tip_tv);
				if (hasMore) {
					tip.setClickable(false);
					footer.findViewById(R.id.footer_bar).setVisibility(View.VISIBLE);
					tip.setText("正在加载...");
					// loadData itself ignores this while a request is in flight.
					loadData(false, true, false);
				} else {
					tip.setText("已经全部加载");
				}
			}
		}

	}

	/**
	 * 高亮处理已选中的条目
	 */
	public void highLightTv() {
		// Number of entries currently marked checked in the adapter's map.
		int i = 0;
		for (Map.Entry<Integer, Boolean> entry : adapter.getIsCheckedMap().entrySet()) {
			if (entry.getValue()) {
				i++;
			}
		}
		// With nothing checked, delete is disabled and shown in dark grey, and the select-all
		// button gets the theme color.
		if (i == 0) {
			selectAllButton.setTextColor(ContextCompat.getColor(ApplicationContext.mContext,
					R.color.application_theme_font_color));
			deleteButton.setTextColor(0xff333333);
			selectAllButton.setText("全选");
			deleteButton.setClickable(false);
		} else {
			deleteButton.setClickable(true);
			selectAllButton.setTextColor(0xff333333);
			deleteButton.setTextColor(ContextCompat.getColor(ApplicationContext.mContext,
					R.color.application_theme_font_color));
			// All checked when the count equals the map size: 5 of 5 shows the cancel-all label, 3
			// of 5 shows the select-all label.
			if (i == adapter.isCheckedMap.size()) {
				selectAllButton.setText("取消全选");
			} else {
				selectAllButton.setText("全选");
			}
		}
	}

	/**
	 * 无数据时显示
	 * 
	 * @param visible
	 */
	private void setEmptyState(int visible) {
		if (visible == View.VISIBLE) {// 显示"暂无数据"文字，隐藏编辑按钮
			noDataTip.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.GONE);
		} else {
			noDataTip.setVisibility(View.GONE);
			editButton.setVisibility(View.VISIBLE);
		}

	}

	public void setNoData() {
		setEmptyState(View.VISIBLE);
		noDataTip.setText("你还没有追剧历史");
	}
	
	/**
	 * Field initializers run in the constructor, so receiver is already set when onCreate
	 * registers it, even though it is declared last.
	 */
	private BroadcastReceiver receiver = new HistoryBroadcastReceiver(this);

}
