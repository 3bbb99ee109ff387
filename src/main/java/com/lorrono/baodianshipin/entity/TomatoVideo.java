/*
 * Parcelable video record holding identity, title, images, a list of playable sources, paging
 * meta, status, counts and series details. writeToParcel and TomatoVideoCreator.createFromParcel
 * agree field by field on the order id, serieId, playsCount, subtitlesCount, status, onlineUsers,
 * title, imageurls, videoSourceList, meta, number. serieName, serieImage, intro, subtitle,
 * formatName and typeId are not written, so a copy rebuilt by the creator has them at null or 0.
 */
package com.lorrono.baodianshipin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TomatoVideo implements Parcelable {

	int id;
	String title;
	ImageUrls imageurls;
	/**
	 * Starts empty; the creator replaces it with the list read from the parcel.
	 */
	ArrayList<VideoSource> videoSourceList = new ArrayList<VideoSource>();
	Meta meta;
	int status;// 视频状态

	public static final String ParcelableSerieKey = "parcelable_tomato_video_key";
	/**
	 * number is written last and read last.
	 */
	int number;

	long playsCount;
	int subtitlesCount;

	int onlineUsers;
	int serieId;

	String serieName;
	String serieImage;
	String intro;
	String subtitle;
	String formatName;
	int typeId;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(id);
		dest.writeInt(serieId);
		// playsCount is a long and is read back with readLong, as the creator does.
		dest.writeLong(playsCount);
		dest.writeInt(subtitlesCount);
		dest.writeInt(status);
		dest.writeInt(onlineUsers);
		dest.writeString(title);
		dest.writeParcelable(imageurls, flags);
		// writeList stores each VideoSource with a type tag; the creator reads the list with the
		// VideoSource class loader.
		dest.writeList(videoSourceList);
		// A null meta is written as a null marker, which the creator reads back as null.
		dest.writeParcelable(meta, flags);
		dest.writeInt(number);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ImageUrls getImageurls() {
		return imageurls;
	}

	public void setImageurls(ImageUrls imageurls) {
		this.imageurls = imageurls;
	}

	public ArrayList<VideoSource> getVideoSourceList() {
		return videoSourceList;
	}

	public void setVideoSourceList(ArrayList<VideoSource> videoSourceList) {
		this.videoSourceList = videoSourceList;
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

	public int getOnlineUsers() {
		return onlineUsers;
	}

	public void setOnlineUsers(int onlineUsers) {
		this.onlineUsers = onlineUsers;
	}

	public Meta getMeta() {
		return meta;
	}

	public void setMeta(Meta meta) {
		this.meta = meta;
	}

	public int getSerieId() {
		return serieId;
	}

	public void setSerieId(int serieId) {
		this.serieId = serieId;
	}

	/**
	 * The series, intro, subtitle, format and type setters have no matching getters in this class.
	 */
	public void setSerieName(String serieName) {
		this.serieName = serieName;
	}

	public void setSerieImage(String serieImage) {
		this.serieImage = serieImage;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setFormatName(String formatName) {
		this.formatName = formatName;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	/**
	 * Static CREATOR field, backed by TomatoVideoCreator, that Android uses to rebuild videos.
	 */
	public static final Creator<TomatoVideo> CREATOR = new TomatoVideoCreator();

}
