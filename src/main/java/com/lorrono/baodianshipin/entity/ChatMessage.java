/*
 * Holds one chat-room message as a mutable bean: the room it belongs to, the sender's name, id,
 * avatar and verification details, the text or image content, its time and a display colour. Every
 * field goes through a plain getter and setter with no checks, so any value, including null, is
 * stored as given.
 */
package com.lorrono.baodianshipin.entity;

public class ChatMessage {
	private int id;
	/**
	 * roomId ties the message to a chat room by that room's int id.
	 */
	private int roomId;
	private String userName;
	private String chatContent;
	private String chatTime;
	/**
	 * userId is a String while the message's own id is an int, so compare sender ids with equals
	 * rather than ==.
	 */
	private String userId;
	private String userAvatar;
	/**
	 * userVerified and userVerifiedReason are set separately; nothing here clears the reason when
	 * the flag is false.
	 */
	private boolean userVerified;
	private String userVerifiedReason;
	private boolean sinaUser;
	/**
	 * isJoin is a String, not a boolean, and its getter and setter keep that type.
	 */
	private String isJoin;
	private int status;
	/**
	 * color is a plain int and stays 0 until set.
	 */
	private int color;
	private String chatImageUrl;// 这个是聊天图片地址
	private String userRole;// 用户角色

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getIsJoin() {
		return isJoin;
	}

	public void setIsJoin(String isJoin) {
		this.isJoin = isJoin;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getChatContent() {
		return chatContent;
	}

	public void setChatContent(String chatContent) {
		this.chatContent = chatContent;
	}

	public String getChatTime() {
		return chatTime;
	}

	public void setChatTime(String chatTime) {
		this.chatTime = chatTime;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public boolean isUserVerified() {
		return userVerified;
	}

	public void setUserVerified(boolean userVerified) {
		this.userVerified = userVerified;
	}

	public String getUserVerifiedReason() {
		return userVerifiedReason;
	}

	public void setUserVerifiedReason(String userVerifiedReason) {
		this.userVerifiedReason = userVerifiedReason;
	}

	public boolean isSinaUser() {
		return sinaUser;
	}

	public void setSinaUser(boolean sinaUser) {
		this.sinaUser = sinaUser;
	}

	public String getChatImageUrl() {
		return chatImageUrl;
	}

	public void setChatImageUrl(String chatImageUrl) {
		this.chatImageUrl = chatImageUrl;
	}

	public String getUserRole() {
		return userRole;
	}

	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}
	
	

}
