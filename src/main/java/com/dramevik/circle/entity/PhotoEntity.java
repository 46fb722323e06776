/*
 * Describes one media item found on the device: where it is (path, url), when it was added, its
 * name, and a thumbnail bitmap. Getters and setters pass values through unchanged; name can be set
 * but not read back here.
 */
package com.dramevik.circle.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in LocalVideoListActivity.
 */
public class PhotoEntity implements Serializable {

    /**
     * A raw long stored as given; its unit comes from whoever fills it.
     */
    private long dateAdded;
    private String path;
    private String url;
    /**
     * Bitmap is not Serializable, so this field is transient; after the entity is serialized and
     * read back, it is null and must be set again.
     */
    private transient Bitmap thumbnail;
    private String name;

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setName(String name) {
        this.name = name;
    }
}
