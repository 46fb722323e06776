/*
 * Describes one video as five text fields: a name, an image, an id, a separate vid value and a
 * url. The setters store each value as given, and the class has no getters or checks.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in ForumJsonParser.
 */
public class VideoEntity implements Serializable {

    private String name;
    private String image;
    private String id;
    private String url;
    /**
     * Set independently of id; nothing here ties the two values together.
     */
    private String vid;

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
}
