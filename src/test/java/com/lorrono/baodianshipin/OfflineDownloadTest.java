/*
 * Robolectric tests of offline downloading from end to end. They pick series 11's two videos in
 * its download panel, let the singleton DownloadManager from DownloadService fetch them from the
 * StubServer, and then check the offline lists, playback, deletion, network changes and storage
 * settings built on top. Tests wait on manager state (finished, info, storedRows) and on files
 * under FileUtils.getOfflineDire, and compare the downloaded bytes with what MediaRoutes produces
 * for the same name and size. The manager is a static singleton whose downloads run on other
 * threads, so stopDownloads cancels everything after each test. OfflineRoutes.segmentRequests is
 * shared with the server thread and is read or cleared only under its lock.
 */
package com.lorrono.baodianshipin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.http.HttpHandler;
import com.lorrono.baodianshipin.download.DownloadInfo;
import com.lorrono.baodianshipin.download.DownloadManager;
import com.lorrono.baodianshipin.download.DownloadService;
import com.lorrono.baodianshipin.log.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import stubserver.MediaRoutes;
import stubserver.OfflineRoutes;
import stubserver.StubServer;

/**
 * Offline downloads as the app joins them: series 11's download panel (DownloadListAdapter) queues
 * its two videos on the one DownloadManager of DownloadService. Video 101 is a whole file (a direct
 * address on the stand-in server); video 102's source is answered by the PC resolver in three
 * segments of 768 KB (stubserver/offline.json), sent by the segment host at one segment a second.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadTest {

	/**
	 * 768 KB, or 786432 bytes; each of video 102's three segment files must reach exactly this
	 * length.
	 */
	private static final int SEGMENT_SIZE = 768 * 1024;

	/** The stand-in server's file of video 101 answers 500 while this is set. */
	private static volatile boolean mediaFails;
	/**
	 * Static, so the override route is added only the first time the failing test runs in this
	 * JVM; later runs switch its answer through mediaFails.
	 */
	private static boolean failingRouteAdded;

	private MainFragmentActivity activity;

	@Before
	public void setUp() {
		StubServer.start();
		activity = PosterPanel.startMain();
	}

	/** A download a failed test left running would write on into the next test's files. */
	@After
	public void stopDownloads() throws Exception {
		// Cleared first, so the override route answers normally again for any later download.
		mediaFails = false;
		// The same static manager the test used, so downloads that are still running are
		// cancelled.
		DownloadService.getDownloadManager(RuntimeEnvironment.getApplication()).stopAllDownload();
	}

	@Test
	public void addingTwoEpisodesDownloadsBothIntoTheCacheFolder() throws IOException {
		VideoPosterFragment poster = PosterPanel.open(activity, 11);
		DownloadManager manager = addBothEpisodes(poster);

		assertTrue(ShadowToast.showedToast("成功添加到缓存列表"));
		assertTrue(Loopers.until(() -> finished(manager) == 2));
		File videos = new File(FileUtils.getOfflineDire());
		// Video 101 arrives whole, as a file named by its id, and its bytes must equal what the
		// media route serves at the default size.
		assertArrayEquals(MediaRoutes.bytes("video-101.mp4", MediaRoutes.DEFAULT_SIZE), bytes(new File(videos, "101")));
		// Video 102 gets a folder holding the segment files 102_0 to 102_2 and a playlist.
		String dir = videos + "/102";
		StringBuilder playlist = new StringBuilder("ffconcat version 1.0\n");
		// The durations, in seconds, that the playlist must list for the three segments, in order.
		String[] durations = { "300.0", "300.0", "245.5" };
		for (int i = 0; i < 3; i++) {
			assertArrayEquals(MediaRoutes.bytes("video-102-" + i + ".flv", SEGMENT_SIZE), bytes(new File(dir, "102_" + i)));
			// Each entry is the segment's absolute path and then its duration, for example "file
			// <dir>/102_2" followed by "duration 245.5".
			playlist.append("file ").append(dir).append("/102_").append(i).append('\n');
			playlist.append("duration ").append(durations[i]).append('\n');
		}
		assertEquals(playlist.toString(), new String(bytes(new File(dir, "ffconcat.concat")), StandardCharsets.UTF_8));
		// A JSON file per video id must also appear in the offline danmu folder.
		assertTrue(Loopers.until(() -> new File(FileUtils.getOfflineDanmuDire(), "101.json").exists()
				&& new File(FileUtils.getOfflineDanmuDire(), "102.json").exists()));
		// The panel's cells now carry the downloaded mark.
		ListView list = (ListView) poster.getView().findViewById(R.id.download_list);
		// Row 1 is the first of the two picked rows, and its status icon must come from the
		// downloaded drawable.
		ImageView mark = (ImageView) PosterPanel.row(list, 1).findViewById(R.id.video_download_status);
		assertEquals(R.drawable.status_downloaded, shadowOf(mark.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theOfflineListsShowTheDownloadsWithSizesAndTheNewMark() {
		DownloadManager manager = addBothEpisodes(PosterPanel.open(activity, 11));
		assertTrue(Loopers.until(() -> finished(manager) == 2));

		OfflineListFragment offline = openOfflineList();
		// Both videos belong to one series, so the list shows a single row.
		assertEquals(1, offline.listAdapter.getCount());
		View serie = PosterPanel.row(list(offline), 0);
		assertEquals("长安十二时辰", text(serie, R.id.title));
		// 300 KB counts as 0M in the sum, 3 x 768 KB as 2M.
		assertEquals("2个视频，共2M", text(serie, R.id.percent));
		// Freshly downloaded, the series row carries the new mark; a later test shows that playing
		// a video clears its mark.
		assertEquals(View.VISIBLE, serie.findViewById(R.id.video_img_new).getVisibility());

		OfflineFragment videos = openSerie(offline);
		View first = PosterPanel.row(list(videos), 0);
		assertEquals("第1集", text(first, R.id.title));
		assertEquals("下载完成", text(first, R.id.status));
		// Row sizes are not formed like the sum: the 300 KB file shows 1M here while adding 0M
		// above, and 2304 KB shows 2M.
		assertEquals("1M", text(first, R.id.percent));
		assertEquals(View.VISIBLE, first.findViewById(R.id.video_img_new).getVisibility());
		View second = PosterPanel.row(list(videos), 1);
		assertEquals("第2集", text(second, R.id.title));
		assertEquals("2M", text(second, R.id.percent));
	}

	@Test
	public void aPausedDownloadResumesFromWhereItStopped() throws IOException {
		// Cleared under the list's lock, since the server thread appends to it, so later only this
		// test's segment requests are searched.
		synchronized (OfflineRoutes.segmentRequests) {
			OfflineRoutes.segmentRequests.clear();
		}
		DownloadManager manager = addBothEpisodes(PosterPanel.open(activity, 11));
		OfflineListFragment offline = openOfflineList();
		// Downloads are still running, so the list holds the -1 entry; row 0 then opens the
		// in-progress page checked below.
		assertTrue(PosterPanel.until(() -> offline.listAdapter.serieIds.contains(-1)));
		PosterPanel.row(list(offline), 0).findViewById(R.id.item_layout).performClick();
		OfflineFragment loading = shown(OfflineFragment.class);
		assertEquals("正在缓存", text(loading.getView(), R.id.title));

		// Video 102 is on its way: the segment it is fetching has part of its bytes.
		DownloadInfo[] live = new DownloadInfo[1];
		// The one-slot array lets the lambda hand out the info it found last.
		assertTrue(PosterPanel.until(() -> {
			live[0] = info(manager, 102);
			// Without a handler, 102 has not started yet, so it counts as 0 bytes written.
			long written = live[0].getHandler() == null ? 0 : new File(live[0].getFileSavePath()).length();
			// Staying below half a segment (393216 bytes) leaves the feed of one segment a second
			// enough time for the pause to land mid-segment.
			return written > 0 && written < SEGMENT_SIZE / 2 && loading.adapter.data.contains(live[0]);
		}));
		// The segment file in progress, such as 102_1, is kept to learn which segment must be
		// resumed.
		File part = new File(live[0].getFileSavePath());
		// A tap on a running row pauses it: its handler ends as CANCELLED and its status text
		// changes.
		row(loading, "第2集").findViewById(R.id.item_layout).performClick();
		assertEquals(HttpHandler.State.CANCELLED, info(manager, 102).getState());
		assertTrue(PosterPanel.until(() -> "暂停".equals(text(row(loading, "第2集"), R.id.status))));
		// The partial file stays on disk, shorter than a full segment.
		assertTrue(part.length() < SEGMENT_SIZE);

		// A second tap on the paused row resumes it.
		row(loading, "第2集").findViewById(R.id.item_layout).performClick();
		assertTrue(Loopers.until(() -> info(manager, 102).getState() == HttpHandler.State.SUCCESS));
		// That segment (102_N) was asked for again from the bytes it had.
		String segment = "video-102-" + part.getName().substring(4) + ".flv bytes=";
		String resumed = null;
		synchronized (OfflineRoutes.segmentRequests) {
			for (String request : OfflineRoutes.segmentRequests) {
				// substring(4) of a name like 102_1 gives 1, so only ranged requests for
				// video-102-1.flv match, and the first one found is kept.
				if (resumed == null && request.startsWith(segment)) {
					resumed = request;
				}
			}
		}
		assertNotNull(segment, resumed);
		// The offset lies between the prefix and the record's last character; a value inside the
		// segment means the download continued from its partial bytes, neither restarting at 0 nor
		// skipping the segment.
		int from = Integer.parseInt(resumed.substring(segment.length(), resumed.length() - 1));
		assertTrue(from > 0 && from < SEGMENT_SIZE);
		// All three segment files must still be byte-identical, so the resumed bytes were appended
		// at the right place.
		for (int i = 0; i < 3; i++) {
			assertArrayEquals(MediaRoutes.bytes("video-102-" + i + ".flv", SEGMENT_SIZE),
					bytes(new File(FileUtils.getOfflineDire(), "102/102_" + i)));
		}
	}

	@Test
	public void deletingASeriesRemovesItsFilesAndRows() throws Exception {
		DownloadManager manager = addBothEpisodes(PosterPanel.open(activity, 11));
		assertTrue(Loopers.until(() -> finished(manager) == 2));
		OfflineListFragment offline = openOfflineList();

		// Enters edit mode, checks the series row, then deletes it.
		offline.getView().findViewById(R.id.offline_edit).performClick();
		PosterPanel.row(list(offline), 0).findViewById(R.id.item_layout).performClick();
		offline.getView().findViewById(R.id.bt_del).performClick();
		// The delete runs 500 ms later, the list is read again 1000 ms after the removal.
		Loopers.settle(1700);

		// The manager's list, both videos' files and a danmu file must all be gone.
		assertEquals(0, manager.getDownloadInfoListCount());
		assertFalse(new File(FileUtils.getOfflineDire(), "101").exists());
		assertFalse(new File(FileUtils.getOfflineDire(), "102").exists());
		assertFalse(new File(FileUtils.getOfflineDanmuDire(), "101.json").exists());
		// The stored rows may be removed after the list, so they are polled.
		assertTrue(Loopers.until(() -> storedRows(manager) == 0));
		assertEquals(0, offline.listAdapter.getCount());
		assertEquals(View.VISIBLE, offline.getView().findViewById(R.id.tip_no_data).getVisibility());
	}

	@Test
	public void aTapOnAFinishedVideoPlaysItsFileInTheVideoPanel() {
		DownloadManager manager = addBothEpisodes(PosterPanel.open(activity, 11));
		assertTrue(Loopers.until(() -> finished(manager) == 2));
		// Remembered so that the wait below needs a newly shown panel.
		Fragment before = activity.getSupportFragmentManager().findFragmentById(R.id.real_second_content);
		OfflineFragment videos = openSerie(openOfflineList());
		// No active network, so playback must come from the local files.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The resolver's request count before the taps; it must not grow.
		int resolved = StubServer.start().requests("/api/resolve/mp4").size();

		PosterPanel.row(list(videos), 0).findViewById(R.id.item_layout).performClick();

		assertTrue(PosterPanel.until(() -> {
			Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.real_second_content);
			return shown instanceof VideoFragment && shown != before && ((VideoFragment) shown).playerFragment != null
					&& ((VideoFragment) shown).playerFragment.tomatoVideo != null;
		}));
		VideoFragment panel = (VideoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.real_second_content);
		assertEquals(101, panel.playerFragment.tomatoVideo.getId());
		// Played once, the video loses its new mark.
		assertFalse(ApplicationContext.sharepre.contains("101"));
		// With the network off the player gets the file, or the segments' playlist, and no resolver is asked.
		assertEquals(0, panel.playerFragment.playMode);
		// The finished single-file video is played straight from its path.
		assertTrue(PosterPanel.until(() -> new File(FileUtils.getOfflineDire(), "101").getPath().equals(playing())));
		PosterPanel.row(list(videos), 1).findViewById(R.id.item_layout).performClick();
		// Video 102, downloaded in segments, is played through its ffconcat playlist.
		assertTrue(PosterPanel.until(() -> new File(FileUtils.getOfflineDire(), "102/ffconcat.concat").getPath().equals(playing())));
		assertEquals(resolved, StubServer.start().requests("/api/resolve/mp4").size());
	}

	@Test
	public void aFinishedVideoWhoseFileIsGoneIsDroppedWithATip() {
		DownloadManager manager = addBothEpisodes(PosterPanel.open(activity, 11));
		assertTrue(Loopers.until(() -> finished(manager) == 2));
		// The file is removed while the manager's entry still reports it as finished.
		assertTrue(new File(FileUtils.getOfflineDire(), "101").delete());
		OfflineFragment videos = openSerie(openOfflineList());

		PosterPanel.row(list(videos), 0).findViewById(R.id.item_layout).performClick();

		// The tap finds the file missing: a toast appears, and the entry leaves both the manager
		// and the list.
		assertTrue(ShadowToast.showedToast("视频已被删除，请重新下载"));
		assertNull(info(manager, 101));
		assertTrue(PosterPanel.until(() -> videos.adapter.getCount() == 1));
		assertEquals("第2集", text(PosterPanel.row(list(videos), 0), R.id.title));
	}

	@Test
	public void losingWifiStopsEveryDownload() {
		DownloadManager manager = addBothEpisodes(PosterPanel.open(activity, 11));
		// Waits until 102 has a handler of its own, so the queue has reached the segmented video.
		assertTrue(PosterPanel.until(() -> info(manager, 102) != null && info(manager, 102).getHandler() != null));

		// A connected mobile network replaces wifi as the active network.
		mobileNetwork();
		// NetworkStatusReceiver gets the change through its declaration in the manifest.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// 300 ms of looper time for the receiver to react.
		Loopers.settle(300);

		// Both entries end as CANCELLED, the wifi flag is stored as false and no download is
		// current.
		assertEquals(HttpHandler.State.CANCELLED, info(manager, 102).getState());
		assertEquals(HttpHandler.State.CANCELLED, info(manager, 101).getState());
		assertFalse(ApplicationContext.sharepre.getBoolean("current_is_wifi_connected", true));
		assertNull(manager.getCurrentDownload());
	}

	@Test
	public void theCacheLocationScreenOffersThePhoneStorageWithItsCapacity() {
		EditCacheUrlActivity screen = Robolectric.buildActivity(EditCacheUrlActivity.class).setup().get();

		// The phone storage box is checked by default.
		assertTrue(((CheckBox) screen.findViewById(R.id.mobile_cache_btn)).isChecked());
		String capacity = ((TextView) screen.findViewById(R.id.mobile_cache_tv)).getText().toString();
		// Total and free capacity, each a decimal number followed by G.
		assertTrue(capacity, capacity.matches("总容量[0-9.]+G,可用空间[0-9.]+G"));
		// Without an SD card only the phone storage is shown, and it stays chosen.
		assertEquals(View.GONE, screen.findViewById(R.id.sdcard_cache_rl).getVisibility());
		assertFalse(ApplicationContext.sharepre.getBoolean("choose_cache_url", false));
	}

	@Test
	public void aWipedListIsRestoredFromTheBackupDatabase() throws Exception {
		// Both videos must finish, and both rows must be stored, before the wipe is played.
		DownloadManager before = addBothEpisodes(PosterPanel.open(activity, 11));
		assertTrue(Loopers.until(() -> finished(before) == 2));
		// A wipe of the app's data, then a new start: the main database is empty, the files and the
		// backup database on the storage stay. The offline list, opened first, makes the manager.
		assertTrue(Loopers.until(() -> storedRows(before) == 2));
		// Deleting every row of the manager's database plays the wipe of the app's data.
		for (Object row : before.getDb().findAll(Selector.from(DownloadInfo.class))) {
			before.getDb().delete(row);
		}
		// Dropping the static manager makes the next getDownloadManager build a new one, which
		// finds the main table empty.
		ReflectionHelpers.setStaticField(DownloadService.class, "downloadManager", null);
		// A new main screen stands for the new start.
		activity = PosterPanel.startMain();

		OfflineFragment videos = openSerie(openOfflineList());
		// Fetched after the list has opened, this is the manager the list created.
		DownloadManager manager = DownloadService.getDownloadManager(activity);
		assertEquals("第1集", text(PosterPanel.row(list(videos), 0), R.id.title));
		// Both videos come back as finished from the backup database.
		assertEquals(2, finished(manager));
		// The main table is filled again, back to two rows.
		assertTrue(Loopers.until(() -> storedRows(manager) == 2));
	}

	@Test
	public void onMobileDataTheDownloadAsksWhenAllowedAndElseTellsWhy() {
		VideoPosterFragment poster = PosterPanel.open(activity, 11);
		// The episode list must be loaded before the download panel can list the videos.
		assertTrue(PosterPanel.until(() -> episodeCount(poster) == 2));
		// The download button lives in the adapter's first view, built here without a recycled
		// view.
		poster.episodeAdapter.getView(0, null, poster.commentListView).findViewById(R.id.detail_download_btn).performClick();
		ListView list = (ListView) poster.getView().findViewById(R.id.download_list);
		// Only one video is picked this time, the one in row 1.
		PosterPanel.row(list, 1).findViewById(R.id.item_layout_rl).performClick();
		// Set before the tap, so the download check sees a mobile network and no wifi.
		mobileNetwork();
		DownloadManager manager = DownloadService.getDownloadManager(activity);

		// With allow_non_wifi_download unset, the tap only shows the toast and opens no dialog.
		poster.downloadStart.performClick();
		assertTrue(ShadowToast.showedToast("当前设置只在WIFI网络下缓存视频"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Once it is allowed, the tap asks first, and nothing is queued before the positive
		// button.
		ApplicationContext.sharepre.edit().putBoolean("allow_non_wifi_download", true).commit();
		poster.downloadStart.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("非WIFI网络缓存会消耗超额流量，是否继续？", shadowOf(confirm).getMessage().toString());
		assertEquals(0, manager.getDownloadInfoListCount());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button queues the one picked video.
		assertTrue(PosterPanel.until(() -> manager.getDownloadInfoListCount() == 1));
		// The toast comes once the row is saved.
		assertTrue(PosterPanel.until(() -> ShadowToast.showedToast("成功添加到缓存列表")));
	}

	@Test
	public void aDownloadThatKeepsFailingIsRetriedResolvedAgainThenMarkedUnsupported() {
		StubServer server = StubServer.start();
		if (!failingRouteAdded) {
			failingRouteAdded = true;
			// While mediaFails is set, every request gets status 500; otherwise the route serves
			// the same bytes as the default route, passing on the request r.
			server.route("GET", "/media/video-101.mp4", r -> mediaFails ? StubServer.Response.status(500, "down")
					: StubServer.Response.bytes(r, MediaRoutes.bytes("video-101.mp4", MediaRoutes.DEFAULT_SIZE), "video/mp4"));
		}
		mediaFails = true;
		// Counted before the test, since earlier tests also asked for these paths.
		int asked = server.requests("/media/video-101.mp4").size();
		int resolved = server.requests("/api/videos/101").size();
		DownloadManager manager = addBothEpisodes(PosterPanel.open(activity, 11));

		// Waits until the manager gives up on 101 and marks it FAILURE.
		assertTrue(Loopers.until(() -> info(manager, 101).getState() == HttpHandler.State.FAILURE));
		assertTrue(ShadowToast.showedToast("该视频不支持下载"));
		// The first try, three resumes of the same address, three with the address asked for again.
		assertEquals(7, server.requests("/media/video-101.mp4").size() - asked);
		// Three new lookups of video 101, one for each retry that asks for the address again.
		assertEquals(3, server.requests("/api/videos/101").size() - resolved);
		// The queue moves on to the next video.
		assertTrue(Loopers.until(() -> info(manager, 102).getState() == HttpHandler.State.SUCCESS));
	}

	@Test
	@Config(shadows = ContextWithCard.class)
	public void settingsShowTheCacheLocationChosen() {
		SettingFragment settings = new SettingFragment();
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.real_first_content, settings)
				.addToBackStack(null).commit();
		assertTrue(Loopers.until(() -> settings.getView() != null));
		TextView location = (TextView) settings.getView().findViewById(R.id.cacheUrl);
		// With no choice stored, the label shows phone storage.
		assertEquals("手机存储", location.getText().toString());

		settings.getView().findViewById(R.id.edit_cache_url).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(EditCacheUrlActivity.class.getName(), started.getComponent().getClassName());
		// Builds the screen from the very intent that settings started.
		ActivityController<EditCacheUrlActivity> screen = Robolectric.buildActivity(EditCacheUrlActivity.class, started).setup();
		// The shadow reports a second files folder, so the SD card row is offered.
		assertEquals(View.VISIBLE, screen.get().findViewById(R.id.sdcard_cache_rl).getVisibility());
		screen.get().findViewById(R.id.sdcard_cache_rl).performClick();
		screen.get().findViewById(R.id.back_btn).performClick();
		// Running the screen's lifecycle to its end and then settling lets the settings page read
		// the new choice.
		screen.pause().stop().destroy();
		Loopers.settle(100);

		// The same label view now shows the SD card choice.
		assertEquals("SD卡存储", location.getText().toString());
	}

	/** A device with an SD card: its files folder comes second, as on a phone. */
	@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
	public static class ContextWithCard extends ShadowContextImpl {
		@Implementation
		@Override
		protected File[] getExternalFilesDirs(String type) {
			// A folder under the app's cache directory serves as the card; mkdirs makes sure it
			// exists.
			File card = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sdcard1/Android/data/files");
			card.mkdirs();
			// The primary folder comes first and the card second.
			return new File[] { getExternalFilesDir(type), card };
		}
	}

	/** In the series' download panel: both videos picked, then the download button. */
	private static DownloadManager addBothEpisodes(VideoPosterFragment poster) {
		// The episode list of two must be loaded before the download panel offers both videos.
		assertTrue(PosterPanel.until(() -> episodeCount(poster) == 2));
		// A fresh first view of the episode adapter holds the button that opens the download
		// panel.
		poster.episodeAdapter.getView(0, null, poster.commentListView).findViewById(R.id.detail_download_btn).performClick();
		ListView list = (ListView) poster.getView().findViewById(R.id.download_list);
		// Rows 1 and 2 are the two videos, and each tap picks its row.
		PosterPanel.row(list, 1).findViewById(R.id.item_layout_rl).performClick();
		PosterPanel.row(list, 2).findViewById(R.id.item_layout_rl).performClick();
		// The button shows the number of picks.
		assertEquals("下载(2)", poster.downloadStart.getText().toString());
		poster.downloadStart.performClick();
		DownloadManager manager = DownloadService.getDownloadManager(poster.getActivity());
		// Returns only once both videos are queued and one of them has started.
		assertTrue(PosterPanel.until(() -> manager.getDownloadInfoListCount() == 2 && manager.getCurrentDownload() != null));
		return manager;
	}

	private static int episodeCount(VideoPosterFragment poster) {
		RecyclerView cells = (RecyclerView) poster.episodeAdapter.getView(1, null, poster.commentListView)
				.findViewById(R.id.detail_episode_list);
		// Returns 0 until the list view and its adapter exist, so callers keep polling.
		return cells == null || cells.getAdapter() == null ? 0 : cells.getAdapter().getItemCount();
	}

	/** The offline list, opened as Settings' 离线缓存 entry opens it. */
	private OfflineListFragment openOfflineList() {
		OfflineListFragment offline = new OfflineListFragment();
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.real_first_content, offline)
				.addToBackStack(null).commit();
		// Waits for the view and for at least one row.
		assertTrue(PosterPanel.until(() -> offline.getView() != null && offline.listAdapter.getCount() > 0));
		return offline;
	}

	/** A tap on the list's first row, a series of several videos: its own list. */
	private OfflineFragment openSerie(OfflineListFragment offline) {
		PosterPanel.row(list(offline), 0).findViewById(R.id.item_layout).performClick();
		OfflineFragment videos = shown(OfflineFragment.class);
		// Series 11's two videos must both be listed.
		assertTrue(PosterPanel.until(() -> videos.adapter.getCount() == 2));
		return videos;
	}

	private <T extends Fragment> T shown(Class<T> type) {
		assertTrue(PosterPanel.until(() -> type.isInstance(activity.getSupportFragmentManager()
				.findFragmentById(R.id.real_first_content))
				&& activity.getSupportFragmentManager().findFragmentById(R.id.real_first_content).getView() != null));
		return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.real_first_content));
	}

	private static ListView list(Fragment fragment) {
		return (ListView) fragment.getView().findViewById(R.id.offline_listview);
	}

	private static View row(OfflineFragment fragment, String title) {
		// Searches the rows by their title text and skips null rows.
		for (int i = 0; i < fragment.adapter.getCount(); i++) {
			View row = PosterPanel.row(list(fragment), i);
			if (row != null && title.equals(text(row, R.id.title))) {
				return row;
			}
		}
		// Fails the test when no row carries the title.
		throw new AssertionError("no row " + title);
	}

	/** The path given to the player of the video panel shown. */
	private String playing() {
		Fragment panel = activity.getSupportFragmentManager().findFragmentById(R.id.real_second_content);
		VideoPlayerFragment player = panel instanceof VideoFragment ? ((VideoFragment) panel).playerFragment : null;
		// Null while there is no video panel, player or VideoView yet, so callers keep polling.
		return player == null || player.videoView == null ? null : shadowOf((VideoView) player.videoView).getVideoPath();
	}

	private static DownloadInfo info(DownloadManager manager, int videoId) {
		// The first entry with the id, or null once it has left the manager.
		for (DownloadInfo info : manager.getDownloadInfoList()) {
			if (info.getVideo_id() == videoId) {
				return info;
			}
		}
		return null;
	}

	private static int finished(DownloadManager manager) {
		int count = 0;
		for (DownloadInfo info : manager.getDownloadInfoList()) {
			count += info.getState() == HttpHandler.State.SUCCESS ? 1 : 0;
		}
		return count;
	}

	private static int storedRows(DownloadManager manager) {
		try {
			// findAll may give null when there are no rows, which counts as 0; exceptions become
			// AssertionError, because the lambdas passed to until cannot throw checked exceptions.
			List<DownloadInfo> rows = manager.getDb().findAll(Selector.from(DownloadInfo.class));
			return rows == null ? 0 : rows.size();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static void mobileNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connected, of type TYPE_MOBILE with subtype 0, and available.
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		// A device's network has a type name ("MOBILE"), which receivers read.
		ReflectionHelpers.setField(info, "mTypeName", "MOBILE");
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static byte[] bytes(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}
}
