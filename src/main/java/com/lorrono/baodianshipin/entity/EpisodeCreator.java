/*
 * Rebuilds an Episode from a Parcel by reading its id, series id, title, video list and end flag
 * in order, and allocates Episode arrays.
 */
package com.lorrono.baodianshipin.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class EpisodeCreator implements Parcelable.Creator<Episode> {
    @Override
    public Episode createFromParcel(Parcel parcel) {
        Episode e = new Episode();
        e.id = parcel.readInt();
        e.serieId = parcel.readInt();
        e.title = parcel.readString();
        // The list is read with TomatoVideo's class loader so its TomatoVideo items can be
        // unmarshalled.
        e.videoList = parcel.readArrayList(TomatoVideo.class.getClassLoader());
        e.end = parcel.readInt();
        return e;
    }

    @Override
    public Episode[] newArray(int arrayLength) {
        return new Episode[arrayLength];
    }
}
