/*
 * Maps a favourited series to a row in a local table through xUtils database annotations, one row
 * per series. Each field is tied to a named column. serieId is the primary key and is not
 * auto-incremented, so the caller must set it before saving, and two favourites with the same
 * serieId cannot exist as separate rows.
 */
package com.lorrono.baodianshipin.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 视频的收藏夹，保存数据到本地
 */
@Table(name = "baodiantv_favorites_table")
public class Favorite {
    /**
     * Nothing in this class sets the timestamp, so the caller fills it in, for example with
     * System.currentTimeMillis().
     */
    @Column(column = "currentTimeMillis")
    private long currentTimeMillis;//当前的时间戳    
    @Id(column="serieId")
    @NoAutoIncrement
    private int serieId;//剧的id
    @Column(column = "title")
    private String title;//剧的标题
    /**
     * The field is imageUrls, but the column is imageurls_url and the accessors are
     * getImageurls_url and setImageurls_url; the table uses the column name, not the field name.
     */
    @Column(column = "imageurls_url")
    private String imageUrls;//剧的图片
    @Column(column = "latest_video_id")
    private int latestVideoId;//最新一集的id
    @Column(column = "latest_number")
    private int latestNumber;//最新为多少集
    /**
     * end and episodeMode are stored as ints rather than booleans, so these flags are kept as
     * numbers in the table.
     */
    @Column(column = "end")
    private int end;//剧是否完结
    @Column(column = "episode_mode")
    private int episodeMode;//是否为分季模式
    @Column(column = "latest_video_title")
    private String latestVideoTitle;//最新集的title
    
    
    public long getCurrentTimeMillis() {
        return currentTimeMillis;
    }
    public void setCurrentTimeMillis(long currentTimeMillis) {
        this.currentTimeMillis = currentTimeMillis;
    }
    public int getSerieId() {
        return serieId;
    }
    public void setSerieId(int serieId) {
        this.serieId = serieId;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getImageurls_url() {
        return imageUrls;
    }
    public void setImageurls_url(String imageUrls) {
        this.imageUrls = imageUrls;
    }
    public int getLatest_video_id() {
        return latestVideoId;
    }
    public void setLatest_video_id(int latestVideoId) {
        this.latestVideoId = latestVideoId;
    }
    public int getLatest_number() {
        return latestNumber;
    }
    public void setLatest_number(int latestNumber) {
        this.latestNumber = latestNumber;
    }
    public int getEnd() {
        return end;
    }
    public void setEnd(int end) {
        this.end = end;
    }
    public int getEpisode_mode() {
        return episodeMode;
    }
    public void setEpisode_mode(int episodeMode) {
        this.episodeMode = episodeMode;
    }
    public String getLatest_video_title() {
        return latestVideoTitle;
    }
    public void setLatest_video_title(String latestVideoTitle) {
        this.latestVideoTitle = latestVideoTitle;
    }
}
