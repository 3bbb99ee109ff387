/*
 * Tracks the selected page of MineFragment's ViewPager. Each selection records the index,
 * refreshes the tabs and broadcasts that the top edit label should be shown. The scroll callbacks
 * do nothing.
 */
package com.lorrono.baodianshipin;

import android.content.Intent;
import android.support.v4.view.ViewPager;

class MinePageChangeListener implements ViewPager.OnPageChangeListener {

    final MineFragment fragment;

    MinePageChangeListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        fragment.currentPage = position;
        fragment.updateTabs(position);
        // Sent through the application context, and it carries only the boolean, with no label
        // text.
        Intent intent = new Intent();
        intent.setAction("com.lorrono.baodianshipin.isShowTopEditTV");
        intent.putExtra("isShowTopEditTV", true);
        ApplicationContext.mContext.sendBroadcast(intent);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
