/*
 * Parcelable episode record with an id, series id, title, a list of videos, an end value, a paging
 * Meta and a type id. Only id, serieId, title, videoList and end are written to the parcel, in
 * that order, which EpisodeCreator has to follow when reading. videoMeta and typeId are not
 * written, so they are not carried through a parcel.
 */
package com.lorrono.baodianshipin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Episode implements Parcelable {

	private Meta videoMeta;
	int id;
	int serieId;
	String title;
	/**
	 * Starts as an empty list, so getVideoList does not return null unless setVideoList stores
	 * null.
	 */
	ArrayList<TomatoVideo> videoList = new ArrayList<TomatoVideo>();
	public static final String ParcelableEpisodeKey = "parcelable_episode_key";

	int end;
	int typeId;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(id);
		dest.writeInt(serieId);
		dest.writeString(title);
		// writeList writes each element with a type tag, here the TomatoVideo parcelables.
		dest.writeList(videoList);
		dest.writeInt(end);

	}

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

	public int getSerieId() {
		return serieId;
	}

	public void setSerieId(int serieId) {
		this.serieId = serieId;
	}

	public ArrayList<TomatoVideo> getVideoList() {
		return videoList;
	}

	public void setVideoList(ArrayList<TomatoVideo> videoList) {
		this.videoList = videoList;
	}

	public Meta getVideoMeta() {
		return videoMeta;
	}

	public void setVideoMeta(Meta videoMeta) {
		this.videoMeta = videoMeta;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public int getTypeId() {
		return typeId;
	}

	/**
	 * Static CREATOR field that Android uses to rebuild episodes from a parcel.
	 */
	public static final Creator<Episode> CREATOR = new EpisodeCreator();

}
