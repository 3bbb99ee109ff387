/* Stand-in for the Wemart shop SDK's WemartJSBridgeHandler (not served by any registry): native code
 * that a shop page's call reaches; it answers the page through the callback. */
package cn.wemart.sdk.app.bridge;

public interface WemartJSBridgeHandler {

	void handler(String data, WemartJSBridgeCallBack callback);
}
