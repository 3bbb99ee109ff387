/*
 * Queues each selected video of the adapter's series for download on a background thread. It
 * copies adapter.selectedVideos and orders the copy by descending id with VideoIdComparator. Each
 * video is then marked in downloadedVideos and handed to downloadManagerForSave with the chosen
 * format code.
 */
package com.lorrono.baodianshipin.adapter;

import android.os.Process;

import com.lorrono.baodianshipin.entity.TomatoVideo;
import com.lorrono.baodianshipin.log.Analytics;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;

class AddDownloadsTask implements Runnable{

	final DownloadListAdapter adapter;
	AddDownloadsTask(DownloadListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		ArrayList<TomatoVideo> temp = new ArrayList<TomatoVideo>();
		temp.addAll(adapter.selectedVideos.values());
		// Example: ids 5, 9, 2 are queued as 9, 5, 2, with positions 1, 2, 3 out of a count of 3.
		Collections.sort(temp, new VideoIdComparator(this));
		int count = temp.size();
		int i = 1;
		for(TomatoVideo video : temp){
			// The mark is set before the save attempt, so a video stays marked even when
			// preAddNewDownload throws.
			adapter.downloadedVideos.put(video.getId(), true);
			try {
				adapter.downloadManagerForSave.preAddNewDownload(adapter.serie, video, com.lorrono.baodianshipin.log.CommonUtils.changeToFormatCode(adapter.selectedFormat), count, i++);
			} catch (DbException ex) {  
				LogUtils.e(ex.getMessage(), ex);
			} catch (Exception ex) {
			}
			Analytics.clickDownloadVideo(adapter.serie.getTitle() + video.getTitle());
		}
	}

}
