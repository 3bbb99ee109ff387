/*
 * Slides the fragment's favoritesUpdateTip view up by 50 dp, converted to pixels, over 500 ms,
 * using the NineOldAndroids animator.
 */
package com.lorrono.baodianshipin;

import com.lorrono.baodianshipin.log.CommonUtils;
import com.nineoldandroids.view.ViewPropertyAnimator;

class HidePagerBarTask implements Runnable {
	final HomePagerFragment pagerFragment;

	HidePagerBarTask(HomePagerFragment pagerFragment) {
		this.pagerFragment = pagerFragment;
	}

	@Override
	public void run() {
		ViewPropertyAnimator.animate(pagerFragment.favoritesUpdateTip)
				.translationY(-CommonUtils.dip2px(50.0F)).setDuration(500L).start();
	}
}
