/*
 * Click handler that closes the live activity's shielding dialog, reaching the activity through
 * the holder's liveActivity field.
 */
package com.lorrono.baodianshipin;

import android.view.View;

/**
 * 点击后关闭对话框的事件接口
 */
class HeaderRefreshClickListener implements View.OnClickListener {
			final LiveVideoActivity.OnlineTooManyDialog holder;
			
			HeaderRefreshClickListener(final LiveVideoActivity.OnlineTooManyDialog _holder) {
				this.holder = _holder;
			}
			
			@Override
			public void onClick(View v) { 
				
					holder.liveActivity.dismissShieldingDialog();
				
			}
}
