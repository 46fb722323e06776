package com.dramevik.circle.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_Article")
public class ArticleBean extends BaseBean {

    @DatabaseField(columnName = "articleId")
    private String articleId;
    @DatabaseField(columnName = "author")
    private String author;
    @DatabaseField(columnName = "title")
    private String title;
    @DatabaseField(columnName = "imageId")
    private String imageId;
    @DatabaseField(columnName = "publishDateTime")
    private String publishDateTime;
    @DatabaseField(columnName = "type")
    private String type;
    @DatabaseField(columnName = "smallImg")
    private String smallImg;
    @DatabaseField(columnName = "subType")
    private String subType;
    @DatabaseField(columnName = "adId")
    private String adId;
    @DatabaseField(columnName = "tab")
    private int tab;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getPublishDateTime() {
        return publishDateTime;
    }

    public void setPublishDateTime(String publishDateTime) {
        this.publishDateTime = publishDateTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSmallImg() {
        return smallImg;
    }

    public void setSmallImg(String smallImg) {
        this.smallImg = smallImg;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public int getTab() {
        return tab;
    }

    public void setTab(int tab) {
        this.tab = tab;
    }
}
