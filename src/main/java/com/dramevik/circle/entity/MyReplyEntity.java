/*
 * Holds one reply by the user: the reply's id and text, its post time, and the id and title of the
 * article it belongs to, plus a page value. Each setter stores its argument unchanged, with no
 * checks, so a null stays null.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in ForumJsonParser.
 */
public class MyReplyEntity implements Serializable {

    private String articleTitle;
    private String postTime;
    private String articleId;
    private String replyId;
    private String replyMessage;
    /**
     * Kept as text like every other field, so a caller doing page arithmetic must parse it first.
     */
    private String page;

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public void setReplyMessage(String replyMessage) {
        this.replyMessage = replyMessage;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
