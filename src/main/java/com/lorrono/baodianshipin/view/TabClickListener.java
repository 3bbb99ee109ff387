/*
 * Switches the indicator's ViewPager to the page index carried by the clicked tab, which must be a
 * TabView.
 */
package com.lorrono.baodianshipin.view;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final TabPageIndicator indicator;
    TabClickListener(TabPageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onClick(View v) {
        TabPageIndicator.TabView tabView = (TabPageIndicator.TabView)v;

        indicator.viewPager.setCurrentItem(tabView.getIndex());
    }
}
