/* Stand-in for the Umeng update SDK's UmengUpdateListener (not served by any registry): status 0 is
 * an update, 1 none, 2 no Wi-Fi, 3 time-out. */
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int status, UpdateResponse response);
}
