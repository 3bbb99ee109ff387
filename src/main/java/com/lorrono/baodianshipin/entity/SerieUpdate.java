/*
 * Describes one series update entry: an id, an update number, a percent string, an image and
 * title, a meta object, and the video and series it refers to, all held through plain accessors.
 */
package com.lorrono.baodianshipin.entity;

public class SerieUpdate {
	private int id;
	private int updateNumber;
	/**
	 * percent is stored as a String, not a number, so it must be parsed before any arithmetic.
	 */
	private String percent;
	private String imageUrl;
	private String title;
	private Meta meta;
	/**
	 * video and serie stay null until set, so readers should check them before use.
	 */
	private TomatoVideo video;
	private Serie serie;

	public TomatoVideo getVideo() {
		return video;
	}

	public void setVideo(TomatoVideo video) {
		this.video = video;
	}

	public Serie getSerie() {
		return serie;
	}

	public void setSerie(Serie serie) {
		this.serie = serie;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUpdateNumber() {
		return updateNumber;
	}

	public void setUpdateNumber(int updateNumber) {
		this.updateNumber = updateNumber;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Meta getMeta() {
		return meta;
	}

	public void setMeta(Meta meta) {
		this.meta = meta;
	}
}
