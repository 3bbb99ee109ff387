/*
 * Describes one chat room: its id, name, banner, series id, member limit and status, plus the
 * online users, the moderators and the level ladder, with the room's current score and level. The
 * three lists start as empty ArrayLists, so a new room returns empty lists rather than null until
 * a setter replaces them.
 */
package com.lorrono.baodianshipin.entity;

import java.util.ArrayList;

public class ChatRoom {
	private int id;
	private String name;
	private String bannerUrl;
	private int seriesId;
	private int limit;
	private String status;
	/**
	 * The getter hands out this same list, so callers that add or remove entries change the room's
	 * list directly.
	 */
	private ArrayList<UserSummary> onlineUserList = new ArrayList<UserSummary>();
	private ArrayList<UserDetail> moderatorsList = new ArrayList<UserDetail>();
	private int score;
	private int level;
	private ArrayList<ChatRoomLevel> chatRoomLevels = new ArrayList<ChatRoomLevel>();

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public ArrayList<UserDetail> getModeratorsList() {
		return moderatorsList;
	}

	public void setModeratorsList(ArrayList<UserDetail> moderatorsList) {
		this.moderatorsList = moderatorsList;
	}

	public ArrayList<UserSummary> getOnlineUserList() {
		return onlineUserList;
	}

	public void setOnlineUserList(ArrayList<UserSummary> onlineUserList) {
		this.onlineUserList = onlineUserList;
	}

	/**
	 * The accessors use banner_url naming while the field is bannerUrl; both read and write that
	 * one field.
	 */
	public String getBanner_url() {
		return bannerUrl;
	}

	public void setBanner_url(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSeriesId() {
		return seriesId;
	}

	public void setSeriesId(int seriesId) {
		this.seriesId = seriesId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Callers must use this ChatRoome spelling; the pair reads and writes the chatRoomLevels
	 * field.
	 */
	public ArrayList<ChatRoomLevel> getChatRoomeLevels() {
		return chatRoomLevels;
	}

	/**
	 * Passing null replaces the default empty list, after which the getter returns null.
	 */
	public void setChatRoomeLevels(ArrayList<ChatRoomLevel> chatRoomLevels) {
		this.chatRoomLevels = chatRoomLevels;
	}
}
