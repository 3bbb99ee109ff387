package com.lorrono.baodianshipin.entity;

/**
 * A chat room moderator, as listed with the room (ResponseParser.parseChatRoomJson).
 */
public class UserDetail {
    private int userId;
    private String userName;
    private String userAvatar;
    private boolean verified;
    private String verifiedReason;
    private boolean sinaUser;
    private String sinaId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getVerifiedReason() {
        return verifiedReason;
    }

    public void setVerifiedReason(String verifiedReason) {
        this.verifiedReason = verifiedReason;
    }

    public boolean isSinaUser() {
        return sinaUser;
    }

    public void setSinaUser(boolean sinaUser) {
        this.sinaUser = sinaUser;
    }

    public String getSinaId() {
        return sinaId;
    }

    public void setSinaId(String sinaId) {
        this.sinaId = sinaId;
    }
}
