/*
 * Holds one parsed ad for a circle feed: a logo, title, text content, a list of image URLs, a
 * video URL with its picture, a click URL, ids, and string arrays for impression, click, download
 * and playStart. Every field is a String, String[], List of String or int. The accessors only read
 * or assign fields, with no checks or copies.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Plain data holder, filled field by field in AdJsonParser.
 */
public class CircleAdEntity implements Serializable {

    private String aid;
    /**
     * flag is an int, so it reads 0 until setFlag runs.
     */
    private int flag;
    private String logo;
    private String adTitle;
    /**
     * Images come as a List while the tracking URLs come as arrays, so callers use size() for one
     * and length for the others.
     */
    private List<String> imageList;
    /**
     * The setter keeps the array reference it gets, so a later change to the caller's array is
     * visible through getImpression.
     */
    private String[] impression;
    private String adClickUrl;
    /**
     * The video picture and the video URL are separate fields, and either may be null while the
     * other is set.
     */
    private String videoPicUrl;
    private String videoUrl;
    private String adContent;
    private String[] click;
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

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public List<String> getImageList() {
        return imageList;
    }

    /**
     * Stores the list reference itself, so adding to or removing from the caller's list afterwards
     * changes what getImageList returns.
     */
    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public String[] getImpression() {
        return impression;
    }

    public void setImpression(String[] impression) {
        this.impression = impression;
    }

    public String getAdClickUrl() {
        return adClickUrl;
    }

    public void setAdClickUrl(String adClickUrl) {
        this.adClickUrl = adClickUrl;
    }

    public String getVideoPicUrl() {
        return videoPicUrl;
    }

    public void setVideoPicUrl(String videoPicUrl) {
        this.videoPicUrl = videoPicUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getAdContent() {
        return adContent;
    }

    public void setAdContent(String adContent) {
        this.adContent = adContent;
    }

    public String[] getClick() {
        return click;
    }

    public void setClick(String[] click) {
        this.click = click;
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
