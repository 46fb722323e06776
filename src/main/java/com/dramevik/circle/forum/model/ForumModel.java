/*
 * Describes one forum thread as the server sends it: subject, ids, author, media and counters,
 * plus a nested ForumUserinfoModel for the poster. fastjson fills every property through the
 * setters, the nested object included, but only some properties have getters, so Java code can
 * read only those. Most counters and ids stay as text. The two time values are longs and digest is
 * an int, so absent keys leave those three at 0 and the others at null.
 */
package com.dramevik.circle.forum.model;

import java.io.Serializable;

/**
 * Filled by fastjson from the server JSON, so the property names follow the JSON keys.
 */
public class ForumModel implements Serializable {

    private String tid;
    private String sub_fid;
    private String authorid;
    private String className;
    /**
     * Filled from the nested userinfo JSON object and null when that key is missing, so callers of
     * getUserinfo must check before asking it for level or medal icons.
     */
    private ForumUserinfoModel userinfo;
    private String subject;
    private long dateline;
    private String video;
    /**
     * A single String as delivered; this class does not split it into separate images.
     */
    private String images;
    private String link;
    /**
     * Int property; 0 when the digest key is absent.
     */
    private int digest;
    /**
     * Reply count kept as the String the server sent; parse it before doing arithmetic.
     */
    private String replies;
    private String fid;
    private long lastpost;
    private String subType;
    private String author;
    private String views;
    private String displayorder;
    private String recommend_add;
    private String pid;
    private String typeid;
    private String num;
    private String message;
    private String titleContent;
    private String liked;
    private String url;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getSub_fid() {
        return sub_fid;
    }

    public void setSub_fid(String sub_fid) {
        this.sub_fid = sub_fid;
    }

    public String getAuthorid() {
        return authorid;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public ForumUserinfoModel getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(ForumUserinfoModel userinfo) {
        this.userinfo = userinfo;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getDigest() {
        return digest;
    }

    public void setDigest(int digest) {
        this.digest = digest;
    }

    public String getReplies() {
        return replies;
    }

    public void setReplies(String replies) {
        this.replies = replies;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public long getLastpost() {
        return lastpost;
    }

    public void setLastpost(long lastpost) {
        this.lastpost = lastpost;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    /**
     * From here to the end there are only setters, so these values can be filled by fastjson and
     * kept by Java serialization, yet this class gives no way to read them back.
     */
    public void setAuthor(String author) {
        this.author = author;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public void setDisplayorder(String displayorder) {
        this.displayorder = displayorder;
    }

    public void setRecommend_add(String recommend_add) {
        this.recommend_add = recommend_add;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitleContent(String titleContent) {
        this.titleContent = titleContent;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
