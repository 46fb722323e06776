/*
 * Describes one video as a row that ORMLite reads and writes in tb_Video, each annotated field
 * mapped to the column named in its annotation. Share, praise, comment and view counts are kept as
 * text, while collection and isClick are ints and play is a boolean, so each column's type follows
 * its Java type. Every accessor only reads or assigns its field with no checks, so any value, null
 * included, is stored as given.
 */
package com.dramevik.circle.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row that ORMLite stores in tb_Video (see the cache of the same name); rows are built through the no-argument constructor.
 */
@DatabaseTable(tableName = "tb_Video")
public class VideoBean extends BaseBean {

    @DatabaseField(columnName = "videoId")
    private String videoId;
    /**
     * The counters are Strings, so SQL ordering or comparison on these columns works on text: "9"
     * sorts after "10".
     */
    @DatabaseField(columnName = "shareCount")
    private String shareCount;
    /**
     * An int column, so a row built through the no-argument constructor holds 0 here until
     * setCollection runs.
     */
    @DatabaseField(columnName = "collection")
    private int collection;
    @DatabaseField(columnName = "praiseCount")
    private String praiseCount;
    @DatabaseField(columnName = "commentCount")
    private String commentCount;
    @DatabaseField(columnName = "viewCount")
    private String viewCount;
    /**
     * Also an int, so it starts at 0 on a new instance and is never null.
     */
    @DatabaseField(columnName = "isClick")
    private int isClick;
    /**
     * Stored as a boolean column and false on a new instance.
     */
    @DatabaseField(columnName = "play")
    private boolean play;
    @DatabaseField(columnName = "videoTitle")
    private String videoTitle;
    @DatabaseField(columnName = "videoImageUrl")
    private String videoImageUrl;
    /**
     * The column is Link with a capital L, unlike the field name, so any query written against
     * column names must use that spelling.
     */
    @DatabaseField(columnName = "Link")
    private String link;
    @DatabaseField(columnName = "typeId")
    private String typeId;
    @DatabaseField(columnName = "tid")
    private String tid;
    @DatabaseField(columnName = "author")
    private String author;
    @DatabaseField(columnName = "publishTime")
    private String publishTime;
    @DatabaseField(columnName = "videoShareImageUrl")
    private String videoShareImageUrl;
    @DatabaseField(columnName = "shareUrl")
    private String shareUrl;
    @DatabaseField(columnName = "videoUrl")
    private String videoUrl;
    @DatabaseField(columnName = "vid")
    private String vid;
    @DatabaseField(columnName = "subType")
    private String subType;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getShareCount() {
        return shareCount;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public int getCollection() {
        return collection;
    }

    public void setCollection(int collection) {
        this.collection = collection;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public int getIsClick() {
        return isClick;
    }

    public void setIsClick(int isClick) {
        this.isClick = isClick;
    }

    /**
     * Changes only the in-memory field; the stored row keeps its old value until this object is
     * written back through ORMLite.
     */
    public void setPlay(boolean play) {
        this.play = play;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoImageUrl() {
        return videoImageUrl;
    }

    public void setVideoImageUrl(String videoImageUrl) {
        this.videoImageUrl = videoImageUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getVideoShareImageUrl() {
        return videoShareImageUrl;
    }

    public void setVideoShareImageUrl(String videoShareImageUrl) {
        this.videoShareImageUrl = videoShareImageUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Like the other setters, this takes the string as given, so a null or empty URL is stored
     * unchanged.
     */
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }
}
