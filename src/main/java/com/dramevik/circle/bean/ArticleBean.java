/*
 * Article row: nine String columns plus the int tab, each column named after its field. The class
 * declares only setters, so values put in through them leave the object only through ORMLite's
 * field mapping or other reflection. The key comes from BaseBean.
 */
package com.dramevik.circle.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row that ORMLite stores in tb_Article (see the cache of the same name); rows are built through the no-argument constructor.
 */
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
    /**
     * Stored as an int here, while ForumEssenceBean stores its tab column as a String.
     */
    @DatabaseField(columnName = "tab")
    private int tab;

    /**
     * Plain assignments with no checks; null is accepted and stored as given.
     */
    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setPublishDateTime(String publishDateTime) {
        this.publishDateTime = publishDateTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSmallImg(String smallImg) {
        this.smallImg = smallImg;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setTab(int tab) {
        this.tab = tab;
    }
}
