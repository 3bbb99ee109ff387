/*
 * Contract for a pager indicator: it binds to a ViewPager, listens to its page changes, forwards
 * them to another listener and redraws on demand.
 */
package com.lorrono.baodianshipin.view;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	public void setViewPager(ViewPager view);

	public void setViewPager(ViewPager view, int initialPosition);

	public void setCurrentItem(int item);

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	public void notifyDataSetChanged();

}
