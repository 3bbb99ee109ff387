/*
 * Orders videos by descending id for AddDownloadsTask, so id 9 sorts before id 5.
 * Integer.compareTo avoids the overflow that subtraction could hit.
 */
package com.lorrono.baodianshipin.adapter;

import com.lorrono.baodianshipin.entity.TomatoVideo;

import java.util.Comparator;

class VideoIdComparator implements Comparator<TomatoVideo> {

	final AddDownloadsTask task;
	VideoIdComparator(AddDownloadsTask task) {
		this.task = task;
	}

	@Override  
	public int compare(TomatoVideo object1, TomatoVideo object2) {  
		return Integer.valueOf(object2.getId()).compareTo(Integer.valueOf(object1.getId()));  
	}  
}
