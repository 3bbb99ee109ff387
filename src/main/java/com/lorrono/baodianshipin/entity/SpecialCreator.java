/*
 * Turns a Parcel back into a Special by reading its six fields straight into the package-private
 * members.
 */
package com.lorrono.baodianshipin.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a Special in the order Special.writeToParcel writes it: four strings, then id and
 * serieId.
 */
final class SpecialCreator implements Parcelable.Creator<Special> {

	@Override
	public Special createFromParcel(Parcel parcel) {
		Special special = new Special();
		special.title = parcel.readString();
		special.type = parcel.readString();
		special.content = parcel.readString();
		special.imgUrl = parcel.readString();
		// The ints follow the strings because that is the write order; reading them first would
		// misread the whole record.
		special.id = parcel.readInt();
		special.serieId = parcel.readInt();
		return special;
	}

	@Override
	public Special[] newArray(int size) {
		return new Special[size];
	}
}
