/*
 * Rebuilds a TomatoVideo from a parcel by reading fields in the same order
 * TomatoVideo.writeToParcel writes them.
 */
package com.lorrono.baodianshipin.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class TomatoVideoCreator implements Parcelable.Creator<TomatoVideo> {

	@Override
	public TomatoVideo createFromParcel(Parcel parcel) {

		TomatoVideo tomatoVideo = new TomatoVideo();
		// A fresh instance is filled field by field; fields that writeToParcel does not write keep
		// their defaults.
		tomatoVideo.id = parcel.readInt();
		tomatoVideo.serieId = parcel.readInt();
		tomatoVideo.playsCount = parcel.readLong();
		tomatoVideo.subtitlesCount = parcel.readInt();
		tomatoVideo.status = parcel.readInt();
		tomatoVideo.onlineUsers = parcel.readInt();
		tomatoVideo.title = parcel.readString();
		// Nested parcelables need a class loader that can see their class, here taken from
		// ImageUrls and Meta.
		tomatoVideo.imageurls = parcel.readParcelable(ImageUrls.class
				.getClassLoader());
		// readArrayList returns a raw list that is assigned without a check to the typed field.
		tomatoVideo.videoSourceList = parcel.readArrayList(VideoSource.class
				.getClassLoader());
		tomatoVideo.meta = parcel.readParcelable(Meta.class.getClassLoader());
		tomatoVideo.number = parcel.readInt();
		return tomatoVideo;
	}

	@Override
	public TomatoVideo[] newArray(int i) {

		// Array factory used when a parcel holds an array of these objects.
		return new TomatoVideo[i];
	}

}
