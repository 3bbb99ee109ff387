/*
 * Drives the live-show flow against StubServer, RtmpStub and Robolectric's media shadows. A
 * START_LIVE broadcast makes the edit screen show its reminder strip, and its go button opens
 * LiveVideoActivity. Opened by a viewer, that screen plays the show's stream and chats; opened by
 * host 101, it publishes camera and microphone frames over RTMP. Other tests check that the edit
 * screen updates the show, refuses short themes, ignores an empty reply and hides the strip again.
 * setUp reports a connected Wi-Fi network and logs out, and tearDown clears the codecs and audio
 * source the host test installs.
 */
package com.lorrono.baodianshipin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.api.HttpHelper;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.entity.ChatMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import stubserver.ChatRoutes;
import stubserver.LiveRoutes;
import stubserver.RtmpStub;
import stubserver.StubServer;

/**
 * The live show of star 101 of the stand-in server (series 11, chat room 111): entered from the
 * live reminder strip as a viewer and as its host, edited on the edit screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

	/**
	 * Chat room of series 11, the series the show belongs to.
	 */
	private static final int ROOM = 111;
	/**
	 * User id of the show's host; LiveRoutes.show looks the show up by it.
	 */
	private static final String HOST = "101";
	/** What the stand-in video encoder gives for each frame: SPS, PPS and a key frame (Annex B). */
	private static final byte[] AVC_ACCESS_UNIT = { 0, 0, 0, 1, 0x67, 0x42, 0, 0x1e, (byte) 0xab, 0, 0, 0, 1, 0x68,
			(byte) 0xce, 0x3c, (byte) 0x80, 0, 0, 0, 1, 0x65, (byte) 0x88, (byte) 0x84, 0x21, 0x10 };
	/** What the stand-in audio encoder gives for each frame of PCM. */
	private static final byte[] AAC_FRAME = { 0x21, 0x10, 0x04, 0x60, (byte) 0x8c, 0x1c };

	@Before
	public void setUp() {
		StubServer.start();
		RtmpStub.start();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marks the active network as connected Wi-Fi for every test.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ApplicationContext.user = null;
	}

	@After
	public void tearDown() {
		// The encoders and microphone source are registered statically, so they are cleared here
		// and do not carry over to other tests.
		ShadowMediaCodec.clearCodecs();
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void aViewerFromTheReminderWatchesTheShowsStreamAndChats() throws Exception {
		PosterPanel.login("qq-live-viewer");
		JSONObject show = LiveRoutes.show(HOST);
		LiveVideoActivity live = enterFromReminder(show);
		// The viewer's login is not the host, so the screen opens with isLive false.
		assertFalse(live.isLive);

		// The play URL is the server base plus fifo/ and the show's cid; the stream must open and
		// its first byte must be 'F'.
		String playUrl = System.getProperty(StubServer.BASE_PROPERTY) + "fifo/" + show.getString("cid");
		assertTrue(Loopers.until(() -> playUrl.equals(shadowOf((VideoView) live.videoView).getVideoPath())));
		HttpURLConnection stream = (HttpURLConnection) new URL(playUrl).openConnection();
		InputStream in = stream.getInputStream();
		assertEquals('F', in.read());
		in.close();

		List<JSONObject> history = ChatRoutes.chatsOf(ROOM);
		String newest = history.get(history.size() - 1).getString("content");
		// Waits for the socket, and for the newest message in the history to be the last entry in
		// chatMsgs.
		assertTrue(Loopers.until(() -> live.socketConnection.isConnected() && live.chatMsgs.size() > 0
				&& newest.equals(live.chatMsgs.get(live.chatMsgs.size() - 1).getChatContent())));
		live.inputEdit.setText("主播晚上好");
		live.findViewById(R.id.live_send_btn).performClick();
		ChatMessage sent = live.chatMsgs.get(live.chatMsgs.size() - 1);
		assertTrue(Loopers.until(() -> sent.getStatus() == 2));
		// The server's last message in the room must be the one just sent.
		List<JSONObject> after = ChatRoutes.chatsOf(ROOM);
		assertEquals("主播晚上好", after.get(after.size() - 1).getString("content"));
	}

	@Test
	public void theHostsRecordPublishesCameraAndMicrophoneUntilStopped() throws Exception {
		// qq-openid-1 is the login that makes isLive true below.
		PosterPanel.login("qq-openid-1");
		RtmpStub rtmp = RtmpStub.start();
		// Sessions are counted first, so only sessions opened by this test are looked at.
		int before = rtmp.sessions().size();
		// Each config gives the input and output buffer sizes, 1 MiB and 4 KiB for video and 8 KiB
		// and 1 KiB for audio; the lambda consumes all input and writes the fixed bytes as output.
		ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 12, (in, out) -> {
			in.position(in.limit());
			out.put(AVC_ACCESS_UNIT);
		}));
		ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(1 << 13, 1 << 10, (in, out) -> {
			in.position(in.limit());
			out.put(AAC_FRAME);
		}));
		// the microphone gives a frame of silence in the time one takes
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// Returns the full requested size without writing to data, after 46 ms.
				sleep(46);
				return size;
			}
		});
		LiveVideoActivity live = enterFromReminder(LiveRoutes.show(HOST));
		assertTrue(live.isLive);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(live.cameraPreview).getFakeSurfaceHolder();
		// The fake surface holder's callbacks are fired by hand; the camera must exist after
		// surfaceCreated.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		assertNotNull(live.camera);

		// The first tap starts recording; the wait needs a new session that has received publish.
		live.recordBtn.performClick();
		assertTrue(Loopers.until(() -> rtmp.sessions().size() > before && rtmp.sessions().get(before).commands.contains("publish")));
		RtmpStub.Session session = rtmp.sessions().get(before);
		long end = System.currentTimeMillis() + 10000;
		// Feeds a preview frame every 66 ms, for up to 10 s, until three video and three audio
		// messages have arrived. Each frame is width × height × 3/2 bytes, so a 640×480 preview
		// would take 460800.
		while ((session.video.get() < 3 || session.audio.get() < 3) && System.currentTimeMillis() < end) {
			shadowOf(live.camera).invokePreviewCallback(new byte[LiveVideoActivity.PREVIEW_WIDTH * LiveVideoActivity.PREVIEW_HEIGHT * 3 / 2]);
			sleep(66);
		}
		// The commands must arrive exactly in this order, with exactly one data message and a
		// header before each media stream.
		assertEquals("[connect, releaseStream, FCPublish, createStream, publish]", session.commands.toString());
		assertEquals("live", session.app);
		assertEquals("l7hvdy", session.stream);
		assertEquals(1, session.data.get());
		assertTrue(session.videoHeader && session.video.get() >= 3);
		assertTrue(session.audioHeader && session.audio.get() >= 3);

		// The second tap stops: the session closes, recording turns false and the button shows
		// cam_rec_start again.
		live.recordBtn.performClick();
		assertTrue(Loopers.until(() -> session.closed));
		assertFalse(live.recording);
		assertEquals(live.getString(R.string.cam_rec_start), live.recordBtn.getText().toString());
	}

	@Test
	public void theEditScreenUpdatesTheHostsShow() throws Exception {
		PosterPanel.login("qq-openid-1");
		LiveStarEditMsgActivity edit = Robolectric.buildActivity(LiveStarEditMsgActivity.class).setup().get();

		((EditText) edit.findViewById(R.id.live_theme)).setText("小Q的深夜剧场");
		((EditText) edit.findViewById(R.id.live_adress)).setText("北京朝阳演播厅");
		edit.findViewById(R.id.live_edit_msg_complete).performClick();

		// The screen finishes only after the update is accepted, and the show then holds the new
		// title and link.
		assertTrue(Loopers.until(edit::isFinishing));
		JSONObject show = LiveRoutes.show(HOST);
		assertEquals("小Q的深夜剧场", show.getString("title"));
		assertEquals("北京朝阳演播厅", show.getString("link"));
		// viewers get the show from the series detail
		assertEquals("小Q的深夜剧场", ResponseParser.parseSerieJson(new JSONObject(HttpHelper.doGet(
				ApiUrls.getSerieUrl(edit, show.getInt("series_id"))))).getLiveBroadcast().getTitle());
	}

	@Test
	public void theEditScreenRefusesATwoCharacterTheme() throws Exception {
		PosterPanel.login("qq-openid-1");
		LiveStarEditMsgActivity edit = Robolectric.buildActivity(LiveStarEditMsgActivity.class).setup().get();
		// Counts /api/live_broadcasts requests before the tap, so any new request would show as a
		// difference.
		int requests = StubServer.start().requests("/api/live_broadcasts").size();

		((EditText) edit.findViewById(R.id.live_theme)).setText("小Q");
		edit.findViewById(R.id.live_edit_msg_complete).performClick();

		// Two characters fall short of the three-character minimum: a toast appears, and after 500
		// ms no request has been added and the screen is still open.
		assertEquals("直播主题至少为3个字符", ShadowToast.getTextOfLatestToast());
		Loopers.settle(500);
		assertEquals(requests, StubServer.start().requests("/api/live_broadcasts").size());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void anEmptyShowReplyPostsNoUpdate() throws Exception {
		PosterPanel.login("qq-openid-1");
		LiveStarEditMsgActivity edit = Robolectric.buildActivity(LiveStarEditMsgActivity.class).setup().get();
		int requests = StubServer.start().requests("/api/live_broadcasts").size();

		// An empty body passed straight to onSuccess posts nothing and leaves the screen open.
		new LiveInfoCallback(edit).onSuccess("");

		Loopers.settle(300);
		assertEquals(requests, StubServer.start().requests("/api/live_broadcasts").size());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void aStartLiveAtTheShowsTimeShowsTheReminderForAWhile() throws Exception {
		JSONObject show = LiveRoutes.show(HOST);
		LiveStarEditMsgActivity edit = Robolectric.buildActivity(LiveStarEditMsgActivity.class).setup().get();
		View strip = edit.findViewById(R.id.live_remind_ll);
		assertEquals(View.GONE, strip.getVisibility());

		// Sent through the application context; the strip shows the host's name and is hidden
		// again within 5200 ms.
		ApplicationContext.mContext.sendBroadcast(startLive(show));

		assertTrue(Loopers.until(() -> strip.getVisibility() == View.VISIBLE));
		assertEquals(show.getJSONObject("user").getString("name"),
				((TextView) edit.findViewById(R.id.live_remind_host)).getText().toString());
		Loopers.settle(5200);
		assertEquals(View.GONE, strip.getVisibility());
	}

	/** The START_LIVE broadcast the home screen sends at a show's start time (HomeFragment). */
	private static Intent startLive(JSONObject show) throws Exception {
		// Copies each field of the show's JSON into string extras; series_id is read as an int and
		// turned into a string.
		JSONObject host = show.getJSONObject("user");
		Intent intent = new Intent("com.lorrono.baodianshipin.START_LIVE");
		intent.putExtra("default_image", show.getString("default_image"));
		intent.putExtra("likes", show.getString("likes"));
		intent.putExtra("viewers", show.getString("viewers"));
		intent.putExtra("live_status", show.getString("status"));
		intent.putExtra("title", show.getString("title"));
		intent.putExtra("live_cid", show.getString("cid"));
		intent.putExtra("serie_id", show.getInt("series_id") + "");
		intent.putExtra("the_host_id", host.getString("id"));
		intent.putExtra("the_host_name", host.getString("name"));
		intent.putExtra("the_host_avatar", host.getString("avatar"));
		return intent;
	}

	/** The reminder strip (on the edit screen) at the show's start, then its 去看看: the live room. */
	private static LiveVideoActivity enterFromReminder(JSONObject show) throws Exception {
		// Robolectric does not launch started activities, so the intent the go button starts is
		// taken and LiveVideoActivity is built from it.
		LiveStarEditMsgActivity edit = Robolectric.buildActivity(LiveStarEditMsgActivity.class).setup().get();
		ApplicationContext.mContext.sendBroadcast(startLive(show));
		assertTrue(Loopers.until(() -> edit.findViewById(R.id.live_remind_ll).getVisibility() == View.VISIBLE));
		edit.findViewById(R.id.live_remind_go).performClick();
		Intent intent = shadowOf(edit).getNextStartedActivity();
		assertEquals(LiveVideoActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(LiveVideoActivity.class, intent).setup().get();
	}

	/**
	 * Restores the interrupt flag instead of dropping it when the sleep is interrupted.
	 */
	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
