/*
 * Parcelable category record holding an id, title, icon and a video count kept as a string.
 * writeToParcel writes id, title, icon and videosCount in that order, and CategoryCreator has to
 * read them back in the same order.
 */
package com.lorrono.baodianshipin.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Category implements Parcelable {

	int id;
	String title;
	String icon;
	String videosCount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getVideosCount() {
		return videosCount;
	}

	public void setVideosCount(String videosCount) {
		this.videosCount = videosCount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
		// The write order is the parcel layout; changing it without changing the creator breaks
		// unparceling.
		parcel.writeInt(id);
		parcel.writeString(title);
		parcel.writeString(icon);
		parcel.writeString(videosCount);

	}

	/**
	 * Android looks up this static CREATOR field to rebuild instances from a parcel.
	 */
	public static final Creator<Category> CREATOR = new CategoryCreator();
}
