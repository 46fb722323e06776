/*
 * Forum essence row whose eleven String columns are each named after their field, with the key
 * from BaseBean. type, subType, title, imgSrc, categoryName, repliesid, smallImg and url have
 * getter and setter pairs. adId, categoryId and tab are set-only, so nothing in this class reads
 * them back. tab is a String column here, whereas ArticleBean maps its tab as an int.
 */
package com.dramevik.circle.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row that ORMLite stores in tb_ForumEssence (see the cache of the same name); rows are built through the no-argument constructor.
 */
@DatabaseTable(tableName = "tb_ForumEssence")
public class ForumEssenceBean extends BaseBean {

    @DatabaseField(columnName = "type")
    private String type;
    @DatabaseField(columnName = "subType")
    private String subType;
    @DatabaseField(columnName = "title")
    private String title;
    @DatabaseField(columnName = "imgSrc")
    private String imgSrc;
    @DatabaseField(columnName = "categoryName")
    private String categoryName;
    /**
     * The column name is all lowercase and matches the field exactly.
     */
    @DatabaseField(columnName = "repliesid")
    private String repliesid;
    @DatabaseField(columnName = "smallImg")
    private String smallImg;
    @DatabaseField(columnName = "url")
    private String url;
    @DatabaseField(columnName = "adId")
    private String adId;
    @DatabaseField(columnName = "categoryId")
    private String categoryId;
    /**
     * Any String, including null, is stored; no numeric form is enforced.
     */
    @DatabaseField(columnName = "tab")
    private String tab;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getRepliesid() {
        return repliesid;
    }

    public void setRepliesid(String repliesid) {
        this.repliesid = repliesid;
    }

    public String getSmallImg() {
        return smallImg;
    }

    public void setSmallImg(String smallImg) {
        this.smallImg = smallImg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * adId, categoryId and tab have setters only; their values leave the object only through
     * ORMLite's column mapping or other reflection.
     */
    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }
}
