/* Stand-in for the Baidu push SDK's PushManager (not served by any registry). The push service is
 * not rebuilt: startWork binds at once, sending the bind result (error code 0, this install's push
 * user id, kept in the stand-in's own preferences) to the app's push receiver; stopWork ends
 * nothing, as the stand-in delivers no pushes. */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

	/**
	 * loginType is ignored and the channel id equals the user id; the real SDK binds through its
	 * service and gets both ids from its server.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences prefs = context.getSharedPreferences("baidu_push_standin", Context.MODE_PRIVATE);
		String userId = prefs.getString("user_id", null);
		if (userId == null) {
			userId = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
			prefs.edit().putString("user_id", userId).commit();
		}
		Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushMessageReceiver.EXTRA_METHOD, "method_bind");
		intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0);
		intent.putExtra(PushMessageReceiver.EXTRA_APP_ID, apiKey);
		intent.putExtra(PushMessageReceiver.EXTRA_USER_ID, userId);
		intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, userId);
		intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, "");
		context.sendBroadcast(intent);
	}

	public static void stopWork(Context context) {
	}
}
