/* Stand-in for the Wemart shop SDK's WemartJSBridgeCallBack (not served by any registry): the answer
 * to a bridge call, as text. */
package cn.wemart.sdk.app.bridge;

public interface WemartJSBridgeCallBack {

	void onCallBack(String data);
}
