/*
 * A mutable bean with no logic. Its fields mix camelCase and snake_case names, and each accessor
 * copies its field's name as written, e.g. setFont_size and getCreated_at. stime, mode and
 * font_size have setters only. created_at stays the raw string given and is never parsed here.
 */
package com.lorrono.baodianshipin.entity;
/**
 * A danmaku (bullet comment) of a video, as the server sends it (ResponseParser.parseSubtitleJson).
 */
public class Danmaku {
    private int id;
    private int itemId;
    private int stime;
    private int mode;
    private int font_size;
    private int color;
    private String content;
    private String created_at;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setStime(int stime) {
        this.stime = stime;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setFont_size(int font_size) {
        this.font_size = font_size;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
