/*
 * Static helpers for tests of the browse and search screens. startMain builds MainFragmentActivity
 * and waits with until for the category -1 page. The finders walk the visible view tree depth
 * first, and tapCard climbs from a title to its card and clicks it. until moves the main looper's
 * clock in steps, so posted work and layout happen without waiting out their real delays.
 */
package com.lorrono.baodianshipin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test support for the browse and search screens: starting the main screen, waiting, finding shown texts. */
final class BrowseScreen {

	private BrowseScreen() {
	}

	/** The main screen as the app starts it, once the 推荐 page has its tabs. */
	static MainFragmentActivity startMain() {
		ApplicationContext.isCanClick = true;
		MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		// until runs for up to ten seconds of wall time.
		until(() -> homeFragment(activity, -1) != null);
		return activity;
	}

	/**
	 * Lets the main looper run, its clock moving 20 ms a step so that layout passes and delayed
	 * posts happen, until the condition holds or ten seconds pass.
	 */
	static boolean until(BooleanSupplier condition) {
		// The limit is wall-clock time, not looper time: each round moves the looper 20 ms and
		// sleeps 10 ms, which gives other threads time too.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// Sets the interrupt flag again; later sleeps then throw at once and the loop runs
				// on to its deadline.
				Thread.currentThread().interrupt();
			}
		}
		return false;
	}

	/** The home pager's page for a category (-1 is 推荐), or null while it does not exist. */
	static HomeFragment homeFragment(MainFragmentActivity activity, int categoryId) {
		if (activity.homePagerFragment == null || !activity.homePagerFragment.isAdded()) {
			return null;
		}
		for (Fragment f : activity.homePagerFragment.getChildFragmentManager().getFragments()) {
			// Only a fragment whose view exists counts, so a page still being created reads as
			// null.
			if (f instanceof HomeFragment && ((HomeFragment) f).categoryId == categoryId && f.getView() != null) {
				return (HomeFragment) f;
			}
		}
		return null;
	}

	/** What the activity shows in the given container. */
	static Fragment shown(FragmentActivity activity, int containerId) {
		return activity.getSupportFragmentManager().findFragmentById(containerId);
	}

	/** The texts of the shown text views under root, in tree order. */
	static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A view that is not VISIBLE drops its whole subtree; empty texts are kept in the list.
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** The first shown text view under root with exactly this text, or null. */
	static TextView text(View root, String text) {
		if (root == null || root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The whole text must match; the search is depth first and the first match wins.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = text(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static boolean shows(View root, String text) {
		return text(root, text) != null;
	}

	/**
	 * Taps the series card (left or right half of a row) whose title is this text, more than the
	 * 500 ms after any earlier tap that CommonUtils.isFastDoubleClick drops.
	 */
	static void tapCard(View root, String title) {
		try {
			// A real 600 ms sleep, 100 ms beyond the 500 ms window.
			Thread.sleep(600);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		View view = text(root, title);
		// Climbs from the title through its parents to the layout with id item_left_layout or
		// item_right_layout.
		while (view != null && view.getId() != R.id.item_left_layout && view.getId() != R.id.item_right_layout) {
			view = (View) view.getParent();
		}
		if (view == null) {
			// The failure lists the visible texts so it shows what was on screen instead.
			throw new AssertionError("no card " + title + " in " + texts(root));
		}
		// performClick runs the card's click listener directly, without touch events.
		view.performClick();
	}
}
