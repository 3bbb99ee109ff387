/*
 * Rebuilds the home pager's tabs when a broadcast carries a new category list, or moves to a tab
 * when one carries a position. It reads and writes fields of the given HomePagerFragment directly.
 * It also refills the shared ApplicationContext.categoryInfoIdList so that list follows the tabs
 * it builds.
 */
package com.lorrono.baodianshipin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lorrono.baodianshipin.adapter.HomePagerAdapter;
import com.lorrono.baodianshipin.log.Logger;

import java.util.ArrayList;

class CategoryChangeReceiver extends BroadcastReceiver {
	final HomePagerFragment pagerFragment;

	CategoryChangeReceiver(HomePagerFragment pagerFragment) {
		this.pagerFragment = pagerFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts that arrive before the pager view exists are dropped, because both branches
		// below touch viewPager.
		if (pagerFragment.viewPager != null) {
			String action = intent.getAction();
			Logger.v("HomePagerFragment", "action = " + action);
			if ("com.lorrono.baodianshipin.changeCategoryInfos".equals(action)) {
				pagerFragment.categories = intent.getParcelableArrayListExtra("mCategoryInfos");
				pagerFragment.orderedCategories = intent.getParcelableArrayListExtra("mOtherCategoryInfos");
				// The shared id list is cleared even when the new list turns out null or empty; in
				// that case the old adapter and tabs stay in place.
				ApplicationContext.categoryInfoIdList.clear();
				if (pagerFragment.categories == null || pagerFragment.categories.size() == 0) {
				} else {
					ArrayList<Fragment> fragments = new ArrayList<Fragment>();
					ArrayList<String> typeTitles = new ArrayList<String>();
					// Each category adds one id, one page fragment and one title in the same
					// order, so tab i, page i and id i match.
					for (int j = 0; j < pagerFragment.categories.size(); j++) {
						ApplicationContext.categoryInfoIdList.add(pagerFragment.categories.get(j).getId());
						fragments.add(HomeFragment.newInstance(pagerFragment.categories.get(j).getId(),
								pagerFragment.categories.get(j).getTitle()));
						typeTitles.add(pagerFragment.categories.get(j).getTitle());
					}
					pagerFragment.pagerAdapter = new HomePagerAdapter(pagerFragment.getChildFragmentManager(),
							fragments, typeTitles);
					pagerFragment.viewPager.setAdapter(pagerFragment.pagerAdapter);
					pagerFragment.tabStrip.setViewPager(pagerFragment.viewPager);
				}
			} else if ("com.lorrono.baodianshipin.changeCategoryTab".equals(action)) {
				// A missing position extra falls back to the first tab, index 0.
				int position = intent.getIntExtra("position", 0);
				pagerFragment.viewPager.setCurrentItem(position);
			}
		}

	}
}
