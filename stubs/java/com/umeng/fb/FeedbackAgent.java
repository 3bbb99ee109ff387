/* Working replacement for the Umeng feedback SDK's FeedbackAgent (not served by any registry):
 * startFeedbackActivity opens the feedback screen, FeedbackActivity, which sends the typed text to
 * the stand-in server. */
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		context.startActivity(new Intent(context, FeedbackActivity.class));
	}
}
