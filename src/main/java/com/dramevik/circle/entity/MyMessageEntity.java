/*
 * Holds one message as a mutable bean with setters only, each storing its argument unchanged. page
 * is the only int field and reads 0 until set. The other ten values are Strings that stay null
 * until set, read included, so the read state is whatever text the caller stored, not a boolean.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in ForumJsonParser.
 */
public class MyMessageEntity implements Serializable {

    private String messageContent;
    private String postTime;
    private String poster;
    private String messageId;
    /**
     * Stored separately from poster; nothing keeps the id and the name in step.
     */
    private String posterId;
    private String read;
    private String posterHeadPic;
    private String dis;
    /**
     * An int here, while ForumNotice keeps its page as text, so copying between the two needs a
     * conversion.
     */
    private int page;
    private String tid;
    private String subject;

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setPosterId(String posterId) {
        this.posterId = posterId;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public void setPosterHeadPic(String posterHeadPic) {
        this.posterHeadPic = posterHeadPic;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
