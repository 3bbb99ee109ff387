/*
 * Records how much taller the whole view is than its content view, e.g. 300 - 260 = 40 px.
 */
package com.lorrono.baodianshipin.view;

class ExpandableTextViewHeightUpdater implements Runnable {
    final ExpandableTextView view;
    ExpandableTextViewHeightUpdater(ExpandableTextView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.extraHeight = view.getHeight() - view.contentView.getHeight();
    }
}
