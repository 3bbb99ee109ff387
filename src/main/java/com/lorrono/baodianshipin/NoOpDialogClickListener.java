/*
 * Dialog button listener whose click does nothing beyond the dialog's own default handling.
 */
package com.lorrono.baodianshipin;

import android.content.DialogInterface;

/**
 * 不做任何处理的弹框按钮回调
 */
class NoOpDialogClickListener implements DialogInterface.OnClickListener {
		
		final MainFragmentActivity activity;
		
		NoOpDialogClickListener(final MainFragmentActivity _activity) {
			this.activity = _activity;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 空方法，不需要做任何处理
			
		}
	}
