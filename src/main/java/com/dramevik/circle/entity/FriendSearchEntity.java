package com.dramevik.circle.entity;

import java.io.Serializable;

public class FriendSearchEntity implements Serializable {

    private String username;
    private String postCountMetric;
    private int timeTextValue;
    private int tagsMetricB;
    private int tagsMetricC;
    private int tagsMetricA;
    private String face;
    private int postCount;
    private String uid;
    private String posts;
    private String remark;
    private String tagsFromJson;
    private String timeText;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPostCountMetric() {
        return postCountMetric;
    }

    public void setPostCountMetric(String postCountMetric) {
        this.postCountMetric = postCountMetric;
    }

    public int getTimeTextValue() {
        return timeTextValue;
    }

    public void setTimeTextValue(int timeTextValue) {
        this.timeTextValue = timeTextValue;
    }

    public int getTagsMetricB() {
        return tagsMetricB;
    }

    public void setTagsMetricB(int tagsMetricB) {
        this.tagsMetricB = tagsMetricB;
    }

    public int getTagsMetricC() {
        return tagsMetricC;
    }

    public void setTagsMetricC(int tagsMetricC) {
        this.tagsMetricC = tagsMetricC;
    }

    public int getTagsMetricA() {
        return tagsMetricA;
    }

    public void setTagsMetricA(int tagsMetricA) {
        this.tagsMetricA = tagsMetricA;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPosts() {
        return posts;
    }

    public void setPosts(String posts) {
        this.posts = posts;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTagsFromJson() {
        return tagsFromJson;
    }

    public void setTagsFromJson(String tagsFromJson) {
        this.tagsFromJson = tagsFromJson;
    }

    public String getTimeText() {
        return timeText;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }
}
