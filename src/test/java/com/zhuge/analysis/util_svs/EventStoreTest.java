/*
 * Tests zhuge analytics' EventStore against the stub server. setUp queues three custom events in a
 * store with its own name. One test checks that send uploads them to /APIPOOL/ and empties the
 * queue. The other points the upload at an unknown path and checks that all three stay queued.
 * tearDown stops the store's time service after each test.
 */
package com.zhuge.analysis.util_svs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorrono.baodianshipin.Loopers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AnalyticsRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EventStoreTest {

	private StubServer server;
	private Application app;
	private EventStore store;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		app = RuntimeEnvironment.getApplication();
		store = new EventStore(app, "zhuge_test_events");
		// n and ts differ per event (ts 1001, 1002 and 1003), so the three entries are distinct.
		for (int n = 1; n <= 3; n++) {
			store.addEvent(app, new ZGJSONObject(new JSONObject().put("et", "cus").put("eid", "play")
					.put("n", n).put("ts", 1000 + n).toString()));
		}
		assertEquals(3, store.eventsList().size());
	}

	@After
	public void tearDown() {
		store.stopTimeService();
	}

	/** Three queued events are uploaded to the analytics server and then leave the queue. */
	@Test
	public void queuedEventsAreUploadedAndRemoved() {
		// Requests are counted before sending, so the assertion needs a new request rather than
		// any earlier one.
		int before = server.requests("/APIPOOL/").size();
		store.send(true);

		assertTrue(Loopers.until(() -> store.eventsList().isEmpty()));
		assertTrue(server.requests("/APIPOOL/").size() > before);
	}

	/** An upload the server does not take leaves the events queued for the next try. */
	@Test
	public void failedUploadKeepsTheEvents() {
		// The old value is kept so that the finally block can restore it, or clear the property if
		// it was unset, leaving later tests to upload to the usual path.
		String upload = System.getProperty(AnalyticsRoutes.ZHUGE_UPLOAD_PROPERTY);
		// The upload URL comes from this property, so sending now reaches a path with no route on
		// the stub server.
		System.setProperty(AnalyticsRoutes.ZHUGE_UPLOAD_PROPERTY, server.baseUrl() + "no_such_upload/");
		try {
			int before = server.requests("/no_such_upload/").size();
			store.send(true);
			assertTrue(Loopers.until(() -> server.requests("/no_such_upload/").size() > before));
			// This gives the failed upload's handling time to run, so that any removal of events
			// would show in the count below.
			Loopers.settle(300);
		} finally {
			if (upload == null) {
				System.clearProperty(AnalyticsRoutes.ZHUGE_UPLOAD_PROPERTY);
			} else {
				System.setProperty(AnalyticsRoutes.ZHUGE_UPLOAD_PROPERTY, upload);
			}
		}
		assertEquals(3, store.eventsList().size());
	}
}
