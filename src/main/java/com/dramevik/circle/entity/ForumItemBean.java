/*
 * Holds one forum thread row with author id, thread id, title, author, dates, reply and view
 * counts and the last poster. All values are text. dateLine, views and lastPoster have setters
 * only, so of the time and count fields only replies and lastPost can be read back.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in NewsFragment.2.
 */
public class ForumItemBean implements Serializable {

    private String authorId;
    private String id;
    private String title;
    private String author;
    /**
     * dateLine is stored as raw text; with no getter it cannot be read back through this class.
     */
    private String dateLine;
    /**
     * The reply and view counts are text, so callers parse them if a number is needed.
     */
    private String replies;
    private String views;
    /**
     * lastPost can be read back but lastPoster cannot, so the time of the last reply is readable
     * while its poster is not.
     */
    private String lastPost;
    private String lastPoster;

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setDateLine(String dateLine) {
        this.dateLine = dateLine;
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

    public String getLastPost() {
        return lastPost;
    }

    public void setLastPost(String lastPost) {
        this.lastPost = lastPost;
    }

    public void setLastPoster(String lastPoster) {
        this.lastPoster = lastPoster;
    }
}
