/* Stand-in for the Alipay SDK's pay helper (obfuscated com.alipay.sdk.j.i; not served by any
 * registry) that the bundled SDK file k.java holds: the activity it starts screens from. */
package com.alipay.sdk.j;

import android.app.Activity;

class i {

	Activity b;
}
