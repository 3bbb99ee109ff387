/*
 * Static helpers for Robolectric tests of the video panel, all built on one wait loop, until,
 * which advances the main looper's clock until a condition holds. startMain reports a connected
 * Wi-Fi network and sets the click flag before it builds MainFragmentActivity, and open then
 * places a VideoFragment in that activity and waits for its poster fragment. infoRow and row read
 * list rows once the list has laid them out. login sets ApplicationContext.user from the server's
 * JSON answer, so later UI steps act as that user.
 */
package com.lorrono.baodianshipin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrono.baodianshipin.api.UserApi;
import com.lorrono.baodianshipin.entity.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test support for the video panel's lower half: the main screen on Wi-Fi, a series opened in the
 * video panel as the app opens one, a user logged in on the stand-in server, waiting.
 */
final class PosterPanel {

	private PosterPanel() {
	}

	/** The main screen, on Wi-Fi (the player then loads at once). */
	static MainFragmentActivity startMain() {
		// The shadow network info must be set before setup() runs the activity's lifecycle, so
		// that startup already sees a connected Wi-Fi network.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ApplicationContext.isCanClick = true;
		return Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
	}

	/** A series card's tap: the series' video panel in real_second_content; its lower half once shown. */
	static VideoPosterFragment open(MainFragmentActivity activity, int serieId) {
		VideoFragment panel = VideoFragment.newInstance(serieId, null, 0);
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.real_second_content, panel).commit();
		// The wait also requires the poster fragment's videoFragment to point back at this panel,
		// so callers never get a fragment that is laid out but not yet linked.
		assertTrue(until(() -> panel.posterFragment != null && panel.posterFragment.getView() != null
				&& panel.posterFragment.videoFragment == panel));
		return panel.posterFragment;
	}

	/**
	 * The detail list's first row (title, heart, ...) once it shows the opened series, else null. The
	 * detail gets the series with the episodes, after currentSerie is set; until then the row is
	 * blank and its heart has no click listener.
	 */
	static View infoRow(VideoPosterFragment poster) {
		// With a null convertView the adapter inflates a fresh row, so this reads the row's
		// contents without depending on what the ListView has laid out.
		View row = poster.episodeAdapter.getView(0, null, poster.commentListView);
		TextView title = (TextView) row.findViewById(R.id.detail_title);
		// If currentSerie is still null the result is null, as it is while the title text differs.
		return poster.currentSerie != null && poster.currentSerie.getTitle().equals(title.getText().toString())
				? row : null;
	}

	/**
	 * Logs in on the stand-in server through the app's UserApi, as the given QQ user (a new account
	 * the first time), and makes that the app's user.
	 */
	static UserInfo login(String openId) throws JSONException {
		// The user name is "测试" followed by the openId, so openId "42" logs in as 测试42. Each
		// getString or getJSONObject throws JSONException if the answer lacks that key.
		JSONObject answer = new JSONObject(UserApi.login("测试" + openId, "qq", openId, "token", "", "1"));
		UserInfo user = new UserInfo();
		user.setUserId(answer.getString("user_id"));
		user.setAccessToken(answer.getString("access_token"));
		user.setUserName(answer.getString("user_name"));
		user.setUserImage(answer.getJSONObject("user_avatar").getJSONObject("avatar").getJSONObject("medium")
				.getString("url"));
		user.setLoginType("qq");
		ApplicationContext.user = user;
		return user;
	}

	/**
	 * Lets the main looper run, its clock moving 20 ms a step (layout passes, delayed posts),
	 * until the condition holds or ten seconds pass.
	 */
	static boolean until(BooleanSupplier condition) {
		// The ten-second deadline is wall-clock time, while each step moves the looper's clock 20
		// ms, so roughly 500 or more simulated seconds can pass before it gives up.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				// The real 10 ms sleep lets work on other threads, such as network calls, make
				// progress between looper steps.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// The interrupt flag is restored and the loop keeps polling until the deadline.
				Thread.currentThread().interrupt();
			}
		}
		return false;
	}

	/** The shown row of a list for an adapter position, brought into view first; null if it is not shown. */
	static View row(ListView list, int position) {
		// setSelection only requests the scroll, so the row appears after the looper runs a layout
		// pass.
		list.setSelection(position);
		until(() -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition()
				&& list.getChildAt(position - list.getFirstVisiblePosition()) != null);
		// The child index is relative to the first visible row: with position 5 and first visible
		// 3 it is child 2. If the wait timed out, getChildAt returns null for an index out of
		// range.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}
