/*
 * Holds one favourited thread as a mutable bean with setters only; every value is stored exactly
 * as passed. isOk and isSticky are primitive booleans that read false until set. The other
 * thirteen fields are Strings that stay null until set, counts and times included.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in ForumJsonParser.
 */
public class MyFavoriteEntity implements Serializable {

    private String tid;
    /**
     * A primitive, so a favourite built without setIsOk reads as false rather than unknown.
     */
    private boolean isOk;
    private String title;
    private String author;
    private String authorId;
    private boolean isSticky;
    private String dateLine;
    private String lastPost;
    private String lastPoster;
    /**
     * Text, so any count arithmetic needs parsing and a null check by the caller.
     */
    private String replies;
    private String views;
    private String attachment;
    private String recommendAdd;
    private String digest;
    /**
     * Compared as Strings, "10" sorts before "9", so numeric ordering needs parsing first.
     */
    private String displayOrder;

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setIsOk(boolean isOk) {
        this.isOk = isOk;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setIsSticky(boolean isSticky) {
        this.isSticky = isSticky;
    }

    public void setDateLine(String dateLine) {
        this.dateLine = dateLine;
    }

    public void setLastPost(String lastPost) {
        this.lastPost = lastPost;
    }

    public void setLastPoster(String lastPoster) {
        this.lastPoster = lastPoster;
    }

    public void setReplies(String replies) {
        this.replies = replies;
    }

    public void setViews(String views) {
        this.views = views;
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
