/*
 * Plain bean for one patch record. Only versionCode and url have getters, so id and platform are
 * set here but not read back by this class.
 */
package com.lorrono.baodianshipin.entity;

/**
 * A hot patch offered by the server ("patch": id, version, url, platform).
 */
public class AppVersion {

	private int id;

	/** A number in text form. */
	private String versionCode;

	private String url;

	private String platform;

	public void setId(int id) {
		this.id = id;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}
}
