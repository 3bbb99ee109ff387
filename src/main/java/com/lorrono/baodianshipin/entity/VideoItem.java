/*
 * Holds one video entry for display: an id, image, title and meta object, plus the video and
 * series it points to.
 */
package com.lorrono.baodianshipin.entity;

public class VideoItem {
	private int id;
	private String imageUrl;
	private String title;
	private Meta meta;
	/**
	 * video and serie stay null until set, and the class does not keep either in step with id,
	 * title or image.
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
