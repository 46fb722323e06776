package com.dramevik.circle.bean;

import java.io.Serializable;

public class PushMessageBean implements Serializable {

    private String pushId;
    private String title;
    private String content;
    private String pushType;
    private String fromPush;
    private String link;
    private String pushType_bbs_reply;

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getTitle() {
        return title;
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

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public String getFromPush() {
        return fromPush;
    }

    public void setFromPush(String fromPush) {
        this.fromPush = fromPush;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPushType_bbs_reply() {
        return pushType_bbs_reply;
    }

    public void setPushType_bbs_reply(String pushType_bbs_reply) {
        this.pushType_bbs_reply = pushType_bbs_reply;
    }
}
