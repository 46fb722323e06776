/*
 * Holds one thread from a user's post list as a mutable bean; every setter stores its argument
 * unchanged and nothing is derived or validated. The two flags, ok and sticky, are primitive
 * booleans that default to false when never set. Every other value, counts and times included, is
 * a String that stays null until set. Reads go through six getters: tid, title, author, dateLine,
 * replies and attachment.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in ForumJsonParser.
 */
public class FriendPostEntity implements Serializable {

    private String tid;
    /**
     * A primitive, so a post built without setOk reads as false, not as unknown.
     */
    private boolean ok;
    private String title;
    private String author;
    private String authorId;
    /**
     * Also a primitive that defaults to false, so an unset post is treated as not sticky.
     */
    private boolean sticky;
    private String dateLine;
    private String lastPost;
    private String lastPoster;
    /**
     * Text, so a caller showing or comparing the count must parse it and handle null.
     */
    private String replies;
    private String views;
    /**
     * Stored as text; this class gives it no meaning beyond holding it.
     */
    private String attachment;
    private String recommendAdd;
    private String digest;
    /**
     * Text, so ordering by it as a String puts "10" before "9"; numeric sorting needs parsing
     * first.
     */
    private String displayOrder;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public String getDateLine() {
        return dateLine;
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

    public String getReplies() {
        return replies;
    }

    public void setReplies(String replies) {
        this.replies = replies;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getAttachment() {
        return attachment;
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
