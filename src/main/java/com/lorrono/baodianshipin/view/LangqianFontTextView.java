/*
 * Sets a Typeface loaded from the fonts asset on every instance, whichever constructor is used.
 * The first instance makes the only load attempt for the process; loaded stays true after a
 * failure, so later views keep the default font without trying again.
 */
package com.lorrono.baodianshipin.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn in the Langqian title font, read once from assets/fonts/langqian.ttf and shared.
 * Without that asset it keeps the default font.
 */
public class LangqianFontTextView extends TextView {

	private static final String FONT_PATH = "fonts/langqian.ttf";
	private static Typeface typeface;
	private static boolean loaded;

	public LangqianFontTextView(Context context) {
		super(context);
		applyFont(context);
	}

	public LangqianFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(context);
	}

	public LangqianFontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFont(context);
	}

	private void applyFont(Context context) {
		if (!loaded) {
			loaded = true;
			try {
				// Assets come from the application context; a missing asset makes createFromAsset
				// throw a RuntimeException, which leaves typeface null.
				typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_PATH);
			} catch (RuntimeException e) {
				typeface = null;
			}
		}
		if (typeface != null) {
			setTypeface(typeface);
		}
	}
}
