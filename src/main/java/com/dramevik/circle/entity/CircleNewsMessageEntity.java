/*
 * Holds one message row for the circle news screen. It carries the sender's avatar, name and time,
 * the message type and text, and a snapshot of the related dynamic's image, text and aid. Every
 * field is text with a setter, and all but aid also have a getter.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in CircleNewsMessageActivity.
 */
public class CircleNewsMessageEntity implements Serializable {

    /**
     * The message type is kept as raw text, so callers must compare strings to choose how to show
     * a row.
     */
    private String type;
    private String avatar;
    private String username;
    private String uptime;
    /**
     * The log* fields describe the dynamic the message points to and are kept apart from the
     * message's own content and aid.
     */
    private String logImg;
    private String logContent;
    private String logAid;
    private String extraText;
    private String content;
    /**
     * aid has a setter but no getter, so only logAid can be read back to open the related dynamic.
     */
    private String aid;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUptime() {
        return uptime;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public String getLogImg() {
        return logImg;
    }

    public void setLogImg(String logImg) {
        this.logImg = logImg;
    }

    public String getLogContent() {
        return logContent;
    }

    public void setLogContent(String logContent) {
        this.logContent = logContent;
    }

    public String getLogAid() {
        return logAid;
    }

    public void setLogAid(String logAid) {
        this.logAid = logAid;
    }

    public String getExtraText() {
        return extraText;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }
}
