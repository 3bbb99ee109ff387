/*
 * Turns a Parcel back into a Meta: four ints for paging, then the title.
 */
package com.lorrono.baodianshipin.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a Meta in the order Meta.writeToParcel writes it.
 */
final class MetaCreator implements Parcelable.Creator<Meta> {

	@Override
	public Meta createFromParcel(Parcel parcel) {
		Meta meta = new Meta();
		// Reads must follow the write order; a swapped pair would put totalCount into pagesize
		// with no error.
		meta.pageNo = parcel.readInt();
		meta.pagesize = parcel.readInt();
		meta.totalCount = parcel.readInt();
		meta.totalPages = parcel.readInt();
		meta.title = parcel.readString();
		return meta;
	}

	@Override
	public Meta[] newArray(int size) {
		return new Meta[size];
	}
}
