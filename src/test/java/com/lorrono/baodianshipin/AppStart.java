/*
 * Runs the app from its launch activity under Robolectric's native graphics, so each screen can be
 * drawn into a real bitmap. start leads the splash and the activity it hands off to through timed
 * waits, and show prints and saves what each one displays.
 */
package com.lorrono.baodianshipin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The start command (README): starts the stand-in server, lets Robolectric create ApplicationContext
 * from the manifest and launch SplashActivity, follows the intent it starts, lets the loaders finish,
 * prints the texts on screen and writes target/start-*.png. Not a test: surefire picks it up by name only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Started before any activity so the app's requests reach it; its request log is printed
		// at the end.
		StubServer server = StubServer.start();
		System.out.println("stand-in server: " + server.baseUrl());
		System.out.println("application: " + ApplicationContext.mContext);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Activity screen = splash;
		// The picture is asked for after 1500 ms; the screen is drawn once it shows, before the hand-off at 3000 ms.
		Loopers.settle(1600);
		// The picture may come after the 1600 ms; waiting for the drawable keeps the splash image
		// from being blank.
		Loopers.until(() -> splash.splashImage.getDrawable() != null);
		show(screen, "splash");
		// A further 1500 ms takes the clock past the 3000 ms hand-off, so the splash should have
		// started its successor by now.
		Loopers.settle(1500);
		Intent next = shadowOf(screen).getNextStartedActivity();
		System.out.println("SplashActivity started: " + next);
		// With no started intent only the splash screen is saved.
		if (next != null) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			screen = Robolectric.buildActivity(type, next).setup().get();
			Loopers.settle(3000);
			show(screen, "main");
		}
		System.out.println("requests served: " + server.log);
	}

	private static void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName() + " on screen:");
		printTexts(root);
		// The decor view is measured and laid out again at a fixed 480 by 800 px before drawing,
		// so every file has that size.
		int w = 480, h = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Relative to the working directory; the target directory must already exist or
		// FileOutputStream throws.
		File png = new File("target/start-" + name + ".png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen written to " + png.getPath());
	}

	private static void printTexts(View view) {
		// A view that is not VISIBLE is skipped with everything under it, and empty texts are not
		// printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
