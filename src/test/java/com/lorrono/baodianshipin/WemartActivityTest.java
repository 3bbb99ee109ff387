/*
 * Robolectric tests for WemartActivity's shop WebView. The test plays the shop page by calling the
 * bridge's PageInterface directly, both to call native handlers and to answer API calls. The stub
 * server and PayTask's static paid flag fix what the network and the payment return.
 */
package com.lorrono.baodianshipin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Log;

import cn.wemart.sdk.app.bridge.WemartJSBridgeWebView;

import com.alipay.sdk.app.PayTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WemartActivityTest {

	private WemartActivity activity;
	private ShadowWebView web;
	private WemartJSBridgeWebView.PageInterface page;

	@Before
	public void setUp() {
		StubServer.start();
		// The paid flag is static, so it is reset here; otherwise a test that had set it would
		// make nativePay answer 9000 instead of 6001.
		PayTask.setPaidForTest(false);
		activity = Robolectric.buildActivity(WemartActivity.class).setup().get();
		web = shadowOf(activity.webView);
		// This fetches the PageInterface object the bridge registered, so the test can make the
		// calls the page's script would make; Robolectric's WebView runs no JavaScript itself.
		page = (WemartJSBridgeWebView.PageInterface) web.getJavascriptInterface(WemartJSBridgeWebView.INTERFACE_NAME);
	}

	/** The shop page's nativePay call runs the pay and gets Alipay's unpaid code (6001) on its callback. */
	@Test
	public void nativePayFromTheShopPageGetsTheUnpaidCodeBack() {
		assertTrue(web.getLastLoadedUrl().startsWith("http://www.wemart.cn/v2/weimao/index.html?shopId="));

		// p1 is the page's callback id. The handler's answer comes back as a _onCallback("p1",
		// status) script. With the paid flag cleared, PayTask answers resultStatus 6001.
		page.callHandler("nativePay", "partner=\"2088\"&out_trade_no=\"42\"&total_fee=\"0.01\"&sign=\"a+b/c=\"", "p1");

		// This is polled because the handler and its answer each run as posted main-thread work
		// before the script is evaluated.
		assertTrue(Loopers.until(() -> String.valueOf(web.getLastEvaluatedJavascript())
				.contains("_onCallback(\"p1\",\"6001\")")));
	}

	/** Back asks the page for its share data, which reaches ShareLogCallback, and closes the shop. */
	@Test
	public void backAsksForTheShareDataAndClosesTheShop() {
		activity.findViewById(R.id.back_btn).performClick();

		assertTrue(web.getLastEvaluatedJavascript().contains("_callAPI(\"getShareData\""));
		assertTrue(activity.isFinishing());
		// n1 is the id of this WebView's first callAPI, the one the back click just made.
		// Answering it hands the JSON to the waiting callback, which is expected to log it at INFO
		// under the WemartActivity tag.
		page.onAPIResult("n1", "{\"title\":\"店铺\"}");
		assertTrue(Loopers.until(() -> ShadowLog.getLogsForTag("WemartActivity").stream()
				.anyMatch(item -> item.type == Log.INFO && item.msg.contains("{\"title\":\"店铺\"}"))));
	}
}
