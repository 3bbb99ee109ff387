/*
 * Opens the episode adapter's popup dialog on click, but only while the comment user avatar is
 * GONE.
 */
package com.lorrono.baodianshipin;

import android.view.View;

/**
 * 剧集弹窗点击
 */
class PopupClickListener implements View.OnClickListener {

	final VideoPosterFragment fragment;

	PopupClickListener(VideoPosterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.commentUserAvatar.getVisibility() == View.GONE) {
			fragment.episodeAdapter.showPopupDialog();
		}
	}
}
