/*
 * Opens the share sheet for one episode over MainFragmentActivity, as the series panel's share
 * button does. It then checks that copy link puts ApiUrls.getShareUrl of the video id on the
 * clipboard, shows a confirmation toast and closes the sheet.
 */
package com.lorrono.baodianshipin.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;

import com.lorrono.baodianshipin.Loopers;
import com.lorrono.baodianshipin.MainFragmentActivity;
import com.lorrono.baodianshipin.R;
import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.entity.ImageUrls;
import com.lorrono.baodianshipin.entity.Serie;
import com.lorrono.baodianshipin.entity.TomatoVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The share sheet of a video, shown over the main screen as the series panel's share button shows it. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogManagerTest {

	private MainFragmentActivity activity;
	private Serie serie;
	private TomatoVideo video;

	@Before
	public void setUp() {
		// The server is started before the activity is built, because the main screen is set up in
		// the same step.
		StubServer.start();
		activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		serie = new Serie();
		serie.setId(11);
		serie.setTitle("长安十二时辰");
		serie.setDescription("上元节前夕，长安城危在旦夕。");
		ImageUrls icon = new ImageUrls();
		// If baodian.api.base is not set, System.getProperty returns null and the URL begins with
		// the text "null".
		icon.setUrl(System.getProperty("baodian.api.base") + "media/series-11.png");
		serie.setIcon(icon);
		video = new TomatoVideo();
		video.setId(1101);
		video.setTitle("第1集");
	}

	@Test
	public void copyLinkPutsTheVideosShareUrlOnTheClipboard() {
		// The dialog is shown over the activity and built with the activity's own inflater, as the
		// app does it.
		Dialog sheet = ShareDialogManager.getInstance().showPopupDialog(activity, serie, activity.getLayoutInflater(), video);
		// Posted work from showing the dialog runs here, before the sheet is checked.
		Loopers.settle(100);
		assertTrue(sheet.isShowing());

		sheet.findViewById(R.id.share_to_copy_link).performClick();

		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The expected link is built from the video id 1101 as text, not from the serie id 11.
		assertEquals(ApiUrls.getShareUrl("1101"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已复制链接到剪贴板", ShadowToast.getTextOfLatestToast());
		// A successful copy must also dismiss the sheet.
		assertFalse(sheet.isShowing());
	}
}
