/*
 * Text view that holds a Calendar and a time pattern picked once, at construction, from the system
 * 24-hour setting. Each attach to a window makes a fresh Handler and DigitalClockTicker and runs
 * the ticker once right away.
 */
package com.lorrono.baodianshipin.view;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

public class DigitalClock extends TextView {
	Calendar calendar;
	String format;
	boolean detached;

	public DigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DigitalClock(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		if (calendar == null) {
            calendar = Calendar.getInstance();
        }
		updateTimeFormat();
	}
	
	@Override
	protected void onAttachedToWindow() {
		// Reset on every attach, because a view can be detached and then attached again.
		detached = false;
		super.onAttachedToWindow();
		handler = new Handler();
		ticker = new DigitalClockTicker(this);
		ticker.run();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		detached = true;
	}
	
	Handler handler;
	Runnable ticker;
	
	private boolean is24HourMode() {
		final boolean is24HourMode = DateFormat.is24HourFormat(getContext());
		return is24HourMode;
	}
	
	/**
	 * Runs only from init, so a later change to the system 24-hour setting is not seen unless this
	 * runs again.
	 */
	private void updateTimeFormat() {
		if (is24HourMode()) {
			format = "k:mm";
		} else {
			format = "h:mm aa";
		}
	}
}
