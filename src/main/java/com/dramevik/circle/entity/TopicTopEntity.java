/*
 * Pairs a title with an aid value, both text and both null until set. The getters return exactly
 * what the setters stored, with no checks.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in CircleSingleTopicActivity.
 */
public class TopicTopEntity implements Serializable {

    private String title;
    private String aid;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }
}
