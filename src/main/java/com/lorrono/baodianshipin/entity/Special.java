/*
 * Parcelable record for a special item with a title, type, content, image URL, id and series id.
 * The four strings are written first and the two ints last, and SpecialCreator has to read them in
 * that same order. Getters and setters only read and store fields.
 */
package com.lorrono.baodianshipin.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Special implements Parcelable {

	String title;
	String type;
	String content;
	String imgUrl;
	int id;
	int serieId;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
		// Strings come before ints here, the reverse of Category, so each creator has to follow
		// its own class's order.
		parcel.writeString(title);
		parcel.writeString(type);
		parcel.writeString(content);
		parcel.writeString(imgUrl);
		parcel.writeInt(id);
		parcel.writeInt(serieId);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getSerieId() {
		return serieId;
	}

	public void setSerieId(int serieId) {
		this.serieId = serieId;
	}

	/**
	 * Static CREATOR field that Android uses to rebuild instances from a parcel.
	 */
	public static final Creator<Special> CREATOR = new SpecialCreator();

}
