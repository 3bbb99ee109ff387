/*
 * Represents a reply under a Comment. It extends Comment and overrides the id, video id, author,
 * text, time, vote and report accessors so they read and write fields declared here, and it adds
 * the id and author name of the parent comment.
 */
package com.lorrono.baodianshipin.entity;

public class ReplyComment extends Comment {
	/**
	 * These fields hide the superclass fields with the same meaning, so a value set through an
	 * overridden setter lands here and the matching Comment field keeps its default.
	 */
	private long authorId;
	private long id2;
	private long videoId;
	private int votes2;
	private int reports2;
	private String createdAt;

	/**
	 * Accessors not overridden here, such as the author avatar, position, index and children list,
	 * still use the fields inherited from Comment.
	 */
	private long parentId;
	private String authorName2;
	private String content;
	private String parentAuthorName;
	private boolean hasVote2;
	private boolean hasReport2;

	/**
	 * Because these are overrides, calling isHas_vote on a ReplyComment held as a Comment still
	 * returns hasVote2.
	 */
	@Override
	public boolean isHas_vote() {
		return hasVote2;
	}

	@Override
	public void setHas_vote(boolean hasVote) {
		this.hasVote2 = hasVote;
	}

	@Override
	public boolean isHas_report() {
		return hasReport2;
	}

	@Override
	public void setHas_report(boolean hasReport) {
		this.hasReport2 = hasReport;
	}

	@Override
	public long getId() {
		return id2;
	}

	@Override
	public void setId(long id) {
		this.id2 = id;
	}

	@Override
	public long getVideo_id() {
		return videoId;
	}

	@Override
	public void setVideo_id(long videoId) {
		this.videoId = videoId;
	}

	@Override
	public int getVotes() {
		return votes2;
	}

	@Override
	public void setVotes(int votes) {
		this.votes2 = votes;
	}

	@Override
	public int getReports() {
		return reports2;
	}

	@Override
	public void setReports(int reports) {
		this.reports2 = reports;
	}

	@Override
	public String getCreated_at() {
		return createdAt;
	}

	@Override
	public void setCreated_at(String createdAt) {
		this.createdAt = createdAt;
	}

	@Override
	public String getContent() {
		return content;
	}

	@Override
	public void setContent(String content) {
		this.content = content;
	}

	public long getParent_id() {
		return parentId;
	}

	public void setParent_id(long parentId) {
		this.parentId = parentId;
	}

	public String getParent_author_name() {
		return parentAuthorName;
	}

	public void setParent_author_name(String parentAuthorName) {
		this.parentAuthorName = parentAuthorName;
	}

	@Override
	public long getAuthor_id() {
		return authorId;
	}

	@Override
	public void setAuthor_id(long authorId) {
		this.authorId = authorId;
	}

	@Override
	public String getAuthor_name() {
		return authorName2;
	}

	@Override
	public void setAuthor_name(String authorName) {
		this.authorName2 = authorName;
	}
}
