/*
 * Holds one row of the home screen: a type, the id, name and icon of its category, up to two
 * series shown side by side, and flags for a menu entry and a "more" link along with that link's
 * category id. Fields are set and read through plain accessors with no checks.
 */
package com.lorrono.baodianshipin.entity;

/**
 * 首页布局的一行
 */
public class HomeRow {
	private int type;
	private int categoryId;
	private String categoryName;
	private String iconUrl;
	/**
	 * serieLeft and serieRight stay null until set, so a row given only one series still has a
	 * null serieRight, and readers must check for that.
	 */
	private Serie serieLeft;
	private Serie serieRight;
	private boolean isMenu;//菜单项
	/**
	 * isMore defaults to false, and homeCategoryMoreId stays 0 until set.
	 */
	private boolean isMore = false;
	private int homeCategoryMoreId;//分类的更多的id

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public Serie getSerieLeft() {
		return serieLeft;
	}

	public void setSerieLeft(Serie serieLeft) {
		this.serieLeft = serieLeft;
	}

	public Serie getSerieRight() {
		return serieRight;
	}

	public void setSerieRight(Serie serieRight) {
		this.serieRight = serieRight;
	}

	public boolean isMenu() {
		return isMenu;
	}

	public void setMenu(boolean isMenu) {
		this.isMenu = isMenu;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public boolean isMore() {
		return isMore;
	}

	/**
	 * The setter is named setIsMore while the getter is isMore.
	 */
	public void setIsMore(boolean isMore) {
		this.isMore = isMore;
	}

	public int getHomeCategoryMoreId() {
		return homeCategoryMoreId;
	}

	public void setHomeCategoryMoreId(int homeCategoryMoreId) {
		this.homeCategoryMoreId = homeCategoryMoreId;
	}

}
