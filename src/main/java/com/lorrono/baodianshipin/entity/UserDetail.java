/*
 * Adds only sinaId to UserSummary; every other user field and accessor comes from the parent.
 */
package com.lorrono.baodianshipin.entity;

/**
 * A chat room moderator, as listed with the room (ResponseParser.parseChatRoomJson): an online-list
 * user with the Weibo id too.
 */
public class UserDetail extends UserSummary {
    private String sinaId;

    public String getSinaId() {
        return sinaId;
    }

    public void setSinaId(String sinaId) {
        this.sinaId = sinaId;
    }
}
