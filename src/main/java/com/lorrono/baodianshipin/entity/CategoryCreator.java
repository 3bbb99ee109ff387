/*
 * Rebuilds a Category from a Parcel by reading its four fields in a fixed order, and allocates
 * Category arrays for Parcelable unmarshalling.
 */
package com.lorrono.baodianshipin.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class CategoryCreator implements Parcelable.Creator<Category> {
    @Override
    public Category createFromParcel(Parcel parcel) {
        Category category = new Category();
        // Parcel reads are positional, so this int-then-three-strings order must match the order
        // the Category was written in.
        category.id = parcel.readInt();
        category.title = parcel.readString();
        category.icon = parcel.readString();
        category.videosCount = parcel.readString();
        return category;
    }

    @Override
    public Category[] newArray(int arrayLength) {
        return new Category[arrayLength];
    }
}
