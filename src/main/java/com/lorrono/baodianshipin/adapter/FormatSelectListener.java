/*
 * List-dialog item handler: the tapped position indexes adapter.formatNames, and that name becomes
 * selectedFormat. Nothing is saved here.
 */
package com.lorrono.baodianshipin.adapter;

import android.content.DialogInterface;

class FormatSelectListener implements DialogInterface.OnClickListener{

	final DownloadListAdapter adapter;
	FormatSelectListener(DownloadListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int position) {
		adapter.selectedFormat = adapter.formatNames.get(position);
	}

}
