/*
 * Parcelable playback source with a source URL, a direct URL and a provider name, each written as
 * a string in that order. All three start as empty strings, so a fresh instance has no null fields
 * until a setter stores null.
 */
package com.lorrono.baodianshipin.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoSource implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The write order is source URL, direct URL, provider; VideoSourceCreator has to read in
		// this order.
		parcel.writeString(sourceUrl);
		parcel.writeString(directUrl);
		parcel.writeString(provider);
	}

	/**
	 * Declared after writeToParcel, but field initializers run at construction, so these defaults
	 * are set before any write.
	 */
	String sourceUrl = "";
	String directUrl = "";
	String provider = "";

	public String getSource_url() {
		return sourceUrl;
	}

	public void setSource_url(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public String getDirect_url() {
		return directUrl;
	}

	public void setDirect_url(String directUrl) {
		this.directUrl = directUrl;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	/**
	 * Static CREATOR field that Android uses to rebuild sources from a parcel.
	 */
	public static final Creator<VideoSource> CREATOR = new VideoSourceCreator();

}
