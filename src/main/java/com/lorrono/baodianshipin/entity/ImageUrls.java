/*
 * Holds a single url string and moves it across a Parcel, so writeToParcel and ImageUrlsCreator
 * must agree on that one string.
 */
package com.lorrono.baodianshipin.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable image address: the "big" url of an icon or thumbnail.
 */
public class ImageUrls implements Parcelable {

	String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, hence 0.
		return 0;
	}

	/**
	 * Writes the one string ImageUrlsCreator reads.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(url);
	}

	public static final Creator<ImageUrls> CREATOR = new ImageUrlsCreator();
}
