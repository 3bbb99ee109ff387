package com.lorrono.baodianshipin;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lorrono.baodianshipin.adapter.MainPagerAdapter;
import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.entity.Album;
import com.lorrono.baodianshipin.entity.Constants;
import com.lorrono.baodianshipin.entity.Favorite;
import com.lorrono.baodianshipin.entity.Serie;
import com.lorrono.baodianshipin.entity.TomatoVideo;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.FavoritesDbManager;
import com.lorrono.baodianshipin.view.MyViewPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main screen. Its tabs (home, categories, mine) sit under two layers: real_first_content,
 * where pages are pushed with a back stack, and real_second_content, which holds the draggable
 * video panel. It opens the video or page an intent asks for, checks for a patch and for updates
 * of the favourites, and exits on a second back press.
 */
public class MainFragmentActivity extends FragmentActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	static final int HOME_TAB = 0;
	static final int CATEGORY_TAB = 1;
	static final int MINE_TAB = 2;

	/** Set while the video named by "lorrono_video_id" is being fetched. */
	boolean videoInfoRequested = false;
	/** Set by the first back press; a second one within two seconds exits. */
	boolean exitPending = false;
	/** Latest video id of each favourite series, as stored locally, keyed by series id. */
	Map<Integer, Integer> latestVideoIds = new HashMap<Integer, Integer>();
	HomePagerFragment homePagerFragment;
	/** The series and album of the video whose episodes are being downloaded. */
	public Serie serie;
	public Album album;

	MineFragment mineFragment;
	private MyViewPage mainPager;
	private TextView[] tabs;
	View mineRedPoint;
	View topBar;
	TextView topEditTV;
	private View dragGuideLayout;
	private MainFragmentHandler handler = new MainFragmentHandler(this);
	private BroadcastReceiver receiver = new MainFragmentReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_fragment);
		initViews();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lorrono.baodianshipin.dismissMine");
		filter.addAction("com.lorrono.baodianshipin.isShowTopEditTV");
		ApplicationContext.mContext.registerReceiver(receiver, filter);
		// Push is on until the user turns it off; start it as the settings switch does.
		if (CommonUtils.getPushState()) {
			PushManager.startWork(getApplicationContext(), 0, Constants.BAIDU_PUSH_API_KEY);
		}

		if (CommonUtils.isNetworkAvailable()) {
			HttpRequester.getInstance().doGetWithNoCache(
					ApiUrls.getPatchUrl(CommonUtils.getVersionCode(ApplicationContext.mContext)),
					new PatchCheckCallback(this));
			// Posted on the pager, so it runs after the first layout has created the home page,
			// whose update tip the answer may show.
			mainPager.post(new FavoritesUpdateCheckTask(this));
			if (ApplicationContext.user != null) {
				HttpRequester.getInstance().doGetWithNoCache(FavoritesFragment.signedFavoritesUrl(),
						new FavoritesSaveCallback(this, FavoritesDbManager.getInstance().getFavoritesDb()));
			}
		} else {
			new AlertDialog.Builder(this).setMessage(Constants.NONE_NETWORK_TOAST)
					.setPositiveButton("确定", new NoOpDialogClickListener(this)).show();
		}
	}

	private void initViews() {
		homePagerFragment = HomePagerFragment.newInstance();
		mineFragment = new MineFragment();
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(homePagerFragment);
		fragments.add(CategoryFragment.newInstance());
		fragments.add(mineFragment);
		mainPager = (MyViewPage) findViewById(R.id.main_viewpager);
		// The tabs change only through the tab bar, so the pages inside can be swiped freely.
		mainPager.setCanScroll(false);
		mainPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), fragments));
		mainPager.setOnPageChangeListener(this);

		tabs = new TextView[] { (TextView) findViewById(R.id.main_tab_home),
				(TextView) findViewById(R.id.main_tab_category), (TextView) findViewById(R.id.main_tab_mine) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		mineRedPoint = findViewById(R.id.mine_red_point);
		topBar = findViewById(R.id.main_top_bar);
		topEditTV = (TextView) findViewById(R.id.top_edit_tv);
		topEditTV.setOnClickListener(this);
		dragGuideLayout = findViewById(R.id.drag_guid_layout);
		dragGuideLayout.setOnTouchListener(new DragGuideTouchListener(this));
		updateTabs(HOME_TAB);
	}

	/**
	 * Reads the favourites stored locally and asks the server for the latest video of each series;
	 * FavoritesUpdateCallback flags the series whose latest video changed.
	 */
	final void checkFavoritesUpdate() {
		DbUtils favoritesDb = FavoritesDbManager.getInstance().getFavoritesDb();
		List<Favorite> favorites = null;
		try {
			favorites = favoritesDb.findAll(Selector.from(Favorite.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (favorites == null || favorites.size() == 0) {
			return;
		}
		StringBuilder serieIds = new StringBuilder();
		for (Favorite favorite : favorites) {
			latestVideoIds.put(favorite.getSerieId(), favorite.getLatest_video_id());
			if (serieIds.length() > 0) {
				serieIds.append(",");
			}
			serieIds.append(favorite.getSerieId());
		}
		HttpRequester.getInstance().doGetWithNoCache(ApiUrls.getFavoritesUpdateUrl(serieIds.toString()),
				new FavoritesUpdateCallback(this));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// onResume follows and handles the extras of the new intent.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshMineRedPoint();
		handleIntent(getIntent());
	}

	/**
	 * Opens what the intent asks for: a video given as JSON or by id, a series from a push, a web
	 * page from a push, or a page of the mine tab. Each extra is handled once.
	 */
	private void handleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		String videoInfo = intent.getStringExtra("lorrono_video_info");
		if (videoInfo != null) {
			intent.removeExtra("lorrono_video_info");
			TomatoVideo video = ResponseParser.parseVideoJson(videoInfo);
			if (video != null) {
				openVideo(VideoFragment.newInstance(video.getSerieId(), video, 0));
			}
		}
		String videoId = intent.getStringExtra("lorrono_video_id");
		// The callback removes the extra and clears the flag, so a resume meanwhile asks only once.
		if (videoId != null && !videoInfoRequested) {
			videoInfoRequested = true;
			HttpRequester.getInstance().doGet(ApiUrls.getVideoInfo(videoId),
					new VideoFragmentOpenCallback(this, intent));
		}
		// The push puts a series id under this name.
		int serieId = intent.getIntExtra("customContentString", -1);
		if (serieId != -1) {
			intent.removeExtra("customContentString");
			openVideo(VideoFragment.newInstance(serieId, null, 0));
		}
		String url = intent.getStringExtra("custom_content_url");
		if (url != null) {
			String title = intent.getStringExtra("custom_content_title");
			intent.removeExtra("custom_content_url");
			intent.removeExtra("custom_content_title");
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.real_first_content, PromoteUrlFragment.newInstance(title, url));
			transaction.addToBackStack(null);
			transaction.commit();
		}
		// MineFragment reads and removes the page index itself.
		if (intent.hasExtra(MineFragment.MINE_SELECT_ITEM_INDEX_INTENT_EXTRA)) {
			mainPager.setCurrentItem(MINE_TAB);
		}
	}

	private void openVideo(VideoFragment videoFragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.real_second_content, videoFragment);
		transaction.commit();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.main_tab_home:
			mainPager.setCurrentItem(HOME_TAB);
			break;
		case R.id.main_tab_category:
			mainPager.setCurrentItem(CATEGORY_TAB);
			break;
		case R.id.main_tab_mine:
			mainPager.setCurrentItem(MINE_TAB);
			break;
		case R.id.top_edit_tv:
			// The same control starts and ends editing of the mine page on show.
			boolean editing = "编辑".equals(topEditTV.getText().toString());
			topEditTV.setText(editing ? "完成" : "编辑");
			sendBottomEdit(editing);
			break;
		}
	}

	/** Tells the mine pages whether the shown one is being edited. */
	void sendBottomEdit(boolean editing) {
		Intent intent = new Intent();
		intent.setAction("com.lorrono.baodianshipin.isShowBottomEdit");
		intent.putExtra("isShowBottomEdit", editing);
		intent.putExtra("selectedPage", mineFragment.getSelectedPage());
		ApplicationContext.mContext.sendBroadcast(intent);
	}

	@Override
	public void onPageSelected(int position) {
		updateTabs(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/** Highlights the selected tab; the top bar with the edit control belongs to the mine tab. */
	private void updateTabs(int position) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(i == position
					? ContextCompat.getColor(this, R.color.application_theme_font_color)
					: Color.parseColor("#333333"));
		}
		topBar.setVisibility(position == MINE_TAB ? View.VISIBLE : View.GONE);
	}

	/** The mine tab shows a red point while MineFragment shows its offline badge. */
	private void refreshMineRedPoint() {
		boolean show = ApplicationContext.sharepre.getBoolean("showOffineRedPoint", false);
		mineRedPoint.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** Shows the guide that tells how to drag the minimized video; a touch closes it. */
	public void showDragGuid() {
		dragGuideLayout.setVisibility(View.VISIBLE);
	}

	public void closeDragGuid() {
		dragGuideLayout.setVisibility(View.GONE);
	}

	/**
	 * Called on tablets after the poster fragment hid its episode download panel. The panel is the
	 * poster fragment's own, so nothing of this screen is left to animate.
	 */
	public void hideDownloadEpisodeAnim() {
	}

	/**
	 * Back closes the drag guide, then minimizes the video panel, then pops a pushed page; only
	 * then a first press arms exit and a second one within two seconds finishes.
	 */
	@Override
	public void onBackPressed() {
		if (dragGuideLayout.getVisibility() == View.VISIBLE) {
			closeDragGuid();
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		Fragment video = fm.findFragmentById(R.id.real_second_content);
		if (video instanceof VideoFragment && ((VideoFragment) video).isMaximized()) {
			((VideoFragment) video).minimized();
			return;
		}
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
			return;
		}
		if (exitPending) {
			finish();
		} else {
			exitPending = true;
			CommonUtils.showToastFromBottom("再按一次退出程序");
			handler.sendEmptyMessageDelayed(0, 2000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		ApplicationContext.mContext.unregisterReceiver(receiver);
	}
}
