/*
 * Plain data holder for one banner item: identifiers, source type and id, description, series
 * details, image and promotion URLs, an APK download URL, a target-device marker and an attached
 * live event. It has no logic; each getter returns its field and each setter stores its argument.
 * Several accessors use underscore names such as getSource_id and getTarget_device while the
 * fields behind them are camelCase.
 */
package com.lorrono.baodianshipin.entity;

public class Banner {
    /**
     * Holds the Chinese word for download, a value named as the download source type.
     */
    public static final String SOURCE_TYPE_DOWNLOAD = "下载";

    private int id;

    /**
     * Target-device value naming the iOS-only case.
     */
    public static final String TARGET_DEVICE_IOS = "ios_only";

    /**
     * Starts as an empty string, so getTarget_device returns a non-null value until a setter
     * stores null.
     */
    private String targetDevice = "";

    private String apkDownloadUrl;

    private int specialId;

    private String sourceType;

    private int sourceId;

    private String description;

    private int seriesId;

    private String seriesTitle;

    private String imageUrl;

    private String promoteUrl;

    /**
     * Live event attached to the banner; stays null until setLiveBroadcast is called.
     */
    private LiveEvent liveBroadcast;

    public int getSpecial_id() {
        return specialId;
    }

    public void setSpecial_id(int specialId) {
        this.specialId = specialId;
    }

    public String getSource_type() {
        return sourceType;
    }

    public void setSource_type(String sourceType) {
        this.sourceType = sourceType;
    }

    public int getSource_id() {
        return sourceId;
    }

    public void setSource_id(int sourceId) {
        this.sourceId = sourceId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public String getSeriesTitle() {
        return seriesTitle;
    }

    public void setSeriesTitle(String seriesTitle) {
        this.seriesTitle = seriesTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPromoteUrl() {
        return promoteUrl;
    }

    public void setPromoteUrl(String promoteUrl) {
        this.promoteUrl = promoteUrl;
    }

    public LiveEvent getLiveBroadcast() {
        return liveBroadcast;
    }

    public void setLiveBroadcast(LiveEvent liveBroadcast) {
        this.liveBroadcast = liveBroadcast;
    }

    public String getApk_download_url() {
        return apkDownloadUrl;
    }

    public void setApk_download_url(String apkDownloadUrl) {
        this.apkDownloadUrl = apkDownloadUrl;
    }

    public String getTarget_device() {
        return targetDevice;
    }

    public void setTarget_device(String targetDevice) {
        this.targetDevice = targetDevice;
    }
}
