/*
 * Holds one help-request post: its text, reward, picture flag, help count, link, content id and
 * poster details, each stored as set with no checks or conversion.
 */
package com.dramevik.circle.forum.model;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in ForumHottestFragment, HottestFragment.
 */
public class ForumSosModel implements Serializable {

    private String content;
    /**
     * Int reward; reads 0 when never set, the same as the other int fields isPic and helpCount.
     */
    private int reword;
    /**
     * Kept as an int rather than a boolean; this class gives its values no meaning and passes them
     * through as set.
     */
    private int isPic;
    private String nickname;
    /**
     * The date is a String as received, not a parsed date or time.
     */
    private String date;
    private int helpCount;
    private String linkUrl;
    private String contentId;
    private String userId;
    private String headpic;
    private String t_name;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getReword() {
        return reword;
    }

    public void setReword(int reword) {
        this.reword = reword;
    }

    public int getIsPic() {
        return isPic;
    }

    public void setIsPic(int isPic) {
        this.isPic = isPic;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getHelpCount() {
        return helpCount;
    }

    public void setHelpCount(int helpCount) {
        this.helpCount = helpCount;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * headpic and t_name have setters only, so they cannot be read back through this class.
     */
    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public void setT_name(String t_name) {
        this.t_name = t_name;
    }
}
