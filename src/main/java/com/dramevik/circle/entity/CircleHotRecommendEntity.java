package com.dramevik.circle.entity;

import java.io.Serializable;

public class CircleHotRecommendEntity implements Serializable {

    private String uid2;
    private String username;
    private String avatar;
    private String countZan;
    private String uid;
    private String countFans;
    private String lognum;
    private String concern2;
    private String concernReverse;
    private String lastip;
    private String city;
    private String countText;
    private String imageUrls;
    private String countNumber;
    private String extraCount;
    private String concern;
    private String aid;
    private String concernReverse2;

    public String getUid2() {
        return uid2;
    }

    public void setUid2(String uid2) {
        this.uid2 = uid2;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCountZan() {
        return countZan;
    }

    public void setCountZan(String countZan) {
        this.countZan = countZan;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCountFans() {
        return countFans;
    }

    public void setCountFans(String countFans) {
        this.countFans = countFans;
    }

    public String getLognum() {
        return lognum;
    }

    public void setLognum(String lognum) {
        this.lognum = lognum;
    }

    public String getConcern2() {
        return concern2;
    }

    public void setConcern2(String concern2) {
        this.concern2 = concern2;
    }

    public String getConcernReverse() {
        return concernReverse;
    }

    public void setConcernReverse(String concernReverse) {
        this.concernReverse = concernReverse;
    }

    public String getLastip() {
        return lastip;
    }

    public void setLastip(String lastip) {
        this.lastip = lastip;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountText() {
        return countText;
    }

    public void setCountText(String countText) {
        this.countText = countText;
    }

    public String getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getCountNumber() {
        return countNumber;
    }

    public void setCountNumber(String countNumber) {
        this.countNumber = countNumber;
    }

    public String getExtraCount() {
        return extraCount;
    }

    public void setExtraCount(String extraCount) {
        this.extraCount = extraCount;
    }

    public String getConcern() {
        return concern;
    }

    public void setConcern(String concern) {
        this.concern = concern;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getConcernReverse2() {
        return concernReverse2;
    }

    public void setConcernReverse2(String concernReverse2) {
        this.concernReverse2 = concernReverse2;
    }

    // TODO extra: method formatCountText(); method formatImageListB(); method formatImageListC(); method formatImageListA()
}
