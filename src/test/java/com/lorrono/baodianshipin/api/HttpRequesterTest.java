/*
 * Checks HttpRequester's handling of a 401 from a stub server route: the callback's onError gets
 * the code, and the application starts AlertUserActivity.
 */
package com.lorrono.baodianshipin.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorrono.baodianshipin.AlertUserActivity;
import com.lorrono.baodianshipin.Loopers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {

	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start();
	}

	@Test
	public void unauthorizedShowsTheAttentionScreenAndReachesOnError() {
		server.route("GET", "/api/test/unauthorized", r -> StubServer.Response.status(401, "{\"error\":\"401\"}"));
		// This is a one-slot array so that the anonymous callback, which runs later, can hand the
		// error back to the test method.
		final ResponseError[] error = new ResponseError[1];
		HttpRequester.getInstance().doGetWithNoCache(server.baseUrl() + "api/test/unauthorized",
				new HttpRequester.ResultCallback() {
					@Override
					public void onSuccess(String result) {
						fail(result);
					}

					@Override
					public void onError(ResponseError e) {
						error[0] = e;
					}
				});
		// The request completes asynchronously, so this waits. Because onSuccess fails the test, a
		// 401 that was treated as success could never pass.
		assertTrue(Loopers.until(() -> error[0] != null));
		assertEquals(401, error[0].getErrorCode());
		// The started activity is read from the application, since no activity is open in this
		// test.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AlertUserActivity.class.getName(), started.getComponent().getClassName());
	}
}
