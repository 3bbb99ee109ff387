/*
 * Holds one image URL. The field has no setter and is package-private, so only same-package code
 * or reflection fills it.
 */
package com.lorrono.baodianshipin.entity;

/**
 * The cover of the series whose episodes are downloaded; its image url is stored with each
 * downloaded video.
 */
public class Album {

	String imageurl;

	public String getImageurl() {
		return imageurl;
	}
}
