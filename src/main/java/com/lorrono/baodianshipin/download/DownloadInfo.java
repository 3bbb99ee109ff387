/*
 * Holds the persistent record of one video download, mapped by xUtils annotations to
 * baodiantv_download_table. It stores the video and series identity and text, the source and
 * resolved URLs, the save path, byte counts, the download state, and segment fields used when a
 * video is fetched as several parts. The getters and setters only read and write fields. The live
 * HttpHandler is transient and exists only in memory.
 */
package com.lorrono.baodianshipin.download;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

@Table(name = "baodiantv_download_table")
public class DownloadInfo {
	
	/**
	 * video_id is the primary key and is not generated, so the caller must set it before saving. A
	 * saveOrUpdate with an existing id overwrites that row.
	 */
	@Id(column = "video_id")
	@NoAutoIncrement
	private int videoId;

	@Column(column = "serie_id")
	private int serieId;

	@Column(column = "serie_title")
	private String serieTitle;

	@Column(column = "video_number")
	private int videoNumber;

	@Column(column = "video_title")
	private String videoTitle;

	@Column(column = "video_des")
	private String videoDes;

	@Column(column = "video_img_url")
	private String videoImgUrl;

	/**
	 * The column names mix camelCase and snake_case. These strings must match the physical
	 * columns, including the ones added by DownloadDbUpgradeListener.
	 */
	@Column(column = "danmuPath")
	private String danmuPath;
	
	@Column(column = "format")
	private String format;

	@Column(column = "downloadUrl")
	private String downloadUrl;

	@Column(column = "fileName")
	private String fileName;

	@Column(column = "fileSavePath")
	private String fileSavePath;

	/**
	 * progress and fileLength are longs, so byte counts above 2^31 - 1 (about 2 GiB) still fit.
	 */
	@Column(column = "progress")
	private long progress;

	@Column(column = "fileLength")
	private long fileLength;

	@Column(column = "autoResume")
	private boolean autoResume;

	@Column(column = "autoRename")
	private boolean autoRename;

	/**
	 * Stores the xUtils HttpHandler.State enum value that was current when the record was last
	 * saved.
	 */
	@Column(column = "state")
	private HttpHandler.State state;

	/**
	 * This field is not written to the table. After the record is loaded from the database it is
	 * null until setHandler is called with a new request.
	 */
	@Transient
	private HttpHandler<File> handler;

	@Column(column = "source")
	private String source;
	
	@Column(column = "provider")
	private String provider;
	
	@Column(column = "source_url")
	private String sourceUrl;
	
	@Column(column = "direct_url")
	private String directUrl;
	
	@Column(column = "currentTimeMillis")
	private long currentTimeMillis;
	
	/**
	 * This field and the six after it are the columns added by the version 4 to 5 upgrade. The
	 * header field holds name/value pairs joined by a ten-comma separator, as built in
	 * RetryUrlCallBack and SegmentUrlCallBack.
	 */
	@Column(column = "header")
	private String header;
	
	@Column(column = "pc_download")
	private boolean pcDownload;
	
	/**
	 * True when the video is downloaded from one URL. False when it is split into the parts listed
	 * in download_urls.
	 */
	@Column(column = "single_segment")
	private boolean singleSegment;
	
	/**
	 * SegmentUrlCallBack picks a part by using the manager's segmentIndex as a zero-based index
	 * into the URL list.
	 */
	@Column(column = "segment_index")
	private int segmentIndex;
	
	@Column(column = "total_length")
	private long totalLength;
	
	@Column(column = "exist_length")
	private long existLength;
	
	/**
	 * Holds every segment URL joined by ten commas. For example, the two URLs a and b are stored
	 * as "a,,,,,,,,,,b".
	 */
	@Column(column = "download_urls")
	private String downloadUrls;
	
	
	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	/**
	 * The accessor names follow the column spelling rather than the camelCase field names.
	 */
	public String getSource_url() {
		return sourceUrl;
	}

	public void setSource_url(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public String getDirect_url() {
		return directUrl;
	}

	public void setDirect_url(String directUrl) {
		this.directUrl = directUrl;
	}

	public long getCurrentTimeMillis() {
		return currentTimeMillis;
	}

	public void setCurrentTimeMillis(long currentTimeMillis) {
		this.currentTimeMillis = currentTimeMillis;
	}

	public int getSerie_id() {
		return serieId;
	}

	public void setSerie_id(int serieId) {
		this.serieId = serieId;
	}

	public String getSerie_title() {
		return serieTitle;
	}

	public void setSerie_title(String serieTitle) {
		this.serieTitle = serieTitle;
	}

	public int getVideo_number() {
		return videoNumber;
	}

	public void setVideo_number(int videoNumber) {
		this.videoNumber = videoNumber;
	}

	public String getVideo_title() {
		return videoTitle;
	}

	public void setVideo_title(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public String getVideo_des() {
		return videoDes;
	}

	public void setVideo_des(String videoDes) {
		this.videoDes = videoDes;
	}

	public String getVideo_img_url() {
		return videoImgUrl;
	}

	public void setVideo_img_url(String videoImgUrl) {
		this.videoImgUrl = videoImgUrl;
	}

	public String getDanmuPath() {
		return danmuPath;
	}

	public void setDanmuPath(String danmuPath) {
		this.danmuPath = danmuPath;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	/**
	 * Returns null unless setHandler has been called on this object since it was built or loaded.
	 */
	public HttpHandler<File> getHandler() {
		return handler;
	}

	public void setHandler(HttpHandler<File> handler) {
		this.handler = handler;
	}

	public HttpHandler.State getState() {
		return state;
	}

	public void setState(HttpHandler.State state) {
		this.state = state;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public boolean isAutoResume() {
		return autoResume;
	}

	public void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

	public boolean isAutoRename() {
		return autoRename;
	}

	public void setAutoRename(boolean autoRename) {
		this.autoRename = autoRename;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getVideo_id() {
		return videoId;
	}

	public void setVideo_id(int videoId) {
		this.videoId = videoId;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public boolean isPcDownload() {
		return pcDownload;
	}

	public void setPcDownload(boolean pcDownload) {
		this.pcDownload = pcDownload;
	}

	public boolean isSingleSegment() {
		return singleSegment;
	}

	public void setSingleSegment(boolean singleSegment) {
		this.singleSegment = singleSegment;
	}

	public int getSegmentIndex() {
		return segmentIndex;
	}

	public void setSegmentIndex(int segmentIndex) {
		this.segmentIndex = segmentIndex;
	}

	public long getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(long totalLength) {
		this.totalLength = totalLength;
	}

	public long getExistLength() {
		return existLength;
	}

	public void setExistLength(long existLength) {
		this.existLength = existLength;
	}

	public String getDownloadUrls() {
		return downloadUrls;
	}

	public void setDownloadUrls(String downloadUrls) {
		this.downloadUrls = downloadUrls;
	}

}
