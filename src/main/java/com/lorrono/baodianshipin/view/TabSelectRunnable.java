/*
 * Completes a tab selection. It scrolls the indicator so the chosen tab sits centred, colours the
 * previous tab's text grey and the new tab's blue, then clears the indicator's pendingSelect.
 */
package com.lorrono.baodianshipin.view;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

class TabSelectRunnable implements Runnable {
    final TabPageIndicator indicator;
    final View selectedView;
    final View previousView;

    TabSelectRunnable(TabPageIndicator indicator, View selecting, View previous) {
        this.indicator = indicator;
        this.selectedView = selecting;
        this.previousView = previous;
    }

    @Override
    public void run() {
        // For example, a tab at left 500, 100 wide, in a 400-wide indicator gives 500 - (400 -
        // 100) / 2 = 350.
        final int scrollPos = selectedView.getLeft() - (indicator.getWidth() - selectedView.getWidth()) / 2;
        indicator.smoothScrollTo(scrollPos, 0);
        TextView mTextView = (TextView) previousView.findViewById(android.R.id.text1);
        mTextView.setTextColor(Color.parseColor("#616161"));
        TextView mTextView2 = (TextView) selectedView.findViewById(android.R.id.text1);
        mTextView2.setTextColor(Color.parseColor("#0082cb"));
        indicator.pendingSelect = null;
    }
}
