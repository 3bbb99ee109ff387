/*
 * Holds one home-screen section: a type, category id, name and icon, the list of series it shows,
 * a meta object, and a "more" flag along with that link's category id. toString prints the name,
 * series list, type and category id.
 */
package com.lorrono.baodianshipin.entity;

import java.util.ArrayList;

public class HomeSection {
    private int type;
    private int categoryId;
    private String name;
    /**
     * iconUrl starts as an empty string rather than null.
     */
    private String iconUrl = "";
    /**
     * Starts as an empty list, and the getter returns this same list, so callers add series to it
     * in place; setSerieList(null) makes the getter return null.
     */
    private ArrayList<Serie> serieList = new ArrayList<Serie>();
    private boolean isMore = false;
    private int homeCategoryMoreId;//分类的更多的id
    private Meta meta;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Serie> getSerieList() {
        return serieList;
    }

    public void setSerieList(ArrayList<Serie> serieList) {
        this.serieList = serieList;
    }

    @Override
    public String toString() {
        // The text is labelled HomeEntity, and it embeds each Serie's own toString, so a long
        // series list yields a long string.
        return "HomeEntity [name=" + name + ", serieList=" + serieList
                + ", type=" + type + ", categoryId=" + categoryId + "]";
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public boolean isMore() {
        return isMore;
    }

    public void setIsMore(boolean isMore) {
        this.isMore = isMore;
    }

    public int getHomeCategoryMoreId() {
        return homeCategoryMoreId;
    }

    public void setHomeCategoryMoreId(int homeCategoryMoreId) {
        this.homeCategoryMoreId = homeCategoryMoreId;
    }
}
