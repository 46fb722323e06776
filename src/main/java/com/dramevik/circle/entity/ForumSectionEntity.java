package com.dramevik.circle.entity;

import java.io.Serializable;

public class ForumSectionEntity implements Serializable {

    private String id;
    private String title;
    private int allow;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAllow() {
        return allow;
    }

    public void setAllow(int allow) {
        this.allow = allow;
    }
}
