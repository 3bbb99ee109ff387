/* Stand-in for the Umeng update SDK's UpdateResponse (not served by any registry): the answer of an
 * update check; the app reads none of it. */
package com.umeng.update;

public class UpdateResponse {
}
