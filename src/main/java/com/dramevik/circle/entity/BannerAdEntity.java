/*
 * Holds one banner ad's link URL, id, image source and title as strings, each set through its own
 * setter with no checks.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in ForumJsonParser.
 */
public class BannerAdEntity implements Serializable {

    private String url;
    private String adId;
    /**
     * Null stays null here.
     */
    private String imgSrc;
    private String title;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
