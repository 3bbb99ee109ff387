/*
 * Rebuilds an ImageUrls from a Parcel by reading its single url string, and allocates ImageUrls
 * arrays for unmarshalling.
 */
package com.lorrono.baodianshipin.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class ImageUrlsCreator implements Parcelable.Creator<ImageUrls> {
    @Override
    public ImageUrls createFromParcel(Parcel parcel) {
        ImageUrls i = new ImageUrls();
        i.url = parcel.readString();
        return i;
    }

    @Override
    public ImageUrls[] newArray(int arrayLength) {
        return new ImageUrls[arrayLength];
    }
}
