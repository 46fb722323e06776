/*
 * Holds one forum thread row as a mutable bean whose setters store values unchanged, with null for
 * anything never set. All eleven fields are Strings, including counts such as replies and views,
 * so any arithmetic or sorting on them needs parsing by the caller.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in NewsFragment.2.
 */
public class ForumRecord implements Serializable {

    private String author;
    private String authorId;
    /**
     * Stored as free text; no set of allowed values is enforced here.
     */
    private String status;
    private String dateLine;
    private String id;
    private String title;
    /**
     * As a String, "9" sorts after "10" in a plain text comparison, so numeric ordering needs
     * Integer parsing first.
     */
    private String replies;
    private String views;
    private String lastPost;
    private String lastPoster;
    private String forumId;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDateLine() {
        return dateLine;
    }

    public void setDateLine(String dateLine) {
        this.dateLine = dateLine;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setReplies(String replies) {
        this.replies = replies;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public void setLastPost(String lastPost) {
        this.lastPost = lastPost;
    }

    public void setLastPoster(String lastPoster) {
        this.lastPoster = lastPoster;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }
}
