/* Replacement for the Umeng social SDK's ToastUtil (not served by any registry), which the app uses
 * as its toast helper: shows a real short toast. */
package com.umeng.socialize.facebook.controller.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
