/*
 * Holds one of the user's own threads as a mutable bean with setters only; each setter stores its
 * argument unchanged. isOk and isSticky are primitive booleans that default to false. The other
 * thirteen values are Strings that default to null.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in ForumJsonParser.
 */
public class MyPostEntity implements Serializable {

    private String title;
    private String postTime;
    private String id;
    /**
     * A primitive, so an entity built without setIsOk reads as false.
     */
    private boolean isOk;
    private String poster;
    private String posterId;
    private boolean isSticky;
    private String lastPostTime;
    private String lastPoster;
    /**
     * A String, so reading it as a number needs parsing and a null check.
     */
    private String noReply;
    private String noVisit;
    private String attachment;
    private String recommendAdd;
    private String digest;
    /**
     * Text, so sorting on it directly puts "10" before "9"; parse it first for numeric order.
     */
    private String displayOrder;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsOk(boolean isOk) {
        this.isOk = isOk;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setPosterId(String posterId) {
        this.posterId = posterId;
    }

    public void setIsSticky(boolean isSticky) {
        this.isSticky = isSticky;
    }

    public void setLastPostTime(String lastPostTime) {
        this.lastPostTime = lastPostTime;
    }

    public void setLastPoster(String lastPoster) {
        this.lastPoster = lastPoster;
    }

    public void setNoReply(String noReply) {
        this.noReply = noReply;
    }

    public void setNoVisit(String noVisit) {
        this.noVisit = noVisit;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public void setRecommendAdd(String recommendAdd) {
        this.recommendAdd = recommendAdd;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setDisplayOrder(String displayOrder) {
        this.displayOrder = displayOrder;
    }
}
