/*
 * Forum activity entry with nine String properties. Only typeId, relationId, title and link have
 * getters; img, startDate, endDate, nums and category are set but cannot be read back through this
 * class.
 */
package com.dramevik.circle.bean;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in ForumMainFragment.
 */
public class ForumActivityBean implements Serializable {

    private String typeId;
    private String relationId;
    private String img;
    private String title;
    private String link;
    /**
     * Dates and nums are kept as raw Strings; nothing here parses or compares them.
     */
    private String startDate;
    private String endDate;
    private String nums;
    private String category;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setNums(String nums) {
        this.nums = nums;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
