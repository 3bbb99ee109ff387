/*
 * Working replacement for xUtils 2's BitmapDisplayConfig (com.lidroid.xutils, not served by any
 * registry): the display settings handed to BitmapLoadCallBack.onLoadCompleted. The app sets none,
 * so it carries no settings.
 */
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {

	public BitmapDisplayConfig() {
	}
}
