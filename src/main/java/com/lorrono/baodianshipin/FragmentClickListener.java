/*
 * On click, dismisses the shielding dialog on the fragment reached through the ChatTroppoDialog's
 * fragment field.
 */
package com.lorrono.baodianshipin;

import android.view.View;

class FragmentClickListener implements View.OnClickListener {
	final VideoPosterFragment.ChatTroppoDialog fragmentListener;
	FragmentClickListener(VideoPosterFragment.ChatTroppoDialog fragmentListener){
	    super();
		this.fragmentListener = fragmentListener;
		
	}

	@Override
	public void onClick(View v) {
		fragmentListener.fragment.dismissShieldingDialog();
	}

	
}
