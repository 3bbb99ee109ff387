/*
 * Drives the settings fragment inside a real main activity against StubServer and checks each
 * action on screen and at its far ends. Those far ends are the server's records through
 * UserRoutes, the local user through UserDao and ApplicationContext.user, and the broadcasts,
 * toasts and dialogs the app produces. setUp must run first: it starts the server, seeds the
 * package's cache figures and clears any logged-in user before it attaches the fragment, because
 * the fragment reads that state when it opens. Most account tests begin with login(), and their
 * later assertions rely on the user it leaves behind.
 */
package com.lorrono.baodianshipin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageStats;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrono.baodianshipin.api.UserApi;
import com.lorrono.baodianshipin.db.UserDao;
import com.lorrono.baodianshipin.entity.UserInfo;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.umeng.fb.FeedbackActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;
import stubserver.UserRoutes;

/**
 * The settings screen, opened in the main screen's real_first_content as the home avatar opens
 * it: login with each platform, rename, avatar, logout, forced logout, cache, switches.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

	/**
	 * Kept so tests can read the request log it records per path, as puts() and the logout test
	 * do.
	 */
	private StubServer server;
	private Application app;
	private SettingFragment fragment;

	@Before
	public void setUp() {
		server = StubServer.start();
		// Cast to Application so shadowOf(app) can read the activities it started and the
		// broadcasts it sent.
		app = (Application) ApplicationContext.mContext;
		// The system's figures for this package, which the screen asks for on open (Robolectric keeps none).
		PackageStats stats = new PackageStats(app.getPackageName());
		// A nonzero size, so the cache test can tell the figure shown on open from the 0 KB shown
		// after clearing.
		stats.cacheSize = 4096;
		// Robolectric keeps these figures in a private static map of ShadowPackageManager, so the
		// entry is put there by reflection; a put for the same package name in a later test
		// replaces the earlier entry.
		Map<String, PackageStats> packageStats = ReflectionHelpers.getStaticField(ShadowPackageManager.class, "packageStatsMap");
		packageStats.put(app.getPackageName(), stats);
		// Nobody logged in (the database and the static user outlive a test).
		UserDao.deteleUser();
		ApplicationContext.user = null;

		// setup() runs the activity through create, start and resume, so the fragment transaction
		// below has a resumed host.
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		fragment = new SettingFragment();
		main.getSupportFragmentManager().beginTransaction().replace(R.id.real_first_content, fragment)
				.addToBackStack(null).commit();
		// commit() is asynchronous, so the view exists only once the looper has run the
		// transaction; the settle afterwards gives the requests made on open time to answer before
		// a test touches the screen.
		assertTrue(Loopers.until(() -> fragment.getView() != null));
		Loopers.settle(200);
	}

	@Test
	public void qqLoginShowsTheServersNameAndStoresTheUser() throws Exception {
		// After login the login box is hidden and the user box shown; the rest checks that the
		// server's account and the local copy agree.
		login(R.id.login_qq_btn);

		// The account the server made for provider qq and this open id is the reference for the
		// name, token and avatar stored locally.
		JSONObject account = UserRoutes.userByProvider("qq", "qq-openid-1");
		assertEquals(account.getString("name"), nameEdit().getText().toString());
		assertEquals(View.GONE, view(R.id.login_layout).getVisibility());
		UserInfo stored = UserDao.queryUser();
		assertEquals(account.getString("id"), stored.getUserId());
		assertEquals(account.getString("access_token"), stored.getAccessToken());
		assertEquals(account.getString("name"), stored.getUserName());
		assertEquals(account.getString("avatar"), stored.getUserImage());
		assertEquals("qq", stored.getLoginType());
		assertTrue(broadcast("com.lorrono.baodianshipin.loginSuccess"));
		// Push is on by default: bound at launch, its id sent at login.
		assertFalse(CommonUtils.getPushData("android_baidu_user_id").isEmpty());
		// The push id held locally must equal the one the server recorded, which shows the login
		// request carried it.
		assertEquals(CommonUtils.getPushData("android_baidu_user_id"), account.getString("android_baidu_user_id"));
	}

	@Test
	public void weiboLoginGoesThroughTheWeiboUserAndSignsIn() throws Exception {
		login(R.id.login_sina_btn);

		JSONObject account = UserRoutes.userByProvider("sina", "1000000001");
		assertEquals(account.getString("name"), nameEdit().getText().toString());
		// The server account is left unverified for this provider, and the platform token is also
		// kept in shared preferences under sina_token.
		assertFalse(account.getBoolean("provider_verified"));
		assertEquals("sina", UserDao.queryUser().getLoginType());
		assertEquals(account.getString("access_token"), UserDao.queryUser().getAccessToken());
		assertEquals("sina-token-1000000001", ApplicationContext.sharepre.getString("sina_token", null));
	}

	@Test
	public void weChatLoginMakesTheAccountFromTheWeChatUser() throws Exception {
		login(R.id.login_wx_btn);

		JSONObject account = UserRoutes.userByProvider("wx", "wx-openid-1");
		// Checked first so that a missing account fails here and not as a NullPointerException on
		// the next line.
		assertNotNull(account);
		assertEquals(account.getString("name"), nameEdit().getText().toString());
		assertEquals("wx", UserDao.queryUser().getLoginType());
		// Both the in-memory user and the database row are checked, because later calls read
		// ApplicationContext.user.
		assertEquals(account.getString("id"), ApplicationContext.user.getUserId());
	}

	@Test
	public void renameNeedsThreeCharactersThenUpdatesTheServer() throws Exception {
		login(R.id.login_qq_btn);
		String id = ApplicationContext.user.getUserId();
		String before = UserRoutes.user(id).getString("name");
		// The PUT count is taken before the edits so the test can show that the rejected short
		// name sends nothing.
		int puts = puts();

		view(R.id.change_user_name).performClick();
		nameEdit().setText("ab");
		view(R.id.change_user_complete).performClick();
		// A two-character name is refused on the client: a toast, the old name back in the field,
		// and after a settle no new PUT and no change on the server.
		assertEquals("用户名至少为3个字符", ShadowToast.getTextOfLatestToast());
		assertEquals(before, nameEdit().getText().toString());
		Loopers.settle(300);
		assertEquals(puts, puts());
		assertEquals(before, UserRoutes.user(id).getString("name"));

		// nanoTime modulo 1000 adds at most three digits (four with a sign), so the name differs
		// from names left by earlier runs and stays under the 12-character limit.
		String name = "追剧达人" + (System.nanoTime() % 1000);
		view(R.id.change_user_name).performClick();
		nameEdit().setText(name);
		view(R.id.change_user_complete).performClick();
		// The server record and the local row are each awaited rather than read at once, since the
		// change reaches them after the click returns.
		assertTrue(Loopers.until(() -> name.equals(UserRoutes.user(id).optString("name"))));
		assertTrue(Loopers.until(() -> name.equals(UserDao.queryUser().getUserName())));
		assertEquals(name, nameEdit().getText().toString());
	}

	@Test
	public void aThirteenthCharacterIsTakenOut() throws Exception {
		login(R.id.login_qq_btn);
		view(R.id.change_user_name).performClick();
		EditText edit = nameEdit();
		// Twelve characters is the limit, so the field starts full and the cursor sits at its end.
		edit.setText("123456789012");
		edit.setSelection(12);

		// Inserting through the Editable, not setText, passes through the field's watchers and
		// filters as typed input does; the thirteenth character is removed again.
		edit.getText().insert(edit.getSelectionStart(), "3");

		assertEquals("123456789012", edit.getText().toString());
		assertEquals("用户名最多为12个字符", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCroppedAvatarShowsAndIsUploaded() throws Exception {
		login(R.id.login_qq_btn);
		String id = ApplicationContext.user.getUserId();
		String before = UserRoutes.user(id).getString("avatar");
		Environment.getExternalStorageDirectory().mkdirs();
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);

		// Request code 2 with a Bitmap in the data extra is handled as the crop result; calling
		// onActivityResult directly skips the crop screen.
		fragment.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		// The new avatar value is not known in advance, so the wait is for the server's value to
		// differ from the one read before; that uploaded value is then expected locally.
		assertTrue(Loopers.until(() -> !before.equals(UserRoutes.user(id).optString("avatar"))));
		String uploaded = UserRoutes.user(id).getString("avatar");
		assertTrue(Loopers.until(() -> uploaded.equals(UserDao.queryUser().getUserImage())));
		assertEquals(uploaded, ApplicationContext.user.getUserImage());
	}

	@Test
	public void logoutReturnsTheLoginBox() throws Exception {
		login(R.id.login_qq_btn);
		String id = ApplicationContext.user.getUserId();

		view(R.id.cancel_login_btn).performClick();
		// The click only opens a confirm dialog; nothing is logged out until its positive button
		// is pressed.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出当前账号", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		assertTrue(Loopers.until(() -> view(R.id.login_layout).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, view(R.id.user_layout).getVisibility());
		assertEquals(View.GONE, view(R.id.cancel_login_btn).getVisibility());
		assertNull(ApplicationContext.user);
		assertNull(UserDao.queryUser());
		// Besides the local state, the server must have seen a logout call and dropped the
		// account's token.
		assertFalse(server.requests("/api/logout").isEmpty());
		assertFalse(UserRoutes.user(id).has("access_token"));
		assertTrue(broadcast("com.lorrono.baodianshipin.logoutSuccess"));
	}

	@Test
	public void aRequestWithAnOldTokenOpensAlertUserActivityWhoseButtonLogsOut() throws Exception {
		login(R.id.login_qq_btn);
		String id = ApplicationContext.user.getUserId();
		// The same QQ user signs in on another device: the token this app holds is now an old one.
		String other = UserApi.login("QQ用户", "qq", "qq-openid-1", "qq-token-1", "", "");
		assertTrue(other.contains("access_token"));
		assertNotEquals(UserRoutes.user(id).getString("access_token"), ApplicationContext.user.getAccessToken());

		String name = "换个名字" + (System.nanoTime() % 1000);
		view(R.id.change_user_name).performClick();
		nameEdit().setText(name);
		view(R.id.change_user_complete).performClick();

		// A one-element array lets the lambda store its result; each pass drains every started
		// intent and keeps the last AlertUserActivity one.
		Intent[] alert = new Intent[1];
		assertTrue(Loopers.until(() -> {
			for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
				if (AlertUserActivity.class.getName().equals(next.getComponent().getClassName())) {
					alert[0] = next;
				}
			}
			return alert[0] != null;
		}));
		// The rename sent with the old token must not have changed the server's name.
		assertNotEquals(name, UserRoutes.user(id).getString("name"));

		// Built from the intent the app started, so the activity sees the same extras.
		AlertUserActivity dialog = Robolectric.buildActivity(AlertUserActivity.class, alert[0]).setup().get();
		dialog.findViewById(R.id.known_btn).performClick();
		assertTrue(dialog.isFinishing());
		// Clearing the user and sending the logout broadcast can finish after the click returns,
		// so both are waited for.
		assertTrue(Loopers.until(() -> ApplicationContext.user == null && UserDao.queryUser() == null));
		assertTrue(Loopers.until(() -> broadcast("com.lorrono.baodianshipin.logoutSuccess")));
	}

	@Test
	public void theCacheSizeShowsOnOpenAndClearingShowsZero() {
		TextView size = (TextView) view(R.id.cacheSize);
		assertTrue(Loopers.until(() -> size.getText().length() > 0));
		// The first figure shown comes from the seeded PackageStats, so it is not 0 KB.
		assertNotEquals("0 KB", size.getText().toString());
		assertEquals("已是最新版本", ((TextView) view(R.id.update_tip)).getText().toString());

		view(R.id.clear_cache).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否清除缓存？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		assertTrue(Loopers.until(() -> "0 KB".equals(size.getText().toString())));
	}

	@Test
	public void theSwitchesKeepPushAndNonWifiDownload() {
		CheckBox push = (CheckBox) view(R.id.preload_check);
		CheckBox wifi = (CheckBox) view(R.id.wifi_check);
		assertTrue(push.isChecked());
		assertFalse(wifi.isChecked());

		push.performClick();
		wifi.performClick();

		// One click flips each switch; the new values are read from where the app keeps them, the
		// push state through CommonUtils and the non-Wi-Fi flag in shared preferences.
		assertFalse(CommonUtils.getPushState());
		assertTrue(ApplicationContext.sharepre.getBoolean("allow_non_wifi_download", false));
	}

	@Test
	public void feedbackSendsTheTypedTextToTheServerAndRefusesAnEmptyOne() {
		view(R.id.feed_back).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(FeedbackActivity.class.getName(), open.getComponent().getClassName());
		FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
		// The feedback form is reached by position: child 0 of the content's first child is the
		// text field and child 1 is the send button.
		ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		EditText text = (EditText) form.getChildAt(0);

		// Sending with no text only shows a toast and leaves the screen open.
		form.getChildAt(1).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		String words = "希望多些纪录片" + (System.nanoTime() % 1000);
		text.setText(words);
		form.getChildAt(1).performClick();

		// The nanoTime suffix lets the text be found among feedback stored by earlier tests.
		assertTrue(Loopers.until(() -> UserRoutes.feedbacks().contains(words)));
		assertTrue(Loopers.until(screen::isFinishing));
	}

	// ---------------------------------------------------------------- helpers

	/** Taps a platform's login button and waits for the user to show. */
	private void login(int button) {
		// Asserts that nobody is logged in before the tap, since the login box shows only then.
		assertEquals(View.VISIBLE, view(R.id.login_layout).getVisibility());
		view(button).performClick();
		assertTrue(Loopers.until(() -> view(R.id.user_layout).getVisibility() == View.VISIBLE));
	}

	private View view(int id) {
		// Looks only in the fragment's view, so it throws a NullPointerException if the view does
		// not exist yet.
		return fragment.getView().findViewById(id);
	}

	private EditText nameEdit() {
		return (EditText) view(R.id.user_name);
	}

	/**
	 * Counts the lines logged for /api/users/ that begin with the PUT method.
	 */
	private int puts() {
		int n = 0;
		for (String line : server.requests("/api/users/")) {
			n += line.startsWith("PUT ") ? 1 : 0;
		}
		return n;
	}

	/**
	 * True if any broadcast the application has sent so far has this action; a broadcast sent by
	 * an earlier step of the same test also counts.
	 */
	private boolean broadcast(String action) {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (Intent intent : sent) {
			if (action.equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}
}
