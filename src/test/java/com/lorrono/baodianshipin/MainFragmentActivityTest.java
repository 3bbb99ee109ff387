/*
 * Checks the main screen's start-up work under Robolectric against a StubServer: the category
 * tabs, a retry after a failed request, the video and push extras, back handling, the patch offer
 * and the favourite update tip. Each test starts a new server and logs out, builds the activity,
 * then uses waitFor to let the main looper run until the asynchronous result shows. Failures are
 * made by pointing the server base property at a closed local port and restoring it in finally.
 */
package com.lorrono.baodianshipin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lorrono.baodianshipin.entity.Favorite;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.FavoritesDbManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.MainRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentActivityTest {

	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start();
		// Static state outlives a test; these run logged out.
		ApplicationContext.user = null;
	}

	@Test
	public void startShowsTheServersCategoriesAfterRecommended() throws Exception {
		// setup() runs the activity through create, start and resume.
		MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();

		// The expected strip is 推荐 first, then each category title from the server's data set, in
		// order.
		List<String> expected = new ArrayList<String>();
		expected.add("推荐");
		JSONArray categories = MainRoutes.data(server).getJSONArray("categories");
		for (int i = 0; i < categories.length(); i++) {
			expected.add(categories.getJSONObject(i).getString("title"));
		}
		View strip = activity.findViewById(R.id.home_category_tabs);
		// Waits for the count first, so the order check only runs on a full strip.
		assertTrue(waitFor(() -> texts(strip).size() == expected.size()));
		assertEquals(expected, texts(strip));
	}

	@Test
	public void aFailedCategoryRequestShowsTheTipThatAsksAgain() throws Exception {
		// Counted while the server base still points at the running server.
		int tabs = 1 + MainRoutes.data(server).getJSONArray("categories").length();
		String base = System.getProperty(StubServer.BASE_PROPERTY);
		// Nothing listens on port 1 of the loopback address, so the category request fails;
		// finally puts the real base back even if the wait fails.
		System.setProperty(StubServer.BASE_PROPERTY, "http://127.0.0.1:1/");
		MainFragmentActivity activity;
		View tip;
		try {
			activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
			tip = activity.homePagerFragment.getView().findViewById(R.id.tip_no_data);
			assertTrue(waitFor(() -> tip.getVisibility() == View.VISIBLE));
		} finally {
			System.setProperty(StubServer.BASE_PROPERTY, base);
		}

		// The retry runs after the base is restored, so it reaches the server and fills the strip.
		tip.performClick();
		View strip = activity.findViewById(R.id.home_category_tabs);
		assertTrue(waitFor(() -> texts(strip).size() == tabs));
		// The tip hides once the tabs arrive.
		assertEquals(View.GONE, tip.getVisibility());
	}

	@Test
	public void videoIdExtraAsksTheServerAndOpensTheVideo() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class);
		// The id is passed as a string.
		intent.putExtra("lorrono_video_id", "102");
		MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class, intent).setup().get();

		assertTrue(waitFor(() -> !server.requests("/api/videos/102").isEmpty()));
		assertTrue(waitFor(() -> activity.getSupportFragmentManager()
				.findFragmentById(R.id.real_second_content) instanceof VideoFragment));
		// After the video opened, the request flag is back to false and the extra is gone from the
		// intent.
		assertFalse(activity.videoInfoRequested);
		assertFalse(activity.getIntent().hasExtra("lorrono_video_id"));
	}

	/** A push with a url reaches the running main screen as a new intent and opens the page once. */
	@Test
	public void pushUrlOpensTheWebPageOnTheRunningScreen() {
		ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class)
				.setup();
		String url = server.baseUrl() + "pages/agreement";
		// The push's custom content is a JSON object with url and title; the receiver starts the
		// main screen, and Robolectric records that start instead of running it.
		new AdminPushReceiver().onNotificationClicked(RuntimeEnvironment.getApplication(), "活动", "活动",
				"{\"url\":\"" + url + "\",\"title\":\"活动\"}");
		Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainFragmentActivity.class.getName(), push.getComponent().getClassName());

		// As on a device: the screen is paused, gets the new intent, then resumes.
		controller.pause().newIntent(push).resume();
		// Idling the main looper runs the work that the new intent queued.
		shadowOf(Looper.getMainLooper()).idle();
		MainFragmentActivity activity = controller.get();
		assertTrue(activity.getSupportFragmentManager()
				.findFragmentById(R.id.real_first_content) instanceof PromoteUrlFragment);
		// The url extra is gone from the intent after the page opened.
		assertFalse(activity.getIntent().hasExtra("custom_content_url"));
	}

	/** Back pops a pushed page first; then it takes two presses within two seconds to exit. */
	@Test
	public void backPopsThePageThenExitsOnlyOnASecondPress() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class);
		// A custom_content_url extra at start pushes a page onto real_first_content.
		intent.putExtra("custom_content_url", server.baseUrl() + "pages/agreement");
		intent.putExtra("custom_content_title", "活动");
		MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class, intent).setup().get();

		activity.onBackPressed();
		// The pop does not run at once, so pending transactions are run before the check.
		activity.getSupportFragmentManager().executePendingTransactions();
		assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.real_first_content));
		assertFalse(activity.exitPending);

		activity.onBackPressed();
		// At the root, the first press only arms the exit.
		assertTrue(activity.exitPending);
		assertFalse(activity.isFinishing());
		// 2100 ms of looper time passes the two-second window and disarms the exit.
		Loopers.settle(2100);
		assertFalse(activity.exitPending);

		// Two presses inside the window finish the activity.
		activity.onBackPressed();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	/** The patch check offers nothing while the server has this version, and offers a newer one. */
	@Test
	public void patchIsOfferedOnlyWhenTheServerHasANewerOne() {
		// While patchVersion is null the server reports this app's own version, so no
		// UpdatePatchActivity starts.
		assertNull(startAndFindStarted(UpdatePatchActivity.class));
		// One above the installed version code, so the check sees a newer patch.
		int newer = CommonUtils.getVersionCode(RuntimeEnvironment.getApplication()) + 1;
		MainRoutes.patchVersion = "" + newer;
		try {
			Intent offered = startAndFindStarted(UpdatePatchActivity.class);
			assertEquals(newer, offered.getIntExtra("patch_version_code", 0));
			assertTrue(offered.getStringExtra("patch_url").startsWith(server.baseUrl()));
		} finally {
			// patchVersion is static and outlives the test, so it is cleared even when an assert
			// fails.
			MainRoutes.patchVersion = null;
		}
	}

	/** A favourite whose series got a newer video is flagged, restamped and announced on home. */
	@Test
	public void favouriteWithANewerVideoIsFlaggedAndTheTipShows() throws Exception {
		DbUtils db = FavoritesDbManager.getInstance().getFavoritesDb();
		// Stored with video 101 as its latest and a time of 1000 ms, so a newer video of series 11
		// marks it.
		Favorite favorite = new Favorite();
		favorite.setSerieId(11);
		favorite.setTitle("长安十二时辰");
		favorite.setLatest_video_id(101);
		favorite.setCurrentTimeMillis(1000);
		db.saveBindingId(favorite);

		MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		// The check runs after start, so its flag in the shared preferences is polled.
		assertTrue(waitFor(() -> ApplicationContext.sharepre.getBoolean("favorites_new_tag_show", false)));
		assertTrue(ApplicationContext.favoritesUpdateSerieIdList.contains(11));
		// The stored row now points at the series' video with the highest number.
		assertEquals(latestVideoOf(11), db.findById(Favorite.class, 11).getLatest_video_id());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.favorites_update_tip).getVisibility());
	}

	/** The id of the series' video with the highest number in the server's data set. */
	private int latestVideoOf(int serieId) throws Exception {
		JSONArray videos = MainRoutes.data(server).getJSONArray("videos");
		int id = 0;
		int number = -1;
		for (int i = 0; i < videos.length(); i++) {
			JSONObject video = videos.getJSONObject(i);
			if (video.getInt("series_id") == serieId && video.optInt("number") > number) {
				number = video.optInt("number");
				id = video.getInt("id");
			}
		}
		return id;
	}

	/** Starts the main screen, lets its requests finish and returns the started intent of the given type. */
	private Intent startAndFindStarted(Class<?> type) {
		// Counts earlier patch requests so that the wait below is for this start's check.
		int before = server.requests("/api/patch").size();
		Robolectric.buildActivity(MainFragmentActivity.class).setup();
		assertTrue(waitFor(() -> server.requests("/api/patch").size() > before));
		// The response is handled after the request is recorded, so 300 ms more of looper time is
		// given.
		Loopers.settle(300);
		Intent found = null;
		// Drains every recorded start and keeps the last match; draining also means a later call
		// sees only its own starts.
		for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			if (started.getComponent() != null && type.getName().equals(started.getComponent().getClassName())) {
				found = started;
			}
		}
		return found;
	}


	/** Lets the main looper's clock run (layout, posted work) until the condition holds or ten seconds pass. */
	private static boolean waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 200; i++) {
			if (condition.getAsBoolean()) {
				return true;
			}
			Loopers.settle(50);
		}
		return condition.getAsBoolean();
	}

	/**
	 * Collects the text of every TextView in depth-first order, Buttons included as TextView
	 * subclasses; visibility is not checked, so hidden views count too.
	 */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
