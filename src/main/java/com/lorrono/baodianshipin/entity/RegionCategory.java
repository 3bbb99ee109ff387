/*
 * Pairs a category name with two positions, its own position and a region position. The class only
 * stores them, so keeping them consistent is up to the caller.
 */
package com.lorrono.baodianshipin.entity;

/**
 * 分类对应的position
 * 
 */
public class RegionCategory {
	private int position;
	private int regionPosition;
	private String categoryName;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getRegionPosition() {
		return regionPosition;
	}

	public void setRegionPosition(int regionPosition) {
		this.regionPosition = regionPosition;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

}
