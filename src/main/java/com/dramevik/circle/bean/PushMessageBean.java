/*
 * Gathers the parts of one incoming push message as text fields, each null until set. The class
 * does no parsing or validation, so every value keeps the exact form the setters received.
 */
package com.dramevik.circle.bean;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in HuaWeiPushReceiver, MeiZuPushReceiver, UmengPushCustomService.
 */
public class PushMessageBean implements Serializable {

    private String pushId;
    private String title;
    private String content;
    /**
     * Free text; this class enforces no list of push types.
     */
    private String pushType;
    /**
     * A String rather than a boolean, so any text is accepted and whoever reads it decides what
     * counts as set.
     */
    private String fromPush;
    private String link;
    /**
     * Set on its own, apart from pushType; nothing here keeps the two consistent.
     */
    private String pushType_bbs_reply;
    /**
     * Kept as text; no date parsing happens here.
     */
    private String time;

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public void setFromPush(String fromPush) {
        this.fromPush = fromPush;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPushType_bbs_reply(String pushType_bbs_reply) {
        this.pushType_bbs_reply = pushType_bbs_reply;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
