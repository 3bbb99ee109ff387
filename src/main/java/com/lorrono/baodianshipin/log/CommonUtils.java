/*
 * Gathers stateless helpers plus three pieces of shared static state: the last click time, one
 * lazily built BitmapUtils, and one main-thread Handler created for the first toast sent from
 * another thread. Toasts always reach the main thread. The storage helpers treat the first
 * external files dir as built-in storage and later ones as SD cards. Push settings live in
 * ApplicationContext.sharepre. The screen starters launch activities from the application context,
 * so each adds FLAG_ACTIVITY_NEW_TASK.
 */
package com.lorrono.baodianshipin.log;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lorrono.baodianshipin.AlertUserActivity;
import com.lorrono.baodianshipin.ApplicationContext;
import com.lorrono.baodianshipin.R;
import com.lorrono.baodianshipin.SplashActivity;
import com.lorrono.baodianshipin.UpdatePatchActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared by the screens: toasts, network state, sizes, storage, time formats,
 * preferences and a few screen starters. Without a Context argument they use
 * ApplicationContext.mContext.
 */
public class CommonUtils {

	/** Two clicks closer together than this count as one double click. */
	private static final long FAST_CLICK_INTERVAL = 500L;

	/**
	 * getPushState and savePushState must both use this key.
	 */
	private static final String PUSH_STATE_KEY = "push_state";

	/**
	 * Static and shared by every caller of isFastDoubleClick, so one click anywhere blocks the
	 * next one within 500 ms, wherever that click is.
	 */
	private static long lastClickTime;

	/**
	 * Built lazily by getBitmapUtils under the class lock.
	 */
	private static BitmapUtils bitmapUtils;

	/**
	 * Created on first use by a toast from a background thread, and kept for later ones.
	 */
	private static Handler mainHandler;

	// ---------------------------------------------------------------- sizes

	/** dp to px with the display density. */
	public static int dip2px(float dpValue) {
		final float scale = ApplicationContext.mContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest. For example, 3 dp at density 1.5 is
		// 4.5, plus 0.5 is 5.0, giving 5; without the 0.5 it would give 4.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getScreenWidth() {
		return ApplicationContext.mContext.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return ApplicationContext.mContext.getResources().getDisplayMetrics().heightPixels;
	}

	public static boolean isTablet() {
		// Masks out the size bits; large and xlarge layouts count as tablets, while small and
		// normal give false.
		return (ApplicationContext.mContext.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	// ---------------------------------------------------------------- toasts

	public static void showToast(String msg) {
		// NO_GRAVITY tells toast() to keep the platform's default placement.
		toast(msg, Gravity.NO_GRAVITY, 0);
	}

	/** A toast near the bottom edge. */
	public static void showToastFromBottom(String msg) {
		toast(msg, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, dip2px(64));
	}

	/** A toast at the lower third of the screen. */
	public static void showToastFromThreeBottom(String msg) {
		// The offset is measured up from the bottom edge, so on a 1920 px tall screen the toast
		// sits 640 px up.
		toast(msg, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, getScreenHeight() / 3);
	}

	/** A toast in the middle of the screen. */
	public static void showTipsToast(String msg) {
		toast(msg, Gravity.CENTER, 0);
	}

	/** Shows the toast on the main thread, whichever thread calls. */
	private static void toast(final String msg, final int gravity, final int yOffset) {
		Runnable show = new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(ApplicationContext.mContext, msg, Toast.LENGTH_SHORT);
				// setGravity is skipped for NO_GRAVITY so that the default position is kept.
				if (gravity != Gravity.NO_GRAVITY) {
					toast.setGravity(gravity, 0, yOffset);
				}
				toast.show();
			}
		};
		// On the main thread the toast shows at once. From any other thread it is posted to the
		// main Looper, since a Toast needs a Looper thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			// The lock ensures that two background threads create only one Handler.
			synchronized (CommonUtils.class) {
				if (mainHandler == null) {
					mainHandler = new Handler(Looper.getMainLooper());
				}
			}
			mainHandler.post(show);
		}
	}

	// ---------------------------------------------------------------- network

	public static boolean isNetworkAvailable() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	public static boolean isWiFi() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork() {
		ConnectivityManager cm = (ConnectivityManager) ApplicationContext.mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null service and no active network both read as offline in the callers.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	// ---------------------------------------------------------------- text

	/** 32 lower-case hex digits of the MD5 of the text's UTF-8 bytes. */
	public static String get32MD5(String text) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// A null text throws NullPointerException here.
			byte[] digest = md5.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// Each byte becomes two hex digits, high nibble first. Masking with 0xf drops the
				// sign, so byte -1 (0xff) gives "ff".
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must support both MD5 and UTF-8, so these checked exceptions are
			// rethrown unchecked.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A count as shown in lists: 9999, 1.2万, 3.4亿 (rounded down). */
	public static String formatInt(long count) {
		DecimalFormat df = new DecimalFormat("0.#");
		// DOWN truncates the single decimal, so 15999 gives 1.5万, not 1.6万. The pattern "0.#"
		// drops a zero decimal, so 20000 gives 2万.
		df.setRoundingMode(RoundingMode.DOWN);
		// Ranges are tested largest first: 100000000 gives 1亿, while 99999999 gives 9999.9万.
		if (count >= 100000000L) {
			return df.format(count / 100000000.0) + "亿";
		}
		if (count >= 10000L) {
			return df.format(count / 10000.0) + "万";
		}
		// Counts under 10000, negative ones included, are shown as plain digits.
		return String.valueOf(count);
	}

	/** Seconds as "mm:ss". */
	public static String formatMMss(int seconds) {
		// There is no hour field and minutes are not capped, so 3725 seconds gives 62:05.
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/** The current local time as a 14-digit yyyyMMddHHmmss number. */
	public static Long getoLocalUTCTime() {
		// HH is the 24-hour clock, so larger values are later times. Fourteen digits exceed the
		// int range, hence Long.
		return Long.valueOf(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
	}

	/**
	 * A "yyyy-MM-dd HH:mm:ss" time as shown under a comment: 刚刚, N分钟前, N小时前, N天前, or the
	 * date after 30 days. Text that does not parse is returned as given.
	 */
	public static String getCreateCommentTime(String time) {
		Date date;
		try {
			// Built per call, so no formatter is shared between threads. The text is read in the
			// device's default time zone.
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time);
		} catch (ParseException e) {
			return time;
		}
		// Whole seconds since that time. A future time gives a negative count and so falls into
		// 刚刚.
		long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
		if (seconds < 60) {
			return "刚刚";
		}
		if (seconds < 3600) {
			// Whole minutes, rounded down: 119 seconds gives 1分钟前.
			return seconds / 60 + "分钟前";
		}
		if (seconds < 24 * 3600) {
			// For example, 7300 seconds is under a day and gives 7300 / 3600 = 2, shown as 2小时前.
			return seconds / 3600 + "小时前";
		}
		if (seconds < 30 * 24 * 3600) {
			// 30 * 24 * 3600 = 2592000 fits in an int; 172800 seconds gives 2天前.
			return seconds / (24 * 3600) + "天前";
		}
		// Past 30 days the first ten characters are shown, which are the yyyy-MM-dd part when the
		// text is zero-padded.
		return time.substring(0, 10);
	}

	/**
	 * Quality name as the screens show it (标清, 高清, 超清, 720p, 原画) to the format code the
	 * resolver takes (normal, high, super, super2, real). Anything else gives high.
	 */
	public static String changeToFormatCode(String formatName) {
		// Matches must be exact, except that 720p ignores case. 高清 and null both fall through to
		// high, since the literal is on the left of equals.
		if ("标清".equals(formatName)) {
			return "normal";
		}
		if ("超清".equals(formatName)) {
			return "super";
		}
		if ("720p".equalsIgnoreCase(formatName)) {
			return "super2";
		}
		if ("原画".equals(formatName)) {
			return "real";
		}
		return "high";
	}

	// ---------------------------------------------------------------- clicks

	/** True when the previous click came less than FAST_CLICK_INTERVAL ago. */
	public static boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		// A blocked click does not move lastClickTime, so clicks at t, t+400 and t+800 ms return
		// false, true and false.
		if (now - lastClickTime < FAST_CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	// ---------------------------------------------------------------- views

	/**
	 * Adds the load-more footer (root tagged "footview", with footer_tip_tv and footer_bar) to the
	 * list. Must run before the list gets its adapter on old platforms.
	 */
	public static void addListviewFooter(Activity activity, ListView listView, View.OnClickListener clickListener) {
		// Inflated with the list as parent but not attached (false), so the footer gets the list's
		// layout params and addFooterView is the one that adds it.
		View footer = activity.getLayoutInflater().inflate(R.layout.listview_footer, listView, false);
		if (clickListener != null) {
			footer.setOnClickListener(clickListener);
		}
		listView.addFooterView(footer);
	}

	/** Colours the status bar (Android 5.0 and later). */
	public static void setSystemBarTint(Activity activity, int colorRes) {
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = activity.getWindow();
			// setStatusBarColor only takes effect while this flag is set.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(activity.getResources().getColor(colorRes));
		}
	}

	/** The largest centred circle of the bitmap, outside transparent. */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Crops the centre square: a 200×100 bitmap gives side 100, left 50 and top 0.
		int side = Math.min(width, height);
		int left = (width - side) / 2;
		int top = (height - side) / 2;

		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// Clears to fully transparent, then draws an opaque circle that serves as the mask.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawOval(new RectF(0, 0, side, side), paint);
		// The mode is set after the oval, so the oval is drawn normally. SRC_IN then keeps the
		// bitmap's pixels only where the oval lies.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side), new Rect(0, 0, side, side), paint);
		return output;
	}

	/** One BitmapUtils for the whole app. */
	public static synchronized BitmapUtils getBitmapUtils() {
		// The method is synchronized, so concurrent first calls still build one instance.
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(ApplicationContext.mContext);
		}
		return bitmapUtils;
	}

	// ---------------------------------------------------------------- screens

	/**
	 * Tells the user the login is no longer valid (HTTP 401 or error 100101) by starting
	 * AlertUserActivity. Many requests may fail at once; SINGLE_TOP keeps it to one screen.
	 */
	public static void showAttention() {
		Intent intent = new Intent(ApplicationContext.mContext, AlertUserActivity.class);
		// NEW_TASK is needed because the activity is started from the application context, not
		// from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		ApplicationContext.mContext.startActivity(intent);
	}

	/** Offers a hot patch: starts UpdatePatchActivity with the patch URL and version code. */
	public static void showUpdatePatch(String url, int versionCode) {
		Intent intent = new Intent(ApplicationContext.mContext, UpdatePatchActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// UpdatePatchActivity must read these two extras under the same keys.
		intent.putExtra("patch_url", url);
		intent.putExtra("patch_version_code", versionCode);
		ApplicationContext.mContext.startActivity(intent);
	}

	/**
	 * Ends this process and starts the app again a moment later, so that the patches load at
	 * start.
	 */
	public static void restartApplication() {
		Context context = ApplicationContext.mContext;
		Intent intent = new Intent(context, SplashActivity.class);
		// CLEAR_TASK together with NEW_TASK starts SplashActivity in a fresh task with no old
		// screens beneath it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// FLAG_IMMUTABLE (API 23) is required from API 31.
		int flags = PendingIntent.FLAG_CANCEL_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
		// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending restart with this
		// one.
		PendingIntent pending = PendingIntent.getActivity(context, 0, intent, flags);
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The alarm is held by the system service, so it still fires about 200 ms later, after
		// this process has gone. RTC does not wake a sleeping device.
		alarm.set(AlarmManager.RTC, System.currentTimeMillis() + 200, pending);
		// Nothing after this line runs, so the alarm must be registered before it.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	// ---------------------------------------------------------------- package

	public static int getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		// 0 and an empty name stand for a package the manager could not find.
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- storage

	/**
	 * Root paths of removable SD cards (the platform's external storage dirs after the first,
	 * which is the built-in one). Empty when there is none.
	 */
	public static List<String> getExtSDCardPath() {
		List<String> paths = new ArrayList<String>();
		File[] dirs = ApplicationContext.mContext.getExternalFilesDirs(null);
		// Index 0, the built-in storage, is skipped. A null entry is storage that is not available
		// at the moment, and it is passed over.
		for (int i = 1; dirs != null && i < dirs.length; i++) {
			if (dirs[i] == null) {
				continue;
			}
			String path = dirs[i].getAbsolutePath();
			int android = path.indexOf("/Android/data");
			// Cuts the app part off, so /storage/CARD/Android/data/pkg/files becomes
			// /storage/CARD. A path without /Android/data, or one starting with it, is kept whole.
			paths.add(android > 0 ? path.substring(0, android) : path);
		}
		return paths;
	}

	/** The app's own (writable) directory on the first SD card, or null without a card. */
	public static String getExternalFileDir() {
		File[] dirs = ApplicationContext.mContext.getExternalFilesDirs(null);
		// Same index rule as getExtSDCardPath, but only the first card is taken, with its full app
		// directory.
		if (dirs != null && dirs.length > 1 && dirs[1] != null) {
			return dirs[1].getAbsolutePath();
		}
		return null;
	}

	/** True when the built-in external storage is mounted. */
	public static boolean isExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Free bytes on the built-in external storage. */
	public static long getAvailableExternalMemorySize() {
		return availableBytes(Environment.getExternalStorageDirectory());
	}

	/** Total bytes of the built-in external storage. */
	public static long getMbTotalExternalMemorySize() {
		return totalBytes(Environment.getExternalStorageDirectory());
	}

	/** Free bytes on the first SD card, 0 without one. */
	public static long getSDAvailableExternalMemorySize() {
		String dir = getExternalFileDir();
		// A missing card gives 0, the same result as a path that StatFs rejects.
		return dir == null ? 0 : availableBytes(new File(dir));
	}

	/** Total bytes of the first SD card, 0 without one. */
	public static long getSDTotalExternalMemorySize() {
		String dir = getExternalFileDir();
		return dir == null ? 0 : totalBytes(new File(dir));
	}

	private static long availableBytes(File dir) {
		try {
			StatFs stat = new StatFs(dir.getPath());
			// Blocks times block size gives bytes, done in long: for example, 1000 blocks of 4096
			// bytes give 4096000.
			return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
		} catch (IllegalArgumentException e) {
			// StatFs throws this for a path it cannot read, and the callers then see 0 bytes.
			return 0;
		}
	}

	private static long totalBytes(File dir) {
		try {
			StatFs stat = new StatFs(dir.getPath());
			return stat.getBlockCountLong() * stat.getBlockSizeLong();
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}

	public static void deleteFile(String path) {
		if (path == null) {
			return;
		}
		File file = new File(path);
		if (file.exists()) {
			// The boolean result is dropped, so the caller never learns whether the file went.
			// File.delete removes a directory only when it is empty.
			file.delete();
		}
	}

	// ---------------------------------------------------------------- push preferences

	public static String getPushData(String key) {
		// An unset key reads as an empty string, not null.
		return ApplicationContext.sharepre.getString(key, "");
	}

	public static void savePushData(String key, String value) {
		// commit writes synchronously on the calling thread and returns once the write is done.
		ApplicationContext.sharepre.edit().putString(key, value).commit();
	}

	/** Whether push is switched on; on until the user turns it off. */
	public static boolean getPushState() {
		return ApplicationContext.sharepre.getBoolean(PUSH_STATE_KEY, true);
	}

	public static void savePushState(boolean on) {
		ApplicationContext.sharepre.edit().putBoolean(PUSH_STATE_KEY, on).commit();
	}
}
