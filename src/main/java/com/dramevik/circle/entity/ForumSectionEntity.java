package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in ForumJsonParser.
 */
public class ForumSectionEntity implements Serializable {

    private String id;
    private String title;
    private int allow;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAllow(int allow) {
        this.allow = allow;
    }
}
