/*
 * Plain holder for a signed-in user's profile and session data: id, name, access token, avatar
 * image, login type, verification state and reason, live-star and Sina flags, and friend and
 * follower counts. There is no logic beyond reading and storing fields and building a toString
 * text.
 */
package com.lorrono.baodianshipin.entity;

public class UserInfo {
    private String userId;

    private String userName;

    private String accessToken;

    private String userImage;

    private String loginType;

    private String verifiedReason;
    private boolean verified;

    /**
     * The setter is named setIsLiveStar while the getter is isLiveStar; the field defaults to
     * false.
     */
    public void setIsLiveStar(boolean islivestar) {this.liveStar = islivestar;}
    public boolean isLiveStar() {return liveStar;}
    private boolean liveStar;

    /**
     * Both counts are kept as strings, so they are stored as given and not parsed.
     */
    private String friendsCount;
    private String followersCount;

    /**
     * The accessors use underscore names such as getFriends_count while the fields are camelCase.
     */
    public String getFriends_count() {
        return friendsCount;
    }

    public void setFriends_count(String friends_count) {
        this.friendsCount = friends_count;
    }

    public String getFollowers_count() {
        return followersCount;
    }

    public void setFollowers_count(String followers_count) {
        this.followersCount = followers_count;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    @Override
    public String toString() {
        // toString joins id, name, access token, image and login type; verification, counts and
        // flags are left out.
        return "userId = " + userId + " userName = " + userName + " accessToken = " + accessToken + " userImage = " + userImage + " loginType = " + loginType;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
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

    /**
     * Defaults to false until setSinaUser is called.
     */
    private boolean sinaUser;

    public boolean isSinaUser() {
        return sinaUser;
    }

    public void setSinaUser(boolean sinaUser) {
        this.sinaUser = sinaUser;
    }
}
