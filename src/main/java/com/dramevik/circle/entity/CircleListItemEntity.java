/*
 * Pairs one list entry's aid with its title, both stored and returned unchanged as text.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder.
 */
public class CircleListItemEntity implements Serializable {

    private String aid;
    private String title;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
