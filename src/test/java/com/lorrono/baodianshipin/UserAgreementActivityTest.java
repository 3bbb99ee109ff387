/*
 * Opens the user agreement screen and checks that its web view is given the agreement address and
 * that the server serves agreement text there. It then sends a live-start broadcast and checks
 * that the reminder strip appears with the host's name and the series id. Finally it checks that
 * the strip hides again after about five seconds.
 */
package com.lorrono.baodianshipin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorrono.baodianshipin.api.ApiUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import stubserver.StubServer;

/** The user agreement page and its live reminder strip. */
@RunWith(RobolectricTestRunner.class)
public class UserAgreementActivityTest {

	@Before
	public void setUp() {
		StubServer.start();
	}

	@Test
	public void loadsTheServedAgreementAndShowsTheLiveStripForFiveSeconds() throws Exception {
		UserAgreementActivity activity = Robolectric.buildActivity(UserAgreementActivity.class).setup().get();

		WebView page = (WebView) activity.findViewById(R.id.about_webview);
		assertEquals(ApiUrls.getUserAgreementUrl(), shadowOf(page).getLastLoadedUrl());
		// The page is read directly over HTTP because Robolectric's WebView only records the URL
		// it was given.
		InputStream in = new URL(ApiUrls.getUserAgreementUrl()).openStream();
		String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		assertTrue(html.contains("用户协议"));

		Intent live = new Intent("com.lorrono.baodianshipin.START_LIVE");
		live.putExtra("the_host_name", "爆点小Q");
		live.putExtra("live_cid", "live-101");
		// The series id travels as a string and is read back by currentLive as the int 11.
		live.putExtra("serie_id", "11");
		live.putExtra("the_host_id", "101");
		ApplicationContext.mContext.sendBroadcast(live);
		Loopers.settle(100);
		View strip = activity.findViewById(R.id.live_remind_ll);
		assertEquals(View.VISIBLE, strip.getVisibility());
		assertEquals("爆点小Q", ((TextView) activity.findViewById(R.id.live_remind_host)).getText().toString());
		assertEquals(11, activity.currentLive.getSeriesId());

		// 5100 ms is just past the five seconds the strip stays visible.
		Loopers.settle(5100);
		assertEquals(View.GONE, strip.getVisibility());
	}
}
