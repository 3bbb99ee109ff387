/*
 * Click handler that reopens the adapter's format dialog through showFormatDialog.
 */
package com.lorrono.baodianshipin.adapter;

import android.view.View;

class ReloadClickListener implements View.OnClickListener{

	final DownloadListAdapter adapter;
	ReloadClickListener(DownloadListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.showFormatDialog();
	}

}
