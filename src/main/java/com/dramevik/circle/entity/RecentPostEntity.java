package com.dramevik.circle.entity;

import java.io.Serializable;

public class RecentPostEntity implements Serializable {

    private boolean isSticky;
    private String attachment;
    private String title;
    private String poster;
    private String postTime;
    private String lastReplyTime;
    private String noReply;
    private String id;
    private String posterTime;
    private String noVisit;
    private String digest;
    private boolean isAd;
    private String icon;
    private String imgSrc;
    private String description;
    private String url;
    private String posterId;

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

    public String getPosterTime() {
        return posterTime;
    }

    public void setPosterTime(String posterTime) {
        this.posterTime = posterTime;
    }

    public String getNoVisit() {
        return noVisit;
    }

    public void setNoVisit(String noVisit) {
        this.noVisit = noVisit;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public boolean getIsAd() {
        return isAd;
    }

    public void setIsAd(boolean isAd) {
        this.isAd = isAd;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPosterId() {
        return posterId;
    }

    public void setPosterId(String posterId) {
        this.posterId = posterId;
    }
}
