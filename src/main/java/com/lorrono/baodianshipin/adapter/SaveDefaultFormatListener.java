/*
 * Confirm handler that stores the adapter's selectedFormat as the default download format, then
 * refreshes the rows.
 */
package com.lorrono.baodianshipin.adapter;

import android.content.DialogInterface;

import com.lorrono.baodianshipin.ApplicationContext;

class SaveDefaultFormatListener implements DialogInterface.OnClickListener{

	final DownloadListAdapter adapter;
	SaveDefaultFormatListener(DownloadListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int position) {
		// commit writes synchronously. The value saved is whatever FormatSelectListener or
		// FixedFormatSelectListener last set.
		ApplicationContext.sharepre.edit().putString("default_download_video_format", adapter.selectedFormat).commit();
		adapter.notifyDataSetChanged();
	}

}
