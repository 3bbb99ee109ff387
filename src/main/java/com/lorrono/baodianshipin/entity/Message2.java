/*
 * Pairs an int id with a content string, both set and read through plain accessors.
 */
package com.lorrono.baodianshipin.entity;

public class Message2 {
	private int id;
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
