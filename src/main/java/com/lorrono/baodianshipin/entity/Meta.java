/*
 * Parcelable paging metadata: page number, page size, total count, total pages and a title.
 * writeToParcel writes the four ints and then the title, an order that MetaCreator has to mirror
 * when reading.
 */
package com.lorrono.baodianshipin.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Meta implements Parcelable {

	int pageNo;
	int pagesize;
	int totalCount;
	int totalPages;
	String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Static accessor returning the same CREATOR instance Android reads from the public field.
	 */
	public static Creator<Meta> getCreator() {
		return CREATOR;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// The four ints go first and the title last; reading must follow this order.
		parcel.writeInt(pageNo);
		parcel.writeInt(pagesize);
		parcel.writeInt(totalCount);
		parcel.writeInt(totalPages);
		parcel.writeString(title);
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPagesize() {
		return pagesize;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	/**
	 * Initialized when the class is loaded, so it is set before getCreator can be called from
	 * other classes.
	 */
	public static final Creator<Meta> CREATOR = new MetaCreator();

}
