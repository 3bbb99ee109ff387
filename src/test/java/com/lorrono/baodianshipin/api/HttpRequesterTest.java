package com.lorrono.baodianshipin.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lorrono.baodianshipin.AlertUserActivity;
import com.lorrono.baodianshipin.Loopers;

import org.json.JSONException;
import org.json.JSONObject;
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
	public void getHandsTheBodyToTheCallbackOnTheMainThread() throws JSONException {
		final String[] body = new String[1];
		final boolean[] onMainThread = new boolean[1];
		HttpRequester.getInstance().doGet(ApiUrls.getSplashImageUrl(), new HttpRequester.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				body[0] = result;
				onMainThread[0] = Looper.myLooper() == Looper.getMainLooper();
			}

			@Override
			public void onError(ResponseError error) {
				fail(error.getErrorCode() + " " + error.getMsg());
			}
		});
		assertTrue(Loopers.until(() -> body[0] != null));
		assertTrue(body[0], new JSONObject(body[0]).getString("picture").endsWith("/media/splash.png"));
		assertTrue(onMainThread[0]);
	}

	@Test
	public void unauthorizedShowsTheAttentionScreenAndReachesOnError() {
		server.route("GET", "/api/test/unauthorized", r -> StubServer.Response.status(401, "{\"error\":\"401\"}"));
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
		assertTrue(Loopers.until(() -> error[0] != null));
		assertEquals(401, error[0].getErrorCode());
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AlertUserActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void plainGetReusesTheBodyWhileNoCacheGetAsksTheServerAgain() {
		server.route("GET", "/api/test/counted",
				r -> StubServer.Response.json("{\"hits\":" + server.requests("/api/test/counted").size() + "}"));
		String url = server.baseUrl() + "api/test/counted";
		assertEquals("{\"hits\":1}", get(url, false));
		assertEquals("{\"hits\":1}", get(url, false));
		assertEquals("{\"hits\":2}", get(url, true));
	}

	private static String get(String url, boolean noCache) {
		final String[] body = new String[1];
		HttpRequester.ResultCallback callback = new HttpRequester.ResultCallback() {
			@Override
			public void onSuccess(String result) {
				body[0] = result;
			}

			@Override
			public void onError(ResponseError error) {
				fail(error.getErrorCode() + " " + error.getMsg());
			}
		};
		if (noCache) {
			HttpRequester.getInstance().doGetWithNoCache(url, callback);
		} else {
			HttpRequester.getInstance().doGet(url, callback);
		}
		assertTrue(Loopers.until(() -> body[0] != null));
		return body[0];
	}
}
