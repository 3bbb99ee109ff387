/* Stand-in for the text helper library com.thirdparty.android.util (not served by any registry):
 * the one member the app calls. */
package com.thirdparty.android.util.text;

public class StringUtils {

	/** True for null or "". */
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
