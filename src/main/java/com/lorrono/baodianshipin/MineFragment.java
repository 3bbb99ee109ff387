/*
 * Shows the user's history, offline and favorites lists as three child pages in a pager, switched
 * by three tab text views. A badge on the offline tab shows a download count. Both the count and
 * the badge's visibility flag are kept in the shared preferences, so they outlive this fragment. A
 * separate dot on the favorites tab is tracked only in a field. The broadcast receiver is
 * registered in onCreate and unregistered in onDestroy, so it lives as long as the fragment, not
 * its view. onResume can jump to a page named by an extra on the activity's intent.
 */
package com.lorrono.baodianshipin;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrono.baodianshipin.adapter.MinePagerAdapter;
import com.lorrono.baodianshipin.view.MyViewPage;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

public class MineFragment extends Fragment implements View.OnClickListener {

	private View mRootView;
	private TextView historyRadio;
	private TextView offlineRadio;

	private TextView favoritesRadio;
	private TextView redPointView;
	private View favoritesRedPoint;
	/**
	 * Built with a reference to this fragment. It must be the same instance that onCreate
	 * registers and onDestroy unregisters.
	 */
	private BroadcastReceiver downloadReceiver = new MineFragmentReceiver(this);
	private HistoryFragment historyFragment;
	private FavoritesFragment favoritesFragment;
	private OfflineListFragment offlineFragment;
	MyViewPage viewPager;
	private MinePagerAdapter pagerAdapter;
	public static final int HISTORY_ITEM_INDEX = 0;
	public static final int OFFLINE_ITEM_INDEX = 1;
	public static final String MINE_SELECT_ITEM_INDEX_INTENT_EXTRA = "minefragment.select.item";
	/**
	 * Page shown when the pager is first built. onCreate sets it to history, and onResume
	 * overwrites it from the intent extra.
	 */
	private int pendingPage;
	/**
	 * While true, onClick ignores every tab tap. It is package-private and is not set anywhere in
	 * this class.
	 */
	boolean clickDisabled = false;
	/**
	 * Remembers a favorites update that arrives before the view exists, so initViews can restore
	 * the dot.
	 */
	private boolean favoritesHasUpdate = false;
	/**
	 * Read by getSelectedPage and getSelectedPageData: 0 is history, 1 is offline, and any other
	 * value is treated as favorites.
	 */
	int currentPage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pendingPage = HISTORY_ITEM_INDEX;
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lorrono.baodianshipin.downloadCompleted");
		filter.addAction("com.lorrono.baodianshipin.noneItem");
		filter.addAction("com.lorrono.baodianshipin.deleteItem");
		filter.addAction("com.lorrono.baodianshipin.isShowBottomEdit");
		// Registered on the application context rather than the activity, so onDestroy must
		// unregister through the same context.
		ApplicationContext.mContext.registerReceiver(downloadReceiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is inflated once and reused. On later calls it is detached from its old
		// parent, because a view that still has a parent cannot be added to a new container.
		if (mRootView == null) {
			mRootView = View.inflate(getActivity(), R.layout.fragment_mine, null);
			initViews();
		} else {
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			if (parent != null) {
				parent.removeView(mRootView);
			}
		}
		return mRootView;
	}
	
	public int getSelectedPage(){
		return this.currentPage;
	}
	
	/**
	 * Returns the item count of the selected page's adapter. For example, currentPage 2 reads the
	 * favorites adapter. It needs initViews to have run first, or the child fragment fields are
	 * null.
	 */
	public int getSelectedPageData() {
		if(currentPage ==0)
			return historyFragment.getmAdapter().getCount();
		else if (currentPage ==1)
			return offlineFragment.getDownloadListAdapter().getCount();
		else
			return favoritesFragment.getmAdapter().getCount();
	}

	/**
	 * Order matters here: redPointView must be assigned before refreshRedPoint, and the tab views
	 * must exist before updateTabs. The child fragments are created once per root view.
	 */
	private void initViews() {
		favoritesRedPoint = mRootView.findViewById(R.id.favorites_red_point);
		if (favoritesHasUpdate) {
			favoritesRedPoint.setVisibility(View.VISIBLE);
		} else {
			favoritesRedPoint.setVisibility(View.GONE);
		}
		historyRadio = (TextView) mRootView.findViewById(R.id.radio_history);
		historyRadio.setOnClickListener(this);
		offlineRadio = (TextView) mRootView.findViewById(R.id.radio_offline);
		offlineRadio.setOnClickListener(this);
		favoritesRadio = (TextView) mRootView.findViewById(R.id.radio_favorites);
		favoritesRadio.setOnClickListener(this);
		redPointView = (TextView) mRootView.findViewById(R.id.red_point);
		refreshRedPoint();
		// Styles the history tab as selected even when pendingPage names another page.
		updateTabs(0);
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		historyFragment = new HistoryFragment();
		offlineFragment = new OfflineListFragment();
		favoritesFragment = new FavoritesFragment();
		fragmentList.add(historyFragment);
		fragmentList.add(offlineFragment);
		fragmentList.add(favoritesFragment);

		pagerAdapter = new MinePagerAdapter(getChildFragmentManager(), fragmentList);

		viewPager = (MyViewPage) mRootView.findViewById(R.id.mine_viewpager);

		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new MinePageChangeListener(this));
		// Opens the page requested in onCreate or onResume, which defaults to history.
		viewPager.setCurrentItem(pendingPage);

	}

	/**
	 * Counts above 99 are shown as "99+" in 8-sized text, and other counts in 12-sized text. For
	 * example, 150 gives "99+" with tag 150. The tag keeps the raw number.
	 */
	private void updateRedPoint() {
		int downloadedNumber = getDownloadedNumber();
		if (downloadedNumber > 99) {
			redPointView.setTextSize(8);
			redPointView.setText("99+");
		} else {
			redPointView.setTextSize(12);
			redPointView.setText(downloadedNumber + "");
		}
		redPointView.setTag(downloadedNumber);
	}

	private int getDownloadedNumber() {
		return ApplicationContext.sharepre.getInt("downloadedNumber", 0);
	}

	/**
	 * Selecting index 1 also clears the offline badge and sends the dismiss broadcast. Index 0 and
	 * index 2 only restyle the tabs, and any other index does nothing.
	 */
	final void updateTabs(int currentIndex) {
		switch (currentIndex) {
		case 0:
			historyRadio.setBackgroundResource(R.drawable.main_tab_bg_selected);
			historyRadio.setTextColor(Color.parseColor("#3d3932"));
			offlineRadio.setBackgroundColor(Color.TRANSPARENT);
			offlineRadio.setTextColor(Color.parseColor("#bbbbbb"));
			favoritesRadio.setBackgroundColor(Color.TRANSPARENT);
			favoritesRadio.setTextColor(Color.parseColor("#bbbbbb"));
			break;
		case 1:
			historyRadio.setBackgroundColor(Color.TRANSPARENT);
			historyRadio.setTextColor(Color.parseColor("#bbbbbb"));
			offlineRadio.setBackgroundResource(R.drawable.main_tab_bg_selected);
			offlineRadio.setTextColor(Color.parseColor("#3d3932"));
			favoritesRadio.setBackgroundColor(Color.TRANSPARENT);
			favoritesRadio.setTextColor(Color.parseColor("#bbbbbb"));
			hideOfflineRedPoint();
			sendDismissMineBroadcast();
			break;
		case 2:
			historyRadio.setBackgroundColor(Color.TRANSPARENT);
			historyRadio.setTextColor(Color.parseColor("#bbbbbb"));
			offlineRadio.setBackgroundColor(Color.TRANSPARENT);
			offlineRadio.setTextColor(Color.parseColor("#bbbbbb"));
			favoritesRadio.setBackgroundResource(R.drawable.main_tab_bg_selected);
			favoritesRadio.setTextColor(Color.parseColor("#3d3932"));
			break;
		}
	}

	/**
	 * Shows the badge when at least one download is counted. Otherwise it hides the badge and
	 * notifies listeners through the dismiss broadcast.
	 */
	final void checkRedPoint() {
		int downloadedNumber = ApplicationContext.sharepre.getInt("downloadedNumber", 0);
		if (downloadedNumber > 0) {
			showOfflineRedPoint();
		} else {
			hideOfflineRedPoint();
			sendDismissMineBroadcast();
		}
	}

	/**
	 * A read-modify-write on the preference. commit writes synchronously before returning.
	 */
	final void incrementDownloaded() {
		SharedPreferences sharedPreferences = ApplicationContext.sharepre;
		int downloadedNumber = sharedPreferences.getInt("downloadedNumber", 0);
		sharedPreferences.edit().putInt("downloadedNumber", downloadedNumber + 1).commit();
	}

	/**
	 * The count never goes below zero. At 0 it returns without writing, so 0 stays 0.
	 */
	final void decrementDownloaded() {
		SharedPreferences sharedPreferences = ApplicationContext.sharepre;
		int downloadedNumber = sharedPreferences.getInt("downloadedNumber", 0);
		if (downloadedNumber < 1) {
			return;
		}
		downloadedNumber--;
		sharedPreferences.edit().putInt("downloadedNumber", downloadedNumber).commit();
	}

	/**
	 * Does nothing until redPointView exists. With the flag off, it resets the stored count to 0,
	 * so hiding the badge throws away the tally. The "showOffineRedPoint" key must be spelled the
	 * same here and in the show and hide methods.
	 */
	private void refreshRedPoint() {
		SharedPreferences sharedPreferences = ApplicationContext.sharepre;
		Boolean showRedPoint = sharedPreferences.getBoolean("showOffineRedPoint", false);
		if (redPointView != null) {
			if (showRedPoint) {
				updateRedPoint();
				redPointView.setVisibility(View.VISIBLE);
				int downloadedNumber = sharedPreferences.getInt("downloadedNumber", 0);
				if (downloadedNumber > 99) {
					redPointView.setTextSize(8);
					redPointView.setText("99+");
				} else {
					redPointView.setTextSize(12);
					redPointView.setText(downloadedNumber + "");
				}
			} else {
				sharedPreferences.edit().putInt("downloadedNumber", 0).commit();
				redPointView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Safe to call before the view is built: only the flag is set, and initViews applies it later.
	 */
	public void showFavoritesUpdateTip() {
		favoritesHasUpdate = true;
		if (favoritesRedPoint != null) {
			favoritesRedPoint.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The flag is committed before refreshRedPoint, because refreshRedPoint reads it back from the
	 * preferences.
	 */
	final void showOfflineRedPoint() {
		ApplicationContext.sharepre.edit().putBoolean("showOffineRedPoint", true).commit();
		refreshRedPoint();
	}

	final void hideOfflineRedPoint() {
		ApplicationContext.sharepre.edit().putBoolean("showOffineRedPoint", false).commit();
		refreshRedPoint();
	}

	@Override
	public void onClick(View view) {
		if (clickDisabled)
			return;
		switch (view.getId()) {
		case R.id.radio_history:
			viewPager.setCurrentItem(HISTORY_ITEM_INDEX);

			break;
		case R.id.radio_offline:
			viewPager.setCurrentItem(OFFLINE_ITEM_INDEX);
			// Tapping the offline tab clears its badge and count at once, on top of the page
			// switch.
			hideOfflineRedPoint();
			sendDismissMineBroadcast();
			break;
		case R.id.radio_favorites:
			// Clears the favorites update flag as well as the dot, so a rebuilt view does not show
			// the dot again.
			favoritesHasUpdate = false;
			favoritesRedPoint.setVisibility(View.GONE);
			viewPager.setCurrentItem(2);
			break;

		}
	}

	private void sendDismissMineBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.lorrono.baodianshipin.dismissMine");
		ApplicationContext.mContext.sendBroadcast(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		TCAgent.onPageStart(ApplicationContext.mContext, "MineFragment");
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			// -1 means no page was requested. The extra is removed after use, so the next resume
			// does not jump again.
			int selectItem = intent.getIntExtra(MINE_SELECT_ITEM_INDEX_INTENT_EXTRA, -1);
			if (selectItem != -1) {
				pendingPage = selectItem;
				viewPager.setCurrentItem(pendingPage);
				intent.removeExtra(MINE_SELECT_ITEM_INDEX_INTENT_EXTRA);
			}
		}
        //显示编辑按钮
        Intent filterintent = new Intent();
        filterintent.setAction("com.lorrono.baodianshipin.isShowTopEditTV");
        filterintent.putExtra("isShowTopEditTV", true);
        ApplicationContext.mContext.sendBroadcast(filterintent);
        
	}

	@Override
	public void onPause() {
		super.onPause();
		TCAgent.onPageEnd(ApplicationContext.mContext, "MineFragment");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate. Without it, the receiver and this fragment
		// would stay referenced by the application context.
		ApplicationContext.mContext.unregisterReceiver(downloadReceiver);
	}
}
