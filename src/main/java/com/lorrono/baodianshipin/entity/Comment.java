/*
 * Models one comment on a video: its author, text, time, vote and report counts, whether the
 * current user has voted or reported, and a list of replies beneath it. It also carries
 * list-display state: position and index start at -1, meaning not yet placed, while isShow, isFu
 * and hasMore are only stored here. ReplyComment extends this class and overrides most accessors
 * to use its own fields.
 */
package com.lorrono.baodianshipin.entity;

import java.util.ArrayList;
import java.util.List;

public class Comment {
    private long id;
    private long videoId;

    private long authorId;
    private String authorName;
    private String authorAvatar;
    private String content;
    private String createdAt;

    private int votes;
    private int reports;
    private int childrenCount;
    private boolean isFu;
    /**
     * -1 marks a comment with no position yet; check for it before using the value as a list
     * index.
     */
    private int position = -1;
    /**
     * Uses the same -1 default as position, but the two are set independently.
     */
    private int index = -1;

    private boolean hasVote;
    private boolean hasReport;
    private boolean isShow;
    /**
     * hasMore is an int rather than a boolean, so callers compare it with a number; it is 0 until
     * set.
     */
    private int hasMore;
    /**
     * Starts as an empty list, and the getter returns this same list, so adding replies through it
     * changes the comment in place; setChildrenCommentList(null) makes the getter return null.
     */
    private List<ReplyComment> childrenCommentList = new ArrayList<ReplyComment>();

    /**
     * Accessor names keep underscores (has_vote, author_id, created_at and so on) while the fields
     * use camelCase; each pair still reads and writes the field with the matching meaning.
     */
    public boolean isHas_vote() {
        return hasVote;
    }

    public void setHas_vote(boolean hasVote) {
        this.hasVote = hasVote;
    }

    public boolean isHas_report() {
        return hasReport;
    }

    public void setHas_report(boolean hasReport) {
        this.hasReport = hasReport;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isFu() {
        return isFu;
    }

    public void setIsFu(boolean isFu) {
        this.isFu = isFu;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getAuthor_avatar() {
        return authorAvatar;
    }

    public void setAuthor_avatar(String authorAvatar) {
        this.authorAvatar = authorAvatar;
    }

    /**
     * childrenCount is stored separately from childrenCommentList, so it can differ from that
     * list's size, for example a count of 12 with only 3 replies loaded.
     */
    public int getChildren_count() {
        return childrenCount;
    }

    public void setChildren_count(int childrenCount) {
        this.childrenCount = childrenCount;
    }

    public List<ReplyComment> getChildrenCommentList() {
        return childrenCommentList;
    }

    public void setChildrenCommentList(List<ReplyComment> childrenCommentList) {
        this.childrenCommentList = childrenCommentList;
    }

    public long getAuthor_id() {
        return authorId;
    }

    public void setAuthor_id(long authorId) {
        this.authorId = authorId;
    }

    public String getAuthor_name() {
        return authorName;
    }

    public void setAuthor_name(String authorName) {
        this.authorName = authorName;
    }

    public String getCreated_at() {
        return createdAt;
    }

    public void setCreated_at(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getReports() {
        return reports;
    }

    public void setReports(int reports) {
        this.reports = reports;
    }

    public int getVotes() {
        return votes;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getVideo_id() {
        return videoId;
    }

    public void setVideo_id(long videoId) {
        this.videoId = videoId;
    }

}
