/*
 * Rebuilds a VideoSource from a Parcel by reading its source url, direct url and provider, and
 * allocates VideoSource arrays.
 */
package com.lorrono.baodianshipin.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoSourceCreator implements Parcelable.Creator<VideoSource> {
    @Override
    public VideoSource createFromParcel(Parcel parcel) {
        VideoSource videoSource = new VideoSource();
        // The three strings are read by position, so their order must match the order in which the
        // VideoSource was written.
        videoSource.sourceUrl = parcel.readString();
        videoSource.directUrl = parcel.readString();
        videoSource.provider  = parcel.readString();
        return videoSource;
    }

    @Override
    public VideoSource[] newArray(int arrayLength) {
        return new VideoSource[arrayLength];
    }
}
