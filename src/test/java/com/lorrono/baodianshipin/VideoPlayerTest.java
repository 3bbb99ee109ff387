/*
 * Exercises the player inside the video panel of a real main activity against StubServer. It
 * covers resolving a page address to a playable one, changing quality, moving to the next episode,
 * saving and offering the play position, and danmaku. Under Robolectric the VideoView only records
 * its path and listeners, so each test reads the path from the shadow and drives playback itself
 * with prepared() and the completion listener. Taps go through tap(), which outwaits the
 * double-tap delay, and setUp makes Wi-Fi the active network before the activity is built.
 */
package com.lorrono.baodianshipin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.VideoView;

import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.api.HttpHelper;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.db.UserDao;
import com.lorrono.baodianshipin.entity.TomatoVideo;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

import stubserver.StubServer;
import stubserver.VideoRoutes;

/**
 * The video panel opened from a series as the app opens it (VideoFragment into real_second_content
 * of the main screen), with the stand-in server answering the resolver, danmaku and history calls.
 * Series 11 has video 101 (a direct address) and video 102 (a third-party page the resolver
 * answers for, in normal, high and super).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

	private StubServer server;
	private MainFragmentActivity activity;

	@Before
	public void setUp() {
		server = StubServer.start();
		ApplicationContext.user = null;
		// On Wi-Fi the player loads at once (on a mobile network it asks first).
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
	}

	@Test
	public void theVideoOfASeriesPlaysTheAddressTheResolverGives() {
		VideoFragment panel = open(11, video(102));
		VideoPlayerFragment player = panel.playerFragment;

		assertTrue(Loopers.until(() -> path(player) != null));
		// Video 102 is a page address, so the path is the resolver's answer for the normal format,
		// and the resolver request carries the page URL encoded.
		assertEquals(server.baseUrl() + "media/video-102.mp4?format=normal", path(player));
		assertTrue(panel.isMaximized());
		assertTrue(server.requests("/api/resolve/mp4?url=http%3A%2F%2Ftv.example.com%2Fv%2F102.html&format=normal").size() > 0);
	}

	@Test
	public void aQualityChangeResolvesAndPlaysTheOtherFormat() {
		VideoPlayerFragment player = open(11, video(102)).playerFragment;
		assertTrue(Loopers.until(() -> path(player) != null));
		prepared(player, 120000);

		// tap() waits out the double-tap delay, so the popup is already open when checked.
		tap(player.portraitFormatBtn);
		assertTrue(player.formatPopup.isShowing());
		// The resolver offered normal, high and super, so 720P and 1080P are not offered.
		assertEquals(View.GONE, player.formatPopup.getContentView().findViewById(R.id.format_real).getVisibility());
		player.formatPopup.getContentView().findViewById(R.id.format_high).performClick();

		// Choosing high resolves the page again, the player switches to the high path, and the
		// button label follows.
		assertTrue(Loopers.until(() -> path(player).endsWith("format=high")));
		assertEquals(server.baseUrl() + "media/video-102.mp4?format=high", path(player));
		assertEquals("高清", player.portraitFormatBtn.getText().toString());
	}

	@Test
	public void theNextEpisodeFollowsOnCompletion() {
		VideoPlayerFragment player = open(11, video(101)).playerFragment;
		// The episode list reaches the player through the detail panel below it.
		assertTrue(Loopers.until(() -> player.currentSerieVideos != null && path(player) != null));
		prepared(player, 120000);

		// Fires the end of playback as the platform would; the player then moves to the next video
		// of the series, 102.
		shadowVideo(player).getOnCompletionListener().onCompletion(null);

		assertTrue(Loopers.until(() -> path(player).contains("video-102.mp4")));
		assertEquals(102, player.tomatoVideo.getId());
		assertEquals(server.baseUrl() + "media/video-102.mp4?format=normal", path(player));
	}

	@Test
	public void theNextEpisodeButtonUploadsThePositionOfTheVideoItLeaves() throws Exception {
		// Logs in so that the history the player uploads is stored under this user id.
		String userId = PosterPanel.login("qq-history-next").getUserId();
		VideoPlayerFragment player = open(11, video(101)).playerFragment;
		assertTrue(Loopers.until(() -> player.currentSerieVideos != null && path(player) != null));
		prepared(player, 120000);
		// Sets 71000 ms on the bar and commits it through the stop-tracking callback that ends a
		// real drag; the server stores the position in seconds, 71.
		player.portraitSeekBar.setProgress(71000);
		shadowOf(player.portraitSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(player.portraitSeekBar);
		Loopers.settle(1100);

		tap(player.getView().findViewById(R.id.landscape_play_next_btn));

		assertTrue(Loopers.until(() -> VideoRoutes.histories.containsKey(userId)));
		Loopers.settle(300);
		// Only video 101 has an entry: the upload is the position of the video being left, not of
		// the one started.
		assertEquals("[101]", VideoRoutes.histories.get(userId).keySet().toString());
		assertEquals(71, VideoRoutes.histories.get(userId).get(101).getInt("position"));
		assertEquals(102, player.tomatoVideo.getId());
	}

	@Test
	public void theServersDanmakuLoadAndASentOneReachesTheServer() throws Exception {
		VideoPlayerFragment player = open(11, video(101)).playerFragment;
		// The count is taken from the server before the player loads, so both the loaded list and
		// the later increase are compared with it.
		int stored = new JSONArray(HttpHelper.doGet(ApiUrls.getDanmuUrl(101))).length();

		assertTrue(Loopers.until(() -> player.danmakuView.isPrepared()
				&& "加载弹幕…成功".equals(player.loadDanmuNotice.getText().toString())));
		assertEquals(stored, player.danmakuParser.getDanmakus().size());

		player.danmuEditText.setText("好看");
		tap(player.getView().findViewById(R.id.danmu_send));

		assertTrue(Loopers.until(() -> VideoRoutes.sentDanmaku.containsKey(101)
				&& VideoRoutes.sentDanmaku.get(101).toString().contains("好看")));
		assertEquals(stored + 1, new JSONArray(HttpHelper.doGet(ApiUrls.getDanmuUrl(101))).length());
	}

	@Test
	public void reopeningTheVideoOffersTheSavedPosition() {
		TomatoVideo video = video(101);
		VideoFragment panel = open(11, video);
		VideoPlayerFragment player = panel.playerFragment;
		assertTrue(Loopers.until(() -> path(player) != null));
		prepared(player, 120000);
		player.portraitSeekBar.setProgress(42000);
		shadowOf(player.portraitSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(player.portraitSeekBar);
		Loopers.settle(1100);

		// Closing the panel saves the 42000 ms position locally under video 101 and series 11.
		panel.closeVideo();
		Loopers.settle(600);
		assertEquals(42000, UserDao.queryVideoHistoryById(101, 11));

		VideoPlayerFragment again = open(11, video).playerFragment;
		// The history prompt shows as soon as the video reopens; its go button seeks to the saved
		// position.
		assertEquals(View.VISIBLE, again.historyLayout.getVisibility());
		assertTrue(Loopers.until(() -> path(again) != null));
		tap(again.getView().findViewById(R.id.video_view_history_go));
		assertEquals(42000, again.videoView.getCurrentPosition());
	}

	/** The video as the server describes it, parsed by the app. */
	private static TomatoVideo video(int id) {
		// Parsed from the server's own reply, so the video carries what the app itself would
		// receive.
		TomatoVideo video = ResponseParser.parseVideoJson(HttpHelper.doGet(ApiUrls.getVideoInfo("" + id)));
		assertNotNull(video);
		return video;
	}

	private VideoFragment open(int serieId, TomatoVideo video) {
		VideoFragment fragment = VideoFragment.newInstance(serieId, video, 0);
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.real_second_content, fragment).commit();
		// Waits until the panel has made its player fragment and that fragment has a view.
		assertTrue(Loopers.until(() -> fragment.playerFragment != null && fragment.playerFragment.getView() != null));
		return fragment;
	}

	/** What the platform player reports once the video is ready: PlaybackHandler starts playback. */
	private static void prepared(VideoPlayerFragment player, int duration) {
		// Gives the shadow a duration and fires the prepared listener; the wait for playing is not
		// asserted, so a player that never starts fails later.
		shadowVideo(player).setDuration(duration);
		shadowVideo(player).getOnPreparedListener().onPrepared(null);
		Loopers.until(() -> player.videoView.isPlaying());
	}

	/** A tap goes through DoubleTapClickListener, which waits 300 ms for a second one. */
	private static void tap(View view) {
		view.performClick();
		try {
			// 400 ms of real time is longer than the listener's 300 ms wait for a second tap, so
			// the click counts as a single tap; the final Loopers.until, whose condition is
			// already true, runs the loopers once.
			Thread.sleep(400);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		Loopers.until(() -> true);
	}

	private static ShadowVideoView shadowVideo(VideoPlayerFragment player) {
		return shadowOf((VideoView) player.videoView);
	}

	private static String path(VideoPlayerFragment player) {
		return shadowVideo(player).getVideoPath();
	}
}
