/* Stand-in for the Umeng feedback SDK's FeedbackAgent (not served by any registry): the feedback
 * service is not rebuilt, so opening it shows nothing. */
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

	public FeedbackAgent(Context context) {
	}

	public void startFeedbackActivity() {
	}
}
