/*
 * Holds one topic's title, aid and image address as text, with plain getters and setters and no
 * checks or derived values.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder.
 */
public class CircleTopicEntity implements Serializable {

    private String title;
    private String aid;
    private String img;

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
