/*
 * Refreshes the clock's text from the current time in its format, then reposts the ticker through
 * the clock's handler; once the clock is marked detached it stops without rescheduling.
 */
package com.lorrono.baodianshipin.view;

import android.os.SystemClock;
import android.text.format.DateFormat;

class DigitalClockTicker implements Runnable {
    final DigitalClock clock;

    DigitalClockTicker(DigitalClock clock) {
        this.clock = clock;
    }

    @Override
    public void run() {
        if (clock.detached) return;
        clock.calendar.setTimeInMillis(System.currentTimeMillis());

        clock.setText(DateFormat.format(clock.format, clock.calendar));
        clock.invalidate();

        // schedule the next tick on the next full second
        long now = SystemClock.uptimeMillis();
        // For example, now = 12345 gives 12345 + 655 = 13000, and an exact multiple such as 13000
        // gives 14000, one full second later.
        long next = now + (1000 - now % 1000);

        clock.handler.postAtTime(clock.ticker, next);
    }
}
