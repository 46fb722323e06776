/*
 * Maps one hot-post entry to a row in the tb_TenHotPost table through ORMLite. The ad field is a
 * boolean and every other column is text, each mapped to the column of the same name. The
 * accessors read and write the fields directly with no conversion or checks.
 */
package com.dramevik.circle.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row that ORMLite stores in tb_TenHotPost (see the cache of the same name); rows are built through the no-argument constructor.
 */
@DatabaseTable(tableName = "tb_TenHotPost")
public class TenHotPostBean extends BaseBean {

    /**
     * Primitive boolean, so it is false for a new bean until setAd runs.
     */
    @DatabaseField(columnName = "ad")
    private boolean ad;
    /**
     * Text column, so an SQL ORDER BY on it compares strings: "10" sorts before "2".
     */
    @DatabaseField(columnName = "ranking")
    private String ranking;
    /**
     * Stored as text with no date conversion by ORMLite.
     */
    @DatabaseField(columnName = "dateTime")
    private String dateTime;
    @DatabaseField(columnName = "title")
    private String title;
    /**
     * Ids are text, so "5" and "05" are different values in any lookup.
     */
    @DatabaseField(columnName = "tid")
    private String tid;
    @DatabaseField(columnName = "fid")
    private String fid;
    @DatabaseField(columnName = "avatar")
    private String avatar;
    /**
     * Reply count kept as text; a caller must parse it before doing any arithmetic.
     */
    @DatabaseField(columnName = "replies")
    private String replies;
    @DatabaseField(columnName = "poster")
    private String poster;
    @DatabaseField(columnName = "posterId")
    private String posterId;

    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setReplies(String replies) {
        this.replies = replies;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setPosterId(String posterId) {
        this.posterId = posterId;
    }
}
