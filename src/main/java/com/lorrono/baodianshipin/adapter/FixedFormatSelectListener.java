/*
 * Dialog button handler that sets the adapter's selectedFormat to the format string given at
 * construction, whichever button fired it.
 */
package com.lorrono.baodianshipin.adapter;

import android.content.DialogInterface;

class FixedFormatSelectListener implements DialogInterface.OnClickListener{

	final DownloadListAdapter adapter;
	final String format;
	FixedFormatSelectListener(DownloadListAdapter adapter, String format) {
		this.adapter = adapter;
		this.format = format;
	}

	@Override
	public void onClick(DialogInterface dialog, int position) {
		adapter.selectedFormat = format;
	}

}
