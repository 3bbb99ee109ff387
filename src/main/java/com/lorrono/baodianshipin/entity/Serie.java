/*
 * Parcelable series record combining ids, play and online counts, display texts, an icon, a list
 * of videos, a single current video, an end value and an optional live event. writeToParcel writes
 * totalPage first, then id, the counts, episodeMode, starOnline as one byte, the titles,
 * description, icon, videoList, video and end, and SerieCreator has to read them in exactly that
 * order. intro, subtitle, serieType and liveBroadcast are not written, so they are not carried
 * through a parcel. The accessors only read and store fields.
 */
package com.lorrono.baodianshipin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Serie implements Parcelable {

	int id;
	int totalPage;// 总页数

	long playsCount;
	int onlineCount;
	int subtitlesCount;

	int episodeMode;
	boolean starOnline;
	String title;
	/**
	 * Defaults to an empty string rather than null.
	 */
	String unitedTitle = "";

	String description;
	String intro;
	String subtitle;
	ImageUrls icon;
	/**
	 * Starts as an empty list, so callers can add to it without a null check until setVideoList
	 * replaces it.
	 */
	ArrayList<TomatoVideo> videoList = new ArrayList<TomatoVideo>();
	TomatoVideo video;

	public static final String ParcelableSerieKey = "parcelable_serie_key";

	private LiveEvent liveBroadcast;

	int end;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// totalPage is written before id, not in field order; the creator has to follow this write
		// order, not the declaration order.
		dest.writeInt(totalPage);
		dest.writeInt(id);
		// playsCount is a long and takes eight bytes, so it must be read back with readLong.
		dest.writeLong(playsCount);
		dest.writeInt(onlineCount);
		dest.writeInt(subtitlesCount);
		dest.writeInt(episodeMode);
		// starOnline is written as a byte, 1 for true and 0 for false, and must be read back as a
		// byte.
		dest.writeByte((byte) (starOnline ? 1 : 0));
		dest.writeString(title);
		dest.writeString(unitedTitle);
		dest.writeString(description);
		// Nested parcelables are written with their class name, and a null icon or video is
		// written as a null marker.
		dest.writeParcelable(icon, flags);
		dest.writeList(videoList);
		// The single video is written after the whole list, so the list must be read first.
		dest.writeParcelable(video, flags);
		dest.writeInt(end);

	}

	private String serieType;

	public void setSerieType(String serieType) {
		this.serieType = serieType;
	}

	public String getSerieType() {
		return this.serieType;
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

	public boolean getStarOnline() {
		return starOnline;
	}

	public void setStarOnline(boolean starOnline) {
		this.starOnline = starOnline;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ImageUrls getIcon() {
		return icon;
	}

	public void setIcon(ImageUrls icon) {
		this.icon = icon;
	}

	public ArrayList<TomatoVideo> getVideoList() {
		return videoList;
	}

	public void setVideoList(ArrayList<TomatoVideo> videoList) {
		this.videoList = videoList;
	}

	public int getOnlineCount() {
		return onlineCount;
	}

	public void setOnlineCount(int onlineCount) {
		this.onlineCount = onlineCount;
	}

	public long getPlaysCount() {
		return playsCount;
	}

	public void setPlaysCount(long playsCount) {
		this.playsCount = playsCount;
	}

	public int getSubtitlesCount() {
		return subtitlesCount;
	}

	public void setSubtitlesCount(int subtitlesCount) {
		this.subtitlesCount = subtitlesCount;
	}

	public TomatoVideo getVideo() {
		return video;
	}

	public void setVideo(TomatoVideo video) {
		this.video = video;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getEpisodeMode() {
		return episodeMode;
	}

	public void setEpisodeMode(int episodeMode) {
		this.episodeMode = episodeMode;
	}

	public LiveEvent getLiveBroadcast() {
		return liveBroadcast;
	}

	public void setLiveBroadcast(LiveEvent liveBroadcast) {
		this.liveBroadcast = liveBroadcast;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public String getUnitedTitle() {
		return unitedTitle;
	}

	public void setUnitedTitle(String unitedTitle) {
		this.unitedTitle = unitedTitle;
	}

	public String getIntro() {
		return intro;
	}

	public String getSubtitle() {
		return subtitle;
	}

	/**
	 * Static CREATOR field that Android uses to rebuild series from a parcel.
	 */
	public static final Creator<Serie> CREATOR = new SerieCreator();
}
