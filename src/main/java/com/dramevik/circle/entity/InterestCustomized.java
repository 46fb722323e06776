/*
 * Holds one interest label as four Strings with plain getters and setters; nothing is derived or
 * validated.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in InterestCustomizedActivity.
 */
public class InterestCustomized implements Serializable {

    private String lableId;
    private String lableName;
    /**
     * A String rather than a boolean, so the checked state is whatever text the caller stored, and
     * an unset label reads as null, not false.
     */
    private String lableChecked;
    private String lableImg;

    public String getLableId() {
        return lableId;
    }

    public void setLableId(String lableId) {
        this.lableId = lableId;
    }

    public String getLableName() {
        return lableName;
    }

    public void setLableName(String lableName) {
        this.lableName = lableName;
    }

    public String getLableChecked() {
        return lableChecked;
    }

    public void setLableChecked(String lableChecked) {
        this.lableChecked = lableChecked;
    }

    public String getLableImg() {
        return lableImg;
    }

    public void setLableImg(String lableImg) {
        this.lableImg = lableImg;
    }
}
