/*
 * Polling helpers for Robolectric tests: settle moves the paused main looper's clock forward in 50
 * ms steps with short real sleeps, and until runs due tasks over and over until a wall-clock
 * deadline.
 */
package com.lorrono.baodianshipin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

/** Test support: lets the main looper run while background work (HTTP, database) finishes. */
public final class Loopers {

	private Loopers() {
	}

	/** Advances the main looper's clock by the given time in small steps, giving other threads real time. */
	public static void settle(long millis) {
		// The loop rounds up to whole 50 ms steps, so settle(120) runs three steps, or 150 ms of
		// looper time.
		for (long done = 0; done < millis; done += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep(10);
		}
	}

	/** Runs the main looper, without advancing its clock, until the condition holds or ten seconds pass. */
	public static boolean until(java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			sleep(20);
		}
		return false;
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag, so callers can still see that the thread was
			// interrupted.
			Thread.currentThread().interrupt();
		}
	}
}
