/*
 * Describes one level a chat room can reach: its background, level number and score, the score
 * needed to enter, and the messages shown on entry and for status. All of it is set and read
 * through plain accessors.
 */
package com.lorrono.baodianshipin.entity;

public class ChatRoomLevel {
	private String background;
	private int level;
	private int score;
	/**
	 * enterScore is stored apart from score; this class does not relate the two values.
	 */
	private int enterScore;
	private String enterMessage;
	private String statusMessage;

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getEnterScore() {
		return enterScore;
	}

	public void setEnterScore(int enterScore) {
		this.enterScore = enterScore;
	}

	public String getEnterMessage() {
		return enterMessage;
	}

	public void setEnterMessage(String enterMessage) {
		this.enterMessage = enterMessage;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}
}
