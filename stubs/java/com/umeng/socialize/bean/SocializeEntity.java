/* Stand-in for the Umeng social SDK's SocializeEntity (not served by any registry): the entity
 * handed to SocializeClientListener.onComplete; the app reads none of it. */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
