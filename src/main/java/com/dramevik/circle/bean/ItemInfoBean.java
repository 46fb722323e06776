/*
 * Holds five text fields for one item, each null until set and stored as given. The class is
 * Serializable, which works because every field is a String.
 */
package com.dramevik.circle.bean;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in FindFragment.
 */
public class ItemInfoBean implements Serializable {

    private String title;
    /**
     * Kept as text, so a code such as "007" keeps its leading zeros.
     */
    private String code;
    private String type;
    private String name;
    private String detail;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
