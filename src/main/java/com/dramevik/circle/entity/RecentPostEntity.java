/*
 * Describes one entry of a post list: title, poster and id, the times of posting and last reply,
 * counts and flags, and advertising fields (icon, image, description, url). Every value except the
 * two booleans is text, stored by its setter and returned unchanged. Several fields, such as
 * posterTime, noVisit, digest, isAd and posterId, have setters but no getters here.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in ForumJsonParser.
 */
public class RecentPostEntity implements Serializable {

    /**
     * Defaults to false until setIsSticky runs.
     */
    private boolean isSticky;
    private String attachment;
    private String title;
    private String poster;
    /**
     * Distinct from posterTime: each has its own setter, and only postTime can be read back.
     */
    private String postTime;
    private String lastReplyTime;
    /**
     * Kept as text, like noVisit; any numeric use needs parsing first.
     */
    private String noReply;
    private String id;
    private String posterTime;
    private String noVisit;
    private String digest;
    /**
     * Defaults to false; it can be set but has no getter here.
     */
    private boolean isAd;
    private String icon;
    private String imgSrc;
    private String description;
    private String url;
    private String posterId;

    /**
     * Named getIsSticky to match setIsSticky, so callers must use this name rather than isSticky.
     */
    public boolean getIsSticky() {
        return isSticky;
    }

    public void setIsSticky(boolean isSticky) {
        this.isSticky = isSticky;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public String getLastReplyTime() {
        return lastReplyTime;
    }

    public void setLastReplyTime(String lastReplyTime) {
        this.lastReplyTime = lastReplyTime;
    }

    public String getNoReply() {
        return noReply;
    }

    public void setNoReply(String noReply) {
        this.noReply = noReply;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPosterTime(String posterTime) {
        this.posterTime = posterTime;
    }

    public void setNoVisit(String noVisit) {
        this.noVisit = noVisit;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setIsAd(boolean isAd) {
        this.isAd = isAd;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPosterId(String posterId) {
        // Stored separately from poster; nothing here checks that the id and the name belong to
        // the same user.
        this.posterId = posterId;
    }
}
