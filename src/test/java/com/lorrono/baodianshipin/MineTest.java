/*
 * Tests the mine pages, the follow, follower and block lists and the offline badge, each inside
 * the main screen that PosterPanel starts against a StubServer. Every test starts logged out with
 * both local databases dropped. Tests that need a user log in through PosterPanel and seed server
 * data with UserApi calls. The helpers act as a user would: watch plays a video and seeks, favour
 * taps the heart on a series' detail panel, and openMine and openFavorites switch tabs and wait
 * for the page's adapter. The asserts then check the page rows, the local databases and the
 * server's route data.
 */
package com.lorrono.baodianshipin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.api.HttpHelper;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.api.UserApi;
import com.lorrono.baodianshipin.entity.Favorite;
import com.lorrono.baodianshipin.entity.LocalHistoryVideo;
import com.lorrono.baodianshipin.entity.SerieUpdate;
import com.lorrono.baodianshipin.entity.UserInfo;
import com.lorrono.baodianshipin.log.FavoritesDbManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;

import stubserver.ChatRoutes;
import stubserver.DetailRoutes;
import stubserver.MainRoutes;
import stubserver.MineRoutes;
import stubserver.StubServer;

/**
 * The mine pages (history, favourites) in the main screen as the app hosts them, and the follow,
 * follower and block lists, against the stand-in server. Series 11 has videos 101 and 102.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

	/**
	 * Built in setUp and shared by the helpers, which all act on it.
	 */
	private MainFragmentActivity activity;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// Each test starts without a user; the login helpers set one.
		ApplicationContext.user = null;
		// Local rows outlive a test.
		FavoritesDbManager.getInstance().getLocalHistoryDb().dropDb();
		FavoritesDbManager.getInstance().getFavoritesDb().dropDb();
		// The main screen starts after the drops, so it never reads rows left by an earlier test.
		activity = PosterPanel.startMain();
	}

	// ---------------------------------------------------------------- history

	@Test
	public void aWatchedEpisodeShowsInTheLocalHistoryWhenLoggedOut() throws Exception {
		// Logged out, stopping 42 seconds into video 101 writes a row to the local history
		// database.
		watch(11, 101, 42000);
		assertNotNull(FavoritesDbManager.getInstance().getLocalHistoryDb().findFirst(
				com.lidroid.xutils.db.sqlite.Selector.from(LocalHistoryVideo.class).where("vid", "=", 101)));

		HistoryFragment history = openMine();
		// One row, for video 101.
		assertTrue(PosterPanel.until(() -> history.adapter.getCount() == 1));
		SerieUpdate row = history.adapter.getItem(0);
		assertEquals(101, row.getVideo().getId());
		// The position is shown as minutes and seconds: 42000 ms is 42 s, which gives 00:42.
		assertEquals("00:42", row.getPercent());
	}

	@Test
	public void aWatchedEpisodeShowsInTheServersHistoryWhenLoggedIn() throws Exception {
		UserInfo me = PosterPanel.login("qq-mine-history");
		// Logged in, the position goes to the server and is polled through that user's history on
		// the route.
		watch(11, 102, 42000);
		assertTrue(PosterPanel.until(() -> MineRoutes.historyOf(me.getUserId()).size() == 1));

		HistoryFragment history = openMine();
		assertTrue(PosterPanel.until(() -> history.adapter.getCount() == 1));
		SerieUpdate row = history.adapter.getItem(0);
		assertEquals(102, row.getVideo().getId());
		assertEquals("00:42", row.getPercent());
		assertEquals("长安十二时辰", row.getSerie().getTitle());
	}

	@Test
	public void deletingAServerHistoryRowRemovesItOnTheServer() throws Exception {
		UserInfo me = PosterPanel.login("qq-mine-history-delete");
		// Seeds a row directly on the server for series 11, video 101, at 30.
		UserApi.saveVideoHistory("11", "101", "30");
		HistoryFragment history = openMine();
		assertTrue(PosterPanel.until(() -> history.adapter.getCount() == 1));

		// The top edit control belongs to the activity, not to the page.
		activity.findViewById(R.id.top_edit_tv).performClick();
		assertTrue(PosterPanel.until(() -> history.editLayout.getVisibility() == View.VISIBLE));
		// In edit mode, a row click checks the row.
		PosterPanel.row(history.listView, 0).performClick();
		history.editLayout.findViewById(R.id.bt_del).performClick();

		// The row leaves the list at once, while the server's removal is polled.
		assertEquals(0, history.adapter.getCount());
		assertTrue(PosterPanel.until(() -> MineRoutes.historyOf(me.getUserId()).isEmpty()));
		TextView tip = (TextView) history.getView().findViewById(R.id.tip_no_data);
		assertEquals("你还没有追剧历史", tip.getText().toString());
	}

	@Test
	public void aSecondHistoryPageThatFailedIsAskedForAgain() throws Exception {
		PosterPanel.login("qq-mine-history-pages");
		// one row a series: one more than a page
		JSONArray videos = MainRoutes.data(StubServer.start()).getJSONArray("videos");
		Set<Integer> series = new HashSet<Integer>();
		// Saves one video for each distinct series, and the condition stops once the set holds one
		// more than a page; with a page of 10 that makes 11 rows.
		for (int i = 0; i < videos.length() && series.size() <= MineRoutes.HISTORY_PAGE_SIZE; i++) {
			JSONObject video = videos.getJSONObject(i);
			if (series.add(video.getInt("series_id"))) {
				UserApi.saveVideoHistory("" + video.getInt("series_id"), "" + video.getInt("id"), "30");
			}
		}
		HistoryFragment history = openMine();
		assertTrue(PosterPanel.until(() -> history.adapter.getCount() == MineRoutes.HISTORY_PAGE_SIZE));
		// The fragment's scroll listener is read from the ListView's private field so the test can
		// call it directly.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(history.listView, "mOnScrollListener");
		View footer = history.listView.findViewWithTag("footview");

		String base = System.getProperty(ApiUrls.BASE_PROPERTY);
		// Nothing listens on port 1, so the page 2 request fails; the real base comes back in
		// finally.
		System.setProperty(ApiUrls.BASE_PROPERTY, "http://127.0.0.1:1/");
		try {
			// The total count is the rows plus the footer, all of them visible, so the list is at
			// its end.
			scroll.onScroll(history.listView, 0, history.adapter.getCount(), history.adapter.getCount() + 1);
			scroll.onScrollStateChanged(history.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			// A failed page hides the footer.
			assertTrue(PosterPanel.until(() -> footer.getVisibility() == View.GONE));
		} finally {
			System.setProperty(ApiUrls.BASE_PROPERTY, base);
		}
		// Another IDLE event, with the server reachable again, asks for page 2 once more, and the
		// one extra row arrives.
		scroll.onScrollStateChanged(history.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(PosterPanel.until(() -> history.adapter.getCount() == MineRoutes.HISTORY_PAGE_SIZE + 1));
	}

	// ---------------------------------------------------------------- favourites

	@Test
	public void twoFavouredSeriesShowAndDeletingOneLeavesTheOther() throws Exception {
		// Favoured in this order, so 12 is the newest.
		favour(11);
		favour(12);
		FavoritesFragment favorites = openFavorites();
		assertTrue(PosterPanel.until(() -> favorites.adapter.getCount() == 2));
		// The newest first.
		assertEquals(12, favorites.adapter.getItem(0).getSerie().getId());
		assertEquals(11, favorites.adapter.getItem(1).getSerie().getId());

		// Row 0 is series 12.
		deleteFavoriteRow(favorites, 0);

		assertEquals(1, favorites.adapter.getCount());
		assertEquals(11, favorites.adapter.getItem(0).getSerie().getId());
		// Only 12's row leaves the favourites database.
		assertNull(FavoritesDbManager.getInstance().getFavoritesDb().findById(Favorite.class, 12));
		assertNotNull(FavoritesDbManager.getInstance().getFavoritesDb().findById(Favorite.class, 11));
	}

	/** A later delete sends only its own rows, not those of an earlier delete. */
	@Test
	public void aSecondDeleteDoesNotDeleteTheFirstDeletesSeriesAgain() throws Exception {
		favour(11);
		favour(12);
		FavoritesFragment favorites = openFavorites();
		assertTrue(PosterPanel.until(() -> favorites.adapter.getCount() == 2));
		// Row 1 is series 11, the older of the two.
		deleteFavoriteRow(favorites, 1);
		assertTrue(PosterPanel.until(() -> favorites.adapter.getCount() == 1));

		// Favoured again, 11 becomes the newest and takes row 0, which moves 12 to row 1.
		favour(11);
		assertTrue(PosterPanel.until(() -> favorites.adapter.getCount() == 2));
		assertEquals(12, favorites.adapter.getItem(1).getSerie().getId());
		// If the earlier checked row were still sent, 11 would be deleted again here.
		deleteFavoriteRow(favorites, 1);

		assertNotNull(FavoritesDbManager.getInstance().getFavoritesDb().findById(Favorite.class, 11));
		assertNull(FavoritesDbManager.getInstance().getFavoritesDb().findById(Favorite.class, 12));
	}

	/** Once the list shrank, a delete after select all and one row unchecked deletes nothing. */
	@Test
	public void aShrunkListKeepsNoCheckOfTheRowItLost() throws Exception {
		favour(11);
		favour(12);
		FavoritesFragment favorites = openFavorites();
		assertTrue(PosterPanel.until(() -> favorites.adapter.getCount() == 2));
		// Tapping the heart of a favoured series removes it, so the list drops to one row.
		favour(12);
		assertTrue(PosterPanel.until(() -> favorites.adapter.getCount() == 1));

		activity.findViewById(R.id.top_edit_tv).performClick();
		assertTrue(PosterPanel.until(() -> favorites.editMode));
		// Select all followed by unchecking row 0 leaves nothing checked, since the list now has
		// one row.
		favorites.editLayout.findViewById(R.id.bt_select_all).performClick();
		PosterPanel.row(favorites.favoritesListView, 0).performClick();
		favorites.editLayout.findViewById(R.id.bt_del).performClick();

		// Nothing was deleted.
		assertEquals(1, favorites.adapter.getCount());
		assertNotNull(FavoritesDbManager.getInstance().getFavoritesDb().findById(Favorite.class, 11));
	}

	/** Logged in, the page shows all the server's favourites, also those another device saved. */
	@Test
	public void theServersFavouritesAllShowWhenOneIsStoredAlready() throws Exception {
		String userId = PosterPanel.login("qq-mine-favourites").getUserId();
		// Logged in, each favourite also reaches the server, which is polled below.
		favour(11);
		favour(39);
		favour(44);
		assertTrue(PosterPanel.until(() -> DetailRoutes.favoritesOf(userId).size() == 3));
		// Only 11 was favoured on this device.
		FavoritesDbManager.getInstance().getFavoritesDb().deleteById(Favorite.class, 39);
		FavoritesDbManager.getInstance().getFavoritesDb().deleteById(Favorite.class, 44);

		FavoritesFragment favorites = openFavorites();

		// All three rows show, though only 11 is stored locally.
		assertTrue(PosterPanel.until(() -> favorites.adapter.getCount() == 3));
	}

	// ---------------------------------------------------------------- follows, followers, blocks

	@Test
	public void myFollowsShowTheServersRowsAndAnUnfollowRemovesTheRowThereAndOnTheServer() throws Exception {
		UserInfo me = PosterPanel.login("qq-mine-follow");
		// Seeds a follow of user 301 on the server.
		UserApi.sendFollowUserData("301");
		MyFollowActivity follows = Robolectric.buildActivity(MyFollowActivity.class).setup().get();
		assertTrue(PosterPanel.until(() -> follows.followAdapter.getCount() == 1));
		ListView list = (ListView) follows.findViewById(R.id.my_follow_list);
		View row = PosterPanel.row(list, 0);
		// The row shows the name the chat routes hold for 301.
		assertEquals(ChatRoutes.person("301").getString("name"),
				((TextView) row.findViewById(R.id.user_name)).getText().toString());

		// The row's own cancel control unfollows.
		row.findViewById(R.id.cancel_my_follow).performClick();

		assertTrue(PosterPanel.until(() -> follows.followAdapter.getCount() == 0));
		assertFalse(ChatRoutes.followsOf(me.getUserId()).contains("301"));
		assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void followersShowTheServersRowsOrTheEmptyText() throws Exception {
		UserInfo me = PosterPanel.login("qq-mine-star");
		FollowMeActivity empty = Robolectric.buildActivity(FollowMeActivity.class).setup().get();
		// The star has no followers yet, so the empty tip shows.
		assertTrue(PosterPanel.until(() -> empty.noDataTip.getVisibility() == View.VISIBLE));
		assertEquals("还没有人关注你了,快去聊天室互动吧~", empty.noDataTip.getText().toString());

		// Logging in as the fan makes the fan the current user for the follow below.
		UserInfo fan = PosterPanel.login("qq-mine-fan");
		UserApi.sendFollowUserData(me.getUserId());
		// Switches back to the star, so the next screen loads the star's followers.
		ApplicationContext.user = me;
		FollowMeActivity followers = Robolectric.buildActivity(FollowMeActivity.class).setup().get();
		assertTrue(PosterPanel.until(() -> followers.adapter.getCount() == 1));
		View row = PosterPanel.row((ListView) followers.findViewById(R.id.follow_me_list), 0);
		assertEquals(fan.getUserName(), ((TextView) row.findViewById(R.id.user_name)).getText().toString());
		// With a row present, the tip is hidden.
		assertEquals(View.GONE, followers.noDataTip.getVisibility());
	}

	@Test
	public void theBlockListShowsTheServersRowsAndARemoveUnblocksThereAndOnTheServer() throws Exception {
		UserInfo me = PosterPanel.login("qq-mine-block");
		// Seeds a block of user 302 on the server.
		UserApi.sendBlockData("302");
		BlackListsActivity blocks = Robolectric.buildActivity(BlackListsActivity.class).setup().get();
		assertTrue(PosterPanel.until(() -> blocks.blackListAdapter.getCount() == 1));
		View row = PosterPanel.row((ListView) blocks.findViewById(R.id.blackList), 0);
		assertEquals(ChatRoutes.person("302").getString("name"),
				((TextView) row.findViewById(R.id.user_name)).getText().toString());

		row.findViewById(R.id.remove_blacklist).performClick();

		assertTrue(PosterPanel.until(() -> blocks.blackListAdapter.getCount() == 0));
		assertFalse(ChatRoutes.blocksOf(me.getUserId()).contains("302"));
		assertEquals("移除黑名单成功", ShadowToast.getTextOfLatestToast());
	}

	// ---------------------------------------------------------------- the offline badge

	@Test
	public void theOfflineCountAbove99Shows99Plus() {
		// 150 offline downloads, with the red point turned on.
		ApplicationContext.sharepre.edit().putInt("downloadedNumber", 150).putBoolean("showOffineRedPoint", true)
				.commit();
		openMine();
		TextView badge = (TextView) activity.mineFragment.getView().findViewById(R.id.red_point);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// Counts above 99 show as 99+.
		assertEquals("99+", badge.getText().toString());
	}

	// ---------------------------------------------------------------- helpers

	/** Plays the video of the series in the video panel, seeks to the position and closes the panel. */
	private void watch(int serieId, int videoId, int position) {
		// The video's JSON is fetched synchronously from the server and parsed before the panel is
		// built.
		VideoFragment panel = VideoFragment.newInstance(serieId,
				ResponseParser.parseVideoJson(HttpHelper.doGet(ApiUrls.getVideoInfo("" + videoId))), 0);
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.real_second_content, panel).commit();
		assertTrue(Loopers.until(() -> panel.playerFragment != null && panel.playerFragment.getView() != null));
		VideoPlayerFragment player = panel.playerFragment;
		// Robolectric's shadow lets the test drive the VideoView.
		ShadowVideoView video = shadowOf((VideoView) player.videoView);
		assertTrue(Loopers.until(() -> video.getVideoPath() != null));
		// A two-minute duration, so the seek position fits inside it.
		video.setDuration(120000);
		// Robolectric does not prepare media, so the prepared callback is called by hand.
		video.getOnPreparedListener().onPrepared(null);
		Loopers.until(() -> player.videoView.isPlaying());
		// The progress is the position in ms, and the stop-tracking callback applies it as a user
		// letting go would.
		player.portraitSeekBar.setProgress(position);
		shadowOf(player.portraitSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(player.portraitSeekBar);
		// Gives the player 1.1 s of looper time before closing, and 0.6 s more after closing.
		Loopers.settle(1100);
		panel.closeVideo();
		Loopers.settle(600);
	}

	/** The heart of the series' detail panel, as the user taps it. */
	private void favour(int serieId) {
		// The panel loads asynchronously, so this waits until it shows this series and its info
		// row exists.
		VideoPosterFragment poster = PosterPanel.open(activity, serieId);
		assertTrue(PosterPanel.until(() -> poster.currentSerie != null && poster.currentSerie.getId() == serieId
				&& PosterPanel.infoRow(poster) != null));
		// A tap on a series that is already favoured removes it, as
		// aShrunkListKeepsNoCheckOfTheRowItLost relies on.
		PosterPanel.infoRow(poster).findViewById(R.id.detail_favorite_btn).performClick();
	}

	/** The mine tab of the main screen, on its history page. */
	private HistoryFragment openMine() {
		activity.findViewById(R.id.main_tab_mine).performClick();
		// Polls until the history child page exists and has its adapter.
		assertTrue(PosterPanel.until(() -> page(HistoryFragment.class) != null
				&& page(HistoryFragment.class).adapter != null));
		return page(HistoryFragment.class);
	}

	private FavoritesFragment openFavorites() {
		openMine();
		// The favourites radio button switches the mine page's child page.
		activity.mineFragment.getView().findViewById(R.id.radio_favorites).performClick();
		assertTrue(PosterPanel.until(() -> page(FavoritesFragment.class) != null
				&& page(FavoritesFragment.class).adapter != null));
		return page(FavoritesFragment.class);
	}

	/** Edit through the top edit control, check the row, delete. */
	private void deleteFavoriteRow(FavoritesFragment favorites, int position) {
		activity.findViewById(R.id.top_edit_tv).performClick();
		assertTrue(PosterPanel.until(() -> favorites.editMode));
		PosterPanel.row(favorites.favoritesListView, position).performClick();
		favorites.editLayout.findViewById(R.id.bt_del).performClick();
		// The top control reads "编辑" again once the page left edit mode.
		assertTrue(PosterPanel.until(() -> "编辑".equals(
				((TextView) activity.findViewById(R.id.top_edit_tv)).getText().toString())));
	}

	/**
	 * Returns the first child page of the mine fragment with the given type, or null while that
	 * fragment has no view.
	 */
	private <T extends Fragment> T page(Class<T> type) {
		if (activity.mineFragment.getView() == null) {
			return null;
		}
		for (Fragment fragment : activity.mineFragment.getChildFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return type.cast(fragment);
			}
		}
		return null;
	}
}
