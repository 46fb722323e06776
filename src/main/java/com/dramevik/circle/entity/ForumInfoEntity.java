/*
 * Holds one forum entry's id, author, title and an extra text value, all stored and returned
 * unchanged through plain getters and setters.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in BrandPager.
 */
public class ForumInfoEntity implements Serializable {

    /**
     * extra has no fixed meaning in this class; it is returned exactly as set.
     */
    private String extra;
    private String id;
    private String author;
    private String title;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
}
