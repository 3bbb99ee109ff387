/* Stand-in for the Wemart shop SDK's PayUtils (obfuscated cn.wemart.sdk.app.a.b; not served by any
 * registry): turns the shop page's order into Alipay's pay info, with the value of sign="..."
 * URL-encoded as Alipay wants it. */
package cn.wemart.sdk.app.pay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PayUtils {

	public static String getPayInfo(String order) {
		if (order == null) {
			return null;
		}
		int start = order.indexOf("sign=\"");
		if (start < 0) {
			return order;
		}
		start += "sign=\"".length();
		int end = order.indexOf('"', start);
		if (end < 0) {
			return order;
		}
		try {
			return order.substring(0, start) + URLEncoder.encode(order.substring(start, end), "UTF-8")
					+ order.substring(end);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
