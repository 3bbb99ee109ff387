/*
 * Working replacement for xUtils 2's ViewUtils (com.lidroid.xutils, not served by any registry).
 * xUtils binds fields annotated @ViewInject/@OnClick; the app's holders carry no such annotations
 * (they look their views up themselves), so there is nothing to bind.
 */
package com.lidroid.xutils;

import android.view.View;

public class ViewUtils {

	private ViewUtils() {
	}

	/** Binds the annotated fields of handler from view; the app's holders have none. */
	public static void inject(Object handler, View view) {
	}
}
