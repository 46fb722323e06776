package com.dramevik.circle.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_TenHotPost")
public class TenHotPostBean extends BaseBean {

    @DatabaseField(columnName = "ad")
    private boolean ad;
    @DatabaseField(columnName = "ranking")
    private String ranking;
    @DatabaseField(columnName = "dateTime")
    private String dateTime;
    @DatabaseField(columnName = "title")
    private String title;
    @DatabaseField(columnName = "tid")
    private String tid;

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
}
