/*
 * Follows a patch update from offer to install. A main screen that finds a server patch version
 * one above the app's version code starts UpdatePatchActivity. That activity's update button
 * downloads the patch to files/apatch/out.apatch and stores the version in shared preferences.
 * MainRoutes.patchVersion is static, so it is reset in finally to keep later tests from seeing the
 * offer.
 */
package com.lorrono.baodianshipin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.lorrono.baodianshipin.log.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.MainRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdatePatchActivityTest {

	private Application app;

	@Before
	public void setUp() {
		StubServer.start();
		ApplicationContext.user = null;
		app = RuntimeEnvironment.getApplication();
	}

	/** The main screen offers the server's newer patch; update downloads it and hands it to PatchManager. */
	@Test
	public void newerPatchIsDownloadedAndHandedToThePatchManager() throws Exception {
		// One above the installed code makes the offer newer; for example, version code 5 gives
		// patch version 6.
		int newer = CommonUtils.getVersionCode(app) + 1;
		MainRoutes.patchVersion = "" + newer;
		Intent offer;
		try {
			Robolectric.buildActivity(MainFragmentActivity.class).setup();
			offer = startedActivity(UpdatePatchActivity.class);
		} finally {
			MainRoutes.patchVersion = null;
		}
		assertNotNull(offer);

		UpdatePatchActivity activity = Robolectric.buildActivity(UpdatePatchActivity.class, offer).setup().get();
		activity.findViewById(R.id.btn_update_patch).performClick();
		assertTrue(Loopers.until(() -> activity.finishButton.getVisibility() == View.VISIBLE));

		// The saved file must equal, byte for byte, what the server serves for that version: the
		// text "patch", the version and ".apatch".
		assertArrayEquals(("patch " + newer + ".apatch").getBytes(StandardCharsets.UTF_8),
				Files.readAllBytes(new File(app.getFilesDir(), "apatch/out.apatch").toPath()));
		assertEquals(newer, ApplicationContext.sharepre.getInt("local_patch_version_code", 0));
		assertEquals(100, activity.progressBar.getProgress());
		assertEquals("0kb/0kb", activity.statusText.getText().toString());
	}

	/** Waits for the main screen's requests and returns the last started intent of the given screen. */
	private Intent startedActivity(Class<?> type) {
		Intent[] found = new Intent[1];
		Loopers.until(() -> {
			// Drains every started intent, skips those without a component and keeps the last one
			// for the wanted screen.
			for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null;) {
				if (started.getComponent() != null && type.getName().equals(started.getComponent().getClassName())) {
					found[0] = started;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}
}
