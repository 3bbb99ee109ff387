/* Stand-in for the Wemart shop SDK's WemartJSBridgeWebView (not served by any registry): a WebView
 * with a JavaScript bridge between the shop page and native handlers. initContext installs the
 * bridge: the JavaScript interface "WemartNativeBridge" (PageInterface) and, on each page load, a
 * small page-side script in place of the SDK's own script at jsUrl, which is not loaded. The page
 * calls WemartJSBridge.callHandler(event, data, function(result) {...}); the handler registered for
 * the event runs on the main thread and its callback's answer reaches the page's function.
 * callAPI(name, callback) asks the page's WemartJSBridge.registerHandler(name, function(respond))
 * and hands what it responds to the callback. */
package cn.wemart.sdk.app.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class WemartJSBridgeWebView extends WebView {

	/** The name the page reaches the native side under. */
	public static final String INTERFACE_NAME = "WemartNativeBridge";

	private static final String PAGE_SCRIPT = "(function(){if(window.WemartJSBridge)return;"
			+ "var n=window." + INTERFACE_NAME + ",c={},h={},i=0;"
			+ "function s(d){return typeof d==='string'?d:JSON.stringify(d);}"
			+ "window.WemartJSBridge={"
			+ "callHandler:function(e,d,f){var k='p'+(++i);if(f)c[k]=f;n.callHandler(e,s(d),k);},"
			+ "registerHandler:function(e,f){h[e]=f;},"
			+ "_onCallback:function(k,d){var f=c[k];delete c[k];if(f)f(d);},"
			+ "_callAPI:function(e,k){var f=h[e];if(f)f(function(d){n.onAPIResult(k,s(d));});"
			+ "else n.onAPIResult(k,'');}};"
			+ "document.dispatchEvent(new Event('WemartJSBridgeReady'));})();";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<String, WemartJSBridgeHandler> handlers = new HashMap<String, WemartJSBridgeHandler>();
	private final Map<String, WemartJSBridgeCallBack> apiCallbacks = new HashMap<String, WemartJSBridgeCallBack>();
	private int nextCallId;

	public WemartJSBridgeWebView(Context context) {
		super(context);
	}

	public WemartJSBridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Installs the bridge; jsUrl names the SDK's page-side script, replaced here by PAGE_SCRIPT. */
	public void initContext(String jsUrl) {
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(new PageInterface(), INTERFACE_NAME);
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				evaluateJavascript(PAGE_SCRIPT, null);
			}
		});
	}

	/** The handler the page's calls of this event reach. */
	public void registerEvent(String event, WemartJSBridgeHandler handler) {
		handlers.put(event, handler);
	}

	/** Asks the page's API of this name; its answer goes to the callback on the main thread. */
	public void callAPI(String name, WemartJSBridgeCallBack callback) {
		String callId = "n" + (++nextCallId);
		apiCallbacks.put(callId, callback);
		evaluateJavascript("window.WemartJSBridge&&WemartJSBridge._callAPI(" + JSONObject.quote(name) + ","
				+ JSONObject.quote(callId) + ")", null);
	}

	/** The native side of the bridge, as the page sees it. */
	public final class PageInterface {

		/** The page calls a registered handler; the handler's answer goes to the page's callback callId. */
		@JavascriptInterface
		public void callHandler(final String event, final String data, final String callId) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					WemartJSBridgeHandler handler = handlers.get(event);
					if (handler != null) {
						handler.handler(data, new PageCallback(callId));
					}
				}
			});
		}

		/** The page answers the callAPI call callId. */
		@JavascriptInterface
		public void onAPIResult(final String callId, final String data) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					WemartJSBridgeCallBack callback = apiCallbacks.remove(callId);
					if (callback != null) {
						callback.onCallBack(data);
					}
				}
			});
		}
	}

	/** Hands a handler's answer to the page's callback. */
	private final class PageCallback implements WemartJSBridgeCallBack {

		private final String callId;

		PageCallback(String callId) {
			this.callId = callId;
		}

		@Override
		public void onCallBack(final String data) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					evaluateJavascript("window.WemartJSBridge&&WemartJSBridge._onCallback("
							+ JSONObject.quote(callId) + "," + JSONObject.quote(data) + ")", null);
				}
			});
		}
	}
}
