/*
 * Shows the favourites with pull-to-refresh and an edit bar for checking and deleting rows.
 * onCreateView builds the view once and fills it from the favourites database through loadData.
 * When a user is logged in, syncFavoritesFromServer then empties that database and requests the
 * server's list with a URL signed by signedFavoritesUrl. A receiver registered in onCreate and
 * released in onDestroy is created with this fragment. editMode is shared with the adapter through
 * isShowCB and decides whether rows show check boxes; highLightTv recounts the adapter's check map
 * to recolour the bar.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrono.baodianshipin.adapter.FavoritesAdapter;
import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.entity.Favorite;
import com.lorrono.baodianshipin.entity.ImageUrls;
import com.lorrono.baodianshipin.entity.Serie;
import com.lorrono.baodianshipin.entity.TomatoVideo;
import com.lorrono.baodianshipin.entity.VideoItem;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.FavoritesDbManager;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.tendcloud.tenddata.TCAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Favourites screen. The rows are those of the favourites database (the local one logged out, the
 * copy of the server's list logged in), newest first; logged in, the server's list is fetched into
 * that copy when the page opens and on login.
 */
public class FavoritesFragment extends Fragment implements View.OnClickListener {

	ListView favoritesListView;
	FavoritesAdapter adapter;
	View editLayout;
	/**
	 * True while the edit bar is up; the adapter reads it through isShowCB, and onResume shows the
	 * bar again from it.
	 */
	boolean editMode;
	PtrClassicFrameLayout ptrFrame;
	AnimationDrawable loadingAnimation;
	private View rootView;
	private View loadLayout;
	private TextView editButton;
	private TextView selectAllButton;
	private TextView deleteButton;
	private TextView noDataTip;
	/**
	 * Made once with the fragment, so the same instance is registered in onCreate and unregistered
	 * in onDestroy.
	 */
	private BroadcastReceiver receiver = new FavoritesBroadcastReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lorrono.baodianshipin.loginSuccess");
		intentFilter.addAction("com.lorrono.baodianshipin.logoutSuccess");
		intentFilter.addAction("com.lorrono.baodianshipin.saveToFavorites");
		intentFilter.addAction("com.lorrono.baodianshipin.isShowBottomEdit");
		// Paired with the unregister in onDestroy.
		ApplicationContext.mContext.registerReceiver(receiver, intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Built once and reused, as in HistoryFragment.
		if (rootView == null) {
			rootView = View.inflate(getActivity(), R.layout.fragment_favorites, null);
			initViews();
			// The local rows show at once; when logged in, the sync that follows drops them and
			// requests the server's list.
			loadData();
			if (ApplicationContext.user != null) {
				syncFavoritesFromServer();
			}
		} else {
			// A cached view may still be attached to the previous container, and Android throws if
			// a view with a parent is added again, so it is detached first.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	private void initViews() {
		favoritesListView = (ListView) rootView.findViewById(R.id.favorites_listview);
		loadLayout = rootView.findViewById(R.id.load_layout);
		noDataTip = (TextView) rootView.findViewById(R.id.tip_no_data);
		editButton = (TextView) rootView.findViewById(R.id.favorites_edit);
		editLayout = rootView.findViewById(R.id.ll_edit);
		selectAllButton = (TextView) rootView.findViewById(R.id.bt_select_all);
		deleteButton = (TextView) rootView.findViewById(R.id.bt_del);
		ImageView backButton = (ImageView) rootView.findViewById(R.id.back_btn);
		selectAllButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		noDataTip.setOnClickListener(this);
		ptrFrame = (PtrClassicFrameLayout) rootView.findViewById(R.id.fragment_ptr_home_ptr_frame);
		adapter = new FavoritesAdapter(getActivity(), favoritesListView, this);
		favoritesListView.setAdapter(adapter);
		// The favourites are never paged.
		favoritesListView.findViewWithTag("footview").setVisibility(View.GONE);
		initPullToRefresh();
	}

	public FavoritesAdapter getmAdapter() {
		return adapter;
	}

	/**
	 * Shows the rows of the favourites database, newest first.
	 */
	public void loadData() {
		// Before the views exist there is nothing to fill.
		if (loadLayout == null) {
			return;
		}
		loadLayout.setVisibility(View.GONE);
		// Stays null if the query throws, and the loop condition treats null as empty, so a failed
		// query ends in the no-data tip.
		List<Favorite> favorites = null;
		try {
			// The true flag makes the order on currentTimeMillis descending.
			favorites = FavoritesDbManager.getInstance().getFavoritesDb()
					.findAll(Selector.from(Favorite.class).orderBy("currentTimeMillis", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		ArrayList<VideoItem> items = new ArrayList<VideoItem>();
		for (int i = 0; favorites != null && i < favorites.size(); i++) {
			Favorite favorite = favorites.get(i);
			// Each database row is rebuilt into the VideoItem and Serie shape the adapter takes;
			// the item and its series carry the same id, title and image URL.
			ImageUrls icon = new ImageUrls();
			icon.setUrl(favorite.getImageurls_url());
			Serie serie = new Serie();
			serie.setId(favorite.getSerieId());
			serie.setTitle(favorite.getTitle());
			serie.setIcon(icon);
			serie.setEnd(favorite.getEnd());
			serie.setEpisodeMode(favorite.getEpisode_mode());
			// A series saved without a latest video shows no update line.
			if (favorite.getLatest_video_id() != 0) {
				TomatoVideo latest = new TomatoVideo();
				latest.setId(favorite.getLatest_video_id());
				latest.setNumber(favorite.getLatest_number());
				latest.setTitle(favorite.getLatest_video_title());
				latest.setSerieId(favorite.getSerieId());
				serie.setVideo(latest);
			}
			VideoItem item = new VideoItem();
			item.setId(favorite.getSerieId());
			item.setTitle(favorite.getTitle());
			item.setImageUrl(favorite.getImageurls_url());
			item.setSerie(serie);
			items.add(item);
		}
		adapter.setInfos(items);
		// The empty database gets the 暂无数据 text; setNoData shows the same state with 你还没有收藏.
		if (items.size() == 0) {
			noDataTip.setText("暂无数据");
			setEmptyState(View.VISIBLE);
		} else {
			setEmptyState(View.GONE);
		}
	}

	/**
	 * Logged in, fetches the server's favourites into the database (FavoritesSyncCallback, which
	 * then reloads); logged out, reloads the local rows.
	 */
	public void syncFavoritesFromServer() {
		if (ApplicationContext.user == null) {
			loadData();
			return;
		}
		try {
			// The server's list replaces the local rows (FavoritesSyncCallback inserts each).
			FavoritesDbManager.getInstance().getFavoritesDb().dropDb();
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Sent without cache, so a sync always reaches the server; the callback is given the
		// database to fill and this fragment.
		HttpRequester.getInstance().doGetWithNoCache(signedFavoritesUrl(),
				new FavoritesSyncCallback(this, FavoritesDbManager.getInstance().getFavoritesDb()));
	}

	/** The logged-in user's favourites on the server, signed for that user. */
	static String signedFavoritesUrl() {
		// Seconds since the epoch; the one value goes both into the signature and into the query,
		// so it is read once.
		String timestamp = "" + System.currentTimeMillis() / 1000;
		// Needs a logged-in user, or these reads throw; syncFavoritesFromServer checks before
		// calling.
		String userId = ApplicationContext.user.getUserId();
		String accessToken = ApplicationContext.user.getAccessToken();
		// Signed as the other lists are: the fields by name, name=value with nothing between, then
		// the secret.
		String sign = "access_token=" + accessToken + "client_id=" + "YOUR_CLIENT_ID" + "timestamp=" + timestamp
				+ "user_id=" + userId + "YOUR_CLIENT_SECRET";
		String encodedSign = "";
		try {
			// The whole concatenated text is URL-encoded, and CommonUtils.get32MD5 of that becomes
			// the sign parameter.
			encodedSign = URLEncoder.encode(sign, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ApiUrls.getFavoritesUrl(userId) + "?user_id=" + userId + "&timestamp=" + timestamp
				+ "&client_id=" + "YOUR_CLIENT_ID" + "&access_token=" + accessToken + "&sign="
				+ CommonUtils.get32MD5(encodedSign);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Coming back in edit mode, the bar is shown again and recoloured from the current checks.
		if (editMode) {
			editLayout.setVisibility(View.VISIBLE);
			highLightTv();
		}
		// Rows are redrawn so their check boxes follow editMode.
		adapter.notifyDataSetChanged();
		// Page start here and page end in onPause are paired for the analytics agent.
		TCAgent.onPageStart(ApplicationContext.mContext, "FavoritesFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		TCAgent.onPageEnd(ApplicationContext.mContext, "FavoritesFragment");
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
		case R.id.favorites_edit:
			// The button's own text holds the mode: 编辑 means edit mode is off and a click turns it
			// on.
			if ("编辑".equals(editButton.getText().toString())) {
				editLayout.setVisibility(View.VISIBLE);
				editMode = true;
				adapter.notifyDataSetChanged();
				highLightTv();
				editButton.setText("完成");
			} else {
				editLayout.setVisibility(View.GONE);
				editMode = false;
				// Leaving edit mode calls configCheckMap(false), the same call select-all makes
				// when its text reads 取消全选.
				adapter.configCheckMap(false);
				editButton.setText("编辑");
			}
			break;
		case R.id.bt_select_all:
			// Text 全选 passes true and 取消全选 passes false; highLightTv then sets the text again from
			// the actual count.
			adapter.configCheckMap("全选".equals(selectAllButton.getText()));
			highLightTv();
			break;
		// After deleting, edit mode ends here and a broadcast asks for the top edit button to show
		// again with 编辑.
		case R.id.bt_del:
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
			// The no-data tip is also a retry: logged in it syncs from the server, logged out it
			// reloads the local rows.
			syncFavoritesFromServer();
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
		header.setPadding(0, CommonUtils.dip2px(20f), 0, CommonUtils.dip2px(20f));
		// The header's image view goes to FavoritesRefreshAnimator, and the refresh itself to
		// FavoritesRefreshListener.
		ptrFrame.addPtrUIHandler(new FavoritesRefreshAnimator(this, animImageView));
		ptrFrame.setPtrHandler(new FavoritesRefreshListener(this));
	}

	public void setBtSelectAllText(boolean isTextSelectAll) {
		selectAllButton.setText(isTextSelectAll ? "取消全选" : "全选");
	}

	/**
	 * Colours the edit bar by the checked rows: delete is clickable only with some checked, and
	 * select-all offers "取消全选" when all are.
	 */
	public void highLightTv() {
		// Counts the true entries of the adapter's check map.
		int checked = 0;
		for (Map.Entry<Integer, Boolean> entry : adapter.getIsCheckedMap().entrySet()) {
			if (entry.getValue()) {
				checked++;
			}
		}
		int themeColor = ContextCompat.getColor(ApplicationContext.mContext, R.color.application_theme_font_color);
		if (checked == 0) {
			selectAllButton.setTextColor(themeColor);
			// 0xff333333 is an opaque dark grey, the colour of the inactive button here.
			deleteButton.setTextColor(0xff333333);
			selectAllButton.setText("全选");
			deleteButton.setClickable(false);
		} else {
			deleteButton.setClickable(true);
			selectAllButton.setTextColor(0xff333333);
			deleteButton.setTextColor(themeColor);
			// With 3 rows all checked, 3 equals the map's size and the button offers 取消全选; 2 of 3
			// keeps 全选.
			selectAllButton.setText(checked == adapter.isCheckedMap.size() ? "取消全选" : "全选");
		}
	}

	/** The tip and the edit button never show together. */
	private void setEmptyState(int visible) {
		// Any value other than VISIBLE, GONE or INVISIBLE alike, means there are rows: the tip
		// hides and the edit button shows.
		if (visible == View.VISIBLE) {
			noDataTip.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.GONE);
		} else {
			noDataTip.setVisibility(View.GONE);
			editButton.setVisibility(View.VISIBLE);
		}
	}

	public void setNoData() {
		setEmptyState(View.VISIBLE);
		noDataTip.setText("你还没有收藏");
	}
}
