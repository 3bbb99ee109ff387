/* Stand-in for the Alipay SDK's PayTask (not served by any registry). Payment is not rebuilt and a
 * billing stand-in never grants: pay answers "cancelled" (resultStatus 6001) in Alipay's result
 * format, resultStatus={..};memo={..};result={..}. Only a test's own call to setPaidForTest(true)
 * makes it answer paid (9000). */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paidForTest;

	/**
	 * The activity is ignored in this stub; Alipay's PayTask uses it to open its pay screens.
	 */
	public PayTask(Activity activity) {
	}

	/** For tests only: true makes every later pay answer paid, false (the default) cancelled. */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	/** Pays the order; blocks in the real SDK, so callers run it off the main thread. */
	public String pay(String payInfo) {
		if (paidForTest) {
			return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
