/*
 * Robolectric tests of the push path, run against StubServer with no logged-in user. One sends a
 * notification-click broadcast to the app's package and expects MainFragmentActivity to start, a
 * TCAgent log of the click and the named series opened. The other checks that launching binds push
 * only while CommonUtils's push switch is on. The results are waited for with Loopers, since they
 * come after the calls return.
 */
package com.lorrono.baodianshipin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.lorrono.baodianshipin.log.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdminPushReceiverTest {

	private Application app;

	@Before
	public void setUp() {
		StubServer.start();
		// Clears any user so no test inherits a login from another.
		ApplicationContext.user = null;
		app = RuntimeEnvironment.getApplication();
	}

	/** A clicked notification naming a series is counted and opens that series on the main screen. */
	@Test
	public void clickedPushOpensTheSeriesItNamesOnTheMainScreen() {
		Intent click = new Intent(PushMessageReceiver.ACTION_NOTIFICATION_CLICK);
		click.setPackage(app.getPackageName());
		click.putExtra(PushMessageReceiver.EXTRA_NOTIFICATION_TITLE, "追剧");
		click.putExtra(PushMessageReceiver.EXTRA_NOTIFICATION_CONTENT, "长安十二时辰更新了");
		// The custom content carries series_id 11, which must reach VideoFragment's arguments
		// under the key serie_id.
		click.putExtra(PushMessageReceiver.EXTRA_CUSTOM_CONTENT, "{\"series_id\":11}");
		app.sendBroadcast(click);

		// A one-slot array lets the lambda hand the started intent to the assertions below.
		Intent[] started = new Intent[1];
		assertTrue(Loopers.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null));
		assertEquals(MainFragmentActivity.class.getName(), started[0].getComponent().getClassName());
		assertTrue(ShadowLog.getLogsForTag("TCAgent").stream()
				.anyMatch(item -> item.msg.contains("点击推送") && item.msg.contains("长安十二时辰更新了")));

		// Robolectric records the started intent without launching it, so the activity is built
		// from that intent here.
		MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class, started[0]).setup().get();
		Fragment video = activity.getSupportFragmentManager().findFragmentById(R.id.real_second_content);
		assertTrue(video instanceof VideoFragment);
		assertEquals(11, video.getArguments().getInt("serie_id"));
	}

	/** Launch starts push only while its switch is on; the bound push user id is kept for login. */
	@Test
	public void launchBindsPushWhenSwitchedOnAndSavesThePushUserId() {
		CommonUtils.savePushState(false);
		Robolectric.buildActivity(MainFragmentActivity.class).setup();
		// Gives any push binding time to report before checking that no user id was saved.
		Loopers.settle(200);
		assertEquals("", CommonUtils.getPushData("android_baidu_user_id"));

		CommonUtils.savePushState(true);
		Robolectric.buildActivity(MainFragmentActivity.class).setup();

		assertTrue(Loopers.until(() -> !CommonUtils.getPushData("android_baidu_user_id").isEmpty()));
	}
}
