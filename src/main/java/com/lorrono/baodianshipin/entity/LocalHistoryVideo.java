/*
 * Database entity for one locally stored viewing-history row, mapped by the xUtils ORM to the
 * baodiantv_localHistory_table table. Each stored field carries a Column annotation naming its
 * column, and vid is the primary key with auto-increment turned off, so every row is keyed by the
 * video id the caller sets rather than one the database generates. The accessors only read and
 * write fields, and several use underscore names that match the column names rather than the
 * camelCase fields.
 */
package com.lorrono.baodianshipin.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "baodiantv_localHistory_table")
public class LocalHistoryVideo {

	@Column(column = "serie_title")
	private String serieTitle;
	/**
	 * This column name keeps the camelCase form, unlike serie_title above.
	 */
	@Column(column = "serieId")
	private int serieId;

	/**
	 * 视频ID，用作本地主键
	 */
	@Id(column = "vid")
	@NoAutoIncrement
	private int vid;

	public int getSubtitlesCount() {
		return subtitlesCount;
	}

	public void setSubtitlesCount(int subtitlesCount) {
		this.subtitlesCount = subtitlesCount;
	}

	@Column(column = "subtitlesCount")
	private int subtitlesCount;

	public String getDirect_url() {
		return directUrl;
	}

	public void setDirect_url(String direct_url) {
		this.directUrl = direct_url;
	}

	/**
	 * The column name direct_url matches the accessor names getDirect_url and setDirect_url, not
	 * the field name.
	 */
	@Column(column = "direct_url")
	private String directUrl;

	public String getSource_url() {
		return sourceUrl;
	}

	public void setSource_url(String source_url) {
		this.sourceUrl = source_url;
	}

	@Column(column = "source_url")
	private String sourceUrl;

	public long getCurrentTimeMillis() {
		return currentTimeMillis;
	}

	public void setCurrentTimeMillis(long currentTimeMillis) {
		this.currentTimeMillis = currentTimeMillis;
	}

	/**
	 * Stored as a long column named like the field.
	 */
	@Column(column = "currentTimeMillis")
	private long currentTimeMillis;

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	/**
	 * Percent is kept as a string column, not a number.
	 */
	@Column(column = "percent")
	private String percent;

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public int getSerieId() {
		return serieId;
	}

	public void setSerieId(int serieId) {
		this.serieId = serieId;
	}

	/**
	 * The column name imageurls_url matches the underscore accessors below.
	 */
	@Column(column = "imageurls_url")
	private String imageurlsUrl;

	public String getImageurls_url() {
		return imageurlsUrl;
	}

	public void setImageurls_url(String imageurls_url) {
		this.imageurlsUrl = imageurls_url;
	}

	@Column(column = "provider")
	private String provider;

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	@Column(column = "video_title")
	private String videoTitle;

	public String getVideo_title() {
		return videoTitle;
	}

	public void setVideo_title(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public String getSerie_title() {
		return serieTitle;
	}

	public void setSerie_title(String serieTitle) {
		this.serieTitle = serieTitle;
	}
}
