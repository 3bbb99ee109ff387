/*
 * Exercises the chat panel of series 11's video poster against StubServer and its ChatRoutes. Each
 * test logs in if needed, opens the panel with PosterPanel.open, waits for the websocket and the
 * loaded history, and then acts through rows, popups and dialogs. It checks both the panel's
 * chatMsgs and adapter and what ChatRoutes recorded. listen opens a second websocket client in
 * room 111 to see what the server broadcasts; clients owns these connections and tearDown closes
 * them. The assertions treat message status 2 as sent and 3 as failed. ApplicationContext.user is
 * static, so setUp clears it and tests that switch users clear it again.
 */
package com.lorrono.baodianshipin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.api.UserApi;
import com.lorrono.baodianshipin.entity.ChatMessage;
import com.lorrono.baodianshipin.entity.UserInfo;
import com.lorrono.baodianshipin.view.LiveChatMsg;
import com.lidroid.xutils.HttpUtils;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.ChatRoutes;
import stubserver.StubServer;

/**
 * The chat room under series 11 (room 111 of the stand-in server: moderator 301, messages of 301,
 * 302 and 303), in the video panel opened as the app opens it, with its websocket to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

	/**
	 * The room of series 11; ChatRoutes lookups and the socket URL in listen are keyed by it.
	 */
	private static final int ROOM = 111;

	private MainFragmentActivity activity;
	/**
	 * Every client opened by listen is collected here so tearDown can close it and no socket
	 * outlives its test.
	 */
	private final List<WebSocketClient> clients = new ArrayList<WebSocketClient>();

	@Before
	public void setUp() {
		StubServer.start();
		// Each test starts logged out; PosterPanel.login sets the user again where a test needs
		// one.
		ApplicationContext.user = null;
		activity = PosterPanel.startMain();
	}

	@After
	public void tearDown() throws Exception {
		for (WebSocketClient c : clients) {
			// closeBlocking waits for each socket's close to finish before the next test starts.
			c.closeBlocking();
		}
	}

	@Test
	public void theChatShowsTheRoomsMessagesAndPinsTheModerators() throws Exception {
		// The history is read from the server before the panel opens, and the panel must then show
		// exactly that many messages, in the same order.
		List<JSONObject> history = ChatRoutes.chatsOf(ROOM);
		VideoPosterFragment poster = PosterPanel.open(activity, 11);
		assertTrue(PosterPanel.until(() -> poster.chatAdapter.getCount() == history.size()));

		for (int i = 0; i < history.size(); i++) {
			assertEquals(history.get(i).getString("content"), poster.chatMsgs.get(i).getChatContent());
		}
		// Message i is in list row i + 1, because row 0 holds something other than a message;
		// every row lookup in these tests adds one.
		LiveChatMsg row = (LiveChatMsg) PosterPanel.row(poster.chatListView, 1);
		assertEquals(history.get(0).getString("content"), row.chat_content.getText().toString());
		assertEquals(View.VISIBLE, poster.moderatorMsgLayout.getVisibility());
		// The pinned line is the moderator's name, a colon, and moderator 301's latest message in
		// the history.
		assertEquals("长安老王:" + lastOf(history, "301").getString("content"), poster.moderatorMsgText.getText().toString());
	}

	@Test
	public void aSentMessageShowsAndReachesAnotherClientOfTheRoom() throws Exception {
		PosterPanel.login("qq-chat-send");
		VideoPosterFragment poster = PosterPanel.open(activity, 11);
		assertTrue(PosterPanel.until(() -> poster.webSocket.isConnected() && poster.chatAdapter.getCount() > 0));
		// An empty userId joins the room as a guest, to hear what the server broadcasts.
		List<String> heard = listen("");

		poster.chatInput.setText("大家好");
		poster.getView().findViewById(R.id.chat_send_btn).performClick();

		// The sent message is appended at once, before the server answers; only afterwards does
		// its status reach 2.
		ChatMessage sent = poster.chatMsgs.get(poster.chatMsgs.size() - 1);
		assertEquals("大家好", sent.getChatContent());
		assertTrue(PosterPanel.until(() -> sent.getStatus() == 2));
		assertTrue(PosterPanel.until(() -> contains(heard, "\"content\":\"大家好\"")));
		// lastOf with the logged-in user's id finds the server's stored copy.
		assertEquals("大家好", lastOf(ChatRoutes.chatsOf(ROOM), ApplicationContext.user.getUserId()).getString("content"));
	}

	@Test
	public void anotherUsersMessageArrivesOverTheSocketAndShows() throws Exception {
		UserInfo other = PosterPanel.login("qq-chat-other");
		// The other user is logged in only to obtain a UserInfo, then cleared so the panel opens
		// as a guest.
		ApplicationContext.user = null;
		VideoPosterFragment poster = PosterPanel.open(activity, 11);
		assertTrue(PosterPanel.until(() -> poster.webSocket.isConnected() && poster.chatAdapter.getCount() > 0));
		int shown = poster.chatAdapter.getCount();

		// UserApi.sendChatMsg takes no user, so the static user is set just for the call and
		// cleared right after.
		ApplicationContext.user = other;
		UserApi.sendChatMsg(ROOM, "来自另一位");
		ApplicationContext.user = null;

		assertTrue(PosterPanel.until(() -> poster.chatAdapter.getCount() == shown + 1));
		ChatMessage last = poster.chatMsgs.get(poster.chatMsgs.size() - 1);
		assertEquals("来自另一位", last.getChatContent());
		assertEquals(other.getUserId(), last.getUserId());
	}

	@Test
	public void aTapOnTheChatSendsALikeAndShowsAHeart() throws Exception {
		VideoPosterFragment poster = PosterPanel.open(activity, 11);
		assertTrue(PosterPanel.until(() -> poster.webSocket.isConnected() && poster.chatListView.getHeight() > 0));
		List<String> heard = listen("");
		int taps = ChatRoutes.tapsOf(ROOM);
		int views = poster.rootLayout.getChildCount();

		// A down/up pair 50 ms apart at a quarter of the width and half the height is a tap. It
		// adds one view to rootLayout, and the like frame carries x as the fraction of the width,
		// here 0.25.
		long now = SystemClock.uptimeMillis();
		float x = poster.chatListView.getWidth() / 4f;
		float y = poster.chatListView.getHeight() / 2f;
		poster.chatListView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		poster.chatListView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

		assertEquals(views + 1, poster.rootLayout.getChildCount());
		assertTrue(PosterPanel.until(() -> ChatRoutes.tapsOf(ROOM) == taps + 1 && contains(heard, "\"type\":\"like\"")));
		assertTrue(contains(heard, "\"x\":0.25"));
	}

	@Test
	public void aReportOfAMessageReachesTheServerOnce() throws Exception {
		UserInfo me = PosterPanel.login("qq-chat-report");
		VideoPosterFragment poster = PosterPanel.open(activity, 11);
		assertTrue(PosterPanel.until(() -> poster.chatAdapter.getCount() > 0));
		ChatMessage reported = poster.chatMsgs.get(0);

		PopupWindow menu = longPress(poster, 0);
		menu.getContentView().findViewById(R.id.chat_popup_report).performClick();

		assertTrue(PosterPanel.until(() -> "已举报".equals(ShadowToast.getTextOfLatestToast())));
		// Each stored report is checked for the message id, the reporter and the reported sender;
		// |= keeps true once any report matches.
		boolean stored = false;
		for (JSONObject r : ChatRoutes.reports()) {
			stored |= r.getInt("reportable_id") == reported.getId() && r.getString("user_id").equals(me.getUserId())
					&& r.getString("blocked_id").equals(reported.getUserId());
		}
		assertTrue(stored);

		// A second long press on the same message shows the report item as 已举报 and no longer
		// clickable, so a message can be reported only once.
		TextView report = (TextView) longPress(poster, 0).getContentView().findViewById(R.id.chat_popup_report);
		assertTrue(PosterPanel.until(() -> "已举报".equals(report.getText().toString())));
		assertFalse(report.isClickable());
	}

	@Test
	public void aLikeOfAMessageReachesTheServer() throws Exception {
		UserInfo me = PosterPanel.login("qq-chat-like");
		VideoPosterFragment poster = PosterPanel.open(activity, 11);
		assertTrue(PosterPanel.until(() -> poster.chatAdapter.getCount() > 1));
		ChatMessage liked = poster.chatMsgs.get(1);

		longPress(poster, 1).getContentView().findViewById(R.id.chat_popup_like).performClick();

		assertTrue(PosterPanel.until(() -> ChatRoutes.likesOf(liked.getId()).contains(me.getUserId())));
		assertTrue(PosterPanel.until(() -> "已赞".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void blockingASenderTakesTheirMessagesOutOfTheChat() throws Exception {
		UserInfo me = PosterPanel.login("qq-chat-block");
		VideoPosterFragment poster = PosterPanel.open(activity, 11);
		assertTrue(PosterPanel.until(() -> poster.chatAdapter.getCount() > 0));
		// Index of 303's first message, whose avatar opens that sender's profile.
		int index = indexOf(poster, "303");
		String blocked = poster.chatMsgs.get(index).getUserId();

		((LiveChatMsg) PosterPanel.row(poster.chatListView, index + 1)).user_avatar.performClick();
		// Two dialogs follow each other, the profile's block button and then the confirmation, and
		// each time the newest dialog is taken.
		ShadowDialog.getLatestDialog().findViewById(R.id.profile_block).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.chat_block_ok).performClick();

		// The test is done when the server holds the block and no message from that sender
		// remains; the adapter count is then compared with chatMsgs so the list and data agree.
		assertTrue(PosterPanel.until(() -> ChatRoutes.blocksOf(me.getUserId()).contains(blocked) && indexOf(poster, blocked) < 0));
		assertEquals(poster.chatMsgs.size(), poster.chatAdapter.getCount());
	}

	@Test
	public void followingASenderReachesTheServerAndCountsThem() throws Exception {
		UserInfo me = PosterPanel.login("qq-chat-follow");
		VideoPosterFragment poster = PosterPanel.open(activity, 11);
		assertTrue(PosterPanel.until(() -> poster.chatAdapter.getCount() > 0));
		int index = indexOf(poster, "301");
		// The follower count is fetched from the server before the tap, as the baseline for the +1
		// check.
		int followers = countOfFollowers("301");

		((LiveChatMsg) PosterPanel.row(poster.chatListView, index + 1)).user_avatar.performClick();
		Dialog profile = ShadowDialog.getLatestDialog();
		TextView count = (TextView) profile.findViewById(R.id.profile_followers);
		// The dialog shows "0" until its count and follow state come back; a tap before that races them.
		assertTrue(untilRequestsAnswered());
		assertEquals(String.valueOf(followers), count.getText().toString());
		CheckBox follow = (CheckBox) profile.findViewById(R.id.profile_follow);
		assertFalse(follow.isChecked());
		follow.performClick();

		// The follow must reach the server and the dialog's count must rise by one, e.g. 5 to 6.
		assertTrue(PosterPanel.until(() -> ChatRoutes.followsOf(me.getUserId()).contains("301")
				&& String.valueOf(followers + 1).equals(count.getText().toString())));
		assertTrue(follow.isChecked());
	}

	@Test
	public void aModeratorsMessageOverTheSocketIsPinnedAndAUsersIsNot() throws Exception {
		VideoPosterFragment poster = PosterPanel.open(activity, 11);
		assertTrue(PosterPanel.until(() -> poster.webSocket.isConnected() && poster.chatAdapter.getCount() > 0));

		// ChatRoutes.post injects a message from 301, which must replace the pinned line, then one
		// from 302, which is appended but leaves the pin unchanged.
		ChatRoutes.post(ROOM, "301", "请勿剧透", null);
		assertTrue(PosterPanel.until(() -> "长安老王:请勿剧透".equals(poster.moderatorMsgText.getText().toString())));

		ChatRoutes.post(ROOM, "302", "剧透一下", null);
		assertTrue(PosterPanel.until(() -> "剧透一下".equals(poster.chatMsgs.get(poster.chatMsgs.size() - 1).getChatContent())));
		assertEquals("长安老王:请勿剧透", poster.moderatorMsgText.getText().toString());
	}

	@Test
	public void aFailedMessageShowsAsFailedAndIsSentAgain() throws Exception {
		UserInfo me = PosterPanel.login("qq-chat-resend");
		VideoPosterFragment poster = PosterPanel.open(activity, 11);
		assertTrue(PosterPanel.until(() -> poster.webSocket.isConnected() && poster.chatAdapter.getCount() > 0));
		// The real token is saved and replaced with "expired", so the send ends in status 3 with
		// the tip icon shown; it is restored before the resend so the retry succeeds.
		String token = me.getAccessToken();
		me.setAccessToken("expired");

		poster.chatInput.setText("再发一次");
		poster.getView().findViewById(R.id.chat_send_btn).performClick();
		// The index of the failed message is taken right after the tap, while it is still the last
		// entry.
		int index = poster.chatMsgs.size() - 1;
		ChatMessage failed = poster.chatMsgs.get(index);
		assertTrue(PosterPanel.until(() -> failed.getStatus() == 3));
		LiveChatMsg row = (LiveChatMsg) PosterPanel.row(poster.chatListView, index + 1);
		assertEquals(View.VISIBLE, row.user_tip_icon.getVisibility());

		me.setAccessToken(token);
		row.user_tip_icon.performClick();
		// The tip icon opens a dialog, and its chat_send_again_ok button sends the message again.
		ShadowDialog.getLatestDialog().findViewById(R.id.chat_send_again_ok).performClick();

		assertTrue(PosterPanel.until(() -> lastContent(me.getUserId()).equals("再发一次")
				&& poster.chatMsgs.get(poster.chatMsgs.size() - 1).getStatus() == 2));
		// Counts the entries with this text: the resend must reuse the failed entry, so exactly
		// one copy is left.
		int copies = 0;
		for (ChatMessage m : poster.chatMsgs) {
			copies += "再发一次".equals(m.getChatContent()) ? 1 : 0;
		}
		assertEquals(1, copies);
	}

	// ---------------------------------------------------------------- helpers

	/**
	 * Lets the main looper run until the app's xUtils requests (HttpUtils' pool) are all answered
	 * and their callbacks have run.
	 */
	private static boolean untilRequestsAnswered() throws Exception {
		// Reads HttpUtils' static executor field by reflection. The wait ends when no task is
		// running and none is queued, and idling the main looper then runs the callbacks they
		// posted.
		Field field = HttpUtils.class.getDeclaredField("executor");
		field.setAccessible(true);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(null);
		boolean answered = PosterPanel.until(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		return answered;
	}

	private static String lastContent(String userId) {
		try {
			JSONObject last = lastOf(ChatRoutes.chatsOf(ROOM), userId);
			// Returns an empty string when the user has no message, so the wait's equals fails
			// instead of throwing.
			return last == null ? "" : last.getString("content");
		} catch (Exception e) {
			// The checked exception is wrapped so this can be called inside an until lambda.
			throw new IllegalStateException(e);
		}
	}

	/** Another client of the room (a guest unless userId is given); what it hears. */
	private List<String> listen(String userId) throws Exception {
		final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
		// The room's socket URL already carries a query, so user_id and device_id are appended
		// with &; an empty userId gives user_id= with no value.
		WebSocketClient client = new WebSocketClient(URI.create(ApiUrls.getChatSocketUrl(ROOM) + "&user_id=" + userId
				+ "&device_id=test")) {
			@Override
			public void onOpen(ServerHandshake handshake) {
			}

			@Override
			public void onMessage(String message) {
				// Frames arrive on the client's own thread, and the synchronized list lets the
				// test thread read them.
				heard.add(message);
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
			}

			@Override
			public void onError(Exception ex) {
			}
		};
		clients.add(client);
		// connectBlocking waits for the handshake, and the assert fails if the socket did not
		// open.
		assertTrue(client.connectBlocking());
		return heard;
	}

	private static boolean contains(List<String> heard, String text) {
		// Iterating a synchronizedList needs its own lock, held here because frames may still be
		// arriving.
		synchronized (heard) {
			for (String frame : heard) {
				if (frame.contains(text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The long-press menu of the shown message at index. */
	private static PopupWindow longPress(VideoPosterFragment poster, int index) {
		LiveChatMsg row = (LiveChatMsg) PosterPanel.row(poster.chatListView, index + 1);
		row.chat_msg_layout.performLongClick();
		// The popup is read from the application's shadow as the latest PopupWindow shown.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Returns -1 when the user has no message, which the block test waits for.
	 */
	private static int indexOf(VideoPosterFragment poster, String userId) {
		for (int i = 0; i < poster.chatMsgs.size(); i++) {
			if (userId.equals(poster.chatMsgs.get(i).getUserId())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Walks every chat so the last match wins; returns null when the user has none.
	 */
	private static JSONObject lastOf(List<JSONObject> chats, String userId) throws Exception {
		JSONObject last = null;
		for (JSONObject c : chats) {
			if (c.getString("user_id").equals(userId)) {
				last = c;
			}
		}
		return last;
	}

	private static int countOfFollowers(String userId) throws Exception {
		// Reads followers_count straight from the server with HttpHelper, so the expected value
		// does not depend on the app's dialog.
		return new JSONObject(com.lorrono.baodianshipin.api.HttpHelper.doGet(ApiUrls.getUserFollowCountUrl(userId)))
				.getJSONObject("user").getInt("followers_count");
	}
}
