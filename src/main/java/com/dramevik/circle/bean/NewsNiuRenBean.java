/*
 * Carries one news entry as five text fields, each null until set and stored without any check.
 */
package com.dramevik.circle.bean;

import java.io.Serializable;

/**
 * Filled by fastjson from the server JSON, so the property names follow the JSON keys.
 */
public class NewsNiuRenBean implements Serializable {

    /**
     * Free text; no allowed values are enforced here.
     */
    private String subType;
    private String image;
    private String author;
    private String title;
    /**
     * Stored as given; nothing here checks that it is a well-formed URL.
     */
    private String link;

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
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
}
