/*
 * Plain data holder for one live show, filled field by field through its setters and read back
 * through its getters. No method checks or converts a value, so every field stays null or 0 until
 * it is set.
 */
package com.lorrono.baodianshipin.entity;
/**
 * A live show (the server's livebroadcast object): its stream cid, state, times and host.
 */
public class LiveEvent {
    private int id;
    private String cid;
    private String title;
    /**
     * Kept as text; nothing here limits its values, so callers compare it as a string.
     */
    private String status;
    private int seriesId;
    private String iamgeUrl;
    /**
     * Counts are kept as strings. Nothing here parses them, so a caller that needs a number must
     * parse them itself and handle non-numeric text.
     */
    private String likes;
    private String viewers;
    /**
     * All four times are kept as text in whatever form they are set. The realStartTime and
     * realEndTime pair is stored apart from the scheduled startTime and endTime.
     */
    private String startTime;
    private String endTime;
    private String realStartTime;
    private String realEndTime;
    /**
     * Host of the show; null until setUser runs.
     */
    private UserInfo user;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public String getIamgeUrl() {
        return iamgeUrl;
    }

    public void setIamgeUrl(String iamgeUrl) {
        this.iamgeUrl = iamgeUrl;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getViewers() {
        return viewers;
    }

    public void setViewers(String viewers) {
        this.viewers = viewers;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setRealStartTime(String realStartTime) {
        this.realStartTime = realStartTime;
    }

    public void setRealEndTime(String realEndTime) {
        this.realEndTime = realEndTime;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }
}
