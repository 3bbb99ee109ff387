/*
 * Turns a Parcel back into a Serie field by field, including the parcelable icon and videos nested
 * inside it.
 */
package com.lorrono.baodianshipin.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a Serie in the exact order Serie.writeToParcel writes it, totalPage first.
 */
final class SerieCreator implements Parcelable.Creator<Serie> {

	@Override
	@SuppressWarnings("unchecked")
	public Serie createFromParcel(Parcel parcel) {
		Serie serie = new Serie();
		serie.totalPage = parcel.readInt();
		serie.id = parcel.readInt();
		serie.playsCount = parcel.readLong();
		serie.onlineCount = parcel.readInt();
		serie.subtitlesCount = parcel.readInt();
		serie.episodeMode = parcel.readInt();
		// The flag travels as one byte, and only the value 1 reads back as true.
		serie.starOnline = parcel.readByte() == 1;
		serie.title = parcel.readString();
		serie.unitedTitle = parcel.readString();
		serie.description = parcel.readString();
		serie.icon = parcel.readParcelable(ImageUrls.class.getClassLoader());
		// readArrayList returns a raw list, hence the unchecked suppression. TomatoVideo's class
		// loader lets the Parcel find the classes of the elements.
		serie.videoList = parcel.readArrayList(TomatoVideo.class.getClassLoader());
		serie.video = parcel.readParcelable(TomatoVideo.class.getClassLoader());
		serie.end = parcel.readInt();
		return serie;
	}

	@Override
	public Serie[] newArray(int size) {
		return new Serie[size];
	}
}
