/*
 * Holds one parsed ad: its title, up to three image URLs, a click URL, several ids, and string
 * arrays for impression, click, download and playStart. Every field is a String, String[] or int,
 * so an instance can go through Java serialization as a whole. The accessors only read or assign
 * fields, with no checks.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in AdJsonParser.
 */
public class ADEntity implements Serializable {

    private String aid;
    private String adTitle;
    private String adImageUrl;
    private String adClickUrl;
    /**
     * The array setters keep the reference they are given and do not copy it, so a later change to
     * that array shows through the getter.
     */
    private String[] impression;
    private String[] click;
    /**
     * picNum is an int, so it reads 0 until it is set; the second and third image URLs are
     * separate fields that stay null unless their setters run.
     */
    private int picNum;
    private String adImageUrl2;
    private String adImageUrl3;
    /**
     * Its setter is named setaType, with a lowercase a.
     */
    private int aType;
    private String cid;
    private String[] download;
    private String event;
    private String type;
    private String adId;
    private String mid;
    private String[] playStart;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getAdImageUrl() {
        return adImageUrl;
    }

    public void setAdImageUrl(String adImageUrl) {
        this.adImageUrl = adImageUrl;
    }

    public String getAdClickUrl() {
        return adClickUrl;
    }

    public void setAdClickUrl(String adClickUrl) {
        this.adClickUrl = adClickUrl;
    }

    public String[] getImpression() {
        return impression;
    }

    public void setImpression(String[] impression) {
        this.impression = impression;
    }

    public String[] getClick() {
        return click;
    }

    public void setClick(String[] click) {
        this.click = click;
    }

    public int getPicNum() {
        return picNum;
    }

    public void setPicNum(int picNum) {
        this.picNum = picNum;
    }

    public String getAdImageUrl2() {
        return adImageUrl2;
    }

    public void setAdImageUrl2(String adImageUrl2) {
        this.adImageUrl2 = adImageUrl2;
    }

    public String getAdImageUrl3() {
        return adImageUrl3;
    }

    public void setAdImageUrl3(String adImageUrl3) {
        this.adImageUrl3 = adImageUrl3;
    }

    public void setaType(int aType) {
        this.aType = aType;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setDownload(String[] download) {
        this.download = download;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setPlayStart(String[] playStart) {
        this.playStart = playStart;
    }
}
