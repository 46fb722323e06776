/*
 * Holds one topic's title, content, image and ids as text, each with a getter and a setter that
 * store and return the value unchanged.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Filled by fastjson from the server JSON, so the property names follow the JSON keys.
 */
public class CircleSingleTopicEntity implements Serializable {

    private String title;
    private String content;
    /**
     * ac is stored and returned unchanged as text; nothing in this class reads or checks it.
     */
    private String ac;
    /**
     * The image is one string here, not a list, so a topic carries at most one image address.
     */
    private String img;
    private String aid;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAc() {
        return ac;
    }

    public void setAc(String ac) {
        this.ac = ac;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }
}
