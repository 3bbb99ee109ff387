/*
 * Checks the launch screen against StubServer. It fetches its picture, waits for a delay and then
 * starts the main screen and finishes; on a deep link it fetches the video named in the link and
 * passes it on as JSON. Timing is driven with Loopers.settle, so the test depends on the length of
 * that delay.
 */
package com.lorrono.baodianshipin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start();
	}

	@Test
	public void showsThePictureThenStartsTheMainScreen() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// After 1600 ms the picture request has been made but the main screen has not started;
		// 1500 ms later it has, and the splash is finishing.
		Loopers.settle(1600);
		assertTrue(Loopers.until(() -> !server.requests("/api/splash").isEmpty()));
		assertNull("not before its delay", shadowOf(splash).getNextStartedActivity());

		Loopers.settle(1500);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void deepLinkHandsOnTheVideoInfo() throws Exception {
		// The last path segment, 101, is the video id; the request to /api/videos/101 and the id
		// inside the passed extra both show it was read.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("baozoutv://video/a/b/101"));
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
		assertTrue(Loopers.until(() -> shadowOf(splash).peekNextStartedActivity() != null));

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertFalse(server.requests("/api/videos/101").isEmpty());
		JSONObject video = new JSONObject(next.getStringExtra("lorrono_video_info"));
		assertEquals(101, video.getJSONObject("video").getInt("id"));
	}
}
