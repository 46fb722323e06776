/*
 * Holds one forum block's common title, title and forum id as text plus an int allow value, each
 * with a plain getter and setter.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in ForumJsonParser.
 */
public class ForumBlockEntity implements Serializable {

    private String commonTitle;
    private String title;
    private String forumId;
    /**
     * allow is an int, so a block whose parser never calls setAllow reads back as 0.
     */
    private int allow;

    public String getCommonTitle() {
        return commonTitle;
    }

    public void setCommonTitle(String commonTitle) {
        this.commonTitle = commonTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public int getAllow() {
        return allow;
    }

    public void setAllow(int allow) {
        this.allow = allow;
    }
}
